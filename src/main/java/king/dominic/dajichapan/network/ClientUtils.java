package king.dominic.dajichapan.network;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import king.dominic.jlibrary.util.HttpUtil;
import king.dominic.jlibrary.util.Preference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Holds the single Retrofit instance that every Client service is created from, built on an OkHttp
 * client set up with the stored token. newInstance discards and rebuilds it so that a changed
 * token takes effect.
 */
class ClientUtils {

    private static Retrofit retrofit;

    private ClientUtils() {
    }

    static Retrofit newInstance() {
        retrofit = null;
        return getInstance();
    }

    /**
     * The base URL comes from the api.host system property when it is set, and from
     * Constant.Url.HOST otherwise.
     */
    private static Retrofit getInstance() {
        if (retrofit == null) {
            synchronized (ClientUtils.class) {
                if (retrofit == null) {
                    retrofit = HttpUtil.retrofit(okHttpClient(), System.getProperty("api.host", Constant.Url.HOST));
                }
            }
        }
        return retrofit;
    }

    static OkHttpClient okHttpClient() {
        HashMap<String, String> params = new HashMap<>();
        // An empty stored token adds nothing, so the interceptor receives an empty params map
        // before any token is saved.
        String token = Preference.get("token", "");
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        return HttpUtil.okHttpClient(HttpUtil.interceptor(params));
    }

    public static MultipartBody.Part file(String key, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        final File file = new File(path.replaceAll("file://", ""));
        final RequestBody body = RequestBody
                .create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), body);
    }

    static IService getService() {
        return getInstance().create(IService.class);
    }


}

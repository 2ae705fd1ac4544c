package king.dominic.jlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit / OkHttp 的构建与网络状态检查。
 */
public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * Gson-converting Retrofit whose callbacks always run on the main thread (Retrofit only does
     * this by itself on a Dalvik VM).
     */
    public static Retrofit retrofit(OkHttpClient client, String baseUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    public static OkHttpClient okHttpClient(Interceptor interceptor) {
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Adds every entry of params as a URL query parameter of each request (e.g. the token).
     */
    public static Interceptor interceptor(final Map<String, String> params) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (params == null || params.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl.Builder url = request.url().newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return chain.proceed(request.newBuilder().url(url.build()).build());
            }
        };
    }

    /**
     * @return -1 when there is no active connected network, else the network type
     * (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...)
     */
    public static int checkConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}

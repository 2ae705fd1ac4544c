/*
 * Wraps a Retrofit service so that each caller object gets its own Client, which tracks the calls
 * it makes so they can be dropped together. getInstance keys a static map by the caller's
 * hashCode. Each IService method builds its call through a lazily created service from ClientUtils
 * and records it via call(), and destroy removes the map entry and walks the recorded calls.
 * setNewToken stores a token, rebuilds the shared Retrofit and clears every Client's cached
 * service. Static helpers build multipart parts from file paths, and imageUpLoad posts a photo
 * straight through OkHttp.
 */
package king.dominic.dajichapan.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.BodyBankcardQuery;
import king.dominic.dajichapan.bean.BodyDrawMoney;
import king.dominic.dajichapan.bean.BodyRegister;
import king.dominic.dajichapan.bean.BodyTransferAccounts;
import king.dominic.dajichapan.bean.DataActivation;
import king.dominic.dajichapan.bean.DataAppVersion;
import king.dominic.dajichapan.bean.DataAvatar;
import king.dominic.dajichapan.bean.DataBankcard;
import king.dominic.dajichapan.bean.DataBankcardType;
import king.dominic.dajichapan.bean.DataDeclarationType;
import king.dominic.dajichapan.bean.DataExchange;
import king.dominic.dajichapan.bean.DataItemMoney;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataNotice;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataParent.Array;
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.dajichapan.bean.DataScore;
import king.dominic.dajichapan.bean.DataTeamMember;
import king.dominic.dajichapan.bean.DataTicketPhoto;
import king.dominic.dajichapan.bean.DataType;
import king.dominic.dajichapan.bean.DataUser;
import king.dominic.dajichapan.bean.DataUserCheck;
import king.dominic.dajichapan.bean.DataUserSimple;
import king.dominic.dajichapan.bean.StockTransType;
import king.dominic.jlibrary.util.LogUtil;
import king.dominic.jlibrary.util.Preference;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;

public class Client implements IService {

    /**
     * Shared by all Client instances, with one entry per caller hashCode string; getInstance adds
     * entries and destroy removes them.
     */
    private static HashMap<String, Client> sClients = new HashMap<>();

    /**
     * Created on the first call(); it then holds every call made through this Client, in the order
     * made.
     */
    private LinkedList<Call> mCallList;
    /**
     * This Client's key in sClients, kept so destroy can remove its own entry.
     */
    private final String hashCode;

    private Client(String hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * Callers with equal hashCode values share one Client, so destroy from either removes it for
     * both. Example: an object whose hashCode is 42 maps to key "42", and a second call with that
     * object returns the same instance.
     */
    public static Client getInstance(Object object) {
        final String hashCode = String.valueOf(object.hashCode());

        // Double-checked so the put happens under the class lock; the final get returns whichever
        // instance ended up stored.
        if (sClients.get(hashCode) == null) {
            synchronized (Client.class) {
                if (sClients.get(hashCode) == null) {
                    sClients.put(hashCode, new Client(hashCode));
                }
            }
        }

        return sClients.get(hashCode);
    }

    /**
     * Although this is an instance method, it affects every Client in sClients, not only this one.
     */
    public void setNewToken(String token) {
        LogUtil.d("TOKEN", "token updated");
        // Order matters: the token must be in Preference before ClientUtils rebuilds Retrofit,
        // because okHttpClient reads it from there.
        newToken(token);
        // Clearing each cached service makes the next service() call create one from the new
        // Retrofit; without this, existing Clients would keep using services built on the old
        // client.
        for (Client client : sClients.values()) {
            client.clearService();
        }
    }

    private void clearService() {
        mService = null;
    }

    private static void newToken(String token) {
        Preference.put("token", token);
        ClientUtils.newInstance();
    }

    /**
     * Every delegating method passes its call through here. It only records the call and returns
     * it unchanged, so callers still enqueue or execute it themselves.
     */
    private <T> Call<T> call(Call<T> call) {
        if (mCallList == null) {
            mCallList = new LinkedList<>();
        }
        mCallList.offer(call);
        return call;
    }

    /**
     * Removes the map entry first, so a later getInstance with the same object builds a new
     * Client.
     */
    public void destroy() {
        sClients.remove(hashCode);

        if (mCallList == null) {
            return;
        }

        // Drains the list so that each recorded call is visited once and the list ends up empty.
        while (!mCallList.isEmpty()) {
            final Call call = mCallList.remove();
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }

    /**
     * Built on demand from ClientUtils' current Retrofit; null means it must be built again, which
     * setNewToken forces through clearService.
     */
    private IService mService;

    /**
     * Double-checked under this instance's lock, so concurrent callers on one Client create at
     * most one service after each reset.
     */
    private IService service() {
        if (mService == null) {
            synchronized (this) {
                if (mService == null) {
                    mService = ClientUtils.getService();
                }
            }
        }
        return mService;
    }

    /**
     * Returns null for a null or empty path. Example: "file:/sdcard/a.png" becomes /sdcard/a.png,
     * sent as image/png under the form field named by key.
     */
    public static MultipartBody.Part file(String key, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // replaceAll removes every "file:" occurrence, not just a leading one; a path without it
        // passes through unchanged.
        File file = new File(path.replaceAll("file:", ""));

        final RequestBody body = RequestBody
                .create(MediaType.parse(mediaType(file.getName())), file);

        return MultipartBody.Part.createFormData(key, file.getName(), body);
    }

    /**
     * Matching is by lower-case suffix only: "a.jpeg" gives image/jpeg, while "a.PNG" or "a.gif"
     * fall back to multipart/form-data.
     */
    private static String mediaType(String filename) {
        String mediaType = "multipart/form-data";
        if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
            mediaType = "image/jpeg";
        } else if (filename.endsWith(".png")) {
            mediaType = "image/png";
        }
        return mediaType;
    }

    /**
     * Does not go through the Retrofit service or call(), so the request is not recorded and
     * destroy does not reach it. The OkHttp client is built fresh with the token currently stored
     * in Preference.
     */
    public static void imageUpLoad(
            String path,
            final ClientCallback<DataTicketPhoto> callback) {
        final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        final OkHttpClient okHttpClient = ClientUtils.okHttpClient();


        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The path is used as given, without the "file:" stripping that file() and ticketPhoto()
        // do, and the part is always typed image/jpeg whatever its extension.
        File file = new File(path);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JPEG, file);
        builder.addFormDataPart("ticketPhoto", file.getName(), body);

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url("https://www.backend.example/api/file/upload")
                .post(requestBody)
                .build();

        // Both callbacks run on OkHttp's background thread, so a caller must switch to the main
        // thread before touching views.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(e.getLocalizedMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // An error status or a body that is no JSON is a failed upload.
                if (!response.isSuccessful()) {
                    callback.onFailure(response.message());
                    return;
                }
                DataTicketPhoto data;
                try {
                    data = new Gson()
                            .fromJson(response.body().string(), DataTicketPhoto.class);
                } catch (JsonSyntaxException e) {
                    callback.onFailure(e.getLocalizedMessage());
                    return;
                }
                callback.onResponse(data);
            }
        });
    }

    /**
     * Builds a one-part form list under the field "ticketPhoto", for uploadTicketPhoto(List).
     * Returns null for an empty path and throws IllegalArgumentException when the stripped path
     * names no existing file; the part is always typed multipart/form-data.
     */
    public static List<MultipartBody.Part> ticketPhoto(String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(path.replaceAll("file:", ""));
        if (!file.exists()) {
            throw new IllegalArgumentException("找不打文件");
        }

        RequestBody body = RequestBody
                .create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("ticketPhoto", file.getName(), body);
        return builder.build().parts();
    }

    /**
     * Each IService override below follows one pattern: take the lazily built service, create the
     * Retrofit call with the same arguments, record it through call() and return it unexecuted.
     */
    @Override
    public Call<Array<DataAppVersion>> appVersion() {
        return call(service().appVersion());
    }

    @Override
    public Call<Array<StockTransType>> getStockTransType() {
        return call(service().getStockTransType());
    }

    @Override
    public Call<DataParent<DataUserCheck>> checkUser(String name) {
        return call(service().checkUser(name));
    }

    @Override
    public Call<Array<DataNotice>> notice() {
        return call(service().notice());
    }

    @Override
    public Call<DataParent<Object>> buyStockPool(String num, String type) {
        return call(service().buyStockPool(num, type));
    }

    @Override
    public Call<DataParent<DataPricePool>> stockPool() {
        return call(service().stockPool());
    }

    @Override
    public Call<DataParent<Object>> fuTou(String type, String money) {
        return call(service().fuTou(type, money));
    }

    @Override
    public Call<DataParent<Object>> forgotPassword(String username
            , String phone, String passwordNew, String passwordConfirm, String code) {
        return call(service().forgotPassword(username, phone, passwordNew, passwordConfirm, code));
    }

    @Override
    public Call<DataParent<Object>> cancelExchange(String id) {
        return call(service().cancelExchange(id));
    }

    @Override
    public Call<Array<DataItemMoney>> money(String userId, String code) {
        return call(service().money(userId, code));
    }

    @Override
    public Call<Array<DataExchange>> exchangeQuery(String userId, int page) {
        return call(service().exchangeQuery(userId, page));
    }

    @Override
    public Call<Array<DataActivation>> activationQuery(String status, String startTime,
                                                       String endTime, int page) {
        return call(service().activationQuery(status, startTime, endTime, page));
    }

    @Override
    public Call<DataParent<Object>> activation(String money, String posNumber, String posTime,
                                               String url, String tradeNumber) {
        return call(service().activation(money, posNumber, posTime, url, tradeNumber));
    }

    /**
     * Sends the full profile: the new avatar URL, with the other six fields taken from the values
     * UserManager currently stores.
     */
    public Call<DataParent<Object>> updateAvatar(String avatarUrl) {
        return updateUserInformation(avatarUrl
                , UserManager.get(UserManager.EMAIL)
                , UserManager.get(UserManager.ID_CARD)
                , UserManager.get(UserManager.NICKNAME)
                , UserManager.get(UserManager.SEX)
                , UserManager.get(UserManager.TRUE_NAME)
                , UserManager.get(UserManager.WECHAT_NUM));
    }

    /**
     * Keeps the stored avatar URL and replaces the other six fields; its parameter list starts at
     * email, which keeps it apart from the seven-argument overload.
     */
    public Call<DataParent<Object>> updateUserInformation(String email, String idCard,
                                                          String nickname, String sex,
                                                          String trueName, String wechatNum) {
        return updateUserInformation(UserManager.get(UserManager.AVATAR_URL)
                , email, idCard, nickname, sex, trueName, wechatNum);
    }

    /**
     * Both convenience overloads end here, and this overload is the one that reaches the service.
     */
    @Override
    public Call<DataParent<Object>> updateUserInformation(String avatarUrl, String email,
                                                          String idCard, String nickname, String sex,
                                                          String trueName, String wechatNum) {
        return call(service()
                .updateUserInformation(avatarUrl, email, idCard, nickname
                        , sex, trueName, wechatNum));
    }

    @Override
    public Call<DataParent<Object>> changePassword2(String code, String newPassword, String confirmPassword) {
        return call(service().changePassword2(code, newPassword, confirmPassword));
    }

    @Override
    public Call<DataParent<Object>> changePassword(String curPassword
            , String newPassword, String confirmPassword) {
        return call(service().changePassword(curPassword, newPassword, confirmPassword));
    }

    @Override
    public Call<Array<DataTeamMember>> team(String code) {
        return call(service().team(code));
    }

    @Override
    public Call<DataParent<Object>> bindBankcard(String bank_id, String mobile, String number
            , String trueName, String bankName, String bankSubName) {
        return call(service()
                .bindBankcard(bank_id, mobile, number, trueName, bankName, bankSubName));
    }

    @Override
    public Call<DataParent<Object>> updateBankcard(String bank_id, String bank_key, String bank_label,
                                                   String bankName, String bankSubName,
                                                   String code, String id,
                                                   String number, String trueName) {
        return call(service().updateBankcard(bank_id, bank_key, bank_label, bankName, bankSubName
                , code, id, number, trueName));
    }

    @Override
    public Call<Array<DataBankcardType>> bankcardType() {
        return call(service().bankcardType());
    }

    @Override
    public Call<DataParent<Object>> transform(String content, String money, String target,
                                              String toType, String type) {
        return call(service().transform(content, money, target, toType, type));
    }

    @Override
    public Call<DataParent<Object>> transfer(String content, String money, String password2,
                                             String target, String toType, String type) {
        return call(service().transfer(content, money, password2, target, toType, type));
    }

    @Override
    public Call<DataParent<Object>> exchange(String code, String money, String password2,
                                             String type, String userId, String userBankId) {
        return call(service().exchange(code, money, password2, type, userId, userBankId));
    }

    @Override
    public Call<DataParent<Object>> declaration(String id, String money, String type) {
        return call(service().declaration(id, money, type));
    }

    @Override
    public Call<Array<DataBankcard>> bankcardList(String userId) {
        return call(service().bankcardList(userId));
    }

    @Override
    public Call<Array<DataType>> typeList(String type) {
        return call(service().typeList(type));
    }

    @Override
    public Call<Array<DataDeclarationType>> declarationType(String moneyType, String type) {
        return call(service().declarationType(moneyType, type));
    }

    @Override
    public Call<Array<DataScore>> scoreDetailList(String userId, String id,
                                                  String startTime, String endTime,
                                                  String type, int page) {
        return call(service().scoreDetailList(userId, id, startTime, endTime, type, page));
    }

    @Override
    public Call<DataParent<DataUserSimple>> register(BodyRegister body) {
        return call(service().register(body));
    }

    @Override
    public Call<DataParent> drawMoney(BodyDrawMoney body) {
        return call(service().drawMoney(body));
    }

    @Override
    public Call<DataParent> subordinate(String code) {
        return call(service().subordinate(code));
    }

    @Override
    public Call<DataParent> queryBankcard(BodyBankcardQuery body) {
        return call(service().queryBankcard(body));
    }

    @Override
    public Call<DataParent> transferAccounts(BodyTransferAccounts body) {
        return call(service().transferAccounts(body));
    }

    @Override
    public Call<Array<DataMoney>> moneyQuery(String userId) {
        return call(service().moneyQuery(userId));
    }

    @Override
    public Call<Array<DataUser>> userInformation() {
        return call(service().userInformation());
    }

    @Override
    public Call<DataParent<DataUser>> login(String username, String password) {
        return call(service().login(username, password));
    }

    @Override
    public Call<DataParent<Object>> sendCode(String mobile, String type) {
        return call(service().sendCode(mobile, type));
    }

    @Override
    public Call<DataParent<Object>> uploadImage(MultipartBody.Part fileValues) {
        return call(service().uploadImage(fileValues));
    }

    /**
     * The three uploadTicketPhoto overloads take a part list such as ticketPhoto builds, a single
     * part, or a raw body; all three are recorded like the other calls.
     */
    @Override
    public Call<DataTicketPhoto> uploadTicketPhoto(List<MultipartBody.Part> parts) {
        return call(service().uploadTicketPhoto(parts));

    }

    @Override
    public Call<DataTicketPhoto> uploadTicketPhoto(MultipartBody.Part part) {
        return call(service().uploadTicketPhoto(part));
    }

    @Override
    public Call<DataAvatar> uploadAvatar(MultipartBody.Part part) {
        return call(service().uploadAvatar(part));
    }

    @Override
    public Call<DataTicketPhoto> uploadTicketPhoto(RequestBody body) {
        return call(service().uploadTicketPhoto(body));
    }

    /**
     * Result hook for imageUpLoad. onFailure gets the IOException message, the HTTP status message
     * or the JSON parse error, and onResponse gets the parsed data.
     */
    public interface ClientCallback<T> {
        void onFailure(String msg);

        void onResponse(T data);
    }
}

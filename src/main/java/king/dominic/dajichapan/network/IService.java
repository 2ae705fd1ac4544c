/*
 * Declares the app's HTTP API as a Retrofit interface. Retrofit generates the implementation, and
 * each method becomes a POST to a path relative to the base URL of the Retrofit instance.
 * Arguments travel as URL query parameters (@Query), as a body serialized by the configured
 * converter (@Body), or as multipart parts (@Part). Each method returns an unstarted Call that the
 * caller runs with execute or enqueue, decoded into the DataParent envelope, its Array variant, or
 * a dedicated type. Several paths are reached by more than one method, differing only in how
 * arguments are sent or how the reply is typed.
 */
package king.dominic.dajichapan.network;

import java.util.List;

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
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.dajichapan.bean.DataScore;
import king.dominic.dajichapan.bean.DataTeamMember;
import king.dominic.dajichapan.bean.DataTicketPhoto;
import king.dominic.dajichapan.bean.DataType;
import king.dominic.dajichapan.bean.DataUser;
import king.dominic.dajichapan.bean.DataUserCheck;
import king.dominic.dajichapan.bean.DataUserSimple;
import king.dominic.dajichapan.bean.StockTransType;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IService {

    /**
     * Sends no parameters. The same path is declared again as subordinate, which adds a byRecCode
     * query and leaves the reply untyped.
     */
    @POST("api/user/query")
    Call<DataParent.Array<DataUser>> userInformation();

    @POST("api/user/login")
    Call<DataParent<DataUser>> login(
            @Query("name") String name,
            @Query("password") String password
    );

    /**
     * The registration object is serialized as the request body by the converter attached to the
     * Retrofit instance, and the reply is typed as the reduced DataUserSimple view.
     */
    @POST("api/user/registry")
    Call<DataParent<DataUserSimple>> register(
            @Body BodyRegister bodyRegister
    );

    @POST("api/user/checkUser")
    Call<DataParent<DataUserCheck>> checkUser(
            @Query("name") String name
    );

    @POST("api/user/update")
    Call<DataParent<Object>> updateUserInformation(
            @Query("avatarUrl") String avatarUrl,
            @Query("email") String email,
            @Query("idCard") String idCard,
            @Query("nickname") String nickName,
            @Query("sex") String sex,
            @Query("trueName") String trueName,
            @Query("wechatNum") String wechatNum
    );

    @POST("api/user/changePassword")
    Call<DataParent<Object>> changePassword(
            @Query("curPassword") String curPassword,
            @Query("password") String newPassword,
            @Query("passwordConfirm") String confirmPassword
    );

    /**
     * Takes the same new-password pair as changePassword, but sends a code instead of the current
     * password.
     */
    @POST("api/user/changePassword2")
    Call<DataParent<Object>> changePassword2(
            @Query("code") String code,
            @Query("password") String newPassword,
            @Query("passwordConfirm") String confirmPassword
    );

    /**
     * The Java parameter names differ from the wire keys: username goes out as name, phone as
     * mobile, and passwordNew as password.
     */
    @POST("api/user/resetPassword")
    Call<DataParent<Object>> forgotPassword(
            @Query("name") String username,
            @Query("mobile") String phone,
            @Query("password") String passwordNew,
            @Query("passwordConfirm") String passwordConfirm,
            @Query("code") String code
    );

    @POST("api/smsCode/send")
    Call<DataParent<Object>> sendCode(
            @Query("mobile") String phoneNumber,
            @Query("type") String reason
    );

    @POST("api/bank/query")
    Call<DataParent.Array<DataBankcardType>> bankcardType();

    @POST("api/userBank/store")
    Call<DataParent<Object>> bindBankcard(
            @Query("bank_id") String bank_id,
            @Query("mobile") String mobile,
            @Query("number") String number,
            @Query("trueName") String trueName,
            @Query("bankName") String bankName,
            @Query("bankSubName") String bankSubName
    );

    /**
     * Unlike bindBankcard, this identifies the record by id and needs a code. It also sends the
     * bank as two bracketed keys, bank[key] and bank[label], alongside bank_id.
     */
    @POST("api/userBank/update")
    Call<DataParent<Object>> updateBankcard(
            @Query("bank_id") String bank_id,
            @Query("bank[key]") String bank_key,
            @Query("bank[label]") String bank_label,
            @Query("bankName") String bankName,
            @Query("bankSubName") String bankSubName,
            @Query("code") String code,
            @Query("id") String id,
            @Query("number") String number,
            @Query("trueName") String trueName
    );

    /**
     * Query-parameter form of the transMoney call. transferAccounts below posts to the same path
     * with a serialized body instead.
     */
    @POST("api/user/transMoney")
    Call<DataParent<Object>> transfer(
            @Query("content") String content,
            @Query("money") String money,
            @Query("password2") String password2,
            @Query("toName") String target,
            @Query("toType") String toType,
            @Query("type") String type
    );

    /**
     * Declared with the raw DataParent type, so the reply's data is untyped and callers must cast
     * it or ignore it.
     */
    @POST("api/user/transMoney")
    Call<DataParent> transferAccounts(@Body BodyTransferAccounts body);

    @POST("api/user/transIntegral")
    Call<DataParent<Object>> transform(
            @Query("content") String content,
            @Query("money") String money,
            @Query("toName") String target,
            @Query("toType") String toType,
            @Query("type") String type
    );

    @POST("api/user/recharge")
    Call<DataParent<Object>> declaration(
            @Query("id") String id,
            @Query("money") String money,
            @Query("type") String type
    );

    /**
     * Query-parameter form of the drawMoney path. The body-based drawMoney below posts to the same
     * path and returns an untyped DataParent.
     */
    @POST("api/user/drawMoney")
    Call<DataParent<Object>> exchange(
            @Query("code") String code,
            @Query("money") String money,
            @Query("password2") String password2,
            @Query("type") String type,
            @Query("user_id") String userId,
            @Query("userBank_id") String userBankId
    );

    @POST("api/user/drawMoney")
    Call<DataParent> drawMoney(@Body BodyDrawMoney body);

    @POST("api/apps/query")
    Call<DataParent.Array<DataAppVersion>> appVersion();

    @POST("api/notice/query")
    Call<DataParent.Array<DataNotice>> notice();

    @POST("api/userBank/query")
    Call<DataParent.Array<DataBankcard>> bankcardList(
            @Query("user_id") String userId
    );

    /**
     * The second argument, named code here, is sent under the key withs.
     */
    @POST("api/userCapital/query")
    Call<DataParent.Array<DataItemMoney>> money(
            @Query("user_id") String userId,
            @Query("withs") String code
    );

    @POST("api/userIntegral/query")
    Call<DataParent.Array<DataMoney>> moneyQuery(
            @Query("user_id") String userId
    );

    @POST("api/charge/store")
    Call<DataParent<Object>> activation(
            @Query("money") String money,
            @Query("posNumber") String posNumber,
            @Query("posTime") String posTime,
            @Query("ticketPhotoUrl") String url,
            @Query("tradeNumber") String tradeNumber
    );

    /**
     * Retrofit sends the int page through its string form, so page 2 becomes page=2. A null status
     * or time bound is left out of the URL.
     */
    @POST("api/charge/query")
    Call<DataParent.Array<DataActivation>> activationQuery(
            @Query("status") String status,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("page") int page
    );

    @POST("api/userDrawMoney/query")
    Call<DataParent.Array<DataExchange>> exchangeQuery(
            @Query("user_id") String userId,
            @Query("page") int page
    );

    @POST("api/userDrawMoney/cancel")
    Call<DataParent<Object>> cancelExchange(
            @Query("id") String id
    );

    @POST("api/user/cards")
    Call<DataParent.Array<DataDeclarationType>> declarationType(
            @Query("moneyType") String moneyType,
            @Query("type") String type
    );

    /**
     * Posts under the admin/ prefix, unlike the api/ paths used elsewhere, with a serialized body
     * and an untyped reply.
     */
    @POST("admin/bank/query")
    Call<DataParent> queryBankcard(@Body BodyBankcardQuery body);

    @POST("api/userIntegral/typeList")
    Call<DataParent.Array<DataType>> typeList(
            @Query("type") String type
    );

    @POST("api/userIntegralDetail/query")
    Call<DataParent.Array<DataScore>> scoreDetailList(
            @Query("user_id") String userId,
            @Query("userIntegral_id") String id,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("type") String type,
            @Query("page") int page
    );

    /**
     * Returns a single DataPricePool rather than an array; ScoreService caches it as stockPool.
     */
    @POST("api/userIntegral/getStockPoolPrice")
    Call<DataParent<DataPricePool>> stockPool();

    @POST("api/userIntegral/grabStockPool")
    Call<DataParent<Object>> buyStockPool(
            @Query("num") String num,
            @Query("type") String type
    );

    @POST("api/user/team")
    Call<DataParent.Array<DataTeamMember>> team(
            @Query("byRecCode") String code
    );

    @POST("api/user/query")
    Call<DataParent> subordinate(
            @Query("byRecCode") String code
    );

    @POST("api/user/futou")
    Call<DataParent<Object>> fuTou(
            @Query("type") String type,
            @Query("money") String money
    );

    @POST("api/userIntegral/getStockTransTypeAndroid")
    Call<DataParent.Array<StockTransType>> getStockTransType();

    /**
     * Five methods share this upload path. They differ only in how the file part is built and
     * which type the reply is parsed into.
     */
    @Multipart
    @POST("api/file/upload")
    Call<DataParent<Object>> uploadImage(
            @Part MultipartBody.Part filePart
    );

    @Multipart
    @POST("api/file/upload")
    Call<DataTicketPhoto> uploadTicketPhoto(
            @Part("ticketPhoto\"; filename=\"image1.jpg") RequestBody ticketPhoto
    );

    @Multipart
    @POST("api/file/upload")
    Call<DataTicketPhoto> uploadTicketPhoto(
            @Part MultipartBody.Part part
    );

    @Multipart
    @POST("api/file/upload")
    Call<DataTicketPhoto> uploadTicketPhoto(
            @Part List<MultipartBody.Part> file
    );

    /**
     * The reply is parsed straight into DataAvatar rather than a DataParent envelope.
     */
    @Multipart
    @POST("api/file/upload")
    Call<DataAvatar> uploadAvatar(@Part MultipartBody.Part avatar);

}

/*
 * Keeps the signed-in user's profile in the preference store under "USER#" keys and hands the
 * session token to the network client. Login paths call saveSimple or save with the Client, which
 * write the fields and then set the client's token; readers use get, simple, name, id and
 * isSignIn. clear signs out by overwriting the stored fields and resetting the ID to the "-1"
 * sentinel.
 */
package king.dominic.dajichapan;

import android.text.TextUtils;

import king.dominic.dajichapan.bean.DataUser;
import king.dominic.dajichapan.bean.DataUserSimple;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.util.Preference;

public class UserManager {

    /**
     * Preference keys, one per profile field, written by save or saveSimple and read through get;
     * renaming one leaves values stored under the old key unreachable.
     */
    public static final String ID = "USER#ID";
    public static final String SEX = "USER#SEX";
    public static final String AGE = "USER#AGE";
    public static final String CITY = "USER#CITY";
    public static final String FANS = "USER#FANS";
    public static final String NAME = "USER#NAME";
    public static final String MONEY = "USER#MONEY";
    public static final String TOKEN = "USER#TOKEN";
    public static final String MOBILE = "USER#MOBILE";
    public static final String WECHAT_ID = "USER#WECHAT_ID";
    public static final String REC_CODE = "USER#REC_CODE";
    public static final String COUNTRY = "USER#COUNTRY";
    public static final String EMAIL = "USER#EMAIL";
    public static final String NICKNAME = "USER#NICKNAME";
    public static final String BIRTHDAY = "USER#BIRTHDAY";
    public static final String LEVEL = "USER#LEVEL";
    public static final String STATUS = "USER#STATUS";
    public static final String DEPOSIT = "USER#DEPOSIT";
    public static final String AVATAR_URL = "USER#AVATAR_URL";
    public static final String WECHAT_NUM = "USER#WECHAT_NUM";
    public static final String SCHOOL = "USER#SCHOOL";
    public static final String SCHOOLING = "USER#SCHOOLING";
    public static final String CREATED_AT = "USER#CREATED_AT";
    public static final String UPDATED_AT = "USER#UPDATED_AT";
    public static final String ALIPAY_NUM = "USER#ALIPAY_NUM";
    public static final String DELETED_AT = "USER#DELETED_AT";
    public static final String ID_CARD = "USER#ID_CARD";
    public static final String ADDRESS_DETAIL = "USER#ADDRESS_DETAIL";
    public static final String ADDRESS_SHORT = "USER#ADDRESS_SHORT";
    public static final String ID_CARD_TYPE = "USER#ID_CARD_TYPE";
    public static final String LEVEL_MONEY = "USER#LEVEL_MONEY";
    public static final String BY_REC_CODE = "USER#BY_REC_CODE";
    public static final String WECHAT_NICKNAME = "USER#WECHAT_NICKNAME";
    public static final String ACTIVE_STATUS = "USER#ACTIVE_STATUS";
    public static final String CAPITAL_MONEY = "USER#CAPITAL_MONEY";
    public static final String TRUE_NAME = "USER#TRUE_NAME";
    public static final String ACTIVE_NUM = "USER#ACTIVE_NUM";
    public static final String PROVINCE = "USER#PROVINCE";
    public static final String REGION = "USER#REGION";
    public static final String AREA = "USER#AREA";
    public static final String ADDR_CODE = "USER#ADDR_CODE";
    public static final String AGENT_DEPOSIT = "USER#AGENT_DEPOSIT";
    public static final String AGENT_AREA = "USER#AGENT_AREA";
    public static final String DEPOSIT_ORIGIN = "USER#DEPOSIT_ORIGIN";
    public static final String JOIN_MONEY = "USER#JOIN_MONEY";
    public static final String LEVEL_NAME = "USER#LEVEL_NAME";
    public static final String LEVEL_NUM = "USER#LEVEL_NUM";
    public static final String DISTANCE_MONEY = "USER#DISTANCE_MONEY";


    /**
     * 未登录时的用户 ID
     */
    private static final String ID_DEFAULT = "-1";

    private UserManager() {
    }

    /**
     * Stores the seven simple fields first, then passes the same token to the client, so the
     * stored token and the client's token match.
     */
    public static void saveSimple(Client client, DataUserSimple user) {
        saveSimple(user);
        client.setNewToken(user.getToken());
    }

    /**
     * Same as the simple variant, but writes the full profile before setting the client token.
     */
    public static void save(Client client, DataUser user) {
        save(user);
        client.setNewToken(user.getToken());
    }

    /**
     * Signs out by removing the extended fields written by save(DataUser), then writing empty
     * strings and ID "-1" into the simple fields; the client gets an empty token.
     */
    public static void clear(Client client) {
        // The full write comes first so that the simple write after it leaves ID "-1" and empty
        // strings in the seven shared keys, whatever a new DataUser holds.
        save(new DataUser());
        DataUserSimple user = new DataUserSimple();
        user.setCreated_at("");
        user.setId(ID_DEFAULT);
        user.setMobile("");
        user.setName("");
        user.setNickname("");
        user.setToken("");
        user.setUpdated_at("");
        saveSimple(client, user);
    }

    /**
     * Rebuilds a DataUserSimple from five stored keys; the created and updated times are not read
     * back, and missing keys come back as empty strings.
     */
    public static DataUserSimple simple() {
        DataUserSimple simple = new DataUserSimple();
        simple.setName(get(NAME));
        simple.setNickname(get(NICKNAME));
        simple.setMobile(get(MOBILE));
        simple.setToken(get(TOKEN));
        simple.setId(get(ID));
        return simple;
    }

    /**
     * Missing keys read as the empty-string default.
     */
    public static String get(String key) {
        return Preference.get(key, "");
    }

    /**
     * Writes a single key through Preference.put, apart from the batched writers below.
     */
    public static void save(String key, String value) {
        Preference.put(key, value);
    }

    public static String name() {
        return Preference.get(NAME, "");
    }

    /**
     * Defaults to an empty string when no ID was ever stored, unlike isSignIn, which uses "-1" as
     * its default.
     */
    public static String id() {
        return Preference.get(ID, "");
    }

    /**
     * Reads ID with "-1" as the default, so both a fresh install and a cleared session report
     * false; any other stored value, for example "42" or an empty string, counts as signed in.
     */
    public static boolean isSignIn() {
        return !TextUtils.equals(Preference.get(ID, ID_DEFAULT), ID_DEFAULT);
    }

    /** 保存用户信息 */
    private static void save(DataUser user) {
        // Writes the seven keys that saveSimple uses plus every extended profile field, chained on
        // one EditorCommitter and finished by a single apply().
        new Preference.EditorCommitter(Preference.get())
                .put(ID, user.getId())
                .put(TOKEN, user.getToken())
                .put(MOBILE, user.getMobile())
                .put(NAME, user.getName())
                .put(NICKNAME, user.getNickname())
                .put(CREATED_AT, user.getCreated_at())
                .put(UPDATED_AT, user.getUpdated_at())
                .put(DELETED_AT, user.getDeleted_at())
                .put(EMAIL, user.getEmail())
                .put(WECHAT_NUM, user.getWechatNum())
                .put(WECHAT_NICKNAME, user.getWechatNickname())
                .put(WECHAT_ID, user.getWechatId())
                .put(ALIPAY_NUM, user.getAlipayNum())
                .put(ID_CARD, user.getIdCard())
                .put(ID_CARD_TYPE, user.getIdCardType())
                .put(BIRTHDAY, user.getBirthday())
                .put(SEX, user.getSex())
                .put(AVATAR_URL, user.getAvatarUrl())
                .put(AGE, user.getAge())
                .put(FANS, user.getFans())
                .put(COUNTRY, user.getCountry())
                .put(CITY, user.getCity())
                .put(ADDRESS_SHORT, user.getAddressShort())
                .put(ADDRESS_DETAIL, user.getAddressDetail())
                .put(SCHOOL, user.getSchool())
                .put(SCHOOLING, user.getSchooling())
                .put(STATUS, user.getStatus())
                .put(ACTIVE_STATUS, user.getActiveStatus())
                .put(LEVEL, user.getLevel())
                .put(MONEY, user.getMoney())
                .put(DEPOSIT, user.getDeposit())
                .put(REC_CODE, user.getRecCode())
                .put(BY_REC_CODE, user.getByRecCode())
                .put(LEVEL_MONEY, user.getLevelMoney())
                .put(CAPITAL_MONEY, user.getCapitalMoney())
                .put(TRUE_NAME, user.getTrueName())
                .put(ACTIVE_NUM, user.getActiveNum())
                .put(PROVINCE, user.getProvince())
                .put(REGION, user.getRegion())
                .put(AREA, user.getArea())
                .put(ADDR_CODE, user.getAddrCode())
                .put(AGENT_DEPOSIT, user.getAgentDeposit())
                .put(AGENT_AREA, user.getAgentArea())
                .put(DEPOSIT_ORIGIN, user.getDepositOrigin())
                .put(JOIN_MONEY, user.getJoinMoney())
                .put(LEVEL_NAME, user.getLevelName())
                .put(LEVEL_NUM, user.getLevelNum())
                .put(DISTANCE_MONEY, user.getDistanceMoney())
                .apply();
    }

    /** 保存简单用户信息 */
    private static void saveSimple(DataUserSimple user){
        // Writes only the ID, token, mobile, name, nickname and the two timestamps; the extended
        // keys keep whatever an earlier save stored.
        new Preference.EditorCommitter(Preference.get())
                .put(ID, user.getId())
                .put(TOKEN, user.getToken())
                .put(MOBILE, user.getMobile())
                .put(NAME, user.getName())
                .put(NICKNAME, user.getNickname())
                .put(CREATED_AT, user.getCreated_at())
                .put(UPDATED_AT, user.getUpdated_at())
                .apply();
    }

}

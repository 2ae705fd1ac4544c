/*
 * Adds the rest of the profile to the seven login fields of DataUserSimple. Every extra field is a
 * String with only a getter, so it is set only through deserialization. As a DataUserSimple it can
 * go wherever the short user is expected, and it inherits Serializable from that parent.
 */
package king.dominic.dajichapan.bean;

/**
 * The full user as api/user/query gives it. UserManager.save stores every field.
 */
public class DataUser extends DataUserSimple {
    /**
     * No field here may share a name with one in DataUserSimple: Gson rejects a class whose
     * hierarchy declares the same JSON name twice. Underscore names such as deleted_at keep the
     * reply's key spelling, since Gson matches by field name.
     */
    private String deleted_at;
    private String email;
    private String wechatNum;
    private String wechatNickname;
    private String wechatId;
    private String alipayNum;
    private String idCard;
    private String idCardType;
    private String birthday;
    private String sex;
    private String avatarUrl;
    /**
     * Numeric-looking values such as age, fans and the money fields stay as text. Callers that
     * parse them must handle null or non-numeric strings.
     */
    private String age;
    private String fans;
    private String country;
    private String city;
    private String addressShort;
    private String addressDetail;
    private String school;
    private String schooling;
    /**
     * status and activeStatus are separate keys, each with its own getter, and one does not fill
     * the other.
     */
    private String status;
    private String activeStatus;
    /**
     * level, levelName and levelNum are three independent keys; nothing here derives one from
     * another.
     */
    private String level;
    private String money;
    private String deposit;
    /**
     * recCode and byRecCode are different fields. BodyRegister sends its byRecCode under that same
     * key name.
     */
    private String recCode;
    private String byRecCode;
    private String levelMoney;
    private String capitalMoney;
    private String trueName;
    private String activeNum;
    /**
     * The address parts (country, province, city, region, area, addrCode and the two address
     * texts) are stored separately, and nothing here joins them into one string.
     */
    private String province;
    private String region;
    private String area;
    private String addrCode;
    private String agentDeposit;
    private String agentArea;
    private String depositOrigin;
    private String joinMoney;
    private String levelName;
    private String levelNum;
    private String distanceMoney;

    /**
     * Each getter returns the raw field, so a key missing from the reply reads as null, not as an
     * empty string.
     */
    public String getDeleted_at() {
        return deleted_at;
    }

    public String getEmail() {
        return email;
    }

    public String getWechatNum() {
        return wechatNum;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getAlipayNum() {
        return alipayNum;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAge() {
        return age;
    }

    public String getFans() {
        return fans;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddressShort() {
        return addressShort;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getSchool() {
        return school;
    }

    public String getSchooling() {
        return schooling;
    }

    public String getStatus() {
        return status;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getLevel() {
        return level;
    }

    public String getMoney() {
        return money;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getRecCode() {
        return recCode;
    }

    public String getByRecCode() {
        return byRecCode;
    }

    public String getLevelMoney() {
        return levelMoney;
    }

    public String getCapitalMoney() {
        return capitalMoney;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getActiveNum() {
        return activeNum;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getArea() {
        return area;
    }

    public String getAddrCode() {
        return addrCode;
    }

    public String getAgentDeposit() {
        return agentDeposit;
    }

    public String getAgentArea() {
        return agentArea;
    }

    public String getDepositOrigin() {
        return depositOrigin;
    }

    public String getJoinMoney() {
        return joinMoney;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelNum() {
        return levelNum;
    }

    public String getDistanceMoney() {
        return distanceMoney;
    }
}

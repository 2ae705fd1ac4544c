/*
 * Read-only bank card record of six text fields. It has no setters, so the values come only from
 * deserialization, and being Serializable it can be carried in a Bundle.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * A bank card bound by the user.
 */
public class DataBankcard implements Serializable {
    private String id;
    /**
     * The underscore spelling matches the reply key, because Gson maps keys to field names.
     */
    private String bank_id;
    private String bankName;
    private String bankSubName;
    private String number;
    private String trueName;

    public String getId() {
        return id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankSubName() {
        return bankSubName;
    }

    public String getNumber() {
        return number;
    }

    public String getTrueName() {
        return trueName;
    }
}

/*
 * Read-only detail line of six text fields filled by deserialization. money and curMoney are both
 * kept as text, so any arithmetic on them needs parsing first.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * One line of a score's detail list; type is "add" or "dec".
 */
public class DataScore implements Serializable {
    private String id;
    private String created_at;
    private String type;
    private String money;
    private String curMoney;
    private String content;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Compare with "add" and "dec" as plain strings; the field is not an enum, so other values
     * pass through unchecked.
     */
    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getCurMoney() {
        return curMoney;
    }

    public String getContent() {
        return content;
    }
}

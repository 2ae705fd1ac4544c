/*
 * Read-only exchange record of four text fields, filled only by deserialization. ExchangeAdapter
 * shows money, status and created_at, and the cancel listener receives the whole record.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * One draw-money (exchange) record.
 */
public class DataExchange implements Serializable {
    private String id;
    private String money;
    private String status;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}

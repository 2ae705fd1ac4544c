package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * One draw-money (exchange) record.
 */
public class DataExchange implements Serializable {
    private String id;
    private String user_id;
    private String userBank_id;
    private String type;
    private String money;
    private String status;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserBank_id() {
        return userBank_id;
    }

    public String getType() {
        return type;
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

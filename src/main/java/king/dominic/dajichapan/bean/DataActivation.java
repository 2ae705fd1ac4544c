package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * One activation record: the POS swipe the user reported, with its review status.
 */
public class DataActivation implements Serializable {
    private String id;
    private String user_id;
    private String money;
    private String posNumber;
    private String posTime;
    private String tradeNumber;
    private String ticketPhotoUrl;
    private String status;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMoney() {
        return money;
    }

    public String getPosNumber() {
        return posNumber;
    }

    public String getPosTime() {
        return posTime;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }

    public String getTicketPhotoUrl() {
        return ticketPhotoUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}

/*
 * Read-only activation record with no setters, so its four text fields are filled only when a
 * reply is deserialized. Being Serializable, it can be put into a Bundle.
 */
package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * One activation record: the POS swipe the user reported.
 */
public class DataActivation implements Serializable {
    private String money;
    private String posNumber;
    private String posTime;
    private String ticketPhotoUrl;

    public String getMoney() {
        return money;
    }

    public String getPosNumber() {
        return posNumber;
    }

    public String getPosTime() {
        return posTime;
    }

    /**
     * ActivationAdapter shows the other three fields; this one is not part of the row.
     */
    public String getTicketPhotoUrl() {
        return ticketPhotoUrl;
    }
}

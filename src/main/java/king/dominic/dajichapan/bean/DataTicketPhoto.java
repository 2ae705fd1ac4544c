/*
 * Holds the result of a ticket photo upload: the stored name, owner id, URL, and the original
 * file's name, type, extension and size, all as strings with matching getters and setters.
 */
package king.dominic.dajichapan.bean;

public class DataTicketPhoto {
    private String ticketPhoto;
    private String user_id;
    /**
     * The activation screen reads this after the upload and sends it on as the photo reference in
     * the activation request.
     */
    private String ticketPhotoUrl;
    private String ticketPhotoOriName;
    private String ticketPhotoType;
    private String ticketPhotoExt;
    /**
     * The size is kept as text, not as a number, so nothing here parses it.
     */
    private String ticketPhotoSize;

    @Override
    public String toString() {
        // Prints every field in quotes for logging; a null field shows up as null inside its
        // quotes.
        return "DataTicketPhoto{" +
                "ticketPhoto='" + ticketPhoto + '\'' +
                ", user_id='" + user_id + '\'' +
                ", ticketPhotoUrl='" + ticketPhotoUrl + '\'' +
                ", ticketPhotoOriName='" + ticketPhotoOriName + '\'' +
                ", ticketPhotoType='" + ticketPhotoType + '\'' +
                ", ticketPhotoExt='" + ticketPhotoExt + '\'' +
                ", ticketPhotoSize='" + ticketPhotoSize + '\'' +
                '}';
    }


    public String getTicketPhoto() {
        return ticketPhoto;
    }

    public void setTicketPhoto(String ticketPhoto) {
        this.ticketPhoto = ticketPhoto;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTicketPhotoUrl() {
        return ticketPhotoUrl;
    }

    public void setTicketPhotoUrl(String ticketPhotoUrl) {
        this.ticketPhotoUrl = ticketPhotoUrl;
    }

    public String getTicketPhotoOriName() {
        return ticketPhotoOriName;
    }

    public void setTicketPhotoOriName(String ticketPhotoOriName) {
        this.ticketPhotoOriName = ticketPhotoOriName;
    }

    public String getTicketPhotoType() {
        return ticketPhotoType;
    }

    public void setTicketPhotoType(String ticketPhotoType) {
        this.ticketPhotoType = ticketPhotoType;
    }

    public String getTicketPhotoExt() {
        return ticketPhotoExt;
    }

    public void setTicketPhotoExt(String ticketPhotoExt) {
        this.ticketPhotoExt = ticketPhotoExt;
    }

    public String getTicketPhotoSize() {
        return ticketPhotoSize;
    }

    public void setTicketPhotoSize(String ticketPhotoSize) {
        this.ticketPhotoSize = ticketPhotoSize;
    }
}

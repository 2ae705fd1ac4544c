package king.dominic.dajichapan.bean;

/**
 * A declaration option: the amount and its text.
 */
public class DataDeclarationType {
    private String money;
    private String content;

    public String getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }
}

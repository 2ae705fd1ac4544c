package king.dominic.dajichapan.bean;

/**
 * Reply of checkUser: the target account of a transfer.
 */
public class DataUserCheck {
    private String name;
    private String trueName;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobile() {
        return mobile;
    }
}

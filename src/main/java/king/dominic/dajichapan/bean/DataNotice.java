package king.dominic.dajichapan.bean;

/**
 * A notice shown on the score home screen.
 */
public class DataNotice {
    private String title;

    public String getTitle() {
        return title;
    }
}

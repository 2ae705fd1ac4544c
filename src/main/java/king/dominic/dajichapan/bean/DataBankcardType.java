package king.dominic.dajichapan.bean;

/**
 * A bank the user can pick when binding a card.
 */
public class DataBankcardType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

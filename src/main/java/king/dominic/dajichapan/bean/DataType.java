package king.dominic.dajichapan.bean;

/**
 * A score type a transfer or transformation can go to: type is the key, name its display name.
 */
public class DataType {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}

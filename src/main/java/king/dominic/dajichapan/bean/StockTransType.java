package king.dominic.dajichapan.bean;

/**
 * Reply of getStockTransType; name holds a score type key.
 */
public class StockTransType {
    private String name;

    public String getName() {
        return name;
    }
}

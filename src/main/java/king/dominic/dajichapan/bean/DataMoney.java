package king.dominic.dajichapan.bean;

import java.io.Serializable;

import king.dominic.dajichapan.ScoreUtils;

/**
 * One score balance of the user. type is a score type key (see ScoreUtils), content its display
 * name, money the balance as text.
 */
public class DataMoney implements Serializable, Comparable<DataMoney> {
    private String id;
    private String type;
    private String money;
    private String content;

    /**
     * Sorts by ScoreUtils.index(type); a null type goes last.
     */
    @Override
    public int compareTo(DataMoney o) {
        return index(type).compareTo(index(o.type));
    }

    private static Integer index(String type) {
        return type == null ? Integer.MAX_VALUE : ScoreUtils.index(type);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }
}

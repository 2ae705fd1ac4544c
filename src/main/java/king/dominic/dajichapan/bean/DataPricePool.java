package king.dominic.dajichapan.bean;

import java.io.Serializable;

/**
 * Stock pool reply: the price per unit and the units left, both as text.
 */
public class DataPricePool implements Serializable {
    private String price;
    private String surplusNum;

    public String getPrice() {
        return price;
    }

    public String getSurplusNum() {
        return surplusNum;
    }
}

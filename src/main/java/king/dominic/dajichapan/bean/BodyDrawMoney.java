package king.dominic.dajichapan.bean;

/**
 * JSON body of the drawMoney request. Nothing sends it yet.
 */
public class BodyDrawMoney {
}

package king.dominic.dajichapan.bean;

/**
 * JSON body of the transferAccounts request. Nothing sends it yet.
 */
public class BodyTransferAccounts {
}

package king.dominic.dajichapan.bean;

/**
 * JSON body of the queryBankcard request. Nothing sends it yet.
 */
public class BodyBankcardQuery {
}

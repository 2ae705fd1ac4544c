package king.dominic.dajichapan.bean;

/**
 * Envelope of every enveloped reply: {"status": 1, "msg": "...", "data": ...}. Success is
 * status == 1. Array replies carry current_page and last_page next to status, msg and data.
 */
public class DataParent<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * A reply whose data is a JSON array, with the paging keys beside it.
     */
    public static class Array<E> extends DataParent<E[]> {
        private int current_page;
        private int last_page;

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }
    }
}

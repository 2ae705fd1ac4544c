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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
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

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }
    }
}

package king.dominic.dajichapan;

import java.util.Calendar;

/**
 * Date fields of a timestamp in seconds, read in the default time zone.
 */
public class Utils {

    private static Calendar calendar(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar;
    }

    public static int year(long seconds) {
        return calendar(seconds).get(Calendar.YEAR);
    }

    /**
     * 1-based: January is 1.
     */
    public static int month(long seconds) {
        return calendar(seconds).get(Calendar.MONTH) + 1;
    }

    public static int day(long seconds) {
        return calendar(seconds).get(Calendar.DAY_OF_MONTH);
    }

    public static int hour(long seconds) {
        return calendar(seconds).get(Calendar.HOUR_OF_DAY);
    }

    public static int minute(long seconds) {
        return calendar(seconds).get(Calendar.MINUTE);
    }

    /**
     * Pads to two digits, e.g. 5 gives "05".
     */
    public static String zero(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}

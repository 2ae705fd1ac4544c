/*
 * Converts between the current date, second-based timestamps and formatted date strings through
 * SimpleDateFormat, which uses the default time zone and locale. Formatting multiplies seconds by
 * 1000 to get milliseconds. Parsing divides milliseconds by 1000, dropping the remainder, and
 * gives 0 when the text does not parse.
 */
package king.dominic.jlibrary.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {

    private TimeUtils() {

    }

    /**
     * Strips leading zeros one at a time by recursion before parsing: "07" becomes "7" and then 7,
     * while "00" shrinks to an empty string and gives 0. Other non-digit text makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int dateInt(String time) {

        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        if (time.startsWith("0")) {
            return dateInt(time.substring(1));
        } else {
            return Integer.parseInt(time);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static int YEAR() {
        return dateInt(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
    }

    @SuppressLint("SimpleDateFormat")
    public static int MONTH() {
        // "MM" yields 01 to 12, so the month is 1-based, unlike Calendar.MONTH.
        return dateInt(new SimpleDateFormat("MM").format(System.currentTimeMillis()));
    }

    @SuppressLint("SimpleDateFormat")
    public static int DAY() {
        return dateInt(new SimpleDateFormat("dd").format(System.currentTimeMillis()));
    }

    /**
     * @param timestamp 秒级时间戳
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestamp2time(long timestamp) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(timestamp * 1000L);
    }

    /**
     * @param timestamp 秒级时间戳
     * @param format    "yyyy-MM-dd HH:mm:ss"
     */
    @SuppressLint("SimpleDateFormat")
    public static String timestamp2time(long timestamp, String format) {
        return new SimpleDateFormat(format).format(timestamp * 1000L);
    }

    @SuppressLint("SimpleDateFormat")
    public static String timestamp2timeSHORT(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd").format(timestamp * 1000L);
    }

    @SuppressLint("SimpleDateFormat")
    public static String timestamp2timeSHORT_CN(long timestamp) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(timestamp * 1000L);
    }

    @SuppressLint("SimpleDateFormat")
    public static long time2timestampSHORT(String time) {
        long timestamp;
        try {
            // DateFormat.parse(String) need not consume the whole text, so any text after the date
            // is ignored; the result is local midnight of that day, in seconds.
            timestamp = new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            timestamp = 0;
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * @param format "yyyy-MM-dd HH:mm:ss"
     */
    @SuppressLint("SimpleDateFormat")
    public static long time2timestamp(String time, String format) {
        long timestamp;
        try {
            timestamp = new SimpleDateFormat(format).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            timestamp = 0;
            e.printStackTrace();
        }
        return timestamp;
    }
}

/*
 * Forwards d and e to android.util.Log only while the static flag is true; the flag starts true,
 * so logging stays on until init(false) is called.
 */
package king.dominic.jlibrary.util;

import android.util.Log;

/**
 * 日志开关：init(true) 打开日志，init(false) 关闭。null 消息按 "null" 输出。
 */
public class LogUtil {

    private static boolean enabled = true;

    private LogUtil() {
    }

    public static void init(boolean debug) {
        enabled = debug;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as absent; flag 0 asks for no extra details.
 */
package king.dominic.jlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装情况查询。
 */
public class PackageUtils {

    private PackageUtils() {
    }

    /**
     * @return true if packageName is installed on the device
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Starts driving directions to a coordinate in the first installed of two map apps, each through
 * its own deep-link Uri, and otherwise opens a web navigation page in the browser. The coordinate
 * arrives as gpsY, gpsX and is written in that order into each Uri.
 */
package king.dominic.jlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通过GPS坐标获取到对应手机上百度、高德地图指引
 *
 */
public class GpsGuideUtil {

    private GpsGuideUtil(){}

    private static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * The checks run in a fixed order, so with both apps installed the first one always wins;
     * startActivity throws ActivityNotFoundException when nothing handles the Intent.
     */
    public static void go(Context context, double gpsY, double gpsX){
        if(PackageUtils.isAppAvailable(context, BAIDU_PACKAGE_NAME)) {
            //用百度地图导航
            openBaiduMapToGuide(context,gpsY,gpsX);
        }else if (PackageUtils.isAppAvailable(context, GAODE_PACKAGE_NAME)){
            openGaodeMapToGuide(context, gpsY, gpsX);
        }else
            openBrowserToGuide(context,gpsY,gpsX);
    }

    private static void openBaiduMapToGuide(Context context, double gpsY, double gpsX){
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?destination=" + gpsY + "," + gpsX + "&mode=driving"));
        context.startActivity(intent);
    }

    private static void openGaodeMapToGuide(Context context, double gpsY, double gpsX){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Joining a double with a String uses Double.toString, so coordinates appear with a dot as
        // decimal separator, as in 39.9042.
        Uri uri = Uri.parse("amapuri://route/plan/?dlat="+gpsY+"&dlon="+gpsX+"&dev=0&t=0");
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void openBrowserToGuide(Context context, double gpsY, double gpsX){
        // The browser page gets the same coordinate order as the apps, joined with a comma after
        // "to=".
        StringBuilder builder = new StringBuilder("http://uri.amap.com/navigation?");
        builder.append("to=")
                .append(gpsY)
                .append(",")
                .append(gpsX)
                .append("&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0");
        Uri uri = Uri.parse(builder.toString());
        Intent i = new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(i);
    }
}

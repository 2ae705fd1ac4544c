/*
 * Runs once at process start: logging is initialised with false, the preference store gets this
 * application context, and the file downloader is set up.
 */
package king.dominic.dajichapan;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

import king.dominic.jlibrary.util.LogUtil;
import king.dominic.jlibrary.util.Preference;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化日志
        LogUtil.init(false);
        // 初始化SP
        Preference.init(this);
        FileDownloader.setupOnApplicationOnCreate(this);
    }
}

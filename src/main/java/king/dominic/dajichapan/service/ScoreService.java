/*
 * Keeps three pieces of server data in memory (the stock transfer type names, the price pool and
 * the user's integral list) and republishes them to the app as system broadcasts. Callers reach it
 * through local broadcasts sent by the static helpers. update refetches all three, get
 * rebroadcasts whatever is cached and fetches only what is missing, and the download broadcast
 * fetches an APK with FileDownloader and installs it. Each load stores its result, or null on any
 * failure, and then broadcasts. The receiver lives from onCreate to onDestroy.
 */
package king.dominic.dajichapan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;

import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.dajichapan.bean.StockTransType;
import king.dominic.jlibrary.util.NewApk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreService extends BaseService {

    /**
     * Carries the app_url and app_version extras, which are read back in onReceive; the two score
     * actions carry none.
     */
    private static final String ACTION_DOWNLOAD_APP = "king.dominic.dajichapan.action.DOWNLOAD_APP";
    private static final String ACTION_UPDATE = "king.dominic.dajichapan.action.SCORE_UPDATE"; // 更新
    private static final String ACTION_GET = "king.dominic.dajichapan.action.SCORE_GET"; // 获取

    private BroadcastReceiver mUpdateReceiver;

    private String[] stockTransTypes;
    /**
     * Null after a failed or unsuccessful fetch. The GET branch also treats an empty array as
     * missing.
     */
    private DataMoney[] moneyList;
    private DataPricePool stockPool;

    /**
     * Posts the local broadcast that the receiver turns into a download of url, stored under a
     * file name built from version.
     */
    public static void sendDownloadAppBroadcast(Context context, String url, String version) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DOWNLOAD_APP)
                .putExtra("app_url", url)
                .putExtra("app_version", version));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so other components reach the service only through its broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ScoreService", "onCreate: .....................");
        mUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case ACTION_DOWNLOAD_APP:
                        downloadApp(intent.getStringExtra("app_url"), intent.getStringExtra("app_version"));
                        break;

                    case ACTION_UPDATE:
                        Log.d("ScoreService", "ACTION_UPDATE: .....................");
                        // Refetches all three regardless of the cache. Each call broadcasts on its
                        // own when its reply arrives, in no fixed order.
                        loadStockTransType();
                        loadPricePool();
                        loadMoneyQuery();
                        break;

                    case ACTION_GET:
                        Log.d("ScoreService", "ACTION_GET: .....................");
                        // For example, with stockPool already set but stockTransTypes null, only
                        // the type names go to the network while the pool is rebroadcast at once
                        // from memory.
                        if (stockTransTypes == null) loadStockTransType();
                        else updateStockTransType();
                        if (stockPool == null) loadPricePool();
                        else updateScorePool();
                        // Empty counts as missing here because loadMoneyQuery stores the array as
                        // given, whereas loadStockTransType already turns an empty result into
                        // null.
                        if (moneyList == null || moneyList.length == 0) loadMoneyQuery();
                        else updateScoreList();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNLOAD_APP);
        filter.addAction(ACTION_GET);
        filter.addAction(ACTION_UPDATE);
        // In-app only: another app's broadcast must not start a download and install.
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, filter);
        // Fills all three caches once at startup, so a later GET can be answered from memory.
        loadStockTransType(); // the main screen's first SCORE_UPDATE is sent before this receiver exists
        loadPricePool();
        loadMoneyQuery();
    }

    private void downloadApp(String url, String version) {
        File file = getAppFile(version);
        // Creates the download folder if it is absent, before FileDownloader writes into it.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // NewApk is set up with the application context before any of its notification calls in
        // the listener.
        NewApk.init(getApplicationContext());
        Log.d("xxx", "downloadApp: ...................." + url);
        FileDownloader.getImpl().create(url).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("xxx", "pending: ....................");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("xxx", "progress: ....................totalBytes - " + totalBytes);
                // Multiplies before dividing in int arithmetic: 512 of 2048 bytes gives
                // 100*512/2048 = 25, whereas 512/2048*100 would give 0.
                Log.d("xxx", "progress: ...................." + 100 * soFarBytes / totalBytes);
                NewApk.updateNotification(getApplicationContext(), soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.d("xxx", "completed: ....................");
                NewApk.successNotification(getApplicationContext());
                // Installs the same file the task was told to write through setPath.
                NewApk.install(getApplicationContext(), file);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.d("xxx", "paused: ....................");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.d("xxx", "error: ...................." + e.getLocalizedMessage());
                // Only shows the failure notification; nothing retries the download.
                NewApk.failNotification(getApplicationContext());
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // a warning carries no error cause in the usual case
                Throwable cause = task.getErrorCause();
                Log.d("xxx", "warn: ...................." + (cause == null ? null : cause.getMessage()));
            }
        }).setPath(file.getAbsolutePath()).start();
    }

    private static File getAppFile(String version) {
        // new File(version).getName() keeps only the last path segment of version. So version
        // 1.0.3 gives <external storage>/download/dk-zcx-v1.0.3.apk, and a/1.2 gives
        // .../dk-zcx-v1.2.apk.
        return new File(Environment.getExternalStorageDirectory(), String.format("/download/dk-zcx-v%s.apk", new File(version).getName()));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, where BaseService destroys the client, so no later
        // broadcast can start a load on it.
        if (mUpdateReceiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    /**
     * Requests the cached values; the replies come back as the three system broadcasts.
     */
    public static void get(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GET));
    }

    public static void update(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE));
    }

    private void loadStockTransType() {
        getClient().getStockTransType().enqueue(new Callback<DataParent.Array<StockTransType>>() {
            @Override
            public void onResponse(Call<DataParent.Array<StockTransType>> call, Response<DataParent.Array<StockTransType>> response) {
                // checkWithoutToast is false for a missing body or a status other than 1, and it
                // may already have sent the user to the login screen.
                if (checkWithoutToast(response)) {
                    StockTransType[] array = response.body().getData();
                    // An empty list is stored as null, so the next GET refetches instead of
                    // rebroadcasting nothing.
                    if (array == null || array.length == 0) stockTransTypes = null;
                    else {
                        stockTransTypes = new String[array.length];
                        for (int i = 0; i < array.length; i++) stockTransTypes[i] = array[i].getName();
                    }
                } else stockTransTypes = null;
                // Broadcasts on every path, success or failure, so listeners always receive a
                // reply even when the extra is null.
                updateStockTransType();
            }

            @Override
            public void onFailure(Call<DataParent.Array<StockTransType>> call, Throwable e) {
                stockTransTypes = null;
                updateStockTransType();
            }
        });
    }

    private void loadPricePool() {
        Log.d("ScoreService", "loadPricePool: .....................");
        getClient().stockPool().enqueue(new Callback<DataParent<DataPricePool>>() {
            @Override
            public void onResponse(Call<DataParent<DataPricePool>> call, Response<DataParent<DataPricePool>> response) {
                if (checkWithoutToast(response)) {
                    // The reply's data can itself be null, in which case the next GET refetches.
                    stockPool = response.body().getData();
                } else stockPool = null;
                Log.d("ScoreService", "loadPricePool: ....................." + stockPool);
                updateScorePool();
            }

            @Override
            public void onFailure(Call<DataParent<DataPricePool>> call, Throwable e) {
                Log.d("ScoreService", "loadPricePool: ....................." + e.getLocalizedMessage());
                stockPool = null;
                updateScorePool();
            }
        });
    }

    /**
     * Reads UserManager.id() at call time, so the query follows whichever user is current when the
     * fetch starts.
     */
    public void loadMoneyQuery() {
        Log.d("ScoreService", "loadMoneyQuery: .....................");
        getClient().moneyQuery(UserManager.id()).enqueue(new Callback<DataParent.Array<DataMoney>>() {
            @Override
            public void onResponse(Call<DataParent.Array<DataMoney>> call, Response<DataParent.Array<DataMoney>> response) {
                if (checkWithoutToast(response)) moneyList = response.body().getData();
                else moneyList = null;
                Log.d("ScoreService", "loadMoneyQuery: ....................." + (moneyList == null ? "null" : Arrays.toString(moneyList)));
                updateScoreList();
            }

            @Override
            public void onFailure(Call<DataParent.Array<DataMoney>> call, Throwable e) {
                Log.d("ScoreService", "loadMoneyQuery: ....................." + e.getLocalizedMessage());
                moneyList = null;
                updateScoreList();
            }
        });
    }

    private void updateStockTransType() {
        // Uses Context.sendBroadcast, not LocalBroadcastManager, so receivers of these results
        // must register with the system. A null cache is sent as a null extra.
        sendBroadcast(new Intent("king.dominic.dajichapan.action.ACTION_UPDATE_STOCK_TRANS_TYPES").putExtra("stockTransTypes", stockTransTypes));
    }

    private void updateScoreList() {
        sendBroadcast(new Intent("king.dominic.dajichapan.action.ui_update_score_list").putExtra("moneyList", moneyList));
    }

    private void updateScorePool() {
        sendBroadcast(new Intent("king.dominic.dajichapan.action.ui_update_score_pool").putExtra("stockPool", stockPool));
    }
}

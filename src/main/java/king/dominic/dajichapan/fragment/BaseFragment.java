/*
 * Shared base for the app's screens, holding a network client, deferred refresh, response checks,
 * a blocking progress dialog and three broadcast listeners. update() rebuilds the title and calls
 * load(). If there is no context yet, it only sets needUpdate, and onResume replays it later.
 * check and checkWithoutToast treat status 1 as success. When the server replies "用户未登陆", they
 * clear the saved user and open the login screen. The register*Receiver methods attach listeners
 * to the hosting activity, and onDestroyView detaches them and destroys the client. Each listener
 * forwards its payload to an overridable hook on the UI thread.
 */
package king.dominic.dajichapan.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import king.dominic.dajichapan.MainActivity;
import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.dajichapan.bean.DataUser;
import king.dominic.dajichapan.network.Client;
import king.dominic.dajichapan.service.ScoreService;
import king.dominic.jlibrary.fragment.OriginFragment;
import king.dominic.jlibrary.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基类fragment
 */
public abstract class BaseFragment extends OriginFragment {

    /**
     * Broadcast action names that the register*Receiver methods below listen for; each one maps to
     * one overridable on*Update hook.
     */
    public static final String ACTION_UPDATE_SCORE_LIST = "king.dominic.dajichapan.action.ui_update_score_list";
    public static final String ACTION_UPDATE_SCORE_POOL = "king.dominic.dajichapan.action.ui_update_score_pool";
    public static final String ACTION_UPDATE_STOCK_TRANS_TYPES = "king.dominic.dajichapan.action.ACTION_UPDATE_STOCK_TRANS_TYPES";

    private Client client;
    /**
     * Set by update() when it runs before the fragment has a context; onResume checks it through
     * needUpdate() and retries.
     */
    protected boolean needUpdate = false;
    private Dialog progress;

    private BroadcastReceiver mUpdateScoreListReceiver;
    private BroadcastReceiver mUpdateScorePoolReceiver;
    private BroadcastReceiver mUpdateStockTransTypeReceiver;

    /**
     * Created on first use and reused until onDestroyView destroys it; the next use creates a new one.
     */
    public Client getClient() {
        if (client == null)
            client = Client.getInstance(this);
        return client;
    }

    public void update() {
        // With no context, title setup and loading cannot run yet, so the request is only recorded
        // for the next onResume.
        if (getContext() == null) {
            needUpdate = true;
            return;
        }

        needUpdate = false;
        initTitle(getContext());

        load();
    }

    /**
     * 加载
     */
    protected void load() {

    }

    protected void initTitle(Context context) {

    }

    public void setEnabled(boolean enabled) {
        if (getView() == null)
            return;
        getView().setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses can override needUpdate() to force a refresh on every resume instead of
        // relying on the flag.
        if (needUpdate())
            update();
    }

    protected boolean needUpdate() {
        return needUpdate;
    }

    public boolean onBackPressedListener() {
        return false;
    }

    void startFragment(Class<? extends BaseFragment> cls, Bundle args) {
        UniversalActivity.start(getContext(), cls, args);
    }

    void startFragment(Class<? extends BaseFragment> cls) {
        UniversalActivity.start(getContext(), cls);
    }

    void startMainUI() {
        MainActivity.start(this);
    }

    void startLoginUI() {
        startFragment(LoginFragment.class);
    }

    /**
     * 对结果数据进行验证，如果验证不通过，则不弹出提示
     */
    <D> boolean checkWithoutToast(Response<? extends DataParent<D>> response) {
        // Same rules as check, but no toast is shown for a null body or a failed status.
        DataParent<D> body = response.body();
        if (body == null)
            return false;
        if (body.getStatus() != 1) {
            // A not-logged-in reply is handled by clearing the stored user through the current
            // client field and opening the login screen, on top of returning false.
            if (TextUtils.equals("用户未登陆", body.getMsg())) {
                UserManager.clear(client);
                startLoginUI();
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * 对结果数据进行验证
     */
    <D> boolean check(Response<? extends DataParent<D>> response) {
        // Returns true only for a non-null body whose status is 1. Any other status shows the
        // server's message as a toast, except the not-logged-in case, which opens login instead.
        DataParent<D> body = response.body();
        if (body == null) {
            showToast("未知错误");
            return false;
        }
        if (body.getStatus() != 1) {
            if (TextUtils.equals("用户未登陆", body.getMsg())) {
                UserManager.clear(client);
                startLoginUI();
                return false;
            }
            showToast(body.getMsg());
            return false;
        }
        return true;
    }


    public void showProgress() {
        // The dialog is built once per fragment, holds only a spinner and cannot be cancelled by
        // the user, so each showProgress must be paired with dismissProgress.
        if (progress == null) {
            progress = new Dialog(getContext(), R.style.DialogStyle);
            progress.setContentView(new ProgressBar(getContext()));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void dismissProgress() {
        // Does nothing if the dialog was never created or is not showing.
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    void logError(Throwable throwable) {
        LogUtil.e("...", throwable.getMessage());
    }

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        // Destroying and nulling the client here means the next getClient() call builds a fresh
        // one.
        if (client != null)
            client.destroy();
        client = null;

        // A receiver is unregistered only when both the receiver and the activity exist; a
        // receiver that was created while the activity was missing was never registered.
        if (mUpdateScoreListReceiver != null && activity != null)
            activity.unregisterReceiver(mUpdateScoreListReceiver);
        if (mUpdateScorePoolReceiver != null && activity != null)
            activity.unregisterReceiver(mUpdateScorePoolReceiver);
        if (mUpdateStockTransTypeReceiver != null && activity != null)
            activity.unregisterReceiver(mUpdateStockTransTypeReceiver);

        super.onDestroyView();
    }

    <E> E getSerializableExtra(String name) {
        if (getActivity() == null)
            return null;
        return (E) getActivity().getIntent().getSerializableExtra(name);
    }

    String getStringExtra(String name) {
        if (getActivity() == null)
            return null;
        return getActivity().getIntent().getStringExtra(name);
    }

    int getIntExtra(String name) {
        // Returns -1 both when the fragment has no activity and when the extra is absent, so
        // callers cannot tell these cases apart.
        if (getActivity() == null)
            return -1;
        return getActivity().getIntent().getIntExtra(name, -1);
    }

    /**
     * 更新用户信息并跳转到主页面
     */
    protected void updateUserInformationAndOpenMainActivity() {
        updateUserInformationAndCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startMainUI();
                return false;
            }
        });
    }

    protected void updateUserInformationAndCallback(final Handler.Callback callback) {
        // Fetches the user profile. A non-empty reply stores the first user and then runs callback
        // with a null message. An empty array or a network failure sends the user to login. A
        // failed check leaves the screen as it is, after check's toast or login redirect.
        getClient().userInformation().enqueue(new Callback<DataParent.Array<DataUser>>() {
            @Override
            public void onResponse(Call<DataParent.Array<DataUser>> call, Response<DataParent.Array<DataUser>> response) {
                dismissProgress();
                if (check(response)) {
                    // After check succeeds the body is non-null; the data array itself may still
                    // be null or empty.
                    DataUser[] data = response.body().getData();
                    if (data == null || data.length == 0) {
                        startLoginUI();
                    } else {
                        UserManager.save(getClient(), data[0]);
                        callback.handleMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataParent.Array<DataUser>> call, Throwable t) {
                dismissProgress();
                logError(t);
                startLoginUI();
            }
        });
    }

    protected void onUpdateScoreList(DataMoney[] moneys) {

    }

    protected void onUpdateScorePool(DataPricePool pool) {

    }

    protected void onUpdateStockTransType(String[] types) {

    }

    public void registerUpdateScoreListReceiver() {
        mUpdateScoreListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("ScoreService", "registerUpdateScoreListReceiver: .....................");
                // The extra is read on the thread that receives the broadcast. The hook then runs
                // through runOnUiThread, and only if the fragment is still attached to an
                // activity.
                final DataMoney[] moneys = (DataMoney[]) intent.getSerializableExtra("moneyList");
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateScoreList(moneys);
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_SCORE_LIST);
        // The receiver field is assigned even when there is no activity to register with; in that
        // case onDestroyView also skips unregistering it.
        if (getActivity() != null)
            getActivity().registerReceiver(mUpdateScoreListReceiver, filter);
    }

    public void registerUpdateStockTransTypeReceiver() {
        mUpdateStockTransTypeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same pattern as the score list receiver, but the payload is a string array read
                // under the key "stockTransTypes".
                final String[] stockTransTypes = intent.getStringArrayExtra("stockTransTypes");
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateStockTransType(stockTransTypes);
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_STOCK_TRANS_TYPES);
        if (getActivity() != null)
            getActivity().registerReceiver(mUpdateStockTransTypeReceiver, filter);
    }

    public void registerUpdateScorePoolReceiver() {
        mUpdateScorePoolReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("ScoreService", "registerUpdateScorePoolReceiver: .....................");
                // The pool object arrives as a Serializable extra under "stockPool" and may be
                // null if the sender omitted it.
                final DataPricePool pool = (DataPricePool) intent.getSerializableExtra("stockPool");
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateScorePool(pool);
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_SCORE_POOL);
        if (getActivity() != null)
            getActivity().registerReceiver(mUpdateScorePoolReceiver, filter);
    }

    /**
     * 通知更新积分池中交易的价格和积分列表
     */
    protected void updateScore() {
        ScoreService.update(getContext());
    }

    /**
     * 通知服务获取一次信息
     */
    protected void getScore() {
        ScoreService.get(getContext());
    }

}

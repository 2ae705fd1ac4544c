/*
 * The main screen: it wires the row of entry links and places a ScoreHomeFragment in flContent as
 * a child. On each load it refreshes that child and asks the server for the app version. A click
 * on an entry opens the matching screen through startFragment, or the store through WebFragment.
 * The version check compares the first returned version with the installed versionName and, when
 * they differ, shows a dialog whose update button starts the download once the storage permission
 * is granted.
 */
package king.dominic.dajichapan.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataAppVersion;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.service.ScoreService;
import king.dominic.jlibrary.util.PermissionUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页面
 * Shows the score home page as a child fragment under a row of entries to the other screens, and
 * offers a newer app version when the server has one.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onViewCreated runs; load checks it before use.
     */
    private ScoreHomeFragment scoreHomeFragment;

    public MainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tvSetting).setOnClickListener(this);
        view.findViewById(R.id.tvPersonalInformation).setOnClickListener(this);
        view.findViewById(R.id.tvInvitationCode).setOnClickListener(this);
        view.findViewById(R.id.tvBankcard).setOnClickListener(this);
        view.findViewById(R.id.tvExchangeQuery).setOnClickListener(this);
        view.findViewById(R.id.tvActivation).setOnClickListener(this);
        view.findViewById(R.id.tvStore).setOnClickListener(this);

        // A new child is made on every onViewCreated, and replace swaps out any child already in
        // flContent, so the field points at the one just added. commit schedules the transaction
        // rather than running it at once.
        scoreHomeFragment = new ScoreHomeFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContent, scoreHomeFragment)
                .commit();
    }

    @Override
    protected void load() {
        // Nothing else updates the child: this sets its title and asks ScoreService for the
        // score list, the pool and the stock-trans types.
        if (scoreHomeFragment != null)
            scoreHomeFragment.update();
        // Runs on every load, so the update dialog can appear again each time load runs while the
        // versions differ.
        checkAppVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSetting:
                startFragment(SettingFragment.class);
                break;
            case R.id.tvPersonalInformation:
                startFragment(PersonalInformationFragment.class);
                break;
            case R.id.tvInvitationCode:
                startFragment(InvitationCodeFragment.class);
                break;
            case R.id.tvBankcard:
                startFragment(BankcardListFragment.class);
                break;
            case R.id.tvExchangeQuery:
                startFragment(ExchangeQueryFragment.class);
                break;
            case R.id.tvActivation:
                startFragment(ActivationListFragment.class);
                break;
            case R.id.tvStore:
                // The store is the only entry not opened through startFragment; WebFragment.start
                // receives this fragment instead.
                WebFragment.start(this);
                break;
        }
    }

    private void checkAppVersion() {
        getClient().appVersion().enqueue(new Callback<DataParent.Array<DataAppVersion>>() {
            @Override
            public void onResponse(Call<DataParent.Array<DataAppVersion>> call, Response<DataParent.Array<DataAppVersion>> response) {
                // Only a reply that passes checkWithoutToast is examined; any other reply is
                // dropped with nothing shown here.
                if (checkWithoutToast(response)) {
                    DataAppVersion[] data = response.body().getData();
                    // Only the first element is used; a null or empty array means there is nothing
                    // to offer.
                    if (data == null || data.length == 0)
                        return;
                    String version = data[0].getVersion();
                    // This is plain string equality, not version ordering. A server "1.2.0"
                    // against an installed "1.3.0" still differs and opens the dialog, and a null
                    // installed version differs from any non-empty one.
                    if (TextUtils.isEmpty(version) || TextUtils.equals(version, installedVersion()))
                        return;
                    showUpdateDialog(data[0]);
                }
            }

            @Override
            public void onFailure(Call<DataParent.Array<DataAppVersion>> call, Throwable t) {
                // Failures are only logged, and the next load tries again.
                logError(t);
            }
        });
    }

    /**
     * Reads versionName of this app's own package, with null when the package manager cannot find
     * it.
     */
    private String installedVersion() {
        try {
            return getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * appVersion is final so the button listener can use it. The negative button has a null
     * listener, so it only dismisses the dialog.
     */
    private void showUpdateDialog(final DataAppVersion appVersion) {
        new AlertDialog.Builder(getContext())
                .setTitle("发现新版本")
                .setMessage("最新版本：" + appVersion.getVersion() + "，是否更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(appVersion);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(final DataAppVersion appVersion) {
        // ScoreService writes the apk to external storage, so the broadcast waits for the grant.
        PermissionUtil.callMethod(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
            @Override
            public void run() {
                // getContext is read when the permission callback runs, not when download was
                // called.
                ScoreService.sendDownloadAppBroadcast(getContext(), appVersion.getUrl(), appVersion.getVersion());
            }
        });
    }
}

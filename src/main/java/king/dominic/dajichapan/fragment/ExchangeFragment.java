/*
 * Lets the user cash out (exchange) a balance to one of their bank cards. The DataMoney passed in
 * through startForResult supplies the balance type and the maximum amount. load fetches the user's
 * bank cards, and showBankcardDialog lets the user pick one. sendCode requests an SMS code and
 * starts a countdown that onPerSecond and onFinish show on tvSendCode. submit validates the form
 * and sends the exchange request. Clicks reach these methods through onViewClicked, and the view
 * fields are bound in onCreateView and released in onDestroyView.
 */
package king.dominic.dajichapan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Arrays;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.adapter.BankcardListDAdapter;
import king.dominic.dajichapan.bean.DataBankcard;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.util.CommonUtils;
import king.dominic.jlibrary.util.VerificationCodeTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangeFragment extends BaseFragment implements
        VerificationCodeTimer.PerSecondCallback, VerificationCodeTimer.FinishCallback {

    @BindView(R.id.tvBankcard)
    TextView tvBankcard;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etMoney)
    EditText etMoney;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvSendCode)
    TextView tvSendCode;
    Unbinder unbinder;

    /**
     * Read from the fragment arguments in onViewCreated. It gives the title's type name, the type
     * sent with the exchange, and the upper limit that submit checks the amount against.
     */
    private DataMoney data;
    private AlertDialog mBankcardDialog;
    /**
     * Stays null until the bank card list request succeeds, so a tap on the card row does nothing
     * before then.
     */
    private DataBankcard[] bankcards;
    /**
     * -1 means no card chosen yet, and submit refuses to proceed in that case. Otherwise it is a
     * position in bankcards, set from the dialog.
     */
    private int mChoiceItemIndex = -1;
    /**
     * Created lazily on the first sendCode call and reused after that, so only one countdown
     * exists per fragment.
     */
    private VerificationCodeTimer mVerificationCodeTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one startForResult stores the DataMoney under.
        data = getSerializableExtra("DataMoney");
    }

    @Override
    protected void initTitle(Context context) {
        setTitle(ScoreUtils.name(data.getType()) + "兑换");
    }

    @Override
    protected void load() {
        super.load();
        // Loads the cards of the logged-in user. If the response fails check or the call fails,
        // bankcards stays as it was.
        getClient().bankcardList(UserManager.id()).enqueue(new Callback<DataParent.Array<DataBankcard>>() {
            @Override
            public void onResponse(Call<DataParent.Array<DataBankcard>> call, Response<DataParent.Array<DataBankcard>> response) {
                if (check(response)) {
                    bankcards = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<DataParent.Array<DataBankcard>> call, Throwable t) {
                showToast(t);
            }
        });
    }

    /**
     * Packs the DataMoney into a Bundle under the key onViewCreated reads, and asks
     * UniversalActivity to host this fragment with the given request code.
     */
    public static void startForResult(BaseFragment fragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(fragment, ExchangeFragment.class, requestCode, bundle);
    }

    @Override
    public void onDestroyView() {
        // The timer is destroyed before the views are unbound, so no further tick can target this
        // fragment's views.
        if (mVerificationCodeTimer != null) {
            mVerificationCodeTimer.destroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    private void sendCode() {
        // Because of this guard, the timer and its callbacks are built only once.
        if (mVerificationCodeTimer == null) {
            mVerificationCodeTimer = new VerificationCodeTimer.Builder()
                    .setPerSecondCallback(this)
                    .setFinishCallback(this)
                    .build();
        }
        // While a countdown is running, further taps neither resend nor restart it.
        if (mVerificationCodeTimer.isStart()) return;

        // The code goes to the mobile number stored for the logged-in user, not to anything typed
        // on this screen.
        String phone = UserManager.get(UserManager.MOBILE);
        if (TextUtils.isEmpty(phone)) {
            showToast("您还未输入手机号");
            return;
        }

        if (CommonUtils.isMobileWrong(phone)) {
            showToast("您输入的手机号格式不正确");
            return;
        }

        showProgress();
        getClient().sendCode(phone, "drawMoney").enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
                if (check(response)) {
                    // The countdown starts only after the server accepts the request. On failure
                    // the button stays usable, so the user can try again.
                    mVerificationCodeTimer.start();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                logError(t);
                dismissProgress();
            }
        });
    }

    @OnClick({R.id.llBankcard, R.id.tvSendCode, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llBankcard:   //选择银行卡
                if (bankcards == null) return;
                showBankcardDialog();
                break;
            case R.id.tvSendCode:   //发送验证码
                sendCode();
                break;
            case R.id.tvSubmit:     //提交
                submit();
                break;
        }
    }

    /**
     * The checks run in a fixed order (card, secondary password, amount, SMS code, amount value),
     * and only the first failure is reported.
     */
    private void submit() {
        if (mChoiceItemIndex == -1) {
            showToast("您还未选择银行卡");
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showToast("您还未输入二级密码");
            return;
        }
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showToast("您还未输入兑换金额");
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            showToast("您还未输入手机验证码");
            return;
        }
        // Both sides are compared as floats. For example, "100.5" against a limit of "100" is
        // rejected and the limit is shown; text that is no number, such as ".", is refused.
        float money;
        try {
            money = Float.parseFloat(etMoney.getText().toString());
        } catch (NumberFormatException e) {
            showToast("您输入的兑换金额有误");
            return;
        }
        if (money > Float.parseFloat(data.getMoney())) {
            showToast("您最多可兑换" + data.getMoney());
            return;
        }

        // Input is disabled while the request is pending and turned back on in both callbacks, so
        // a second submit can't be sent until this one resolves.
        setEnabled(false);
        // The amount is sent as the raw text typed, not the parsed float. The card id is taken
        // from bankcards at the chosen index.
        getClient().exchange(etCode.getText().toString(),
                etMoney.getText().toString(),
                etPassword.getText().toString(),
                data.getType(),
                UserManager.id(),
                bankcards[mChoiceItemIndex].getId())
                .enqueue(new Callback<DataParent<Object>>() {
                    @Override
                    public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                        setEnabled(true);
                        if (check(response)) {
                            showToast("兑换成功");
                            // On success the score is refreshed and the screen closes. On a failed
                            // check the screen stays open for correction.
                            updateScore();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                        setEnabled(true);
                        showToast(t);
                    }
                });
    }

    /**
     * The dialog is built on the first open from the bankcards array of that moment, then reused.
     * Its adapter wraps that same array with Arrays.asList, so the clicked position `which` is
     * also a valid index into bankcards for submit.
     */
    private void showBankcardDialog() {
        if (mBankcardDialog == null) {
            final BankcardListDAdapter adapter = new BankcardListDAdapter();
            adapter.setData(Arrays.asList(bankcards));
            mBankcardDialog = new AlertDialog.Builder(getContext())
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChoiceItemIndex = which;
                            DataBankcard bankcard = adapter.get(which);
                            tvBankcard.setText(getBankcardShowText(bankcard));
                        }
                    })
                    .create();
        }
        mBankcardDialog.show();
    }

    private String getBankcardShowText(DataBankcard bankcard) {
        // For example, a bank name "B", number "1234" and holder "N" give "B [1234] N".
        return bankcard.getBankName() + " [" + bankcard.getNumber() + "] " + bankcard.getTrueName();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPerSecond(int second) {
        // tvSendCode becomes null once the bindings are released, so ticks that arrive after that
        // are ignored.
        if (tvSendCode != null) {
            // For example, a tick with second = 42 shows "42" followed by the resend-wait text.
            tvSendCode.setText(second + "s后可重新发送");
        }
    }

    @Override
    public void onFinish() {
        // Restores the button label when the countdown ends, and sendCode can then send again.
        if (tvSendCode != null) {
            tvSendCode.setText("发送验证码");
        }
    }
}

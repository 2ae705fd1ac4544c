/*
 * Lets the user submit an amount (复投) against one DataMoney balance. startForResult packs the
 * DataMoney under the key that onViewCreated reads back, so the two must agree. initTitle and
 * submit then use it for the title and the upper limit. On the submit click the typed text is
 * checked for being empty, numeric and no larger than the balance before it is sent. A successful
 * reply refreshes the score and closes the screen, while a failure only re-enables input and
 * reports the error.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 复投
 */
public class FuTouFragment extends BaseFragment {

    /**
     * Set in onViewCreated from the arguments. initTitle and submit both dereference it, so it
     * must be in place before either runs.
     */
    private DataMoney data;
    @BindView(R.id.etFuTouMoney)
    EditText etFuTouMoney;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fu_tou, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one startForResult writes, or data stays null.
        data = getSerializableExtra("DataMoney");
    }

    @Override
    protected void initTitle(Context context) {
        setTitle(ScoreUtils.name(data.getType()) + "复投");
    }

    public static void startForResult(BaseFragment baseFragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(baseFragment, FuTouFragment.class, requestCode, bundle);
    }

    private void submit() {
        String money = etFuTouMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            showToast("您还未输入复投金额");
            return;
        }
        // Only the limit check uses the float; the typed text itself is what gets sent. Text that
        // is no number, such as ".", is refused.
        float amount;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            showToast("您输入的复投金额有误");
            return;
        }
        // The balance string is parsed as a float on each submit. With a balance of "100", an
        // input of "100.5" is refused and "100" passes.
        if (amount > Float.parseFloat(data.getMoney())) {
            showToast("最大复投金额为" + data.getMoney());
            return;
        }
        // Turned off while the request is pending and turned back on in both callbacks, whether
        // the reply is accepted or not.
        setEnabled(false);
        getClient().fuTou(data.getType(), money).enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                setEnabled(true);
                if (check(response)) {
                    showToast("复投成功");
                    // The score is refreshed before finish closes the screen.
                    updateScore();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable e) {
                setEnabled(true);
                showToast(e);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. A second unbind on the same binder throws.
        unbinder.unbind();
    }

    @OnClick(R.id.tvSubmit)
    public void onViewClicked(View view) {
        // Only tvSubmit is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.tvSubmit:
                submit();
                break;
        }
    }
}

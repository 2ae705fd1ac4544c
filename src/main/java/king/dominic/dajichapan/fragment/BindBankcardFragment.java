/*
 * Form for binding a new bank card. load() fetches the list of bank types, and tapping the bank
 * row shows them in a picker dialog. The chosen index is stored in mChoiceItemIndex. On submit,
 * the choice and the four text fields are checked in order, and the card is sent together with the
 * chosen type's id and name. On success the screen sets RESULT_OK and closes, which is what makes
 * the bank card list refresh.
 */
package king.dominic.dajichapan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.bean.DataBankcardType;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindBankcardFragment extends BaseFragment {

    @BindView(R.id.tvBank)
    TextView tvBank;
    @BindView(R.id.llBankcard)
    LinearLayout llBankcard;
    @BindView(R.id.etBank)
    EditText etBank;
    @BindView(R.id.etBankcard)
    EditText etBankcard;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;
    Unbinder unbinder;

    /**
     * Null until the bankcard type request succeeds; showDialog does nothing until it is filled.
     */
    private DataBankcardType[] types;

    /**
     * Built once from the types available on its first show and then reused, so later changes to
     * types are not reflected in its items.
     */
    private AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_bankcard, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("添加银行卡");
    }

    @Override
    protected void load() {
        super.load();
        // Runs through BaseFragment.update(); a failed status is reported by check's toast and
        // leaves types unchanged.
        getClient().bankcardType()
                .enqueue(new Callback<DataParent.Array<DataBankcardType>>() {
                    @Override
                    public void onResponse(Call<DataParent.Array<DataBankcardType>> call, Response<DataParent.Array<DataBankcardType>> response) {
                        if (check(response))
                            types = response.body().getData();
                    }

                    @Override
                    public void onFailure(Call<DataParent.Array<DataBankcardType>> call, Throwable t) {
                        showToast(t);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the base teardown clears the view fields and click listeners set up by
        // the binding class.
        unbinder.unbind();
    }

    /**
     * Index into types of the bank picked in the dialog; -1 means nothing has been picked yet, and
     * submit rejects that first.
     */
    private int mChoiceItemIndex = -1;

    @OnClick({R.id.llBankcard, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llBankcard:
                showDialog();
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String card = etBankcard.getText().toString();
        String name = etName.getText().toString();
        String mobile = etMobile.getText().toString();
        String bank = etBank.getText().toString();
        // The checks run in a fixed order: type, branch, card number, holder name, mobile. Only
        // the first missing item is reported, for example an empty branch is reported before an
        // empty card number.
        if (mChoiceItemIndex == -1) {
            showToast("您还未选择银行卡类型");
            return;
        }
        if (TextUtils.isEmpty(bank)) {
            showToast("您还未输入银行支行名称");
            return;
        }
        if (TextUtils.isEmpty(card)) {
            showToast("您还未输入银行卡号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast("您还未输入银行卡持有人姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            showToast("您还未输入银行卡绑定手机号");
            return;
        }
        // The index came from the dialog built over types, so it stays in range while types is
        // unchanged.
        getClient().bindBankcard(types[mChoiceItemIndex].getId(), mobile, card, name, types[mChoiceItemIndex].getName(), bank)
                .enqueue(new Callback<DataParent<Object>>() {
                    @Override
                    public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                        dismissProgress();
                        if (check(response)) {
                            showToast("添加银行卡成功");
                            // RESULT_OK here is what BankcardListFragment.onActivityResult checks,
                            // under request code 101, before it reloads.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                        dismissProgress();
                        showToast(t);
                    }
                });
    }

    private void showDialog() {
        if (types == null || types.length == 0)
            return;
        if (dialog == null) {
            String[] items = new String[types.length];
            // Dialog rows follow the order of types, so the clicked position which maps directly
            // back to types[which].
            for (int i = 0; i < items.length; i++)
                items[i] = types[i].getName();
            dialog = new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChoiceItemIndex = which;
                            tvBank.setText(types[which].getName());

                        }
                    }).create();
        }
        dialog.show();
    }

    /**
     * Opens this form in a UniversalActivity so that the caller's onActivityResult receives
     * requestCode.
     */
    public static void startForResult(BaseFragment fragment, int requestCode) {
        UniversalActivity.startForResult(fragment, BindBankcardFragment.class, requestCode);
    }
}

/*
 * Submits a declaration for one score type at an amount chosen from a server-supplied list.
 * startForResult puts a DataMoney into a Bundle, and onViewCreated reads it back. load asks the
 * server for the allowed declaration types for that balance and type. Once they arrive, a click on
 * the amount row shows them in a dialog. The chosen index is remembered, and tvSubmit sends the
 * matching amount with the user id and type, then refreshes the score and closes on success.
 */
package king.dominic.dajichapan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataDeclarationType;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeclarationFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.tvDeclarationMoney)
    TextView tvDeclarationMoney;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;

    private DataMoney data;

    /**
     * Built once on first use and reused, so its rows reflect ds as it was at that moment.
     */
    private AlertDialog dialog;
    /**
     * Null until load succeeds; while it is null, taps on the amount row are ignored.
     */
    private DataDeclarationType[] ds;
    /**
     * Index into ds of the picked option; -1 means nothing has been picked yet, and submit refuses
     * to proceed.
     */
    private int mChoiceItemIndex = -1;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_declaration, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = getSerializableExtra("DataMoney");
    }

    @Override
    protected void load() {
        super.load();
        // Uses the balance and type passed in through the Bundle, so data must be set before load
        // runs.
        getClient().declarationType(data.getMoney(), data.getType())
                .enqueue(new Callback<DataParent.Array<DataDeclarationType>>() {
                    @Override
                    public void onResponse(Call<DataParent.Array<DataDeclarationType>> call, Response<DataParent.Array<DataDeclarationType>> response) {
                        if (check(response)) {
                            // Only a response that check accepts fills ds; a failure leaves ds
                            // null and shows nothing.
                            ds = response.body().getData();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataParent.Array<DataDeclarationType>> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void initTitle(@NonNull Context context) {
        setTitle(ScoreUtils.name(data.getType()) + "报单");
    }

    /**
     * The caller's requestCode is handed to UniversalActivity with the Bundle; the key must match
     * the one onViewCreated reads.
     */
    public static void startForResult(BaseFragment fragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(fragment, DeclarationFragment.class, requestCode, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.llDeclarationMoney, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llDeclarationMoney:
                // Keeps the picker from opening before the type list has loaded.
                if (ds == null) return;
                showDialog();
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        if (mChoiceItemIndex == -1) {
            showToast("您还未选择报单金额");
            return;
        }
        // Turned off here and back on in both callbacks, so a failed request leaves it usable
        // again.
        setEnabled(false);
        // The amount sent comes from the chosen ds entry, not from the text shown in
        // tvDeclarationMoney.
        getClient().declaration(UserManager.id(), ds[mChoiceItemIndex].getMoney(), data.getType())
                .enqueue(new Callback<DataParent<Object>>() {
                    @Override
                    public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                        setEnabled(true);
                        if (check(response)) {
                            showToast("报单成功");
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

    private void showDialog() {
        if (dialog == null) {
            // Each dialog row shows getContent of the matching entry, so a row's position equals
            // its index into ds.
            String[] items = new String[ds.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = ds[i].getContent();
            }
            dialog = new AlertDialog.Builder(getContext())
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the row position, and the rows were built in ds order, so
                            // it indexes ds directly; picking the second row stores 1.
                            mChoiceItemIndex = which;
                            tvDeclarationMoney.setText(ds[which].getContent());
                        }
                    }).create();
        }
        dialog.show();
    }
}

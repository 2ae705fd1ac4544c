/*
 * Lets the user buy into a stock pool. start packs a DataMoney and a DataPricePool into a Bundle
 * and opens this fragment through UniversalActivity. onViewCreated reads both back under the same
 * keys and derives the largest allowed amount, shown in the input hint. A click on tvSubmit checks
 * the typed amount against that limit before sending the buy request, and on success refreshes the
 * score and closes.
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
import king.dominic.dajichapan.bean.DataPricePool;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyStockPoolFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.etMoney)
    EditText etMoney;


    /**
     * Balance and score type, read in onViewCreated; initTitle also dereferences it, so it must be
     * set before the title is built or getType() throws NullPointerException.
     */
    private DataMoney data;
    private DataPricePool pool;
    /**
     * Largest amount the user may enter: the balance divided by the pool price, truncated toward
     * zero. For a balance of "100.5" and a price of "3" it is 33.
     */
    private int max;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_stock_poll, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = getSerializableExtra("DataMoney");
        pool = getSerializableExtra("DataPricePool");
        // Both strings are parsed as floats, so a non-numeric balance or price throws
        // NumberFormatException here. A zero price makes the division infinite for a positive
        // balance, which the int cast turns into Integer.MAX_VALUE.
        max = (int) (Float.parseFloat(data.getMoney()) / Float.parseFloat(pool.getPrice()));
        etMoney.setHint("请输入抢购金额最大" + max);
    }

    @Override
    protected void initTitle(@NonNull Context context) {
        super.initTitle(context);
        setTitle(ScoreUtils.name(data.getType()) + "抢购股权池");
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty text, then unparsable
     * text, then an amount above max. The raw string, not the parsed float, is what gets sent.
     */
    private void submit() {
        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            showToast("您还未输入抢购金额");
            return;
        }
        float amount;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            showToast("您输入的抢购金额有误");
            return;
        }
        // Compares the float against the truncated int, so with max 33 an entry of 33.5 is
        // rejected while 33 passes.
        if (amount > max) {
            showToast("最大抢购金额为" + max);
            return;
        }
        // Turned off here and back on in both callbacks, so either outcome restores it.
        setEnabled(false);
        getClient().buyStockPool(money, data.getType()).enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                setEnabled(true);
                // The score refresh and finish only happen when check accepts the response;
                // otherwise the fragment stays open with the input intact.
                if (check(response)) {
                    showToast("抢购成功");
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super; unbinding nulls etMoney, and a second unbind would throw
        // IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.tvSubmit)
    public void onViewClicked() {
        submit();
    }

    /**
     * The keys written here must match the ones onViewCreated reads.
     */
    public static void start(Context context, DataMoney data, DataPricePool pool) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        bundle.putSerializable("DataPricePool", pool);
        UniversalActivity.start(context, BuyStockPoolFragment.class, bundle);
    }
}

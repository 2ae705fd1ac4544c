/*
 * Shows the user's score entries as a list, with an optional header row that shows the price
 * pool's remaining count and price. Each load goes through getCall, which starts a separate
 * price-pool request and returns the money query. The price-pool result adds or removes the
 * header, and the money list arrives in onResponse, which fills the ScoreAdapter. stockPool is
 * kept in the saved instance state, so a recreated view can show the header before any request
 * returns. Tapping the header opens a purchase dialog, and tapping a row opens that entry's detail
 * list.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.adapter.ScoreAdapter;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.jlibrary.fragment.OriginFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreFragment extends ListFragment<DataMoney> implements Callback<DataParent.Array<DataMoney>>, AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by every instance. requestUpdate sets it, and needUpdate consumes it
     * once.
     */
    private static boolean updateRequested = false;
    /**
     * Inflated on first use and reused after that; removeHeaderView sets it back to null, so the
     * next addHeaderView inflates a fresh one.
     */
    private View header;
    private TextView tvSurplusNum;
    private TextView tvPrice;
    /**
     * Null means no header. It is restored in onViewCreated and replaced after each successful
     * price-pool request.
     */
    private DataPricePool stockPool;
    /**
     * Built on the first tap and only shown again after that, so its items are fixed when it is
     * first created.
     */
    private AlertDialog mBuyStockPoolDialog;
    private ScoreAdapter adapter;

    /**
     * Also flags ScoreHomeFragment, so one call marks both screens as needing a reload.
     */
    public static void requestUpdate() {
        ScoreHomeFragment.requestUpdate();
        updateRequested = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_s_list_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(this);
        adapter = new ScoreAdapter();
        listView.setAdapter(adapter);

        // stockPool is restored before initHeaderView runs, so the header comes back at once
        // instead of waiting for the network.
        if (savedInstanceState != null) {
            Serializable value = savedInstanceState.getSerializable("stockPool");
            if (value != null) {
                stockPool = (DataPricePool) value;
            }
        }
        initHeaderView();
    }

    /**
     * Brings the header in line with stockPool, adding it when there is a pool and removing it
     * when there is none.
     */
    private void initHeaderView() {
        if (stockPool == null) {
            removeHeaderView();
            return;
        }
        addHeaderView();
    }

    private void removeHeaderView() {
        if (header != null) {
            listView.removeHeaderView(header);
            header = null;
        }
    }

    /**
     * Precondition: stockPool is non-null. The header-count check stops the same view from being
     * added twice across repeated calls, and the texts are refreshed every time.
     */
    private void addHeaderView() {
        if (header == null) {
            header = LayoutInflater.from(getContext()).inflate(R.layout.header_price_pool, listView, false);
            tvSurplusNum = header.findViewById(R.id.tvSurplusNum);
            tvPrice = header.findViewById(R.id.tvPrice);
        }
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(header);
        }
        tvSurplusNum.setText(stockPool.getSurplusNum());
        tvPrice.setText(stockPool.getPrice());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null pool is saved; the restore code in onViewCreated treats a missing key as
        // no pool.
        if (stockPool != null) {
            outState.putSerializable("stockPool", stockPool);
        }
    }

    public ScoreFragment() {
        title = new OriginFragment.FragmentTitle(R.drawable.ic_score, R.string.score);
    }


    /**
     * The tapped index selects a type from typeArray, and adapter.get looks up the entry for it.
     * For example, which = 1 opens the purchase screen for typeArray[1] with the current pool.
     */
    private void showBuyStockPoolDialog() {
        if (mBuyStockPoolDialog != null) {
            mBuyStockPoolDialog.show();
            return;
        }
        final String[] typeArray = ScoreUtils.getBuyStockPoolType();
        String[] items = ScoreUtils.getBuyPoolName(typeArray);
        mBuyStockPoolDialog = new AlertDialog.Builder(getContext()).setTitle("股权池抢购：")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BuyStockPoolFragment.start(getContext(), adapter.get(typeArray[which]), stockPool);
                    }
                }).show();
    }

    /**
     * On success, stockPool is replaced and the header is shown. On an error reply or a failure,
     * the header is removed but stockPool keeps its old value, so a later initHeaderView can add
     * the header again.
     */
    private void loadPricePool() {
        getClient().stockPool().enqueue(new Callback<DataParent<DataPricePool>>() {
            @Override
            public void onResponse(Call<DataParent<DataPricePool>> call, Response<DataParent<DataPricePool>> response) {
                if (checkWithoutToast(response)) {
                    stockPool = response.body().getData();
                    addHeaderView();
                } else {
                    removeHeaderView();
                }
            }

            @Override
            public void onFailure(Call<DataParent<DataPricePool>> call, Throwable t) {
                removeHeaderView();
            }
        });
    }

    /**
     * The price-pool request and the money query both start on every load and finish independently
     * of each other.
     */
    @Override
    protected Call<DataParent.Array<DataMoney>> getCall() {
        loadPricePool();
        return getClient().moneyQuery(UserManager.id());
    }

    @Override
    protected void onResponse(List<DataMoney> list) {
        // The header is synced first, so a header already shown by loadPricePool, or restored from
        // saved state, stays in line with stockPool.
        initHeaderView();
        adapter.setData(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the price pool header opens the purchase dialog
        int headerCount = listView.getHeaderViewsCount();
        // ListView positions count header rows first. With one header, position 0 is the header
        // and position 3 maps to adapter item 2.
        if (position < headerCount) {
            showBuyStockPoolDialog();
            return;
        }
        ScoreDetailListFragment.start(this, adapter.get(position - headerCount));
    }

    @Override
    protected void initTitle(Context context) {
        setTitle("积分");
    }

    /**
     * The static flag is cleared on read, so only the first check after requestUpdate forces a
     * reload; otherwise the base class decides.
     */
    @Override
    protected boolean needUpdate() {
        if (updateRequested) {
            updateRequested = false;
            return true;
        }
        return super.needUpdate();
    }
}

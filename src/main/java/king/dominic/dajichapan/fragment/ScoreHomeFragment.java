/*
 * Home score screen that shows the sorted score entries as tappable items in a MenuView, a
 * price-pool panel and a scrolling notice line. Data comes in through the onUpdateScoreList,
 * onUpdateScorePool and onUpdateStockTransType callbacks, whose registrations run in
 * onViewCreated, and through the list base class's load path, where getCall requests the price
 * pool and the money query. The cached list decides which branch load takes, and onRefresh clears
 * it. The view fields are bound in onCreateView and nulled in onDestroyView, so callbacks that
 * arrive after that see null views.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataNotice;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataPricePool;
import king.dominic.jlibrary.fragment.OriginFragment;
import king.dominic.jlibrary.view.MenuView;
import king.dominic.jlibrary.view.ViewUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreHomeFragment extends ListFragment<DataMoney> {

    /**
     * A separate flag from ScoreFragment's, though ScoreFragment.requestUpdate sets both.
     */
    private static boolean updateRequested = false;
    /**
     * Created by the bind call in onCreateView and used once, in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.mv)
    MenuView mv;
    @BindView(R.id.tvSurplusNum)
    TextView tvSurplusNum;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.fl_pool)
    FrameLayout flPool;
    /**
     * The last list given to onResponse, sorted in place. It is null after onRefresh until the
     * next response, and both load and get branch on that.
     */
    private List<DataMoney> list;
    private DataPricePool stockPool;
    private AlertDialog mBuyStockPoolDialog;
    /**
     * Null until onUpdateStockTransType runs; until then the purchase dialog does not open.
     */
    private String[] stockTransTypes;

    public ScoreHomeFragment() {
        title = new OriginFragment.FragmentTitle(R.drawable.ic_score, R.string.score);
    }

    /**
     * The flag is cleared on read, so requestUpdate forces exactly one reload; otherwise the base
     * class decides.
     */
    @Override
    protected boolean needUpdate() {
        if (updateRequested) {
            updateRequested = false;
            return true;
        }
        return super.needUpdate();
    }

    public static void requestUpdate() {
        updateRequested = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onUpdateStockTransType(String[] types) {
        this.stockTransTypes = types;
    }

    /**
     * Ends the refresh and turns a null array into an empty list so that onResponse can still sort
     * and rebuild. Arrays.asList returns a fixed-size list backed by the array, and
     * Collections.sort can still reorder it. The root view fades in only if it was hidden.
     */
    @Override
    protected void onUpdateScoreList(DataMoney[] moneys) {
        Log.d("xxx", "onUpdateScoreList: ,,,,,,,,,,,,,,,,,,,,,,,,");
        refreshFinish();
        onResponse(moneys == null ? new ArrayList<DataMoney>() : Arrays.asList(moneys));
        View view = getView();
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(ViewUtil.animationFadeIn(view.getContext()));
        }
    }

    @Override
    protected void onUpdateScorePool(DataPricePool data) {
        Log.d("xxx", "onUpdateScorePool: ,,,,,,,,,,,,,,,,,,,,,,,,");
        // A null pool hides the panel; otherwise showStockPool fills it and makes it visible.
        stockPool = data;
        if (stockPool != null) {
            showStockPool();
        } else {
            flPool.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        registerUpdateScoreListReceiver();
        registerUpdateScorePoolReceiver();
        registerUpdateStockTransTypeReceiver();
        super.onViewCreated(view, savedInstanceState);
        flPool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyStockPoolDialog();
            }
        });
        // The notice is requested here, when the view is created, and again on every onResponse.
        loadNotice();
    }


    private void showBuyStockPoolDialog() {
        if (mBuyStockPoolDialog != null) {
            mBuyStockPoolDialog.show();
            return;
        }
        // A missing type list returns before the dialog is built, so a later tap tries again. Once
        // the dialog is built, its items stay fixed.
        final String[] typeArray = stockTransTypes;
        if (stockTransTypes == null) {
            return;
        }
        String[] items = ScoreUtils.getBuyPoolName(typeArray);
        mBuyStockPoolDialog = new AlertDialog.Builder(getContext()).setTitle("股权池抢购：")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // get returns null while a refresh reloads the list, or when it holds no
                        // entry of that type; then nothing opens.
                        DataMoney money = get(typeArray[which]);
                        if (money != null) BuyStockPoolFragment.start(getContext(), money, stockPool);
                    }
                }).show();
    }

    /**
     * Linear search by type; the first match wins, and the result is null when nothing matches
     * or the list is being reloaded.
     */
    public DataMoney get(String type) {
        if (list == null) return null;
        for (DataMoney money : list) {
            if (TextUtils.equals(type, money.getType())) {
                return money;
            }
        }
        return null;
    }


    @Override
    public synchronized void onRefresh() {
        list = null;
        super.onRefresh();
    }

    @Override
    protected void load() {
        // A cached list means getScore is called; after onRefresh has cleared the list,
        // updateScore is called instead.
        if (list != null) {
            getScore();
        } else {
            updateScore();
        }
    }

    @Override
    protected Call<DataParent.Array<DataMoney>> getCall() {
        // The price-pool request runs alongside the money query, and each one updates its own part
        // of the screen when it finishes.
        loadPricePool();
        return getClient().moneyQuery(UserManager.id());
    }

    private void loadPricePool() {
        getClient().stockPool().enqueue(new Callback<DataParent<DataPricePool>>() {
            @Override
            public void onResponse(Call<DataParent<DataPricePool>> call, Response<DataParent<DataPricePool>> response) {
                // On success, stockPool is replaced and the panel is shown; an error reply hides
                // the panel.
                if (checkWithoutToast(response)) {
                    stockPool = response.body().getData();
                    showStockPool();
                } else {
                    flPool.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DataParent<DataPricePool>> call, Throwable t) {
                // Also reached when onDestroyView cancels the call, after the views are unbound.
                if (flPool != null) flPool.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing while there is no pool, so onResponse can call it without checking first.
     */
    private void showStockPool() {
        if (stockPool == null) {
            return;
        }
        flPool.setVisibility(View.VISIBLE);
        tvSurplusNum.setText(stockPool.getSurplusNum());
        tvPrice.setText(stockPool.getPrice());
    }

    /**
     * Sorts in place using DataMoney's natural ordering. The MenuView is emptied before the items
     * are rebuilt, so repeated responses do not add duplicate items.
     */
    @Override
    protected void onResponse(List<DataMoney> list) {
        Log.d("xxx", "onResponse: ,,,,,,,,,,,,,,,,,,,,,,,,");
        loadNotice();
        this.list = list;
        mv.removeAllViews();
        Collections.sort(list);
        for (DataMoney money : list) {
            addScoreItem(money);
        }
        showStockPool();
    }

    private void loadNotice() {
        getClient().notice().enqueue(new Callback<DataParent.Array<DataNotice>>() {
            @Override
            public void onResponse(Call<DataParent.Array<DataNotice>> call, Response<DataParent.Array<DataNotice>> response) {
                if (checkWithoutToast(response)) {
                    DataNotice[] data = response.body().getData();
                    if (data == null || data.length == 0) {
                        dismissNotice();
                        return;
                    }

                    // Each title is wrapped in tabs. For example, titles A and B give
                    // "\tA\t\tB\t", 6 characters long, which is then padded with tabs up to 50.
                    StringBuilder sb = new StringBuilder();
                    for (DataNotice notice : data) {
                        sb.append("\t");
                        sb.append(notice.getTitle());
                        sb.append("\t");
                    }
                    // Pad short notices so the marquee text has a minimum length
                    if (sb.length() < 50) {
                        while (sb.length() < 50) {
                            sb.append("\t");
                        }
                    }
                    showNotice(sb.toString());
                } else {
                    dismissNotice();
                }
            }

            @Override
            public void onFailure(Call<DataParent.Array<DataNotice>> call, Throwable t) {
                dismissNotice();
            }
        });
    }

    @Override
    protected void initTitle(Context context) {
        setTitle("积分");
    }

    private void dismissNotice() {
    }

    /**
     * Only the first notice is shown: once the view is visible, later texts are ignored.
     * requestFocus gives the TextView the focus that a marquee needs in order to scroll.
     */
    private void showNotice(String notice) {
        if (tvNotice == null || tvNotice.getVisibility() == View.VISIBLE) {
            return;
        }
        tvNotice.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.top_in));
        tvNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(notice);
        tvNotice.requestFocus();
    }

    /**
     * Entries whose type fails ScoreUtils.check get no item. The entry is stored as the view's
     * tag, and the click handler reads it back from there.
     */
    private void addScoreItem(DataMoney money) {
        if (!ScoreUtils.check(money.getType())) {
            return;
        }
        View item = LayoutInflater.from(mv.getContext()).inflate(R.layout.item_a_score, mv, false);
        ImageView ivIcon = item.findViewById(R.id.ivIcon);
        TextView tvScore = item.findViewById(R.id.tvScore);
        TextView tvScoreType = item.findViewById(R.id.tvScoreType);
        tvScore.setText(money.getMoney());
        ivIcon.setImageResource(ScoreUtils.icon(money.getType()));
        tvScoreType.setText(ScoreUtils.name(money.getType()));
        item.setTag(money);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataMoney money = (DataMoney) v.getTag();
                ScoreDetailListFragment.start(ScoreHomeFragment.this, money);
            }
        });
        mv.addView(item);
    }

    /**
     * unbind nulls the bound view fields, which is why later callbacks check for null views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}

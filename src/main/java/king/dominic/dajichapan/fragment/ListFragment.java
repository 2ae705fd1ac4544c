/*
 * Base for paged list screens. Subclasses supply the request for the current page through getCall
 * and receive the full accumulated list through onResponse(List). This class handles
 * pull-to-refresh, a load-more footer and keeping loaded rows across a state save. load replays
 * the cached list when on page 1 and otherwise enqueues getCall with this fragment as the
 * callback. Each reply appends its items and shows the footer only while current_page is below
 * last_page. mLoading keeps refresh and load-more from starting a second request, and page is
 * rolled back when a later page fails so the next scroll asks for it again.
 */
package king.dominic.dajichapan.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.SerializableArray;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.view.ViewUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 列表Fragment
 *
 * @param <D> 列表实体类
 */
public abstract class ListFragment<D extends Serializable> extends BaseFragment implements
        Callback<DataParent.Array<D>>, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * 1-based. onRefresh resets it to 1, and onLoadMore raises it by one per request.
     */
    protected int page = 1;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ListView listView;

    /**
     * All rows loaded so far across pages. null means nothing is loaded yet or a refresh has
     * cleared it.
     */
    private List<D> array;
    private TextView tvDataEmpty;

    private View mLoadMoreFooterItem;
    private boolean mLoading = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_s_list_view, container, false);
    }

    protected void setEmptyText(String text) {
        if (tvDataEmpty != null) tvDataEmpty.setText(text);
    }

    protected void showDataEmpty(boolean show) {
        if (tvDataEmpty != null) tvDataEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list stays invisible until data arrives, then load or onResponse makes it visible.
        if (array == null || array.isEmpty()) view.setVisibility(View.INVISIBLE);
        tvDataEmpty = view.findViewById(R.id.tvDataEmpty);
        listView = view.findViewById(R.id.listView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        // Restoring the list here lets the next load at page 1 replay it without a request.
        if (savedInstanceState == null) return;
        SerializableArray<D> serializableArray = (SerializableArray<D>) savedInstanceState.getSerializable("SERIALIZABLE_DATA_ARRAY");
        if (serializableArray != null) array = serializableArray.getArray();
    }

    @Override
    protected void load() {
        super.load();
        mLoading = true;
        // With a cached list and page 1, as after a restore, no request is made and the cached
        // rows go straight to onResponse(List).
        if (this.array != null && page <= 1) {
            refreshFinish();
            mLoading = false;
            if (getView() != null) getView().setVisibility(View.VISIBLE);
            onResponse(this.array);
            return;
        }
        getCall().enqueue(this);
    }

    /**
     * 获取请求
     */
    @NonNull
    protected abstract Call<DataParent.Array<D>> getCall();

    /**
     * 返回数据
     */
    protected abstract void onResponse(List<D> array);

    @Override
    public synchronized void onRefresh() {
        // A refresh during a running request is dropped and its spinner stopped, so the running
        // reply is not appended to a cleared list.
        if (mLoading) {
            refreshFinish();
            return;
        }
        page = 1;
        // Clearing the list makes load take the network path instead of replaying the cache.
        this.array = null;
        load();
    }

    public void refreshFinish() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 设置加载更多view
     */
    public void setLoadMoreFooterItem(boolean enabled) {
        if (listView == null) return;
        if (enabled) {
            if (mLoadMoreFooterItem == null) {
                mLoadMoreFooterItem = LayoutInflater.from(getContext()).inflate(R.layout.footer_load_more, listView, false);
            }
            // The count check adds the footer only once, however often this is enabled.
            if (listView.getFooterViewsCount() == 0) listView.addFooterView(mLoadMoreFooterItem);
            listView.setOnScrollListener(this);
        } else {
            if (mLoadMoreFooterItem != null) listView.removeFooterView(mLoadMoreFooterItem);
            // Without the scroll listener, onLoadMore is no longer triggered by scrolling.
            listView.setOnScrollListener(null);
        }
    }

    public synchronized void onLoadMore() {
        if (mLoading) return;
        page++;
        load();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires on each scroll callback while the last row, including the footer, is visible. The
        // mLoading check in onLoadMore stops these from starting overlapping requests.
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) onLoadMore();
    }

    @Override
    public void onResponse(Call<DataParent.Array<D>> call, Response<DataParent.Array<D>> response) {
        refreshFinish();
        if (check(response)) {
            if (array == null) array = new ArrayList<>();
            // The page's items are appended, so with 10 rows loaded and a page of 10 more, the
            // subclass receives all 20.
            array.addAll(Arrays.asList(response.body().getData()));
            onResponse(array);
            // For example, current_page 2 of last_page 3 keeps the footer, while 3 of 3 removes it
            // and stops scroll-driven loading.
            setLoadMoreFooterItem(response.body().getCurrent_page() < response.body().getLast_page());
            View view = getView();
            // If the view is gone, the rows are kept but no visibility change is attempted.
            if (view == null) {
                mLoading = false;
                return;
            }

            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
                view.startAnimation(ViewUtil.animationFadeIn(view.getContext()));
            }
        } else if (page > 1) {
            page--; // the failed page is asked for again on the next scroll
        }
        mLoading = false;
    }

    @Override
    public void onFailure(Call<DataParent.Array<D>> call, Throwable e) {
        refreshFinish();
        showToast(e);
        // Rolls back to the last page that loaded, as onResponse does for a rejected reply.
        if (page > 1) page--;
        mLoading = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once something has loaded, under the key that onViewCreated reads back.
        if (array != null) {
            if (outState == null) outState = new Bundle();
            outState.putSerializable("SERIALIZABLE_DATA_ARRAY", new SerializableArray<>(array));
        }
    }
}

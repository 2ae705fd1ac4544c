/*
 * Shows the user's exchange records as a paged list and lets the user cancel one. ListFragment
 * drives loading through getCall and hands the results to onResponse, which fills an
 * ExchangeAdapter. The adapter reports a cancel tap through onCancel. A confirmation dialog then
 * calls cancelExchange, which asks the server to cancel and, on success, removes the row locally.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.List;

import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.adapter.ExchangeAdapter;
import king.dominic.dajichapan.bean.DataExchange;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangeQueryFragment extends ListFragment<DataExchange> implements
        ExchangeAdapter.OnExchangeCancelListener {

    private ExchangeAdapter adapter;
    private AlertDialog mCancelDialog;
    /**
     * The record picked for cancelling. showCancelDialog sets it, and cancelExchange and its
     * success callback read it.
     */
    private DataExchange cancelDataExchange;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ExchangeAdapter();
        adapter.setOnExchangeCancelListener(this);
        listView.setAdapter(adapter);
        setEmptyText("当前没有兑换记录~");
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("兑换记录");
    }

    @Override
    protected Call<DataParent.Array<DataExchange>> getCall() {
        // page comes from ListFragment, so each page of records is fetched for the logged-in user.
        return getClient().exchangeQuery(UserManager.id(), page);
    }

    @Override
    protected void onResponse(List<DataExchange> data) {
        adapter.setData(data);
        // When the returned list is empty, the empty text set in onViewCreated is shown instead of
        // rows.
        showDataEmpty(data.isEmpty());
    }

    @Override
    public void onCancel(DataExchange item) {
        showCancelDialog(item);
    }

    private void showCancelDialog(DataExchange item) {
        // Without a context the dialog can't be built, so the tap is ignored and the pending
        // record is left unchanged.
        if (getContext() == null) return;
        cancelDataExchange = item;
        if (mCancelDialog == null) {
            // Built once and reused. Because it isn't cancelable, only its two buttons close it,
            // and only the positive one starts a cancellation.
            mCancelDialog = new AlertDialog.Builder(getContext())
                    .setCancelable(false)
                    .setPositiveButton("撤销兑换", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelExchange();
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
        }
        // Title and message are reset on every show, so the reused dialog always names the amount
        // of the record just tapped.
        mCancelDialog.setTitle("提示");
        mCancelDialog.setMessage("是否要撤销兑换" +
                "[兑换金额：" + item.getMoney() + "]" + "?");
        mCancelDialog.show();
    }

    private void cancelExchange() {
        // Guards against a call before any record has been picked.
        if (cancelDataExchange == null) return;
        showProgress();
        getClient().cancelExchange(cancelDataExchange.getId()).enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
                if (check(response)) {
                    showToast("撤销成功");
                    // The row is removed only after the server confirms, so the list does not need
                    // to be reloaded.
                    adapter.removeItem(cancelDataExchange);
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                logError(t);
                dismissProgress();
            }
        });
    }
}

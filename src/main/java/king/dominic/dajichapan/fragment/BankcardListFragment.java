/*
 * Shows the signed-in user's bank cards in a list and lets the user add or edit one. Each
 * successful add or edit reloads the list. onViewCreated must run before any response arrives,
 * because onResponse writes into the adapter it creates. The title bar's "添加" action opens
 * BindBankcardFragment, and tapping a row opens EditBankcardFragment. Both are started with
 * request code 101, so onActivityResult treats a successful return from either screen the same way
 * and calls onRefresh.
 */
package king.dominic.dajichapan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.adapter.BankcardListDAdapter;
import king.dominic.dajichapan.bean.DataBankcard;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.view.WindowUtil;

import retrofit2.Call;

/**
 * 银行卡列表
 */

public class BankcardListFragment extends ListFragment<DataBankcard> implements AdapterView.OnItemClickListener {

    private BankcardListDAdapter adapter;

    /**
     * Supplies the base class with the request for the current user's cards, keyed by
     * UserManager.id().
     */
    @Override
    protected Call<DataParent.Array<DataBankcard>> getCall() {
        return getClient().bankcardList(UserManager.id());
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("银行卡");

        // Clears any right-side actions that are already there before adding the add button, so a
        // repeated initTitle call does not stack duplicate buttons.
        removeAllRightAction();
        addRightAction(new WindowUtil.TitleBarAttribute.TextAction() {
            @Override
            public float size_dp() {
                return 18;
            }

            @Override
            public CharSequence text() {
                return "添加";
            }

            @Override
            public View.OnClickListener click() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BindBankcardFragment.startForResult(BankcardListFragment.this, 101);
                    }
                };
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is shared by the add and edit screens, so RESULT_OK from either one
        // reloads the list; a cancelled return leaves it unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 101)
            onRefresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BankcardListDAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyText("当前没有绑定的银行卡~");
    }

    @Override
    protected void onResponse(List<DataBankcard> list) {
        // Replaces the adapter's rows with the new list, then toggles the empty-state text set in
        // onViewCreated when the list has no cards.
        adapter.setData(list);
        showDataEmpty(list.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped card and its position to the edit screen under the same request code
        // 101, so a saved edit triggers the refresh in onActivityResult.
        EditBankcardFragment.startForResult(this, adapter.get(position), position, 101);
    }
}

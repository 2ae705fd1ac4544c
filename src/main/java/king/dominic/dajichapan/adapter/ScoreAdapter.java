/*
 * Shows a list of DataMoney score entries, one row per entry, with action labels shown or hidden
 * by entry type. setData keeps only entries whose type passes ScoreUtils.check, sorts them and
 * hands the result to ListAdapter. getView then reuses rows through the ViewHolder stored in each
 * row's tag and binds the entry at that position. get(String) searches the same filtered list, so
 * it finds only types that passed the filter, and it needs setData to have run first because array
 * is null until then.
 */
package king.dominic.dajichapan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.bean.DataMoney;

public class ScoreAdapter extends ListAdapter<DataMoney> {

    /**
     * Filtered, sorted copy of the last data passed to setData; it is also the list given to the
     * superclass.
     */
    private ArrayList<DataMoney> array;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(get(position));
        return convertView;
    }

    @Override
    public void setData(List<DataMoney> data) {
        // A new list on each call, so the list handed to the superclass earlier is not altered.
        array = new ArrayList<>();
        for (DataMoney money : data) {
            if (ScoreUtils.check(money.getType())) {
                array.add(money);
            }
        }
        // With a null comparator, Collections.sort uses the elements' natural ordering, so the row
        // order comes from DataMoney's own compareTo.
        Collections.sort(array, null);
        super.setData(array);
    }

    /**
     * Returns the first kept entry whose type equals the argument, or null when none matches.
     * TextUtils.equals treats two nulls as equal, so a null type matches an entry whose type is
     * null.
     */
    public DataMoney get(String type) {
        for (DataMoney money : array) {
            if (TextUtils.equals(type, money.getType())) {
                return money;
            }
        }
        return null;
    }

    /**
     * Holds a row's TextViews and the entry last bound to it; clicks on the six action labels all
     * go to this holder's onClick.
     */
    static class ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvScoreType)
        TextView tvScoreType;
        @BindView(R.id.tvScore)
        TextView tvScore;
        @BindView(R.id.tvExchange)
        TextView tvExchange;
        @BindView(R.id.tvTransformation)
        TextView tvTransformation;
        @BindView(R.id.tvDeclaration)
        TextView tvDeclaration;
        @BindView(R.id.tvTransfer)
        TextView tvTransfer;
        @BindView(R.id.tvFuTou)
        TextView tvFuTou;
        @BindView(R.id.tvOriginFuTou)
        TextView tvOriginFuTou;
        /**
         * Entry set by bind and replaced each time the row is reused for another position.
         */
        private DataMoney data;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
            tvFuTou.setOnClickListener(this);
            tvExchange.setOnClickListener(this);
            tvTransformation.setOnClickListener(this);
            tvDeclaration.setOnClickListener(this);
            tvTransfer.setOnClickListener(this);
            tvOriginFuTou.setOnClickListener(this);
        }

        void bind(DataMoney dataMoney) {
            data = dataMoney;
            tvScoreType.setText(data.getContent());
            tvScore.setText(data.getMoney());
            // Each action label becomes GONE rather than INVISIBLE when its ScoreUtils check
            // fails, so hidden labels take no space. Every visibility is set on each bind, so a
            // recycled row keeps nothing from its previous entry.
            tvOriginFuTou.setVisibility(ScoreUtils.originFuTouEnable(data.getType()) ? View.VISIBLE : View.GONE);
            tvFuTou.setVisibility(ScoreUtils.fuTouEnable(data.getType()) ? View.VISIBLE : View.GONE);
            tvExchange.setVisibility(ScoreUtils.exchangable(data.getType()) ? View.VISIBLE : View.GONE);
            tvTransformation.setVisibility(ScoreUtils.transformable(data.getType()) ? View.VISIBLE : View.GONE);
            tvDeclaration.setVisibility(ScoreUtils.declarable(data.getType()) ? View.VISIBLE : View.GONE);
            tvTransfer.setVisibility(ScoreUtils.transferable(data.getType()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {

        }
    }
}

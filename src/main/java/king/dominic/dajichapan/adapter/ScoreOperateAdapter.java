/*
 * Lists operation names as text rows, all tied to the one DataMoney entry given at construction.
 * getView reuses holders through the view tag, sets the shared entry on the holder, then binds the
 * operation string for that position. The whole row is the click target.
 */
package king.dominic.dajichapan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataMoney;

public class ScoreOperateAdapter extends ListAdapter<String> {

    /**
     * The same entry serves every row and is fixed for the adapter's lifetime.
     */
    private final DataMoney dataMoney;

    public ScoreOperateAdapter(DataMoney dataMoney) {
        this.dataMoney = dataMoney;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_window, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Assigned on every call so that both new and recycled holders carry the entry before bind
        // runs.
        holder.data = dataMoney;
        holder.bind(get(position));
        return convertView;
    }

    static class ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvOperate)
        TextView tvOperate;
        private DataMoney data;
        private String operate;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
            // The root view, not only tvOperate, receives clicks for the row.
            root.setOnClickListener(this);
        }

        public void bind(String operate) {
            this.operate = operate;
            tvOperate.setText(operate);
        }

        @Override
        public void onClick(View v) {

        }
    }
}

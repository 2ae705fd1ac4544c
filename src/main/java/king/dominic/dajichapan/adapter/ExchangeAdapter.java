/*
 * Turns exchange records into rows from item_exchange, reusing each row's ViewHolder through the
 * view tag. Each holder keeps the record it last bound. When the row's 撤销 view is clicked, the
 * holder passes that record to the listener set through setOnExchangeCancelListener; with no
 * listener set, the click does nothing.
 */
package king.dominic.dajichapan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataExchange;

/**
 * One row per exchange record: money, status and time, with a 撤销 control that hands the record
 * to the cancel listener.
 */
public class ExchangeAdapter extends ListAdapter<DataExchange> {

    private OnExchangeCancelListener listener;

    public void setOnExchangeCancelListener(OnExchangeCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(get(position));
        return convertView;
    }

    /**
     * Receives the record behind the clicked row. The adapter leaves its list unchanged, so
     * dropping the row is up to the caller, for example through removeItem.
     */
    public interface OnExchangeCancelListener {
        void onCancel(DataExchange item);
    }

    /**
     * Not static, so onClick can read the adapter's listener field when the click happens; a
     * listener set after rows exist still takes effect.
     */
    class ViewHolder implements View.OnClickListener {
        TextView tvMoney;
        TextView tvStatus;
        TextView tvTime;
        TextView tvCancel;
        private DataExchange data;

        ViewHolder(View root) {
            tvMoney = root.findViewById(R.id.tvMoney);
            tvStatus = root.findViewById(R.id.tvStatus);
            tvTime = root.findViewById(R.id.tvTime);
            tvCancel = root.findViewById(R.id.tvCancel);
            // The click handler is attached once per inflated row. Because rows are reused, a
            // click reports whatever record bind stored last, not the one the row was first made
            // for.
            tvCancel.setOnClickListener(this);
        }

        void bind(DataExchange data) {
            this.data = data;
            tvMoney.setText("兑换金额：" + data.getMoney());
            tvStatus.setText("状态：" + data.getStatus());
            // The time is shown without a label, unlike money and status.
            tvTime.setText(data.getCreated_at());
        }

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onCancel(data);
        }
    }
}

/*
 * Turns a list of activation records into list rows. It inflates item_activation only when the
 * list passes no row to reuse, and caches that row's three text views in a ViewHolder stored as
 * the view's tag. getView takes the record for the position from the base ListAdapter, and the
 * holder writes the labelled money, terminal number and swipe time into the cached views.
 */
package king.dominic.dajichapan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataActivation;

/**
 * One row per activation record: money, terminal number and swipe time.
 */
public class ActivationAdapter extends ListAdapter<DataActivation> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row already carries its holder in the tag, so findViewById runs once per
        // inflated row rather than on every getView call.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvMoney;
        TextView tvPosNumber;
        TextView tvPosTime;

        ViewHolder(View root) {
            tvMoney = root.findViewById(R.id.tvMoney);
            tvPosNumber = root.findViewById(R.id.tvPosNumber);
            tvPosTime = root.findViewById(R.id.tvPosTime);
        }

        void bind(DataActivation data) {
            tvMoney.setText("刷卡金额：" + data.getMoney());
            tvPosNumber.setText("终端号：" + data.getPosNumber());
            tvPosTime.setText("刷卡时间：" + data.getPosTime());
        }
    }
}

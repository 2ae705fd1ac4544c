/*
 * Renders DataScore records as detail rows showing time, order id, signed score change, current
 * balance and description. getView reuses row holders through the view tag. It also tells each
 * holder whether its row is the last one, which hides the view v on that row.
 */
package king.dominic.dajichapan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataScore;

public class ScoreDetailAdapter extends ListAdapter<DataScore> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // isBottom is true only for the final position; for example, with 5 items, position 4
        // gives 4 >= 4, while position 3 gives false.
        holder.bind(get(position), position >= getCount() - 1);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvOrderNum)
        TextView tvOrderNum;
        @BindView(R.id.tvScoreChange)
        TextView tvScoreChange;
        @BindView(R.id.tvMoney)
        TextView tvMoney;
        @BindView(R.id.tvDetail)
        TextView tvDetail;
        @BindView(R.id.v)
        View v;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }

        void bind(DataScore data, boolean isBottom) {
            tvTime.setText(data.getCreated_at());
            tvOrderNum.setText("订单号：" + data.getId());
            // Type "add" yields "+", "dec" yields "-", and any other type, null included, yields
            // no sign. The second check can override the first, though both cannot match at once.
            String sign = TextUtils.equals(data.getType(), "add") ? "+" : "";
            sign = TextUtils.equals(data.getType(), "dec") ? "-" : sign;
            tvScoreChange.setText("积分变化：" + sign + data.getMoney());
            tvMoney.setText("当前余额：" + data.getCurMoney());
            tvDetail.setText("详细说明：" + data.getContent());
            // INVISIBLE keeps the view's space on the last row. Every other row sets it back to
            // VISIBLE, which a recycled former last row needs.
            v.setVisibility(isBottom ? View.INVISIBLE : View.VISIBLE);
        }
    }
}

/*
 * Turns a list of bound bank cards into list rows from item_bankcard. Each row's three text views
 * are cached in a ViewHolder kept as the view's tag. getView asks the base ListAdapter for the
 * card at the position, and the holder copies the bank name, number and holder name into the
 * views.
 */
package king.dominic.dajichapan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataBankcard;

/**
 * One row per bank card: bank name, card number and holder. Used by the bank card list and by the
 * card chooser dialog of the exchange screen.
 */
public class BankcardListDAdapter extends ListAdapter<DataBankcard> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to reuse, so a new row and holder are made;
        // otherwise the holder saved in the tag is reused.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bankcard, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tvBankName;
        TextView tvNumber;
        TextView tvTrueName;

        ViewHolder(View root) {
            tvBankName = root.findViewById(R.id.tvBankName);
            tvNumber = root.findViewById(R.id.tvNumber);
            tvTrueName = root.findViewById(R.id.tvTrueName);
        }

        void bind(DataBankcard data) {
            tvBankName.setText(data.getBankName());
            // The number is shown exactly as the record holds it; nothing here masks or groups the
            // digits.
            tvNumber.setText(data.getNumber());
            tvTrueName.setText(data.getTrueName());
        }
    }
}

package king.dominic.dajichapan.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. setData keeps the caller's list, so removeItem also removes from it.
 */
public abstract class ListAdapter<D> extends BaseAdapter {

    private List<D> data;

    public void setData(List<D> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a position outside the data, e.g. -1 for a header row.
     */
    public D get(int position) {
        if (data == null || position < 0 || position >= data.size())
            return null;
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(D item) {
        if (data == null)
            return;
        data.remove(item);
        notifyDataSetChanged();
    }
}

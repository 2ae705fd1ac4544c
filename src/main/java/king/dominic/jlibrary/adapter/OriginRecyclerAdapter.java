package king.dominic.jlibrary.adapter;

import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class OriginRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected OnItemClickListener onItemClickListener;

    /**
     * One listener is shared by all items; the item position comes from the view tag.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null){
                // Relies on bindHolder having stored an Integer position as the tag.
                onItemClickListener.onClick(v,(int)v.getTag());
            }
        }
    };

    protected void bindHolder(RecyclerView.ViewHolder holder,int position) {
        // The tag keeps the position from bind time and changes only when the holder is bound
        // again.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(onClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Subclasses that override this must call super or bindHolder, or item clicks are not
     * reported.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindHolder(holder,position);
    }

    protected static View inflate(@NonNull ViewGroup parent,@LayoutRes int layoutResId){
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId,parent,false);
    }

    public interface OnItemClickListener{
        void onClick(@NonNull View v,@IntRange(from = 0)int position);
    }
}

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
     * One listener is shared by all items; the item position comes from the holder in the view tag.
     */
    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on bindHolder having stored the holder as the tag; its adapter position
            // follows item inserts and removals, and is NO_POSITION while the list awaits layout.
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            if(onItemClickListener!=null && position != RecyclerView.NO_POSITION){
                onItemClickListener.onClick(v,position);
            }
        }
    };

    protected void bindHolder(RecyclerView.ViewHolder holder,int position) {
        holder.itemView.setTag(holder);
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

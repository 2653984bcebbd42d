/*
 * Lists ratings with star value, author name, date and comment. The current user's own rating is
 * shown with a tinted background and with delete and edit icons. Taps on those icons reach the
 * caller through onClickItem with the row position and an action code. removeItem drops an entry
 * from the list shared with the caller and animates that row out.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.Rating;
import com.zalteto.pita.R;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.MyViewHolder> {

    private onClick click;
    private Context context;
    private List<Rating> ratingList;

    public RatingAdapter(Context context, List<Rating> ratingList, onClick click) {
        this.context = context;
        this.ratingList = ratingList;
        this.click = click;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rating_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Rating item = ratingList.get(position);


        // The rate string is parsed as a float for the bar, so "3.5" gives three and a half stars.
        // A non-numeric value throws while binding.
        holder.tv_rate.setRating(Float.parseFloat(item.getRate()));
        holder.tv_name.setText(item.getFull_name());
        holder.tv_date.setText(item.getDate());
        holder.tv_desc.setText(item.getComment());

        // Both branches set the icons' visibility and the background, because a reused row would
        // otherwise keep another rating's edit controls or colour.
        if (item.isMyRate()) {
            holder.img_delete.setVisibility(View.VISIBLE);
            holder.img_edit.setVisibility(View.VISIBLE);

            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorRate));

        } else {
            holder.img_delete.setVisibility(View.GONE);
            holder.img_edit.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));

        }

    }

    @Override
    public int getItemCount() {
        return ratingList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_name, tv_desc;
        MaterialRatingBar tv_rate;
        ImageView img_delete, img_edit;

        MyViewHolder(View view) {
            super(view);

            tv_rate = view.findViewById(R.id.tv_rate);
            tv_name = view.findViewById(R.id.tv_name);
            tv_desc = view.findViewById(R.id.tv_desc);
            img_delete = view.findViewById(R.id.img_delete);
            img_edit = view.findViewById(R.id.img_edit);
            tv_date = view.findViewById(R.id.tv_date);

            // Action 0 means delete and action 1 means edit. The position is read at tap time, so
            // it stays valid after removals.
            img_delete.setOnClickListener(v -> click.onClickItem(getAdapterPosition(), 0));

            img_edit.setOnClickListener(v -> click.onClickItem(getAdapterPosition(), 1));


        }
    }

    /**
     * The index must lie in 0..size-1. Only that row is notified, so the rest shift with an
     * animation instead of a full redraw.
     */
    public void removeItem(int index) {
        ratingList.remove(index);
        notifyItemRemoved(index);
    }

    public interface onClick {
        void onClickItem(int position, int action);
    }
}

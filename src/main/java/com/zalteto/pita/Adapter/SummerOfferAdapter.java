/*
 * Shows CategoryData entries as summer_offer_item tiles with the category name and a photo loaded
 * by Picasso. Tile taps are passed to onClickItemCategory as the current adapter position.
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

import com.zalteto.pita.Module.CategoryData;
import com.zalteto.pita.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SummerOfferAdapter extends RecyclerView.Adapter<SummerOfferAdapter.MyViewHolder> {
    private Context context;
    private List<CategoryData> categoryDataList;
    private onClick click;

    public SummerOfferAdapter(Context context, List<CategoryData> categoryDataList, onClick click) {
        this.context = context;
        this.categoryDataList = categoryDataList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.summer_offer_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CategoryData categoryData = categoryDataList.get(position);
        holder.tv_title.setText(categoryData.getCategory_name());
        // No placeholder is set here, so the tile shows no progress indicator while the photo
        // loads, unlike the spinner used in the product and store lists.
        Picasso.get().load(categoryData.getPhoto()).into(holder.img);
        // A new listener is set on every bind, replacing the old one on the recycled view.
        // getAdapterPosition is read at tap time, so a tile that moved since binding still reports
        // its current index.
        holder.itemView.setOnClickListener(view -> click.onClickItemCategory(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }


    public interface onClick {
        void onClickItemCategory(int position);
    }
    /**
     * Caches the title and image views found in the inflated tile, so binding only sets their
     * content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView img;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img = itemView.findViewById(R.id.img);
        }
    }
}

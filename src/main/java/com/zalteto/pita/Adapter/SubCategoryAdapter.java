/*
 * Shows sub-categories as rows with a title, a description and a photo, inflating
 * sub_category_item for each row. The photo is fetched with Picasso, resized to 70 by 70 pixels,
 * with a started spinner as its placeholder. The tap listener is attached once, when a holder is
 * created, rather than on every bind. It reports getAdapterPosition at tap time to
 * onClickItemSubCategory.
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
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zalteto.pita.Module.SubCategory;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.MyViewHolder> {
    private Context context;
    private List<SubCategory> subCategoryList;
    private SubCategoryAdapter.onClick click;

    public SubCategoryAdapter(Context context, List<SubCategory> subCategoryList, onClick click) {
        this.context = context;
        this.subCategoryList = subCategoryList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SubCategory subCategory = subCategoryList.get(position);
        holder.tv_title.setText(subCategory.getName());
        holder.tv_desc.setText(subCategory.getDescription());
        // A new spinner is made and started for each bind and is shown until the photo arrives.
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        Picasso.get().load(subCategory.getPhoto()).placeholder(placeHolder).resize(70,70)
                .into(holder.img_product);
    }

    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    public interface onClick {
        void onClickItemSubCategory(int position);
    }
    /**
     * Holds the row's views. Its listener can reach the adapter's click field because this is an
     * inner, non-static class.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_desc;
        ImageView img_product;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            img_product = itemView.findViewById(R.id.img_product);
            // Because the listener is set here, rebinding never replaces it. The position is
            // looked up on each tap and is RecyclerView.NO_POSITION if the row is no longer in the
            // adapter.
            itemView.setOnClickListener(view -> {
                click.onClickItemSubCategory(getAdapterPosition());
            });
        }
    }
}

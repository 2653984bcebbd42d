/*
 * Binds each category's main-category data, its name and photo, into a grid cell and passes taps
 * to the onClick listener given at construction. The list is held by reference, so the owner
 * changes it and calls a notify method to redraw.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.CategoryData;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.MainCategoryItemBinding;

import java.util.List;

/**
 * Grid cells of main categories: name and photo. A tap reports the cell's position.
 */
public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.MyViewHolder> {
    private Context context;
    private List<Category> categoryList;
    private onClick click;

    public MainCategoryAdapter(Context context, List<Category> categoryList, onClick click) {
        this.context = context;
        this.categoryList = categoryList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(MainCategoryItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Name and photo come from the nested main-category object, not from the Category itself.
        CategoryData item = categoryList.get(position).getMainCategory();
        holder.binding.tvCategoryName.setText(item.getCategory_name());
        // A fresh spinner on each bind, started so it animates while Picasso loads the photo; it
        // is replaced when the image arrives.
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        Picasso.get().load(item.getPhoto()).placeholder(placeHolder).into(holder.binding.imgCategory);
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public interface onClick {
        void onClickItemCategory(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        MainCategoryItemBinding binding;

        MyViewHolder(MainCategoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is set once per holder and reads the position at tap time, so a
            // recycled cell reports its current position.
            binding.getRoot().setOnClickListener(v -> click.onClickItemCategory(getAdapterPosition()));
        }
    }
}

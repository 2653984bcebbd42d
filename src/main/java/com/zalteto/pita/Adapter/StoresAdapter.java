/*
 * Lists stores by name and photo, using view binding for store_item rows. Each bind sets the name
 * and loads the photo through Picasso at 100x100 pixels behind a started spinner. Taps are
 * reported to onClickItemStore as the row's current adapter position.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zalteto.pita.Module.StoreItem;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.StoreItemBinding;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoresAdapter  extends RecyclerView.Adapter<StoresAdapter.MyViewHolder> {
    private Context context;
    private List<StoreItem> storesList;
    private StoresAdapter.onClick click;
    /**
     * Holds only the binding inflated most recently. Binding a row always goes through the
     * holder's own binding, because one adapter inflates many rows.
     */
    private StoreItemBinding binding;

    public StoresAdapter(Context context, List<StoreItem> storesList, StoresAdapter.onClick click) {
        this.context = context;
        this.storesList = storesList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        binding = StoreItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StoreItem item = storesList.get(position);

        holder.binding.tvStoreName.setText(item.getFull_name());
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // resize(100,100) decodes the photo to 100 by 100 pixels before it reaches storeImg, so
        // the memory for each row stays the same whatever the source size.
        Picasso.get().load(item.getPhoto()).placeholder(placeHolder).resize(100,100)
                .into(holder.binding.storeImg);
        // The listener is replaced on each bind and reads the position when tapped, so it follows
        // rows that have moved since binding.
        holder.binding.getRoot().setOnClickListener(view -> {
            click.onClickItemStore(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return storesList.size();
    }

    public interface onClick {
        void onClickItemStore(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
       StoreItemBinding binding;

        MyViewHolder( StoreItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

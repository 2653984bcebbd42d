/*
 * Shows a list of Slider items as image-only rows, each photo fetched by Picasso behind a spinning
 * placeholder, and reports row taps to the caller's onClick as a position. The list is held by
 * reference, so the caller changes it and then calls the adapter's notify methods.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.zalteto.pita.Module.Slider;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private onClick click;
    private Context context;
    private List<Slider> productList;

    public ProductAdapter(Context context, List<Slider> productList, onClick click) {
        this.context = context;
        this.productList = productList;
        this.click = click;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_item, parent, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Slider item = productList.get(position);

        // A new spinner is made for every bind, and start() is needed or it stays still instead of
        // animating while Picasso loads.
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // Picasso ties the request to the ImageView, so binding a recycled row to another item
        // replaces the earlier load.
        Picasso.get().load(item.getPhoto()).placeholder(placeHolder).into(holder.product_img);


    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView product_img;

        MyViewHolder(View view) {
            super(view);

            product_img = view.findViewById(R.id.product_img);

            // The position is read at tap time rather than captured at creation, so it follows
            // moves and removals since the holder was built.
            view.setOnClickListener(v -> click.onClickItem(getAdapterPosition()));

        }
    }

    public interface onClick {
        void onClickItem(int position);
    }
}

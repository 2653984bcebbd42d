/*
 * Shows Cart items, from an order or the basket, as rows with name, photo, quantity and price with
 * currency. It has no click handling and reads the list by reference, so the owner updates the
 * list and notifies.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.squareup.picasso.Picasso;
import com.zalteto.pita.Module.Cart;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.OrderDetailsItemBinding;

import java.util.List;

/**
 * Item rows of an order or of the basket: name, photo, quantity and price with its currency.
 */
public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MyViewHolder> {
    private Context context;
    private List<Cart> cartList;

    public OrderDetailsAdapter(Context context, List<Cart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(OrderDetailsItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Cart item = cartList.get(position);
        holder.binding.tvName.setText(item.getName());
        // Converted to text first, because passing the int straight to setText would treat it as a
        // string resource id.
        holder.binding.tvQuantity.setText(String.valueOf(item.getQuantity()));
        // Price and currency joined with a space, e.g. "12.5 SAR".
        holder.binding.tvPrice.setText(item.getPrice() + " " + item.getCurrency());
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        // Started so the spinner animates until Picasso swaps in the photo.
        placeHolder.start();
        Picasso.get().load(item.getPhoto()).placeholder(placeHolder).into(holder.binding.imgProduct);
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        OrderDetailsItemBinding binding;

        MyViewHolder(OrderDetailsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

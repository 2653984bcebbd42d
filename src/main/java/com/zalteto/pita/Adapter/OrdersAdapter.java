/*
 * Binds each order's number, date, status name and final total, and colours the status label by
 * its status code. A tap sends the listener both the position and the order number, read from the
 * list at the moment of the tap.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.Order;
import com.zalteto.pita.R;
import com.zalteto.pita.databinding.OrderItemBinding;

import java.util.List;

/**
 * Order rows: number, date, status and final total. A tap reports the position and the order's
 * number, so a list rebuilt by a search still finds the tapped order.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyViewHolder> {
    private Context context;
    private List<Order> orderList;
    private onClick click;

    public OrdersAdapter(Context context, List<Order> orderList, onClick click) {
        this.context = context;
        this.orderList = orderList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(OrderItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Order item = orderList.get(position);
        holder.binding.tvOrderNum.setText(item.getOrder_num());
        holder.binding.tvDate.setText(item.getDate());
        holder.binding.tvStatusName.setText(item.getStatusName());
        holder.binding.tvFinalTotal.setText(item.getFinal_total());
        // Same colours as the order details screen: "10".."13" cancelled, "3" delivered.
        String status = String.valueOf(item.getStatus());
        // Any two-character code that starts with "1" takes the cancelled background, e.g. "12".
        // "3" takes the complete one, and anything else, such as "1" or "2", takes the default.
        // Each branch sets a background, so a recycled row never keeps its former colour.
        if (status.length() == 2 && status.startsWith("1"))
            holder.binding.tvStatusName.setBackgroundResource(R.drawable.status_canceled);
        else if (status.equals("3"))
            holder.binding.tvStatusName.setBackgroundResource(R.drawable.status_complete);
        else
            holder.binding.tvStatusName.setBackgroundResource(R.drawable.staus_name_back);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public interface onClick {
        void onClickItemCategory(int position, String value);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        OrderItemBinding binding;

        MyViewHolder(OrderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION (-1) comes back when the row is tapped while it is being removed or
                // before layout, and looking it up in the list would throw.
                if (position != RecyclerView.NO_POSITION)
                    click.onClickItemCategory(position, orderList.get(position).getOrder_num());
            });
        }
    }
}

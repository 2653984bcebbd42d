/*
 * Binds each notification's title, text and date into a row and passes taps to the listener given
 * at construction. The list is read by reference, so the owner refreshes it by changing the list
 * and notifying.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.Notification;
import com.zalteto.pita.databinding.NotificationItemBinding;

import java.util.List;

/**
 * Notification rows: title, text and date. A tap reports the row's position.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    private Context context;
    private List<Notification> notificationList;
    private onClick click;

    public NotificationAdapter(Context context, List<Notification> notificationList, onClick click) {
        this.context = context;
        this.notificationList = notificationList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(NotificationItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every bind sets all three fields, so a recycled row keeps nothing from its former item.
        Notification item = notificationList.get(position);
        holder.binding.tvTitle.setText(item.getTitle());
        holder.binding.tvText.setText(item.getText());
        holder.binding.tvDate.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    public interface onClick {
        void onClickItemStore(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        NotificationItemBinding binding;

        MyViewHolder(NotificationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The position is read at tap time through getAdapterPosition and handed to
            // onClickItemStore; the listener looks up the item itself.
            binding.getRoot().setOnClickListener(v -> click.onClickItemStore(getAdapterPosition()));
        }
    }
}

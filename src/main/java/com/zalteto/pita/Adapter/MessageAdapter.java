package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.Chat;
import com.zalteto.pita.R;
import com.zalteto.pita.databinding.ChatItemBinding;

import java.util.List;

/**
 * Chat rows: message and date. The user's own messages sit at the end with their own background,
 * the vendor's at the start.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private Context context;
    private List<Chat> chatList;

    public MessageAdapter(Context context, List<Chat> chatList) {
        this.context = context;
        this.chatList = chatList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(ChatItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Chat item = chatList.get(position);
        holder.binding.tvMsg.setText(item.getMsg());
        holder.binding.tvDate.setText(item.getDate());
        // Both branches set gravity and background, so a recycled row never keeps the other side.
        ((LinearLayout) holder.itemView).setGravity(item.isMine() ? Gravity.END : Gravity.START);
        holder.binding.linearMsg.setBackgroundResource(item.isMine() ? R.drawable.bg_chat_mine : R.drawable.bg_chat_other);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ChatItemBinding binding;

        MyViewHolder(ChatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}

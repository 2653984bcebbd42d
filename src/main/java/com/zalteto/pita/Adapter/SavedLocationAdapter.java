/*
 * Shows saved addresses using generated view binding, each row with a name, a Google description,
 * a delete icon and a tappable body. Both taps report the current adapter position to the caller's
 * onClick, which looks the address up in the list it passed in. removeItem drops an entry from
 * that shared list and animates only that row out.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.UserAddress;
import com.zalteto.pita.databinding.SavedLocationItemBinding;

import java.util.List;

public class SavedLocationAdapter extends RecyclerView.Adapter<SavedLocationAdapter.MyViewHolder> {

    private Context context;
    private List<UserAddress> addressList;
    private onClick onClick;
    /**
     * This field is reassigned on each onCreateViewHolder, so it only refers to the most recently
     * inflated row. Binding uses each holder's own copy.
     */
    private SavedLocationItemBinding binding;


    public SavedLocationAdapter(Context context, List<UserAddress> addressList, SavedLocationAdapter.onClick onClick) {
        this.context = context;
        this.addressList = addressList;
        this.onClick = onClick;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        binding = SavedLocationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserAddress item = addressList.get(position);

      holder.binding.tvName.setText(item.getName());
      holder.binding.tvGoogleDes.setText(item.getGoogle_description());

        // Listeners are replaced on every bind. They read the position at tap time, so they follow
        // removals made through removeItem.
        holder.binding.imgDelete.setOnClickListener(view -> {
            onClick.onDeleteSavedAddress(holder.getAdapterPosition());
        });
        holder.binding.mainItem.setOnClickListener(view -> {
            onClick.onClickSavedAddress(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        SavedLocationItemBinding binding;

        MyViewHolder(SavedLocationItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * The index must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        addressList.remove(index);
        notifyItemRemoved(index);
    }

    public interface onClick {
        void onClickSavedAddress(int position);

        void onDeleteSavedAddress(int position);
    }
}

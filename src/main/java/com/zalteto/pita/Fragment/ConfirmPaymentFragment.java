/*
 * Shows the basket total from CartFragment.basketTotal and the address held by the host
 * OrderStepsActivity. It fills both when its view is built and again on an event-bus message about
 * leaving step 1, so a new address choice shows here.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalteto.pita.Activity.OrderStepsActivity;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.databinding.FragmentConfirmPaymentBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Checkout step 2: the basket total and the chosen address, refreshed when step 1 is left.
 */
public class ConfirmPaymentFragment extends Fragment {
    private FragmentConfirmPaymentBinding binding;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentConfirmPaymentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    private void refresh() {
        binding.tvTotal.setText(CartFragment.basketTotal(activity));
        binding.tvAddress.setText(((OrderStepsActivity) activity).getAddress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events with no title and step 1 refresh; titled events and other steps are ignored.
        if (event.getTitle() == null && event.getStep() == 1)
            refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between start and stop, so events sent while stopped are missed; the
        // refresh in onViewCreated covers the first showing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}

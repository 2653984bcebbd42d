package com.zalteto.pita.Fragment.Tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalteto.pita.Adapter.ViewPagerAdapter;
import com.zalteto.pita.Module.MessageEvent;
import com.zalteto.pita.Module.Order;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentOrdersBinding;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders tab: loads the user's orders and shows them in a current tab (status 0, 1 or 2) and an
 * archived tab (any other status). Enter in the host's search box sends the text to both tabs.
 */
public class OrdersFragment extends Fragment {
    private static final String ARG_ORDER = "order";

    private String order;
    private FragmentOrdersBinding binding;
    private Activity activity;
    private EditText ed_search;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;

    /**
     * order is the order number the host was opened for; it is handed on to the current tab.
     */
    public static OrdersFragment newInstance(String order) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            order = getArguments().getString(ARG_ORDER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentOrdersBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
        setUpAction();
        orders();
    }

    private void setUpFragment() {
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading = new CustomDialogLoading(activity);
        ed_search = activity.findViewById(R.id.ed_search);
    }

    private void setUpAction() {
        // Only the Enter key-down is consumed; the tabs run the search.
        ed_search.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                EventBus.getDefault().post(new MessageEvent(ed_search.getText().toString()));
                return true;
            }
            return false;
        });
    }

    private void orders() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        customDialogLoading.show();
        apiService.orders(params).enqueue(new ApiCallback<List<Order>>(activity) {
            @Override
            public void done() {
                customDialogLoading.dismiss();
            }

            @Override
            public void onSuccess(ResultAPIModel<List<Order>> result) {
                // The reply may come after the user has left this tab.
                if (!isAdded() || getView() == null)
                    return;
                ArrayList<Order> current = new ArrayList<>();
                ArrayList<Order> archived = new ArrayList<>();
                for (Order item : result.data) {
                    String status = item.getStatus();
                    if (status.equals("0") || status.equals("1") || status.equals("2"))
                        current.add(item);
                    else
                        archived.add(item);
                }
                setUpTabs(current, archived);
            }
        });
    }

    private void setUpTabs(ArrayList<Order> current, ArrayList<Order> archived) {
        // Tabs made for an earlier view would be re-attached by the new adapter with their old
        // lists, so they go first.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment tab : getChildFragmentManager().getFragments())
            transaction.remove(tab);
        transaction.commitNowAllowingStateLoss();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The order is handed on once, so coming back to the tabs does not open it again.
        adapter.addFrag(CurrentOrdersFragment.newInstance(current, order), getString(R.string.current_orders));
        order = null;
        adapter.addFrag(ArchivedOrdersFragment.newInstance(archived), getString(R.string.archived_orders));
        binding.viewPager.setAdapter(adapter);
        binding.tabs.setupWithViewPager(binding.viewPager);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}

/*
 * Lists the user's saved addresses from the server and writes the chosen one into the host
 * OrderStepsActivity, which holds the order's address, lat, lng and a flag that an address was
 * chosen. The host must be an OrderStepsActivity, since setup and the tap handler cast the
 * activity to it. The list loads on each resume while a token exists and replaces the previous
 * rows. Taps pick or delete rows by position, and a delete looks the address up again when the
 * server answers.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalteto.pita.Activity.OrderStepsActivity;
import com.zalteto.pita.Adapter.SavedLocationAdapter;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.UserAddress;
import com.zalteto.pita.Utils.ApiCallback;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentChooseLocationBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout step 1: the user's saved addresses. A tap makes the address the order's address, the
 * delete icon removes it on the server and from the list.
 */
public class ChooseLocationFragment extends Fragment implements SavedLocationAdapter.onClick {
    private FragmentChooseLocationBinding binding;
    private Activity activity;
    private ApiInterface apiService;
    private List<UserAddress> addressList;
    private SavedLocationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentChooseLocationBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpFragment();
    }

    private void setUpFragment() {
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        addressList = new ArrayList<>();
        // The adapter shares this list object, so the load and delete callbacks change it in
        // place.
        adapter = new SavedLocationAdapter(activity, addressList, this);
        binding.locationsRecycle.setLayoutManager(new LinearLayoutManager(activity));
        binding.locationsRecycle.setAdapter(adapter);
        // Shows the address the host already holds, so an earlier choice stays on screen when the
        // page is rebuilt.
        binding.tvChosenAddress.setText(((OrderStepsActivity) activity).getAddress());
    }

    /**
     * The page is built before step 0 checks login, so the addresses load on resume once signed
     * in (also on coming back from the login screen).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!GlobalMethods.getToken().isEmpty())
            userAddresses();
    }

    /**
     * Token and API data go with every call here; the delete call adds the address id to its own
     * copy.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", GlobalMethods.getToken());
        params.put("api_data", "YOUR_API_DATA_KEY");
        return params;
    }

    private void userAddresses() {
        binding.locationsRecycle.showShimmerAdapter();
        apiService.userAddresses(params()).enqueue(new ApiCallback<List<UserAddress>>(activity) {
            @Override
            public void done() {
                binding.locationsRecycle.hideShimmerAdapter();
            }

            @Override
            public void onSuccess(ResultAPIModel<List<UserAddress>> result) {
                // Each load replaces the rows rather than appending, so repeated resumes do not
                // duplicate addresses.
                addressList.clear();
                addressList.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClickSavedAddress(int position) {
        // A negative position, such as NO_POSITION, is ignored.
        if (position < 0)
            return;
        UserAddress address = addressList.get(position);
        // An address whose name is null or empty is shown by its Google description instead.
        String text = address.getName() == null || address.getName().isEmpty() ? address.getGoogle_description() : address.getName();
        OrderStepsActivity steps = (OrderStepsActivity) activity;
        steps.setAddress(text);
        steps.setLat(address.getLat());
        steps.setLng(address.getLng());
        // Tells the host that an address has been chosen.
        steps.setIsShownAddress(true);
        binding.tvChosenAddress.setText(text);
    }

    @Override
    public void onDeleteSavedAddress(int position) {
        if (position < 0)
            return;
        // The address object is kept, not just its position, so the reply can still find it if
        // rows moved in the meantime.
        UserAddress address = addressList.get(position);
        Map<String, Object> params = params();
        params.put("address_id", address.getId());
        apiService.deleteAddress(params).enqueue(new ApiCallback(activity) {
            @Override
            public void onSuccess(ResultAPIModel result) {
                // The server's message is shown before the row is removed.
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                // Looked up again: the list may have changed while the call was out.
                int index = addressList.indexOf(address);
                if (index >= 0)
                    adapter.removeItem(index);
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here because setup and the click handlers use it as the context and as the host
        // to cast.
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}

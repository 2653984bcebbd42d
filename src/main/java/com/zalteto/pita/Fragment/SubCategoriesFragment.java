/*
 * Shows the subcategories of one main category, first from categories cached in shared preferences
 * and then, on request, from a server search limited to that category. The category arrives in the
 * arguments bundle and is read in onCreate. setUpFragment, the initial fill and every search all
 * need it. Pressing Enter in the activity's search field replaces the shown list with search
 * results, and tapping a row opens the products screen for that subcategory.
 */
package com.zalteto.pita.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Adapter.SubCategoryAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Category;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.HomeModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.Module.SubCategory;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.FragmentUtil;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.FragmentCategoriesBinding;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoriesFragment extends Fragment implements SubCategoryAdapter.onClick{
    private static final String ARG_PARAM1 = "param1";
    private Activity activity;
    /**
     * Must be non-null by onViewCreated, because the title, the initial fill and the search all
     * read its main category; a fragment made through newInstance gets it from the arguments.
     */
    private Category category;
    private HomeModel homeModel;
    /**
     * Given to the adapter as its data, so it is only ever cleared and refilled in place.
     */
    private ArrayList<SubCategory> subCategoryDataArrayList;
    private mSharedPreferences sharedPreferences;
    private LinearLayoutManager linearLayoutManager;
    private SubCategoryAdapter subCategoryAdapter;
    private FragmentCategoriesBinding binding;
    private ApiInterface apiService;
    private CustomDialogLoading customDialogLoading;
    /**
     * Lives in the activity's layout; setUpAction installs this fragment's key listener on it,
     * replacing whatever listener was there.
     */
    private EditText ed_search;
    private Gson gson;

    public SubCategoriesFragment() {
    }
    /**
     * The category is stored as a Serializable argument, which onCreate casts back to Category.
     */
    public static SubCategoriesFragment newInstance(Category category) {
        SubCategoriesFragment fragment = new SubCategoriesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding=FragmentCategoriesBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpFragment must run first, because it creates the list, adapter, API service and
        // search field that the next two calls use.
        setUpFragment();
        setUpAction();
        viewSubCategories(category.getMainCategory().getCategory_id());
    }

    private void setUpFragment(){
        GlobalMethods.setMainToolbarIcons(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading=new CustomDialogLoading(activity);
        sharedPreferences=new mSharedPreferences();
        gson=new Gson();
        ed_search=activity.findViewById(R.id.ed_search);
        homeModel=sharedPreferences.getHomeObject(activity);
        linearLayoutManager=new LinearLayoutManager(activity);
        subCategoryDataArrayList=new ArrayList<>();
        subCategoryAdapter=new SubCategoryAdapter(activity,subCategoryDataArrayList,this);
        binding.subCategoriesRecycle.setLayoutManager(linearLayoutManager);
        binding.subCategoriesRecycle.setAdapter(subCategoryAdapter);
        binding.tvMainCategory.setText(category.getMainCategory().getCategory_name());
    }

    private void setUpAction(){
        ed_search.setOnKeyListener((view, keyCode, event) -> {
            // Fires once per Enter press, on key-down, and consumes it; other keys are left to the
            // field so typing still works.
            if(event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER ))
            {
                searchSubCategoryApi(ed_search.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Fills the list from the cached category list rather than the network. Each cached entry
     * whose main category id equals cat_id adds its subcategories. For cached ids "3" and "7" with
     * cat_id "7", only the second entry's subcategories are added. There is no clear here, so the
     * list holds only these results when this runs right after setUpFragment created it empty.
     */
    private void viewSubCategories(String cat_id){
        List<Category> categoryList=sharedPreferences.getCategories(activity);
        for (int i = 0; i < categoryList.size(); i++) {
            if (cat_id.equals(categoryList.get(i).getMainCategory().getCategory_id())) {
                subCategoryDataArrayList.addAll(categoryList.get(i).getMainCategory().getSubCategoryList());
            }
        }
        subCategoryAdapter.notifyDataSetChanged();
        // Zero means no cached category matched or the matching ones had no subcategories; the
        // list stays empty and a short toast is shown.
        if (subCategoryDataArrayList.size() == 0) {
            Toast.makeText(activity, "لا يوجد تصنيفات", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Searches only inside the current main category by sending its id along with the text and the
     * filter field. The shimmer placeholder covers the list until a callback hides it.
     */
    private void searchSubCategoryApi(String keySearch) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("token", GlobalMethods.getToken());
        stringObjectMap.put("api_data", "YOUR_API_DATA_KEY");
        stringObjectMap.put("text", keySearch);
        stringObjectMap.put("filter", "4");
        stringObjectMap.put("category_id",category.getMainCategory().getCategory_id());
        Call<ResultAPIModel<List<SubCategory>>> call = apiService.searchSubCategorysApi(stringObjectMap);
        binding.subCategoriesRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<SubCategory>>>() {
            @Override
            public void onResponse(Call<ResultAPIModel<List<SubCategory>>> call, Response<ResultAPIModel<List<SubCategory>>> response) {
                binding.subCategoriesRecycle.hideShimmerAdapter();
                ResultAPIModel<List<SubCategory>> resultAPIModel = response.body();
                if (response.isSuccessful()) {
                    // A successful HTTP response can still carry a false status; in that case the
                    // server message is shown and the current list stays.
                    if (resultAPIModel.status) {
                        Log.e("onResponse: ", gson.toJson(resultAPIModel.data));
                        subCategoryDataArrayList.clear();
                        subCategoryDataArrayList.addAll(resultAPIModel.data);
                        subCategoryAdapter.notifyDataSetChanged();
                        // Clearing the field after a successful search does not fire the key
                        // listener, since setText raises no key event.
                        ed_search.setText("");

                    } else {
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(activity, resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Error bodies are parsed into ErrorModel for their message; any failure to
                    // read or parse is caught and only printed.
                    String error = null;
                    try {
                        error = response.errorBody().string();
                        Log.d("onResponse: ", error);
                        Gson gson = new Gson();
                        ErrorModel obj = gson.fromJson(error, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(activity, obj.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResultAPIModel<List<SubCategory>>> call, Throwable t) {
                binding.subCategoriesRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(activity, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {

                } else if (t instanceof NoRouteToHostException) {

                } else {

                }

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClickItemSubCategory(int pos) {
        // pos is an index into the list the adapter was given. The products screen replaces
        // R.id.home and goes on the back stack, so Back returns here.
        FragmentUtil.replaceFragmentWithBackStack(activity, SubCategoryProductsFragment.newInstance(subCategoryDataArrayList.get(pos).getId()),R.id.home,"");
    }
}

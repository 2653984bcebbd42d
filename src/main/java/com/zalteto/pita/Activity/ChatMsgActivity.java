/*
 * Shows one chat thread with a vendor and sends new messages into it. onCreate inflates the view
 * binding. setUpActivity then reads the product_id and vendor_id extras, binds the RecyclerView to
 * a MessageAdapter over chatArrayList and loads the full thread. setUpAction sends the typed text
 * when the keyboard's send action fires. A successful send reloads the vendor thread in append
 * mode, so only the newest message is added to the shared list. Every request goes through
 * Retrofit's enqueue, so its callback runs later on the main thread, and a shimmer placeholder
 * covers the list until then.
 */
package com.zalteto.pita.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteto.pita.Adapter.MessageAdapter;
import com.zalteto.pita.DataBase.mSharedPreferences;
import com.zalteto.pita.Module.Chat;
import com.zalteto.pita.Module.ErrorModel;
import com.zalteto.pita.Module.ResultAPIModel;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.ApiClient;
import com.zalteto.pita.Utils.ApiInterface;
import com.zalteto.pita.Utils.CustomDialogLoading;
import com.zalteto.pita.Utils.GlobalMethods;
import com.zalteto.pita.databinding.ActivityChatMsgBinding;

import org.jetbrains.annotations.NotNull;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatMsgActivity extends AppCompatActivity {
    /**
     * Sent as the api_data field with every request this screen makes.
     */
    private static final String API_DATA = "YOUR_API_DATA";
    private Context context = this;
    private ActivityChatMsgBinding binding;
    private Gson gson;
    /**
     * Only dismissed in the callbacks' status-false branches; nothing here shows it.
     */
    private CustomDialogLoading customDialogLoading;
    private ApiInterface apiService;
    private mSharedPreferences sharedPreferences;
    /**
     * Backing list handed to messageAdapter in setUpActivity. The callbacks change it in place and
     * then call notifyDataSetChanged, so it must stay the same list object for the adapter to see
     * updates.
     */
    ArrayList<Chat> chatArrayList;
    MessageAdapter messageAdapter;
    /**
     * Filled from the intent extras by getStringExtra, so each is null when the launching intent
     * did not supply it.
     */
    private String product_id, vendor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatMsgBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // setUpActivity runs first because it creates apiService and reads the IDs that the send
        // listener later uses.
        setUpActivity();
        setUpAction();

    }

    private void setUpActivity() {
        if (GlobalMethods.getLanguage().equals("ar"))
            binding.imgBack.setImageResource(R.drawable.ic_icon_material_navigate_next);
        sharedPreferences = new mSharedPreferences();
        apiService = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        customDialogLoading = new CustomDialogLoading(context);
        // product_id is the field productChat sends with each message; vendor_id selects which
        // thread is loaded.
        product_id = getIntent().getStringExtra("product_id");
        vendor_id = getIntent().getStringExtra("vendor_id");
        chatArrayList = new ArrayList<>();
        messageAdapter = new MessageAdapter(context, chatArrayList);
        binding.chatsRecycle.setLayoutManager(new LinearLayoutManager(context));
        binding.chatsRecycle.setAdapter(messageAdapter);
        gson = new Gson();
        // Type 0 means full load: the thread from the server replaces whatever chatArrayList
        // holds.
        viewChatWithVendor(vendor_id,0);
    }

    private void setUpAction() {
        binding.imgBack.setOnClickListener(v -> finish());
        binding.edSend.setOnEditorActionListener((v, actionId, event) -> {
            // Only the send action is handled. Returning true marks it consumed whether or not a
            // message went out, and any other action returns false so the default editor handling
            // applies.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Empty text shows a toast instead of a request. Text of only spaces is not empty,
                // so it is sent.
                if (!binding.edSend.getText().toString().isEmpty())
                    productChat(product_id, binding.edSend.getText().toString());
                else
                Toast.makeText(context, "الرجاء كتابة الرسالة المراد ارسالها", Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        });
    }

    /**
     * Loads a thread keyed by product instead of by recipient. It takes the same type flag as
     * viewChatWithVendor: 0 rebuilds the list, anything else appends only the last returned
     * message.
     */
    private void viewChatProduct(String product_id, int type) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("token",GlobalMethods.getToken());
        objectMap.put("api_data",API_DATA);
        objectMap.put("product_id",product_id);
        Call<ResultAPIModel<List<Chat>>> call = apiService.viewChatProduct(objectMap);
        // The shimmer placeholder hides the list until one of the two callbacks hides it again.
        binding.chatsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<Chat>>>() {
            @Override
            public void onResponse(@NotNull Call<ResultAPIModel<List<Chat>>> call, @NotNull Response<ResultAPIModel<List<Chat>>> response) {
                binding.chatsRecycle.hideShimmerAdapter();
                ResultAPIModel<List<Chat>> resultAPIModel = response.body();
                Log.d("viewChatProduct",gson.toJson(resultAPIModel));
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // Example: the list holds 4 messages and the server returns 5. Type 0
                        // clears the list and adds all 5, while any other type appends only
                        // data.get(4).
                        if (type == 0) {
                            chatArrayList.clear();
                            chatArrayList.addAll(resultAPIModel.data);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            chatArrayList.add(resultAPIModel.data.get(resultAPIModel.data.size()-1));
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        customDialogLoading.dismiss();
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(context,resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed HTTP status carries its reason in the error body, which is parsed
                    // as an ErrorModel for the toast. Any exception from reading, parsing or a
                    // missing field is caught and only printed.
                    try {
                        String er = response.errorBody().string();
                        Log.d("onResponse: ", er);
                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(er, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResultAPIModel<List<Chat>>> call, @NotNull Throwable t) {
                // Transport failures such as no network land here, not in onResponse, so the
                // shimmer must be hidden here as well.
                binding.chatsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(context, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                }
                if (t instanceof NoRouteToHostException) {

                }
            }
        });
    }
    /**
     * Fetches the conversation with vendor_id, sent as to_id. It is called with type 0 for the
     * first load and with type 1 after each send.
     */
    private void viewChatWithVendor(String vendor_id, int type) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("token", GlobalMethods.getToken());
        objectMap.put("api_data", API_DATA);
        objectMap.put("to_id", vendor_id);
        Call<ResultAPIModel<List<Chat>>> call = apiService.viewChatWithVendor(objectMap);
        // The shimmer placeholder covers the list until a callback hides it.
        binding.chatsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel<List<Chat>>>() {
            @Override
            public void onResponse(@NotNull Call<ResultAPIModel<List<Chat>>> call, @NotNull Response<ResultAPIModel<List<Chat>>> response) {
                binding.chatsRecycle.hideShimmerAdapter();
                ResultAPIModel<List<Chat>> resultAPIModel = response.body();
                Log.d("viewChatWithVendor",gson.toJson(resultAPIModel));
                // isSuccessful covers the HTTP status only; the server's own result flag is
                // checked next through status.
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // Example: after a send, the server returns the whole thread of, say, 7
                        // messages. Type 1 appends data.get(6), the last one, instead of
                        // rebuilding the list.
                        if (type == 0) {
                            chatArrayList.clear();
                            chatArrayList.addAll(resultAPIModel.data);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            chatArrayList.add(resultAPIModel.data.get(resultAPIModel.data.size()-1));
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        customDialogLoading.dismiss();
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(context,resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same error-body handling as in viewChatProduct: the server message is shown
                    // if it parses, and the stack trace is printed if not.
                    try {
                        String er = response.errorBody().string();
                        Log.d("onResponse: ", er);
                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(er, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResultAPIModel<List<Chat>>> call, @NotNull Throwable t) {
                // Hides the placeholder, then shows the generic retry string, since there is no
                // server message on a transport failure.
                binding.chatsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(context, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                }
                if (t instanceof NoRouteToHostException) {

                }
            }
        });
    }
    /**
     * Posts msg under product_id with the stored token. On success it clears the input and
     * refreshes the vendor thread with type 1, so the list grows by one entry instead of being
     * reloaded.
     */
    private void productChat(String product_id, String msg) {
        Log.e("productChat: ", product_id);
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("token", GlobalMethods.getToken());
        objectMap.put("api_data", API_DATA);
        objectMap.put("msg", msg);
        objectMap.put("product_id", product_id);
        Call<ResultAPIModel> call = apiService.productChat(objectMap);
        // The same shimmer adapter is shown while sending, so the list is covered until the send
        // finishes.
        binding.chatsRecycle.showShimmerAdapter();
        call.enqueue(new Callback<ResultAPIModel>() {
            @Override
            public void onResponse(@NotNull Call<ResultAPIModel> call, @NotNull Response<ResultAPIModel> response) {
                binding.chatsRecycle.hideShimmerAdapter();
                ResultAPIModel<ArrayList<Chat>> resultAPIModel = response.body();
                if (response.isSuccessful()) {
                    if (resultAPIModel.status) {
                        // The input is cleared only after the server accepts the message, so a
                        // failed send keeps the text for another try.
                        binding.edSend.setText("");
                        // Append mode takes the last message of the refreshed vendor thread. The
                        // list therefore stays in step with the server only while that last entry
                        // is the message just sent.
                        viewChatWithVendor(vendor_id,1);
                    } else {
                        customDialogLoading.dismiss();
                        Log.d("onResponse: ", resultAPIModel.msg);
                        Toast.makeText(context,resultAPIModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The error body is parsed as an ErrorModel, as in the two load methods.
                    try {
                        String er = response.errorBody().string();
                        Log.d("onResponse: ", er);
                        Gson gson = new Gson();
                        ErrorModel errorModel = gson.fromJson(er, new TypeToken<ErrorModel>() {
                        }.getType());
                        Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResultAPIModel> call, @NotNull Throwable t) {
                // The input text is left in place on failure, so the user can press send again.
                binding.chatsRecycle.hideShimmerAdapter();
                t.printStackTrace();
                Toast.makeText(context, R.string.error_try_again, Toast.LENGTH_SHORT).show();
                if (t instanceof UnknownHostException) {
                }
                if (t instanceof NoRouteToHostException) {

                }
            }
        });
    }

}

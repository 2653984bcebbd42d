/*
 * Renders an order's progress as a vertical list of steps, one row per OrderStatusList entry. The
 * row whose position equals status is drawn as the current step. Each bind sets the step name,
 * then uses the step id, the payment type and the paid flag from the shared OrderDetails to choose
 * which texts and buttons appear. Every action button passes that same OrderDetails to the onClick
 * callback, and the rate button first checks whether the order is already rated.
 */
package com.zalteto.pita.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalteto.pita.Module.OrderDetails;
import com.zalteto.pita.Module.OrderStatusList;
import com.zalteto.pita.R;
import com.zalteto.pita.databinding.StepperItemBinding;

import java.util.List;

public class VerticalStepperAdapter extends RecyclerView.Adapter<VerticalStepperAdapter.MyViewHolder> {

    private Context context;
    private List<OrderStatusList> orderStatusList;
    private OrderDetails orderDetails;
    /**
     * Compared with adapter positions, so it is an index into orderStatusList, not a step id.
     */
    private int status;
    private onClick click;
    /**
     * Overwritten by each onCreateViewHolder call; binding work uses the copy kept in each holder.
     */
    private StepperItemBinding binding;

    public VerticalStepperAdapter(Context context, List<OrderStatusList> orderStatusList, int status, OrderDetails orderDetails, onClick click) {
        this.context = context;
        this.orderStatusList = orderStatusList;
        this.status = status;
        this.click = click;
        this.orderDetails = orderDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself.
        binding = StepperItemBinding.inflate(LayoutInflater.from(context),parent,false);

        return new MyViewHolder(binding);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        OrderStatusList step = orderStatusList.get(position);
                holder.binding.orderStepItem.tvStatus.setText(step.getName_ar());

        // Only row 0 sets line0 visible; other rows keep whatever visibility the view already has.
        if (position == 0)
            holder.binding.line0.setVisibility(View.VISIBLE);
        // Example: status 2 highlights the third row only. Rows at other positions are not reset
        // here.
        if (status==position){
        // When status is 0 the first row shows line1 at its layout height. Any later status
        // stretches line1 to a fixed 400, and LayoutParams.height is in pixels.
        if (status==0){
            holder.binding.orderStepItem.cardStatus.setVisibility(View.VISIBLE);
            holder.binding.line1.setVisibility(View.VISIBLE);
            holder.binding.outerCircle.setVisibility(View.VISIBLE);
            holder.binding.orderStepItem.tvStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.binding.innerCircle.setBackgroundResource(R.drawable.small_green_circle);
        } else {
            holder.binding.orderStepItem.cardStatus.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.binding.line1.getLayoutParams();
            layoutParams.height = 400;
            holder.binding.line1.setLayoutParams(layoutParams);
            holder.binding.orderStepItem.tvStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
            holder.binding.outerCircle.setVisibility(View.VISIBLE);
            holder.binding.innerCircle.setBackgroundResource(R.drawable.small_green_circle);

        }}
        // Only the label changes here; whether the rate button is shown is decided by the step
        // switch below.
        if (orderDetails.getIs_rated().equals("1")){
            holder.binding.orderStepItem.tvRateOrder.setText("تم تقييم الطلب");
        }
        // Ids are compared as strings. An id not matched by any case leaves these views as the
        // layout or an earlier bind set them.
        switch (step.getId()) {
            case "-1":
                holder.binding.orderStepItem.linearDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvCancelOrder.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvRateOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.tvOrderDetails.setVisibility(View.GONE);
                break;
            case "0":
                holder.binding.orderStepItem.tvRateOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.linearDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvCancelOrder.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvOrderDetails.setVisibility(View.GONE);

                // For cash the pay button is left as it is. A non-cash order with is_paid "0"
                // shows the pay button with a waiting-for-payment message. Any other non-cash
                // order hides the button and shows the same message as cash.
                if (orderDetails.getPayment_type().equals("cash")) {
                    holder.binding.orderStepItem.tvTxt.setText("في انتظار موافقة المورد");
                    holder.binding.orderStepItem.vendorName.setVisibility(View.GONE);
                } else if (orderDetails.getIs_paid().equals("0")) {
                    holder.binding.orderStepItem.tvOrderPay.setVisibility(View.VISIBLE);
                    holder.binding.orderStepItem.vendorName.setVisibility(View.GONE);
                    holder.binding.orderStepItem.tvTxt.setText("في انتظار الدفع");
                } else {
                    holder.binding.orderStepItem.tvOrderPay.setVisibility(View.GONE);
                    holder.binding.orderStepItem.vendorName.setVisibility(View.GONE);
                    holder.binding.orderStepItem.tvTxt.setText("في انتظار موافقة المورد");
                }
                break;
            // Steps "1" and "2" set the same views: vendor name and details button are shown, and
            // cancel and rate are hidden.
            case "1":
                holder.binding.orderStepItem.tvRateOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.tvCancelOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.linearDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvOrderDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.vendorName.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvTxt.setText("تمت الموافقة على طلبك من قبل البائع");
                holder.binding.orderStepItem.vendorName.setText(orderDetails.getVendorName());
                break;

            case "2":
                holder.binding.orderStepItem.tvRateOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.tvCancelOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.linearDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvOrderDetails.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.vendorName.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvTxt.setText("تمت الموافقة على طلبك من قبل البائع");
                holder.binding.orderStepItem.vendorName.setText(orderDetails.getVendorName());
                break;

            // The final step hides the details block but still shows the rate and details buttons.
            case "3":
                holder.binding.orderStepItem.tvCancelOrder.setVisibility(View.GONE);
                holder.binding.orderStepItem.linearDetails.setVisibility(View.GONE);
                holder.binding.orderStepItem.tvRateOrder.setVisibility(View.VISIBLE);
                holder.binding.orderStepItem.tvOrderDetails.setVisibility(View.VISIBLE);
                break;

        }
        // Listeners are set again on every bind, replacing earlier ones. Each passes the shared
        // orderDetails, not the step of this row.
        holder.binding.orderStepItem.tvCancelOrder.setOnClickListener(view -> click.onCancelOrder(orderDetails));
        holder.binding.orderStepItem.tvOrderPay.setOnClickListener(view -> click.onPayOrder(orderDetails));
        holder.binding.orderStepItem.tvOrderDetails.setOnClickListener(view -> click.onOrderDetails(orderDetails));
        // is_rated is read at tap time, so a change made to the OrderDetails object after binding
        // is still seen. An already rated order gets a toast instead of the callback.
        holder.binding.orderStepItem.tvRateOrder.setOnClickListener(view -> {
            if (orderDetails.getIs_rated().equals("1")){
                Toast.makeText(context,"الطلب مقيم بالفعل", Toast.LENGTH_SHORT).show();
            }else {
                click.onRateOrder(orderDetails);
            }

        }
           );

    }

    @Override
    public int getItemCount() {

        // One row per status entry, whatever the value of status.
        return orderStatusList.size();
    }

    /**
     * Each callback gets the whole order, not a position or step.
     */
    public interface onClick {
        void onCancelOrder(OrderDetails orderDetails);

        void onRateOrder(OrderDetails orderDetails);

        void onPayOrder(OrderDetails orderDetails);

        void onOrderDetails(OrderDetails orderDetails);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder keeps its own binding, so a recycled row updates its own views.
         */
        private StepperItemBinding binding;
        MyViewHolder(StepperItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}

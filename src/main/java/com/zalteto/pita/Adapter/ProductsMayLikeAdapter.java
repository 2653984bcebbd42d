/*
 * Binds suggested products into rows with name, whole-number rating, photo, favourite state, a
 * vendor name and either an offer or a regular price. A row tap reports the product id and
 * position. A heart tap reports the product, its position and the type string given at
 * construction, unchanged. The adapter never edits its list, so the caller changes the favourite
 * flag and then notifies the adapter to redraw the heart.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalteto.pita.Module.SeenProducts;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;

import java.util.List;

public class ProductsMayLikeAdapter extends RecyclerView.Adapter<ProductsMayLikeAdapter.MyViewHolder> {

    private onClick click;
    private Context context;
    private List<SeenProducts> seenProductsList;
    /**
     * vendorName is shown on every row whatever the item, and type is only passed through to
     * onClickFavLikedItem.
     */
    private String vendorName, type;

    public ProductsMayLikeAdapter(Context context, List<SeenProducts> seenProductsList, onClick click, String type, String vendorName) {
        this.context = context;
        this.seenProductsList = seenProductsList;
        this.click = click;
        this.vendorName = vendorName;
        this.type = type;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_category_product_item2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SeenProducts item = seenProductsList.get(position);

        holder.tv_desc.setText(item.getName());
        // The average string is parsed and then truncated toward zero, so "4.7" shows 4 and "3"
        // shows 3. A non-numeric value throws while the row binds.
        int avg = (int) Double.parseDouble(item.getAvg());
        holder.tv_rate.setText(String.valueOf(avg));

        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // A custom bitmap target lets the scale type be chosen from the decoded size before
        // display. The target is bound to img_product, so a rebind cancels the earlier load.
        // SIZE_ORIGINAL decodes the photo at its own size for that choice.
        Glide.with(context)
                .asBitmap()
                .load(item.getPhoto())
                .placeholder(placeHolder)
                .override(Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(holder.img_product) {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // For example, a 600x200 photo exceeds 500 in width and is stretched with
                        // FIT_XY, while a 300x300 photo keeps its ratio with FIT_CENTER.
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        if (imageWidth > 500 || imageHeight > 500) {
                            holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else
                            holder.img_product.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.img_product.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The spinner shows while the photo loads.
                        holder.img_product.setImageDrawable(placeholder);

                    }
                });
        // Only the value 1 counts as favourite, and any other number shows the empty heart.
        if (item.getIsFavorite() == 1) {
            holder.img_fav.setImageResource(R.drawable.ic_favorite);
        } else
            holder.img_fav.setImageResource(R.drawable.ic_favorite_off);

        holder.tv_seller_name.setText(vendorName);
        // This is an exact, case-sensitive match. Each branch sets every visibility and background
        // it uses, because recycled rows keep the previous item's state.
        if (item.getTypeProduct().equals("Offer")) {
            holder.frame_offer.setVisibility(View.VISIBLE);
            holder.tv_old_price.setText(item.getPrice() + item.getCurrency());
            holder.tv_new_price.setText(item.getPriceOffer() + item.getCurrency());
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price_red);
            holder.img_offer.setVisibility(View.VISIBLE);


        } else {
            holder.tv_new_price.setText(item.getPrice() + item.getCurrency());
            // INVISIBLE keeps the offer frame's space so the price block does not move, while the
            // badge uses GONE.
            holder.frame_offer.setVisibility(View.INVISIBLE);
            holder.img_offer.setVisibility(View.GONE);
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price);


        }


        // Listeners are replaced on every bind and capture the bound item for its id. The position
        // is read at tap time.
        holder.itemView.setOnClickListener(view -> {
            click.onClickProductItem(item.getId(), holder.getAdapterPosition());

        });

        holder.img_fav.setOnClickListener(view -> {
            // The product object is passed whole, so the caller can read and change its favourite
            // flag directly.
            click.onClickFavLikedItem(item, holder.getAdapterPosition(), type);

        });

    }

    @Override
    public int getItemCount() {
        return seenProductsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desc, tv_new_price, tv_old_price, tv_seller_name, tv_rate;
        ImageView img_product, img_fav, img_offer;
        LinearLayout linear_price;
        FrameLayout frame_offer;

        /**
         * The holder only looks up views, and all click handling is attached in onBindViewHolder.
         */
        MyViewHolder(View view) {
            super(view);

            tv_desc = view.findViewById(R.id.tv_desc);
            tv_new_price = view.findViewById(R.id.tv_new_price);
            tv_old_price = view.findViewById(R.id.tv_old_price);
            img_product = view.findViewById(R.id.img_product);
            frame_offer = view.findViewById(R.id.frame_offer);
            tv_seller_name = view.findViewById(R.id.tv_vendor_name);
            img_fav = view.findViewById(R.id.img_fav);
            tv_rate = view.findViewById(R.id.tv_rate);
            img_offer = view.findViewById(R.id.img_offer);
            linear_price = view.findViewById(R.id.linear_price);
        }
    }

    public interface onClick {
        void onClickProductItem(String productId, int position);

        void onClickFavLikedItem(SeenProducts product, int position, String type);

    }
}

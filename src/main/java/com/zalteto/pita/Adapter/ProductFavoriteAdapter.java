/*
 * Binds favourite products into rows with name, vendor, price and a Glide-loaded photo, and sends
 * taps on a row or on its heart to the caller through onClick. Offer items get a red price
 * background, an offer badge and old and new prices, while others show one price. Both callbacks
 * receive only the adapter position, so the caller looks the product up in the same list it passed
 * in. removeItem deletes an entry from that shared list and animates only that row away.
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

public class ProductFavoriteAdapter extends RecyclerView.Adapter<ProductFavoriteAdapter.MyViewHolder> {

    private onClick click;
    private Context context;
    private List<SeenProducts> seenProductsList;


    public ProductFavoriteAdapter(Context context, List<SeenProducts> seenProductsList, onClick click) {
        this.context = context;
        this.seenProductsList = seenProductsList;
        this.click = click;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_category_product_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SeenProducts item = seenProductsList.get(position);

        // Every row in this list is a favourite, so the filled icon is set without checking the
        // item.
        holder.img_fav.setImageResource(R.drawable.ic_favorite);
        holder.tv_desc.setText(item.getName());
        holder.tv_seller_name.setText(item.getVendorName());


        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // A custom target is used so the scale type can be chosen from the decoded size before the
        // bitmap is shown. It is bound to the view, so a rebind cancels the earlier load, and the
        // photo is decoded at its own size for that choice.
        Glide.with(context)
                .asBitmap()
                .load(item.getPhoto())
                .placeholder(placeHolder)
                .override(Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(holder.img_product) {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A photo wider or taller than 500 pixels is stretched to fill the view.
                        // For example, 800x300 exceeds 500 in width and gets FIT_XY, while 400x400
                        // keeps its aspect ratio with FIT_CENTER. The scale type is set before the
                        // bitmap, so the first frame already uses it.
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


        // This is an exact, case-sensitive match, and any other type takes the regular-price
        // branch. Both branches set the visibility and background they use, because recycled rows
        // would otherwise keep the last item's offer look.
        if (item.getTypeProduct().equals("Offer")) {
            holder.img_offer.setVisibility(View.VISIBLE);
            holder.frame_offer.setVisibility(View.VISIBLE);
            // The currency is appended right after the amount with no separator.
            holder.tv_old_price.setText(item.getPrice() + item.getCurrency());
            holder.tv_new_price.setText(item.getPriceOffer() + item.getCurrency());
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price_red);


        } else {
            holder.tv_new_price.setText(item.getPrice() + item.getCurrency());
            // INVISIBLE keeps the offer frame's space so the row layout does not shift, while the
            // badge uses GONE and gives up its space.
            holder.frame_offer.setVisibility(View.INVISIBLE);
            holder.img_offer.setVisibility(View.GONE);
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price);

        }
    }

    @Override
    public int getItemCount() {
        return seenProductsList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desc, tv_new_price, tv_old_price, tv_currency, tv_seller_name;
        ImageView img_product, img_fav, img_offer;
        LinearLayout linear_price;
        FrameLayout frame_offer;

        /**
         * Views are looked up once per holder, and the listeners set here serve every item later
         * bound to it.
         */
        MyViewHolder(View view) {
            super(view);

            tv_desc = view.findViewById(R.id.tv_desc);
            tv_new_price = view.findViewById(R.id.tv_new_price);
            tv_old_price = view.findViewById(R.id.tv_old_price);
            img_product = view.findViewById(R.id.img_product);
            img_fav = view.findViewById(R.id.img_fav);
            tv_currency = view.findViewById(R.id.tv_currency);
            tv_seller_name = view.findViewById(R.id.tv_vendor_name);
            frame_offer = view.findViewById(R.id.frame_offer);
            img_offer = view.findViewById(R.id.img_offer);
            linear_price = view.findViewById(R.id.linear_price);

            // The position is read at tap time, so it stays correct after recycling and after
            // removeItem shifts rows.
            view.setOnClickListener(v -> click.onClickProductItem(getAdapterPosition()));

            img_fav.setOnClickListener(v -> click.onClickFavoriteItem(getAdapterPosition()));

        }
    }

    /**
     * Removes the entry from the list shared with the caller, then notifies only that index so
     * later rows slide up with an animation. The index must lie in 0..size-1, or List.remove
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        seenProductsList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * A tap on the row body and a tap on the heart icon are kept apart as two callbacks, each
     * given the adapter position.
     */
    public interface onClick {
        void onClickProductItem(int position);

        void onClickFavoriteItem(int position);
    }
}

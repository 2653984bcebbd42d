/*
 * Shows a list of VendorProducts as product cards in a RecyclerView, each with name, vendor,
 * image, favorite icon and a price area. One fixed vendor name has its image loaded with Picasso;
 * every other vendor goes through Glide, which picks the scale type from the decoded bitmap size.
 * The price area switches between a plain layout and an offer layout based on the product type.
 * Taps on the card or the favorite icon are passed as adapter positions to the onClick callback,
 * and removeItem edits the shared list and notifies the adapter.
 */
package com.zalteto.pita.Adapter;

import android.annotation.SuppressLint;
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
import com.zalteto.pita.Module.VendorProducts;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VendorProductsAdapter extends RecyclerView.Adapter<VendorProductsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Stored by reference, not copied, so removeItem also removes the entry from the caller's
     * list.
     */
    private List<VendorProducts> vendorProductsList;
    private onClick click;

    public VendorProductsAdapter(Context context, List<VendorProducts> vendorProductsList, onClick click) {
        this.context = context;
        this.vendorProductsList = vendorProductsList;
        this.click = click;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.sub_category_product_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        VendorProducts products = vendorProductsList.get(position);
        holder.tv_desc.setText(products.getName());
        holder.tv_seller_name.setText(products.getVendorName());
        // A new placeholder is made and started on each bind so it animates while loading; only
        // the Glide branch uses it.
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // Exact string match against one vendor name; a null vendor name throws here.
        if (products.getVendorName().equals("شركة ملك الألعاب")){
            holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
            // Clears any Glide load left on this recycled view, so a late Glide result cannot
            // replace the Picasso image.
            Glide.with(context).clear(holder.img_product);
            Picasso.get()
                    .load(products.getPhoto())
                    .into(holder.img_product);
        }else {
            // Cancels any Picasso load left from an earlier bind of this view, for the same reason
            // as the Glide clear above.
            Picasso.get().cancelRequest(holder.img_product);
            // Loads a Bitmap into a custom target so the scale type can be chosen from the decoded
            // pixel size before the image is shown. The target is bound to the view, so a rebind
            // cancels the earlier load.
            Glide.with(context)
                    .asBitmap()
                    .load(products.getPhoto())
                    .placeholder(placeHolder)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new BitmapImageViewTarget(holder.img_product) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Example: 600x300 has width over 500 and gets FIT_XY; 400x400 passes
                            // neither check and gets FIT_CENTER.
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // Large images are stretched to fill, small ones are centered
                            if (width > 500 || height > 500) {
                                holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                holder.img_product.setScaleType(ImageView.ScaleType.FIT_CENTER );

                            }
                            // Sets the bitmap directly instead of calling super, so the transition
                            // argument is not applied.
                            holder.img_product.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // The spinning placeholder is set on the view while loading.
                            holder.img_product.setImageDrawable(placeholder);
                        }
                    });
        }

        // Only the value 1 shows the filled icon; any other value shows the off icon.
        if (products.getIsFavorite() == 1) {
            holder.img_fav.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.img_fav.setImageResource(R.drawable.ic_favorite_off);
        }
        // Any type other than exactly "Offer" uses the plain layout. Both branches set every view
        // they touch, so a recycled row does not keep the other layout's state.
        if (!products.getTypeProduct().equals("Offer")) {
            // Price and currency are joined with no separator between them.
            holder.tv_new_price.setText(products.getPrice() + products.getCurrency());
            // INVISIBLE keeps the offer frame's space in the layout, while GONE removes the offer
            // icon entirely.
            holder.frame_offer.setVisibility(View.INVISIBLE);
            holder.img_offer.setVisibility(View.GONE);
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price);
        } else {
            holder.img_offer.setVisibility(View.VISIBLE);
            holder.frame_offer.setVisibility(View.VISIBLE);
            // The regular price moves to the old-price view and the offer price takes the main
            // price view.
            holder.tv_old_price.setText(products.getPrice() + products.getCurrency());
            holder.tv_new_price.setText(products.getPriceOffer() + products.getCurrency());
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price_red);
        }
    }

    @Override
    public int getItemCount() {
        return vendorProductsList.size();
    }

    public interface onClick {
        void onClickProductItem(int position);

        void onClickFavoriteItem(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desc, tv_new_price, tv_old_price, tv_seller_name;
        ImageView img_product, img_fav, img_offer;
        FrameLayout frame_offer;
        LinearLayout linear_price;

        MyViewHolder(View view) {
            super(view);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_new_price = view.findViewById(R.id.tv_new_price);
            tv_old_price = view.findViewById(R.id.tv_old_price);
            img_product = view.findViewById(R.id.img_product);
            img_fav = view.findViewById(R.id.img_fav);
            img_offer = view.findViewById(R.id.img_offer);
            frame_offer = view.findViewById(R.id.frame_offer);
            tv_seller_name = view.findViewById(R.id.tv_vendor_name);
            linear_price = view.findViewById(R.id.linear_price);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, and this value is passed to the callback unchanged.
            view.setOnClickListener(v -> click.onClickProductItem(getAdapterPosition()));
            img_fav.setOnClickListener(v -> click.onClickFavoriteItem(getAdapterPosition()));
        }

    }

    /**
     * Indexes after the removed one shift down by one; an out-of-range position throws from
     * List.remove before any notification.
     */
    public void removeItem(int position) {
        vendorProductsList.remove(position);
        notifyItemRemoved(position);
    }
}

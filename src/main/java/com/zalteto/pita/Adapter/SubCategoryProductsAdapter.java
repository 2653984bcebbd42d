/*
 * Displays SeenProducts as product cards from sub_category_product_item, with name, vendor, price,
 * offer state and favorite icon. Photos take one of two loading paths. Products from one
 * hard-coded vendor name use Picasso with FIT_XY, and all others use Glide at original size with a
 * scale type picked from the bitmap's size. Each path first stops the other library's pending work
 * on the same image view, since a recycled view may still have a load running for its previous
 * product. Card and favorite taps are reported by position, and removeItem lets the owner drop a
 * product with a removal animation.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCategoryProductsAdapter extends RecyclerView.Adapter<SubCategoryProductsAdapter.MyViewHolder> {
    private Context context;
    private List<SeenProducts> seenProductsList;
    private onClick click;


    public SubCategoryProductsAdapter(Context context, List<SeenProducts>seenProductsList, onClick click) {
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
        SeenProducts products = seenProductsList.get(position);
        holder.tv_desc.setText(products.getName());
        holder.tv_seller_name.setText(products.getVendorName());
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // this vendor's images are always stretched to fill the view
        if (products.getVendorName().equals("شركة ملك الألعاب")){
            // Only an exact, case-sensitive match of the vendor name takes this path, and
            // getVendorName must be non-null for the comparison.
            holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
            // Clearing any Glide request on this view stops a load started by an earlier bind from
            // later replacing the Picasso image.
            Glide.with(context).clear(holder.img_product);
            // No placeholder is given on this path, unlike the Glide path below.
            Picasso.get().load(products.getPhoto()).into(holder.img_product);

        }else {
            // This mirrors the step above: a pending Picasso request from an earlier bind is
            // cancelled so it cannot overwrite the Glide result.
            Picasso.get().cancelRequest(holder.img_product);
            // The target is bound to the view, so a rebind cancels the earlier load; the
            // placeholder and the result are both set in the callbacks below.
            Glide.with(context)
                    .asBitmap()
                    .load(products.getPhoto())
                    .placeholder(placeHolder)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new BitmapImageViewTarget(holder.img_product) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            // The limit here is 600 per side. A 600x600 image is centered by
                            // FIT_CENTER, while a 601x200 image is stretched by FIT_XY.
                            if(imageWidth<=600 && imageHeight<=600){
                                holder.img_product.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }else {
                                holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            holder.img_product.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            holder.img_product.setImageDrawable(placeholder);
                        }
                    });
        }
        // Any value other than 1 shows the off icon.
        if(products.getIsFavorite() == 1){
            holder.img_fav.setImageResource(R.drawable.ic_favorite);
        }else {
            holder.img_fav.setImageResource(R.drawable.ic_favorite_off);
        }
        // Each branch sets the visibility of both offer views and the price background, so
        // recycled rows never keep an earlier item's offer look. The offer branch shows getPrice
        // as the old price and getPriceOffer as the new one.
        if(!products.getTypeProduct().equals("Offer")){
            holder.tv_new_price.setText(products.getPrice()+products.getCurrency());
            holder.frame_offer.setVisibility(View.INVISIBLE);
            holder.img_offer.setVisibility(View.GONE);
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price);
        }else {
            holder.img_offer.setVisibility(View.VISIBLE);

            holder.frame_offer.setVisibility(View.VISIBLE);
            holder.tv_old_price.setText(products.getPrice()+products.getCurrency());
            holder.tv_new_price.setText(products.getPriceOffer()+products.getCurrency());
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price_red);
        }
    }

    @Override
    public int getItemCount() {
        return seenProductsList.size();
    }

    /**
     * Removes the product from the list this adapter was given and notifies only that position, so
     * the list animates instead of redrawing everything. position must lie within 0 to size-1. For
     * example, removing 2 from a 5-item list leaves 4 items, and the items after it each move down
     * one place.
     */
    public void removeItem(int position) {
        seenProductsList.remove(position);
        notifyItemRemoved(position);
    }

    public interface onClick {
        void onClickProductItem(int position);
        void onClickFavoriteItem(int position);
    }
    /**
     * Views are looked up once for each inflated row. Both listeners set in the constructor read
     * the position on each tap, so they stay correct after moves and after removals done through
     * removeItem.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;
        TextView tv_new_price;
        TextView tv_old_price;
        ImageView img_product;
        ImageView img_fav;
        ImageView img_offer;
        FrameLayout frame_offer;
        TextView tv_seller_name ;
        LinearLayout linear_price;


        MyViewHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_new_price = itemView.findViewById(R.id.tv_new_price);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            img_product = itemView.findViewById(R.id.img_product);
            img_fav = itemView.findViewById(R.id.img_fav);
            img_offer = itemView.findViewById(R.id.img_offer);
            frame_offer = itemView.findViewById(R.id.frame_offer);
            tv_seller_name = itemView.findViewById(R.id.tv_vendor_name);
            linear_price = itemView.findViewById(R.id.linear_price);
            itemView.setOnClickListener(view -> {
                click.onClickProductItem(getAdapterPosition());
            });
            img_fav.setOnClickListener(view -> {
                click.onClickFavoriteItem(getAdapterPosition());
            });

        }
    }
}

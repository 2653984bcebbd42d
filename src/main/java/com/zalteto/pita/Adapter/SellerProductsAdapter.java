/*
 * Displays a list of SeenProducts as product cards, inflating sub_category_product_item2 for each
 * row and filling in name, vendor, rating, price and favorite icon in onBindViewHolder. Photos are
 * loaded with Glide as bitmaps at their original size, so the bind can choose a scale type from
 * the image's real pixel size. Products whose type is "Offer" show the regular price in a separate
 * frame and the offer price as the current one. Other products show only the regular price. Taps
 * on a card and on its favorite icon go to the onClick callback with the position read at tap
 * time. The favorite tap also carries the type string given to the constructor.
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

public class SellerProductsAdapter extends RecyclerView.Adapter<SellerProductsAdapter.MyViewHolder> {
    private Context context;
    private List<SeenProducts> seenProductsList;
    private onClick click;
    private int flag;
    /**
     * Passed back unchanged in every onClickFavItem call, so the listener receives the same value
     * this adapter was built with.
     */
    private String type;



    public SellerProductsAdapter(Context context, List<SeenProducts> seenProductsList,onClick click, int flag,String type) {
        this.context = context;
        this.seenProductsList = seenProductsList;
        this.click = click;
        this.flag = flag;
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
        SeenProducts products = seenProductsList.get(position);
        holder.tv_desc.setText(products.getName());
        holder.tv_new_price.setText(products.getPrice()+products.getCurrency());
        holder.tv_seller_name.setText(products.getVendorName());
        // Ratings of three or more characters are cut to their first character, so "4.5" shows as
        // "4", while a shorter string such as "4" is shown as it is. getAvg must return non-null,
        // since length() is called on it.
        if(products.getAvg().length()>=3){
            String avg = products.getAvg().substring(0,1);
            holder.tv_rate.setText(avg);
        }else {
            holder.tv_rate.setText(products.getAvg());
        }
        // A new spinner is made for each bind and started here, so it animates while the photo
        // loads instead of sitting still.
        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // Target.SIZE_ORIGINAL makes Glide decode the bitmap at its source size, so the width and
        // height checked in onResourceReady belong to the image itself and not to the view.
        Glide.with(context)
                .asBitmap()
                .load(products.getPhoto())
                .placeholder(placeHolder)
                .override(Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(holder.img_product) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Both sides must be at most 500 for FIT_CENTER. A 400x300 image is
                        // centered with its aspect kept, while a 400x600 image is stretched by
                        // FIT_XY.
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        // small images are centered, larger ones fill the view
                        if(imageWidth<=500 && imageHeight<=500){
                            holder.img_product.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }else {
                            holder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // The bitmap is set here after the scale type is chosen, so the image
                        // appears with the scaling picked for it.
                        holder.img_product.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Shows the running spinner while the request is pending, replacing
                        // whatever the recycled view last displayed.
                        holder.img_product.setImageDrawable(placeholder);
                    }
                });
        // Only the value 1 counts as a favorite; any other value shows the off icon.
        if(products.getIsFavorite() == 1){
            holder.img_fav.setImageResource(R.drawable.ic_favorite);
        }else {
            holder.img_fav.setImageResource(R.drawable.ic_favorite_off);
        }
        // Both branches set the offer frame, the offer badge and the price background, so a
        // recycled row never keeps the look of an earlier offer item. INVISIBLE keeps the frame's
        // space in the layout, while GONE removes the badge from it. getTypeProduct must be
        // non-null, and the match is case-sensitive.
        if(!products.getTypeProduct().equals("Offer")){
            holder.tv_new_price.setText(products.getPrice()+products.getCurrency());
            holder.frame_offer.setVisibility(View.INVISIBLE);
            holder.img_offer.setVisibility(View.GONE);
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price);
        }else {
            holder.frame_offer.setVisibility(View.VISIBLE);
            holder.tv_old_price.setText(products.getPrice()+products.getCurrency());
            holder.tv_new_price.setText(products.getPriceOffer()+products.getCurrency());
            holder.linear_price.setBackgroundResource(R.drawable.ic_back_price_red);
            holder.img_offer.setVisibility(View.VISIBLE);
        }
        // Both listeners are replaced on every bind and read getAdapterPosition when tapped. They
        // therefore report the row's current index, which is RecyclerView.NO_POSITION if the item
        // was removed in the meantime.
        holder.itemView.setOnClickListener(view -> {
            click.onClickOfferItem(products.getId(),holder.getAdapterPosition());
        });
        holder.img_fav.setOnClickListener(view -> {
            click.onClickFavItem(products,holder.getAdapterPosition(),type);
        });

    }



    @Override
    public int getItemCount() {
        return seenProductsList.size();
    }

    public interface onClick {
        void onClickOfferItem(String productId,int position);
        void onClickFavItem(SeenProducts products,int position,String type);
    }
    /**
     * Looks up the card's child views once for each inflated row, so binding does no repeated
     * findViewById calls. tv_seller_name is found under the id tv_vendor_name.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;
        TextView tv_new_price;
        TextView tv_old_price;
        ImageView img_product;
        ImageView img_fav;
        FrameLayout frame_offer;
        TextView tv_seller_name ;
        ImageView img_offer;
        LinearLayout linear_price;
        TextView tv_rate;


        MyViewHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_new_price = itemView.findViewById(R.id.tv_new_price);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            img_product = itemView.findViewById(R.id.img_product);
            frame_offer = itemView.findViewById(R.id.frame_offer);
            tv_seller_name = itemView.findViewById(R.id.tv_vendor_name);
            img_fav = itemView.findViewById(R.id.img_fav);
            tv_rate = itemView.findViewById(R.id.tv_rate);
            img_offer = itemView.findViewById(R.id.img_offer);
            linear_price = itemView.findViewById(R.id.linear_price);

        }
    }
}

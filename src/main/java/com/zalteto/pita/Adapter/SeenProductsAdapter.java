/*
 * Binds recently seen products into rows with name, vendor, price, a short rating, a Glide-loaded
 * photo and a favourite heart. A row tap reports only the product id. A heart tap reports the
 * product object and its position. The adapter is typed with the generic ViewHolder but only ever
 * creates ProductViewHolder, which onBindViewHolder casts back to.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalteto.pita.Module.ProductHome;
import com.zalteto.pita.R;
import com.zalteto.pita.Utils.GlobalMethods;

import java.util.List;

public class SeenProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private onClick click;
    private Context context;
    private List<ProductHome> seenProductsList;

    public SeenProductsAdapter(Context context, List<ProductHome> seenProductsList, onClick click) {
        this.context = context;
        this.seenProductsList = seenProductsList;
        this.click = click;


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.seen_products_item, parent, false);
        // There is a single view type, so every holder is a ProductViewHolder, and the cast in
        // onBindViewHolder relies on this.
        return new ProductViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHome item = seenProductsList.get(position);

        ProductViewHolder productViewHolder = (ProductViewHolder) holder;


        productViewHolder.tv_desc.setText(item.getName());
        productViewHolder.tv_vendor_name.setText(item.getVendorName());
        // The currency is appended right after the amount with no separator.
        productViewHolder.tv_new_price.setText(item.getPrice() + item.getCurrency());


        // A rating of three or more characters is cut to its first character, so "4.5" shows "4".
        // Shorter strings such as "4" are shown unchanged.
        if (item.getAvg().length() >= 3) {

            productViewHolder.tv_rate.setText(item.getAvg().substring(0, 1));
        } else
            productViewHolder.tv_rate.setText(item.getAvg());


        CircularProgressDrawable placeHolder = GlobalMethods.getPlaceHolder(context);
        placeHolder.start();
        // A custom bitmap target picks the scale type from the decoded size before display. It is
        // bound to img_product, so a rebind cancels the earlier load. SIZE_ORIGINAL decodes the
        // photo at full size for that check.
        Glide.with(context)
                .asBitmap()
                .load(item.getPhoto())
                .placeholder(placeHolder)
                .override(Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(productViewHolder.img_product) {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // For example, a 700x400 photo exceeds 500 in width and gets FIT_XY, while
                        // a 500x500 photo is not over the limit and keeps its ratio with
                        // FIT_CENTER.
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        if (imageWidth > 500 || imageHeight > 500) {
                            productViewHolder.img_product.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else
                            productViewHolder.img_product.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        productViewHolder.img_product.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The spinner shows while the photo loads.
                        productViewHolder.img_product.setImageDrawable(placeholder);

                    }
                });


        // Listeners are replaced on every bind and capture the bound item, so the id always
        // belongs to the row's current product.
        productViewHolder.itemView.setOnClickListener(view -> click.onClickProductItem(item.getId()));

        // The product comes from this bind, while the position is read at tap time.
        productViewHolder.img_fav.setOnClickListener(view -> click.onClickFavoriteItem(item, productViewHolder.getAdapterPosition()));

        // Only the value 1 shows the filled heart. Both branches set the icon because rows are
        // recycled.
        if (item.getIsFavorite() == 1) {
            productViewHolder.img_fav.setImageResource(R.drawable.ic_favorite);
        } else
            productViewHolder.img_fav.setImageResource(R.drawable.ic_favorite_off);
    }

    @Override
    public int getItemCount() {
        return seenProductsList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView tv_desc, tv_new_price, tv_vendor_name, tv_rate;
        ImageView img_product, img_fav, img_offer;

        ProductViewHolder(View view) {
            super(view);

            tv_desc = view.findViewById(R.id.tv_desc);
            tv_new_price = view.findViewById(R.id.tv_new_price);
            img_product = view.findViewById(R.id.img_product);
            img_fav = view.findViewById(R.id.img_fav);
            tv_vendor_name = view.findViewById(R.id.tv_vendor_name);
            img_offer = view.findViewById(R.id.img_offer);
            tv_rate = view.findViewById(R.id.tv_rate);

        }
    }

    public interface onClick {
        void onClickProductItem(String productId);

        void onClickFavoriteItem(ProductHome product, int position);

    }
}

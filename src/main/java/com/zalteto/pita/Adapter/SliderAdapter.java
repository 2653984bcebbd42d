/*
 * Feeds an image slider from a list of ImageList entries. Each page inflates
 * image_slider_layout_item and loads its entry's photo URL into the page's image view with
 * Picasso, and the number of pages equals the list's size.
 */
package com.zalteto.pita.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalteto.pita.Module.ImageList;
import com.zalteto.pita.R;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private Context context ;
    private ArrayList<ImageList> imagesArrayList ;
    public SliderAdapter(Context context , ArrayList<ImageList> imagesArrayList){
        this.context = context ;
        this.imagesArrayList = imagesArrayList ;
    }
    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item , null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        String imageUrl  = imagesArrayList.get(position).getPhoto();

        // Picasso loads the URL asynchronously and cancels any earlier request tied to the same
        // image view, so a reused page ends up showing only its current photo.
        Picasso.get().load(imageUrl).into(viewHolder.imageViewBackground);

    }

    @Override
    public int getCount() {
        return imagesArrayList.size();
    }

    /**
     * Keeps the page root and its image view so that binding a page needs no lookup.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder{
        View itemView ;
        ImageView imageViewBackground ;
        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView ;
        }
    }
}

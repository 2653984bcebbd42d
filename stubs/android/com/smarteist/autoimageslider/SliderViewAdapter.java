// Stands in for com.smarteist.autoimageslider.SliderViewAdapter (the Android Image Slider library,
// not served here): the adapter of SliderView, one page per item, bridged to a ViewPager.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return SliderViewAdapter.this.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((ViewHolder) object).itemView;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new holder in this stub, while the library's adapter is itself a
            // PagerAdapter and reuses holders from destroyed pages.
            VH holder = onCreateViewHolder(container);
            onBindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((ViewHolder) object).itemView);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract int getCount();

    public void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

// Stands in for com.cooltechworks.views.shimmer.ShimmerRecyclerView (the ShimmerRecyclerView
// library, not served here): a RecyclerView that shows grey placeholder rows while loading.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    private Adapter<?> realAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        // This stub reads no shimmer attributes, unlike the library, which takes its placeholder
        // count and layout from them.
        super(context, attrs);
    }

    /** Shows a few grey placeholder rows until hideShimmerAdapter(). */
    public void showShimmerAdapter() {
        shimmering = true;
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
        super.setAdapter(new Placeholders());
    }

    /** Puts the real adapter back. */
    public void hideShimmerAdapter() {
        shimmering = false;
        super.setAdapter(realAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        realAdapter = adapter;
        if (!shimmering) super.setAdapter(adapter);
    }

    private static class Placeholders extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            int px = (int) (64 * parent.getResources().getDisplayMetrics().density);
            MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
            params.setMargins(px / 8, px / 8, px / 8, px / 8);
            row.setLayoutParams(params);
            row.setBackgroundColor(Color.LTGRAY);
            return new ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // This stub always shows three static grey rows, while the library's placeholders
            // shimmer.
            return 3;
        }
    }
}

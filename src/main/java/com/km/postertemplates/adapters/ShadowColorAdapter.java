/*
 * Previews text shadow styles, one row per style resource in colors, all drawn in one shared
 * shadow color. Each row reads the shadow radius and offsets from its style and applies them with
 * shadowColor. setShadowColor changes that color for every row by re-binding them all. Clicks move
 * a single checked card and report the row's style entry.
 */
package com.km.postertemplates.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.FontItemBinding;

public class ShadowColorAdapter extends RecyclerView.Adapter<ShadowColorAdapter.ShadowHolder> {

    /**
     * Each entry is passed to applyShadow as a style resource id, not used as a color.
     */
    private final int[] colors;
    private LayoutInflater inflater;
    private ShadowColorListener listener;
    /**
     * Starts at -1 and the constructor sets no selection, so no row is checked until the user
     * clicks one.
     */
    private int selectedPosition = -1;
    private int shadowColor;

    public ShadowColorAdapter(Context context, int[] colors, int shadowColor) {
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);
        this.shadowColor = shadowColor;
    }

    @NonNull
    @Override
    public ShadowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        FontItemBinding binding = FontItemBinding.inflate(inflater, parent, false);
        return new ShadowHolder(binding);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // A full refresh is needed because every row's shadow depends on this one value.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ShadowHolder holder, int position) {
        holder.applyShadow(colors[position], shadowColor);
        holder.updateSelection(position == selectedPosition);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the checked row does nothing. Otherwise the clicked card is checked in
                // place and the old row is re-bound. The listener gets the position and that row's
                // style id, passed as colorId.
                if (selectedPosition != holder.getAdapterPosition()) {
                    holder.updateSelection(true);
                    int prev = selectedPosition;
                    selectedPosition = holder.getAdapterPosition();
                    notifyItemChanged(prev);
                    if (listener != null) {
                        listener.onColorSelected(holder.getAdapterPosition(), colors[holder.getAdapterPosition()]);
                    }
                }
            }
        });
    }

    public void setOnColorSelectedListener(ShadowColorListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.length : 0;
    }

    public interface ShadowColorListener {
        void onColorSelected(int position, int colorId);
    }

    public static class ShadowHolder extends RecyclerView.ViewHolder {

        private final TextView label;
        private final MaterialCardView card;

        public ShadowHolder(FontItemBinding binding) {
            super(binding.getRoot());
            label = binding.fontText;
            card = binding.card;
        }

        public void updateSelection(boolean selected) {
            card.setChecked(selected);
        }

        /**
         * styleId supplies the shadow attributes, and shadowColorId is used directly as the shadow
         * color. The TypedArray is recycled once the three values have been read.
         */
        public void applyShadow(int styleId, int shadowColorId) {
            TypedArray shadowArray = label.getContext().obtainStyledAttributes(styleId,
                    R.styleable.TextAppearance);
            // The indexes 9, 7 and 8 must follow the attribute order of
            // R.styleable.TextAppearance. Missing values fall back to 0, giving no
            // blur and no offset.
            float shadowRadius = shadowArray.getFloat(9, 0.0F);
            float shadowDx = shadowArray.getFloat(7, 0.0F);
            float shadowDy = shadowArray.getFloat(8, 0.0F);
            label.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorId);
            shadowArray.recycle();
        }
    }
}

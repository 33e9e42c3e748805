/*
 * Shows a grid of color swatches from a TypedArray, with a first tile that opens a free
 * color-picker dialog, and reports chosen colors to one listener. The adapter keeps one selected
 * position, found by color value in the constructor or in setSelectedColor, and marks it with a
 * checked card and a stroke. A swatch click moves the highlight itself and re-binds the old row,
 * while a dialog pick goes straight to the listener.
 */
package com.km.postertemplates.adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.km.postertemplates.ColorPickerHelper;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.ChooseColorItemBinding;
import com.km.textoverphoto.binding.ColorItemBinding;

public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Read on every bind and click, so the caller must keep this TypedArray unrecycled while the
     * adapter is in use.
     */
    private final TypedArray colors;
    private int selectedPosition = -1; // Default no selection
    private OnColorSelectedListener colorListener;

    /**
     * A zero color, or a null or empty array, leaves no selection. Otherwise the first entry whose
     * color equals selectedColor is selected, so a match at index 4 selects position 4. Undefined
     * entries read as -1.
     */
    public ColorPickerAdapter(Activity ct, TypedArray colors, int selectedColor) {
        this.activity = ct;
        this.colors = colors;
        if (selectedColor == 0 || colors == null || colors.length() <= 0) {
            return;
        }
        int colorCount = colors.length();
        for (int i = 0; i < colorCount; i++) {
            int color = colors.getColor(i, -1);
            if (color == selectedColor) {
                this.selectedPosition = i;
                return; // Found the color
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the custom-picker tile, so array index 0 is never drawn as a
        // swatch. Every other position maps to the same array index.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            ChooseColorItemBinding binding = ChooseColorItemBinding.inflate(
                    LayoutInflater.from(activity), parent, false);
            return new CustomColorHolder(binding);
        }
        ColorItemBinding binding = ColorItemBinding.inflate(
                LayoutInflater.from(activity), parent, false);
        return new ColorHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            ColorHolder tvh = (ColorHolder) holder;
            // The highlight is worked out from selectedPosition on every bind, so a reused holder
            // never keeps a stale highlight.
            tvh.updateSelection(position == selectedPosition);
            tvh.swatch.setOnClickListener(v -> onColorClick(holder, tvh, v));
            Glide.with(tvh.swatch).load(colors.getDrawable(holder.getAdapterPosition()))
                    .centerCrop()
                    .into(tvh.swatch);
        } else {
            CustomColorHolder custom = (CustomColorHolder) holder;
            custom.itemView.setOnClickListener(v -> openColorDialog(holder, v));
        }
    }

    private void openColorDialog(RecyclerView.ViewHolder holder, View v) {
        // The dialog always opens on red, whatever color is currently selected.
        int initialColor = Color.RED;
        // The picked color goes to the listener with the tile's adapter position, which is 0, and
        // selectedPosition is left unchanged.
        ColorPickerHelper.showColorPicker(activity, initialColor, color ->
                notifyColorPicked(holder, color));
    }

    /**
     * Clicking the already selected swatch does nothing. Otherwise the new row is highlighted in
     * place and only the old row is re-bound: moving from 3 to 6 refreshes row 3 and paints row 6
     * directly. The listener then gets position 6 and the array color at index 6.
     */
    private void onColorClick(RecyclerView.ViewHolder holder, ColorHolder tvh, View v) {
        if (selectedPosition != holder.getAdapterPosition()) {
            tvh.updateSelection(true);
            int oldSelectedPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(oldSelectedPosition); // Update the old selected item
            if (colorListener != null) {
                colorListener.onColorSelected(holder.getAdapterPosition(), colors.getColor(holder.getAdapterPosition(), -1));
            }
        }
    }

    private void notifyColorPicked(RecyclerView.ViewHolder holder, int color) {
        if (colorListener != null) {
            colorListener.onColorSelected(holder.getAdapterPosition(), color);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorListener = listener;
    }

    /**
     * A zero color or an empty array keeps the current selection, but the old row is still
     * re-bound. Otherwise the search starts again from no selection: a color at index 5 replacing
     * 2 re-binds rows 2 and 5. An unknown color clears the highlight and re-binds only row 2.
     */
    public void setSelectedColor(int pickerSelectedColor) {
        int oldSelectedPosition = selectedPosition;

        // only a valid color value changes the selection
        if (pickerSelectedColor != 0 && colors != null && colors.length() > 0) {
            selectedPosition = -1; // reset selection, color not found
            int colorCount = colors.length();
            for (int i = 0; i < colorCount; i++) {
                int color = colors.getColor(i, -1);
                if (color == pickerSelectedColor) {
                    selectedPosition = i;
                    break; // Break after finding the color
                }
            }
        }

        // update previous position to remove highlight
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition);
        }

        // apply highlight to new position
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the array length; the custom tile takes position 0 rather than an extra
        // slot.
        return colors != null ? colors.length() : 0;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int position, int color);
    }

    public static class CustomColorHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        public CustomColorHolder(ChooseColorItemBinding binding) {
            super(binding.getRoot());
            itemView = binding.getRoot();
        }
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {

        private final ImageView swatch;
        private final MaterialCardView card;

        public ColorHolder(ColorItemBinding binding) {
            super(binding.getRoot());
            swatch = binding.shaderImage;
            card = binding.card;
        }

        /**
         * A checked card gets a stroke of R.dimen.margin_super_tiny, cut to whole pixels; an
         * unchecked card gets a stroke of zero.
         */
        public void updateSelection(boolean selected) {
            card.setChecked(selected);
            int strokeWidthPixels = selected ?
                    (int) card.getContext().getResources().getDimension(R.dimen.margin_super_tiny) :
                    0;
            card.setStrokeWidth(strokeWidthPixels);
        }
    }
}

/*
 * Shows a grid of drawable thumbnails from a TypedArray of drawable resources and tracks one
 * highlighted entry, found by resource id. The selection is set in the constructor or by
 * setSelectedDrawable, and a click moves it. A click also re-binds the previous row and reports
 * the resource id and the drawable to one listener.
 */
package com.km.postertemplates.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.ShaderItemBinding;

public class DrawableAdapter extends RecyclerView.Adapter<DrawableAdapter.ShapeHolder> {

    /**
     * Read on every bind and click, so it must stay unrecycled while the adapter is in use.
     */
    private final TypedArray drawableIds;
    private final Context context;
    private OnDrawableSelectedListener listener;
    private int selectedPosition = -1;

    /**
     * selectedId is compared with each entry's resource id. The first match sets the selection; no
     * match, or an empty array, leaves -1.
     */
    public DrawableAdapter(Context context, TypedArray drawableIds, int selectedId) {
        this.context = context;
        this.drawableIds = drawableIds;
        if (drawableIds == null || drawableIds.length() <= 0) return;
        for (int index=0; index<drawableIds.length(); index++) {
            if (drawableIds.getResourceId(index, -1) == selectedId) {
                this.selectedPosition = index;
                return;
            }
        }
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShaderItemBinding binding = ShaderItemBinding.inflate(
                LayoutInflater.from(context), parent, false);
        return new ShapeHolder(binding);
    }

    @Override
    public void onBindViewHolder(ShapeHolder holder, int position) {
        // The selection is applied again on each bind, so a reused holder never keeps an old
        // highlight. Glide decodes the drawable at the holder's adapter position and center-crops
        // it.
        holder.updateSelection(position == selectedPosition);
        holder.image.setOnClickListener(v -> onItemClick(holder, v));
        Glide.with(holder.image).load(drawableIds.getDrawable(holder.getAdapterPosition()))
                .centerCrop()
                .into(holder.image);
    }

    /**
     * Clicking the already selected row does nothing. Otherwise the clicked card is checked
     * directly and the old row is re-bound to clear its stroke. The listener then gets the entry's
     * resource id, or -1 if it has none, plus its drawable.
     */
    private void onItemClick(ShapeHolder holder, View v) {
        if (selectedPosition != holder.getAdapterPosition()) {
            holder.updateSelection(true);
            int oldSelectedPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(oldSelectedPosition); // Update the old selected item
            if (listener != null) {
                listener.onDrawableSelected(drawableIds.getResourceId(holder.getAdapterPosition(), -1),
                        drawableIds.getDrawable(holder.getAdapterPosition()));
            }
        }
    }

    public void setOnDrawableSelectedListener(OnDrawableSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Any id is accepted here. With a non-empty array the search starts again from -1, so an id
     * that matches nothing clears the highlight. For example, moving from 1 to 4 re-binds rows 1
     * and 4.
     */
    public void setSelectedDrawable(int drawableRes) {
        int oldSelectedPosition = selectedPosition;

        // without drawables the selection stays as it is
        if (drawableIds != null && drawableIds.length() > 0) {
            selectedPosition = -1; // reset selection, drawable not found
            int count = drawableIds.length();
            for (int i = 0; i < count; i++) {
                if (drawableIds.getResourceId(i, -1) == drawableRes) {
                    selectedPosition = i;
                    break; // Break after finding the drawable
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
        return drawableIds != null ? drawableIds.length() : 0;
    }

    public interface OnDrawableSelectedListener {
        void onDrawableSelected(int drawableRes, Drawable drawable);
    }

    public static class ShapeHolder extends RecyclerView.ViewHolder {

        private final ShapeableImageView image;
        private final MaterialCardView card;

        public ShapeHolder(ShaderItemBinding binding) {
            super(binding.getRoot());
            image = binding.shaderImage;
            card = binding.card;
        }

        /**
         * The checked state and a margin_super_tiny stroke mark the selection; a deselected card
         * has its stroke set back to zero.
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

/*
 * Lists fonts as labels drawn in each typeface and lets the user pick one, then reports its name
 * and path. fontNames holds the map's keys in the TreeMap's sorted order, so a list position is an
 * index into that array. The constructor and selectFont both find the selection by walking that
 * same order and comparing paths. A click checks the new card, re-binds the old one and calls the
 * listener.
 */
package com.km.postertemplates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.km.alphabetpip.view.FontLoader;
import com.km.textoverphoto.binding.FontItemBinding;

import com.km.postertemplates.AppUtils;

import java.util.TreeMap;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    /**
     * Maps a font name to a font path; the sorted keys give the order shown on screen.
     */
    private final TreeMap<String, String> fontMap;
    private final String[] fontNames;
    private LayoutInflater inflater;
    private OnFontSelectedListener listener;
    private int selectedPosition = -1;

    public FontAdapter(Context context, TreeMap<String, String> fontMap,
                       String selectedFontPath) {
        this.fontMap = fontMap;
        this.fontNames = fontMap.keySet().toArray(new String[0]);
        this.inflater = LayoutInflater.from(context);

        // A blank path or an empty map leaves no selection. With keys "Arial", "Mono" and "Serif",
        // a path stored under "Mono" selects position 1.
        if (!AppUtils.isNotBlank(selectedFontPath) ||
                !AppUtils.isMapNotEmpty(fontMap)) return;
        int position = 0;
        for (String f: fontMap.keySet()) {
            String path = this.fontMap.get(f);
            if (path != null && path.equals(selectedFontPath)) {
                this.selectedPosition = position;
                return;
            }
            position++;
        }
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FontItemBinding binding = FontItemBinding.inflate(inflater, parent, false);
        return new FontHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        String font = fontNames[position];
        // The row shows its font only through the typeface loaded from the path; no text is set
        // here, so the label keeps the text from its layout.
        holder.bindFont(fontMap.get(font));
        holder.setSelectedState(position == selectedPosition);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the already selected row is ignored. Otherwise the listener gets the
                // name at the clicked position and the path mapped to it.
                if (selectedPosition != holder.getAdapterPosition()) {
                    holder.setSelectedState(true);
                    int prev = selectedPosition;
                    selectedPosition = holder.getAdapterPosition();
                    notifyItemChanged(prev);
                    if (listener != null) {
                        listener.onFontSelected(fontNames[holder.getAdapterPosition()],
                                fontMap.get(fontNames[holder.getAdapterPosition()]));
                    }
                }
            }
        });
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fontNames != null ? fontNames.length : 0;
    }

    /**
     * A blank path or an empty map returns without touching the selection. An unknown path clears
     * the selection and re-binds only the old row, while a match re-binds both the old and the new
     * row.
     */
    public void selectFont(String selectedFontPath) {
        if (!AppUtils.isNotBlank(selectedFontPath) ||
                !AppUtils.isMapNotEmpty(fontMap)) return;
        int prev = selectedPosition;
        selectedPosition = -1;
        int position = 0;
        for (String font: fontNames) {
            String path = fontMap.get(font);
            if (path != null && path.equals(selectedFontPath)) {
                selectedPosition = position;
                break;
            }
            position++;
        }
        // update previous position to remove highlight
        if (prev != -1) {
            notifyItemChanged(prev);
        }

        // apply highlight to new position
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    public static class FontHolder extends RecyclerView.ViewHolder {

        private final TextView label;
        private final MaterialCardView card;

        public FontHolder(FontItemBinding binding) {
            super(binding.getRoot());
            label = binding.fontText;
            card = binding.card;
        }

        public void bindFont(String font) {
            // FontLoader builds the typeface from the path each time the row is bound.
            label.setTypeface(FontLoader.loadTypeface(label.getContext(), font));
        }

        public void setSelectedState(boolean selected) {
            card.setChecked(selected);
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String fontName, String fontPath);
    }
}

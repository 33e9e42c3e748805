/*
 * Shows template thumbnails in a grid and can narrow them by a text query through the Filterable
 * contract. The full list is left as it is, while a separate visible list is replaced by filter
 * results and bound to rows. A tap hands a downloaded template to the selection listener.
 * Otherwise the adapter tries loading the template locally and, if that fails, stores it in the
 * shared EditorState and opens the downloader screen.
 */
package com.km.postertemplates.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.km.postertemplates.AppUtils;
import com.km.postertemplates.EditorState;
import com.km.postertemplates.TemplateDownloaderScreen;
import com.km.postertemplates.TemplateLoader;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.listeners.TemplateSelectionListener;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> implements Filterable {

    /**
     * The caller's own list is kept as the filter source, not a copy, so later changes to it show
     * up at the next filtering.
     */
    private final List<Template> allTemplates;
    private final TemplateSelectionListener listener;
    private Context context;
    private int layoutResId = R.layout.home_grid_item;
    /**
     * Starts as a copy of the full list and is replaced, not edited, when filter results are
     * published.
     */
    private List<Template> visibleTemplates;
    private TemplateFilter filter;
    /**
     * Holds the last lowercased query, written by performFiltering.
     */
    private String filterQuery = "";
    private View currentView;

    public TemplateAdapter(List<Template> originalList, TemplateSelectionListener listener, Context context) {
        this.allTemplates = originalList;
        this.visibleTemplates = new ArrayList<>();
        this.visibleTemplates.addAll(originalList);
        this.listener = listener;
        this.context = context;
        this.filter = new TemplateFilter();
    }

    public TemplateAdapter(List<Template> originalList, TemplateSelectionListener listener, Context context, int layoutResId) {
        this(originalList, listener, context);
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is taken from the inflated view's tag when one is there, otherwise created,
        // and is then stored as the tag. currentView keeps the most recently inflated row.
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        TemplateHolder tagged = (TemplateHolder) currentView.getTag();
        if (tagged == null) {
            tagged = new TemplateHolder(currentView);
        }
        currentView.setTag(tagged);
        return tagged;
    }

    @Override
    public void onViewRecycled(@NonNull TemplateHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        Template t = visibleTemplates.get(position);
        // Stored on the holder so the click handler works on the bound template and can swap in a
        // locally loaded copy.
        holder.template = t;
        // Featured templates load from a path built from the base URL and thumbnail URL; others
        // load from the preview folder plus the thumbnail URL.
        if (t.isFeatured()) {
            Glide.with(holder.thumbnail).load(ServerSettings.resolve(context, t.getBaseUrl() + File.separatorChar +
                    t.getThumbnailUrl())).into(holder.thumbnail);
        } else {
            Glide.with(holder.thumbnail).load(AppUtils.PREVIEW_PATH + File.separatorChar +
                    t.getThumbnailUrl()).into(holder.thumbnail);
        }
        holder.rootView.setOnClickListener(v -> {
            onItemClick(holder, v);
        });
    }

    /**
     * The bound template gets two chances. If it is not marked downloaded,
     * TemplateLoader.loadLocalTemplate replaces it and the check runs again. With no listener set,
     * the downloader opens whatever the download state.
     */
    private void onItemClick(TemplateHolder holder, View v) {
        if (listener != null && holder.template.isDownloaded()) {
            listener.onTemplateSelected(holder.template);
            return;
        }
        holder.template = TemplateLoader.loadLocalTemplate(context, holder.template);
        if (listener != null && holder.template.isDownloaded()) {
            listener.onTemplateSelected(holder.template);
        } else {
            openTemplateDownloader(holder.getAdapterPosition());
        }
    }

    /**
     * The template is handed over through the EditorState singleton, which is reset first so no
     * earlier editing state remains; the intent carries no extras. The position indexes the
     * visible list, so it must be read while the filtered list is unchanged.
     */
    private void openTemplateDownloader(int position) {
        EditorState.getInstance().reset();
        EditorState.getInstance().setTemplate(visibleTemplates.get(position));
        Intent intent = new Intent(context, TemplateDownloaderScreen.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return visibleTemplates == null ? 0 : visibleTemplates.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class TemplateFilter extends Filter {

        /**
         * Android runs this method off the main thread and publishResults on the main thread, so
         * visibleTemplates only changes on the main thread. For example, the query "Sale" becomes
         * "sale" and matches the term "Summer SALE Poster". A blank query returns every template.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased and compared with lowercased search terms.
            filterQuery = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            int count = allTemplates.size();
            final List<Template> filterList = new ArrayList<>(count);

            if (AppUtils.isNotBlank(filterQuery)) {
                for (int i = 0; i < count; i++) {
                    Template t = allTemplates.get(i);
                    // A template without a search term never matches a non-blank query.
                    if (AppUtils.isNotBlank(t.getSearchTerm()) &&
                            t.getSearchTerm().toLowerCase().contains(filterQuery)) {
                        filterList.add(t);
                    }
                }
            } else {
                filterList.addAll(allTemplates);
            }
            results.values = filterList;
            results.count = filterList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast depends on performFiltering always storing a List of Template in
            // values.
            visibleTemplates = (List<Template>) results.values;
            notifyDataSetChanged();
        }
    }

    public class TemplateHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public View rootView;
        public Template template;

        public TemplateHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = (ImageView) v.findViewById(R.id.imageView);
        }
    }
}

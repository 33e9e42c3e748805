/*
 * Binds a list of Template objects into cards for a RecyclerView. Each bind sets the name and asks
 * the shared ImageLoader singleton to fetch the thumbnail from baseUrl joined with the template's
 * image path. It also installs a click handler that passes baseUrl, the template and its position
 * to the listener. The adapter keeps the caller's list rather than a copy, so changes to that list
 * show only after the adapter is notified.
 */
package meme.templates.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.km.memecreator.utils.Template;
import com.km.textoverphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows each Template as a card with its name and thumbnail. A tap hands the template to the
 * listener.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    private ArrayList<Template> templates;
    final private OnTemplateClickListener listener;
    private ImageLoader imageLoader;
    private String baseUrl;


    public TemplateAdapter(Activity activity, ArrayList<Template> items, OnTemplateClickListener listener, String baseUrl) {
        this.listener = listener;
        this.templates = items;
        // The singleton must already be initialised with a configuration before displayImage runs.
        imageLoader = ImageLoader.getInstance();
        this.baseUrl=baseUrl;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_templates, parent, false);
        TemplateViewHolder videoHolder = new TemplateViewHolder(v);
        return videoHolder;
    }

    @Override
    public void onBindViewHolder(final TemplateViewHolder h, final int pos) {

        final Template template=templates.get(pos);
        h.nameView.setText(template.getTemplateName());
        // No separator is added: "base/" plus "cat.jpg" gives "base/cat.jpg", but "base" plus
        // "cat.jpg" gives "basecat.jpg".
        imageLoader.displayImage(baseUrl+template.getTemplateImagePath(),h.thumbnail);

        // A fresh listener replaces the one left on a recycled holder, and pos is the position at
        // bind time.
        h.card.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.onTemplateSelected(baseUrl,template, pos);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return templates.size();
    }


    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView nameView;
        private CardView card;

        /**
         * Looks the three views up once per holder, so binding makes no findViewById calls.
         */
        public TemplateViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.video_template);
            card = (CardView) v.findViewById(R.id.card_view);
            nameView = (TextView) v.findViewById(R.id.txt_name);

        }
    }

    public interface OnTemplateClickListener
    {
        void onTemplateSelected(String baseUrl,Template item, int pos);
    }
}

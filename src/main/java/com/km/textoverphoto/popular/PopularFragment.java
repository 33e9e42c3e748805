/*
 * Shows a two-column grid of background categories read from the bundled popular.json asset.
 * Tapping a category hides the grid and shows a child WebImagesFragment, which receives a JSON URL
 * built from the shared base plus that category's content path. Categories are parsed in
 * onCreateView before onViewCreated builds the adapter, so that order is required. A static
 * instance is registered while the view exists, letting outside code call handleBackPress. That
 * method returns to the grid while an image list is open.
 */
package com.km.textoverphoto.popular;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.textoverphoto.R;
import com.km.textoverphoto.background.BackgroundCategory;
import com.km.textoverphoto.remote.ServerSettings;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PopularFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * This is null when popular.json fails to parse, and then the grid gets no adapter.
     */
    private List<BackgroundCategory> categories;
    private FrameLayout container;
    /**
     * It is non-null only while a category's image list is showing, and it acts as the flag that
     * handleBackPress checks.
     */
    private WebImagesFragment webImageFragment;
    private static PopularFragment instance;

    public PopularFragment() {
        // Required empty public constructor
    }

    /**
     * Returns null before any view has been created and after the registered fragment's view has
     * been destroyed.
     */
    public static PopularFragment getInstance() {
        return instance;
    }

    /**
     * Looks up a string resource by its name. getIdentifier returns 0 when no resource matches,
     * and getString(0) then throws, so every title in the JSON must name an existing string
     * resource.
     */
    private static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Load Web images according to background category
     *
     * @param jsonName url of the json file that lists the images
     */
    private void loadWebImages(String jsonName) {
        // Hides the grid and shows the container that holds the child list.
        recyclerView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        args.putString("jsonUrl", jsonName);

        webImageFragment = WebImagesFragment.newInstance(args);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace swaps out any earlier image list in the same container instead of stacking a
        // second one.
        ft.replace(R.id.container_imagelist, webImageFragment);
        // The child is not added to the back stack, so leaving the image list depends on
        // handleBackPress.
        ft.commit();
    }

    /**
     * Returns every category, all carrying the same base. The list is empty when there is no
     * categories key, and the result is null on malformed JSON. For example,
     * {"categories":[{"title":"nature","thumbnail":"n.jpg","content_json":"n.json"}]} gives one
     * category titled by the string resource named nature, with a null base.
     */
    private List<BackgroundCategory> parseCategories(String jsonData) {
        try {
            List<BackgroundCategory> backgroundCategories = new ArrayList<>();
            JSONObject json = new JSONObject(jsonData);
            String base = null;
            if (json.has("base")) {
                base = ServerSettings.resolve(getContext(), json.getString("base"));
            }

            if (json.has("categories")) {
                JSONArray category = json.getJSONArray("categories");
                JSONObject object;
                BackgroundCategory backgroundCategory;
                for (int index = 0; index < category.length(); index++) {
                    object = category.getJSONObject(index);
                    backgroundCategory = new BackgroundCategory();
                    backgroundCategory.setBase(base);
                    if (object.has("title")) {
                        // The JSON title is a resource name, which is turned into display text
                        // here.
                        backgroundCategory.setTitle(getString(getStringId(getContext(), object.getString("title"))));
                    }
                    if (object.has("thumbnail")) {
                        backgroundCategory.setThumbName(object.getString("thumbnail"));
                    }
                    if (object.has("content_json")) {
                        backgroundCategory.setJsonName(object.getString("content_json"));
                    }
                    backgroundCategories.add(backgroundCategory);
                }
            }

            return backgroundCategories;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a JSONException was caught.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads and parses the asset on each view creation, on the main thread.
        categories = parseCategories(com.km.animatetextutil.jsonunit.JsonAssetReader.readAsset(getContext(), "popular.json"));
        instance = this;
        return inflater.inflate(R.layout.fragment_popular_background, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the static reference only if it still points here, so destroying an older
        // fragment cannot unregister a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        container = (FrameLayout) view.findViewById(R.id.container_imagelist);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_category);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // With no parsed categories, the grid is left without an adapter and shows nothing.
        if (categories != null && categories.size() > 0) {
            WebImageAdapter adapter = new WebImageAdapter(categories);
            recyclerView.setAdapter(adapter);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns false when it closed an open image list and showed the grid again, so the press is
     * consumed. Returns true when no image list was open. The child fragment is only hidden with
     * its container, not removed.
     */
    public boolean handleBackPress() {
        if (webImageFragment != null) {
            recyclerView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            // Clearing this makes the next back press return true.
            webImageFragment = null;
            return false;
        } else {
            return true;
        }
    }

    private class WebImageAdapter extends RecyclerView.Adapter<WebImageHolder> {

        private List<BackgroundCategory> categories;

        public WebImageAdapter(List<BackgroundCategory> categories) {
            this.categories = categories;
        }

        @Override
        public WebImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_image, parent, false);
            return new WebImageHolder(v);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(final WebImageHolder holder, final int position) {

            // TextUtils.isEmpty treats null like an empty string, so a category with no title
            // hides its label.
            if (TextUtils.isEmpty(categories.get(position).getTitle())) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
            }

            holder.nameView.setText(categories.get(position).getTitle());
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail URL is base plus thumbName. Passing null options leaves the loader's
            // default display options in effect.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(categories.get(position).getBase() + categories.get(position).getThumbName(), holder.imageView, null, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Uses the app's own fade_in animation and applies it to the holder's image
                    // view.
                    Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                    holder.imageView.setAnimation(anim);
                    anim.start();
                }
            });

            // A new listener is bound on every bind, capturing this position. The label and the
            // image both open the same category.
            holder.bindClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // base plus content_json becomes the jsonUrl argument for WebImagesFragment.
                    loadWebImages(categories.get(position).getBase() + categories.get(position).getJsonName());
                }
            });
        }

    }

    class WebImageHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;

        public WebImageHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview_name);
            imageView = (ImageView) itemView.findViewById(R.id.imageview_web_image);
        }

        /**
         * One listener is shared by both views, so tapping either has the same effect.
         */
        public void bindClickListener(View.OnClickListener clickListener) {
            nameView.setOnClickListener(clickListener);
            imageView.setOnClickListener(clickListener);
        }
    }
}

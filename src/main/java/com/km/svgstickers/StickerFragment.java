/*
 * Shows a two-column grid of stickers and hands the chosen one's URL back to the hosting activity.
 * onCreateView reads the arguments. onViewCreated binds the views, resolves the SVG folder and
 * starts LoadImagesTask, which loads JSON off the main thread (from a bundled asset in local mode,
 * or over the network) and parses it into CategoryData. onPostExecute then installs an
 * ImageAdapter or shows a message. The adapter draws each tile either through ImageLoader or as an
 * SVG file, and a tap sets the activity result and finishes the activity.
 */
package com.km.svgstickers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.animatetextutil.jsonunit.JsonAssetReader;
import com.km.textoverphoto.R;
import com.km.textoverphoto.features.webcategoryimages.CategoryData;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.features.webcategoryimages.PhotoItem;
import com.km.textoverphoto.network.ServiceHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class StickerFragment extends Fragment {

    /**
     * In local mode this names a bundled JSON asset; otherwise it is the remote address. The
     * adapter also checks it for "Emoji" to pick the scale type.
     */
    private String jsonUrl;
    private RecyclerView recyclerView;
    private TextView messageView;

    /**
     * Items from the last successful load; the same list object is handed to the adapter.
     */
    private ArrayList<PhotoItem> stickers;
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private LoadImagesTask loadTask;
    /**
     * Folder that local SVG thumbnails are resolved against. It is set in onViewCreated before
     * loading starts, so binding can rely on it.
     */
    private File svgDir;
    /**
     * Defaults to true when the arguments omit it. It selects the parser in the task and how the
     * click URL is built.
     */
    private boolean isLocal;
    /**
     * Category name that must equal a category's "name" in the local JSON.
     */
    private String title;

    /**
     * The bundle is expected to carry "jsonUrl", "isLocal" and "title", which onCreateView reads.
     */
    public static StickerFragment newInstance(Bundle bundle) {
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Parses the local format: an object with an optional "base" and a "categories" array. Only
     * the entry whose name matches category contributes, and each string in its "images" becomes
     * an item whose url and thumbnail are both that string. For example, [{name:"Animals",
     * images:["a.svg","b.svg"]}] with category "Animals" yields two items. Returns null for null
     * input or unparsable text.
     */
    private CategoryData parseCategoryJson(String jsonStr, String category) {
        CategoryData data = null;
        ArrayList<PhotoItem> photoItems = new ArrayList<>();
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                data = new CategoryData();
                if (jsonObj.has("base"))
                    data.baseUrl = jsonObj.getString("base");
                // Getting JSON Array node
                JSONArray categories = null;
                if (jsonObj.has("categories"))
                    categories = jsonObj.getJSONArray("categories");

                // looping through all categories
                for (int i = 0; i < categories.length(); i++) {
                    // Each category has its own try, so a malformed entry is logged and the
                    // remaining categories are still scanned.
                    try {
                        JSONObject ca = categories.getJSONObject(i);

                        String catName = null;
                        if (ca.has("name")) {
                            catName = ca.getString("name");
                        }
                        int count = -1;
                        if (ca.has("count")) {
                            count = ca.getInt("count");
                        }
                        // The match uses exact, case-sensitive String.equals.
                        if (catName.equals(category)) {
                            if (ca.has("images")) {
                                JSONArray images = ca.getJSONArray("images");
                                for (int j = 0; j < images.length(); j++) {
                                    String image = (String) images.get(j);
                                    PhotoItem ph = new PhotoItem();
                                    ph.url = image;
                                    ph.thumbnail = image;
                                    ph.quoteUrl = null;
                                    ph.name = null;
                                    photoItems.add(ph);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Assigned even when nothing matched. The caller treats an empty list as nothing
                // found.
                data.items = photoItems;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return data;
    }

    /**
     * Parses the remote format. "base" is required: if it is missing, the JSONException leaves
     * data non-null with null items, which onPostExecute rejects. The entry array comes from the
     * first key present among "people", "icons" and "images".
     */
    private CategoryData parseImageListJson(String jsonStr) {
        CategoryData data = null;
        ArrayList<PhotoItem> photoItems = new ArrayList<>();
        Log.e("test", "jsonStr " + jsonStr);
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                data = new CategoryData();
                data.baseUrl = jsonObj.getString("base");
                Log.e("CategoryPhotosView", "url:" + data.baseUrl);

                // Getting JSON Array node
                JSONArray images = null;
                if (jsonObj.has("people"))
                    images = jsonObj.getJSONArray("people");
                else if (jsonObj.has("icons"))
                    images = jsonObj.getJSONArray("icons");
                else if (jsonObj.has("images"))
                    images = jsonObj.getJSONArray("images");
                // looping through All Images
                for (int i = 0; i < images.length(); i++) {
                    // A bad entry is logged and skipped, and the rest are still added.
                    try {
                        JSONObject c = images.getJSONObject(i);

                        // The picture key is tried in the same order as the array keys: picture,
                        // icon, image.
                        String picture = null;
                        if (c.has("picture"))
                            picture = c.getString("picture");
                        else if (c.has("icon"))
                            picture = c.getString("icon");
                        else if (c.has("image"))
                            picture = c.getString("image");

                        // Falls back to the full picture, so {"picture":"p1.png"} gives url and
                        // thumbnail both "p1.png".
                        String thumb = picture;
                        if (c.has("thumbnail"))
                            thumb = c.getString("thumbnail");

                        String quoteUrl = null;
                        if (c.has("url"))
                            quoteUrl = c.getString("url");

                        // Defaults to empty, which makes onBindViewHolder hide the label.
                        String name = "";
                        if (c.has("name")) {
                            name = c.getString("name");

                        }

                        Log.e("test", "quoteUrl " + quoteUrl);
                        Log.e("test", "thumbnail " + thumb);
                        PhotoItem ph = new PhotoItem();
                        ph.url = picture;
                        ph.thumbnail = thumb;
                        ph.quoteUrl = quoteUrl;
                        ph.name = name;
                        photoItems.add(ph);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data.items = photoItems;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return data;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getBoolean defaults to true, so a bundle without "isLocal" loads from assets.
        if (getArguments() != null) {
            jsonUrl = getArguments().getString("jsonUrl");
            isLocal = getArguments().getBoolean("isLocal", true);
            title = getArguments().getString("title");
        }

        return inflater.inflate(R.layout.fragment_svg_stickers, container, false);
    }

    @Override
    public void onDestroyView() {
        // After cancel(true), AsyncTask skips onPostExecute, so the result never touches views
        // that are being torn down.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);

        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_bg_images);
        messageView = view.findViewById(R.id.tv_msg);
        // The folder is derived from the unzip location of the downloaded SVG archive, and local
        // thumbnails are looked up inside it.
        svgDir = TemplateDownloadTask.getUnzipDir(getActivity(), "https://cdn.assets.example/textover/svgs.zip");
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Must come after both views are found, because onPreExecute runs immediately on the main
        // thread and writes to recyclerView and messageView.
        loadImages();
        super.onViewCreated(view, savedInstanceState);
    }

    /*
     @method to check internet state
    */
    public boolean isNetworkAvailable() {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // onPostExecute uses this to choose between the check-internet message and the
        // nothing-found message.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each call replaces loadTask, so onDestroyView only cancels the newest task.
     */
    public void loadImages() {
        loadTask = new LoadImagesTask();
        loadTask.execute();
    }

    /**
     * The label and the image forward taps to the same listener, so either one selects the
     * sticker.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SvgCustomImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_name);
            imageView = itemView.findViewById(R.id.imageview_web_image);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            nameView.setOnClickListener(clickListener);
            imageView.setOnClickListener(clickListener);
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, CategoryData> {
        @Override
        protected CategoryData doInBackground(Void... voids) {
            CategoryData data = null;
            // The remote request happens only when the device is connected and the internet is
            // reachable. Any exception leaves data null.
            if (!isLocal) {
                ServiceHandler sh = new ServiceHandler();
                if (NetworkUtils.isConnected(getContext()) && NetworkUtils.isInternetAvailable()) {
                    try {
                        String jsonStr = sh.request(jsonUrl, 1);
                        if (jsonStr != null) {
                            data = parseImageListJson(jsonStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Local mode reads the asset named by jsonUrl and keeps only the category equal to
                // title.
                String jsonStr = JsonAssetReader.loadJson(getContext(), jsonUrl);
                if (jsonStr != null) {
                    data = parseCategoryJson(jsonStr, title);
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(CategoryData data) {

            // Success needs a non-null base and at least one item. Local JSON without "base"
            // therefore falls to the message branch.
            if (data != null && data.baseUrl != null && data.items != null && data.items.size() > 0) {
                String base = data.baseUrl;
                stickers = data.items;
                ImageAdapter adapter = new ImageAdapter(base, stickers);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
            } else {
                // Connectivity is checked when the task finishes, not when it started.
                if (!isNetworkAvailable()) {
                    messageView.setText(getContext().getString(R.string.lable_check_internet));
                } else {
                    messageView.setText(getString(R.string.no_backgrounds_found));
                }
                messageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            super.onPostExecute(data);
        }

        @Override
        protected void onPreExecute() {
            // Hides the grid and shows the fetching text until a result arrives.
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.fetching_image));
            super.onPreExecute();
        }
    }

    /**
     * Holds the base prefix and the item list. The base decides between network loading and local
     * SVG drawing for every row.
     */
    private class ImageAdapter extends RecyclerView.Adapter<StickerFragment.ImageViewHolder> {
        private List<PhotoItem> items;
        private String baseUrl;

        public ImageAdapter(String baseUrl, List<PhotoItem> items) {
            this.items = items;
            this.baseUrl = baseUrl;
        }

        @Override
        public StickerFragment.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_svg_image, parent, false);
            return new StickerFragment.ImageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final StickerFragment.ImageViewHolder holder, final int position) {
            // The label is hidden when the name is null or empty; for local items the name is
            // always null.
            if (TextUtils.isEmpty(items.get(position).name))
                holder.nameView.setVisibility(View.GONE);
            else
                holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(items.get(position).name);
            // Tiles are cropped unless jsonUrl contains "Emoji".
            if (jsonUrl != null && !jsonUrl.contains("Emoji")) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // A base containing "http" means remote images. The thumbnail is appended with no
            // separator, so the base must end with one: a base ending in "/" plus "a.png" forms
            // the full path.
            if (baseUrl.contains("http")) {
                String imgPath = baseUrl + items.get(position).thumbnail;
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imgPath, holder.imageView, null, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // do what needs to be done after bitmap load
                        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                        holder.imageView.setAnimation(anim);
                        anim.start();
                    }
                });
            } else {
                // Local branch: the view's id is set to the adapter position and its tag to the
                // thumbnail name.
                holder.imageView.setId(position);
                holder.imageView.setTag("" + items.get(position).thumbnail);
                // Square size of 80% of color_plate_width; a 100px dimension gives an 80×80 SVG.
                float viewWidth = getResources().getDimension(R.dimen.color_plate_width) * 0.8f;
                float stickerSize = viewWidth;
                // Path is svgDir, then the platform separator, then the thumbnail name.
                holder.imageView.setSvgResName(svgDir + File.separator + items.get(position).thumbnail);
                holder.imageView.setSvgSize(stickerSize, stickerSize);
                // The fade-in starts immediately here, since the SVG is drawn from a local file.
                Animation anim = AnimationUtils.loadAnimation(holder.imageView.getContext(), R.anim.fade_in);
                holder.imageView.setAnimation(anim);
                anim.start();
            }

            // Local items return their url unchanged, while remote ones prefix baseUrl. The
            // activity receives RESULT_OK with extra "url" and then closes.
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if (isLocal) {
                        intent.putExtra("url", items.get(position).url);
                    } else {
                        intent.putExtra("url", baseUrl + items.get(position).url);
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });

        }
    }

}

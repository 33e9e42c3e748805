/*
 * Shows a two-column grid of images listed by a JSON document, and returns the chosen image's full
 * URL to the host activity. onCreateView reads the document URL from the "jsonUrl" argument.
 * onViewCreated then sets up the grid and starts LoadImagesTask, which fetches the document
 * through ServiceHandler and parses it with parseImages on a background thread. onPostExecute
 * either installs an ImageAdapter or shows a message. A tap on an item finishes the activity with
 * RESULT_OK and a "url" extra, and onDetach cancels any pending load.
 */
package com.km.textoverphoto.popular;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.textoverphoto.R;
import com.km.textoverphoto.features.webcategoryimages.CategoryData;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.features.webcategoryimages.PhotoItem;
import com.km.textoverphoto.network.ServiceHandler;
import com.km.textoverphoto.remote.ServerSettings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebImagesFragment extends Fragment {

    /**
     * Holds the latest fragment from newInstance; onDetach clears it only when it still points at
     * the detaching fragment, so a newer instance is kept.
     */
    private static WebImagesFragment instance;
    /**
     * Besides naming the document to fetch, this URL decides the thumbnail scale type in the
     * adapter.
     */
    private String jsonUrl;

    private RecyclerView recyclerView;
    private TextView messageView;
    private ArrayList<PhotoItem> imageList;
    /**
     * Kept so onDetach can cancel a load that is still running.
     */
    private LoadImagesTask loadTask;

    /**
     * The bundle goes to U1, and Q0 later reads "jsonUrl" back from getArguments(). Each call replaces the
     * static instance.
     */
    public static WebImagesFragment newInstance(Bundle bundle) {
        instance = new WebImagesFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Builds a CategoryData from the response: baseUrl comes from "base" via
     * ServerSettings.resolve, and items come from a single JSON array. Returns null when jsonStr
     * is null or when "base" is missing or the top-level parse fails. If none of the three array
     * keys exists, jsonArray stays null, and the length call throws a NullPointerException that
     * this method does not catch.
     */
    private CategoryData parseImages(String jsonStr) {

        ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();
        Log.e("test", "jsonStr " + jsonStr);

        // Parsing json
        CategoryData categoryData = null;

        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                JSONArray jsonArray = null;
                categoryData = new CategoryData();
                categoryData.baseUrl = ServerSettings.resolve(getContext(), jsonObject.getString("base"));
                Log.e("CategoryPhotosView", "url:" + categoryData.baseUrl);
                // The keys are checked in the order people, icons, images, and only the first one
                // found is used.
                if (jsonObject.has("people")) {
                    jsonArray = jsonObject.getJSONArray("people");

                } else if (jsonObject.has("icons")) {
                    jsonArray = jsonObject.getJSONArray("icons");
                } else if (jsonObject.has("images")) {
                    jsonArray = jsonObject.getJSONArray("images");
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    // The per-entry catch skips a malformed entry and keeps parsing the rest of
                    // the list.
                    try {
                        JSONObject imgObj = jsonArray.getJSONObject(i);

                        String imageUrl = null;
                        String thumbImage = null;

                        // The image path is taken in the order picture, icon, image; it stays null
                        // if the entry has none of them.
                        if (imgObj.has("picture")) {
                            imageUrl = imgObj.getString("picture");
                        } else if (imgObj.has("icon")) {
                            imageUrl = imgObj.getString("icon");
                        } else if (imgObj.has("image")) {
                            imageUrl = imgObj.getString("image");
                        }


                        // Without a "thumbnail" key, the grid loads the full image; for example,
                        // {"image":"a.png"} gives both fields the value "a.png".
                        thumbImage = imageUrl;
                        if (imgObj.has("thumbnail")) {
                            thumbImage = imgObj.getString("thumbnail");
                        }


                        String quoteUrl = null;
                        if (imgObj.has("url")) {
                            quoteUrl = imgObj.getString("url");
                        }

                        // Defaults to "" so the adapter hides the label instead of showing "null".
                        String name = "";
                        if (imgObj.has("name")) {
                            name = imgObj.getString("name");
                        }

                        Log.e("test", "quoteUrl " + quoteUrl);
                        Log.e("test", "thumbnail " + thumbImage);
                        PhotoItem photoItem = new PhotoItem();
                        photoItem.imageUrl = imageUrl;
                        photoItem.thumbnail = thumbImage;
                        photoItem.url = quoteUrl;
                        photoItem.name = name;

                        photoItems.add(photoItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Reached only when the array was read; if the outer try fails after categoryData
                // is created, items stays unset, which onPostExecute checks for.
                categoryData.items = photoItems;

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return categoryData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here because onViewCreated, which starts the load, runs after onCreateView.
        if (getArguments() != null) {
            jsonUrl = getArguments().getString("jsonUrl");
        }
        View v = inflater.inflate(R.layout.fragment_background_image, container, false);
        return v;
    }

    @Override
    public void onDetach() {
        // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the views of
        // a detached fragment are not touched.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_bg_images);
        messageView = (TextView) view.findViewById(R.id.tv_msg);


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);

        // Starts a fresh fetch every time the view is created, for example when the fragment comes
        // back from the back stack.
        loadImages();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Used only to choose the failure message; it calls getContext(), so it needs the fragment to
     * be attached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    private class ImageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private String baseUrl;

        private List<PhotoItem> images;

        public ImageAdapter(String baseUrl, List<PhotoItem> images) {
            this.images = images;
            this.baseUrl = baseUrl;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_web_image, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {


            // TextUtils.isEmpty hides the label for both null and empty names.
            if (TextUtils.isEmpty(images.get(position).name)) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(images.get(position).name);


            // Center-crops thumbnails unless the document URL contains "Emoji" (case-sensitive);
            // when jsonUrl is null, no scale type is set.
            if (jsonUrl != null && !jsonUrl.contains("Emoji")) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The thumbnail loads asynchronously through the shared ImageLoader, and the fade-in
            // runs only once loading completes.
            ImageLoader.getInstance().displayImage(baseUrl + images.get(position).thumbnail, holder.imageView, null, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                    holder.imageView.setAnimation(fadeIn);
                    fadeIn.start();
                }
            });

            // The listener uses the position captured at bind time and returns the full image
            // path, not the thumbnail, before finishing the host activity.
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent result = new Intent();
                    result.putExtra("url", baseUrl + images.get(position).imageUrl);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
            });
        }


    }

    /**
     * Holds the name label and the image, and both get the same click listener through
     * setClickListener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.textview_name);

            imageView = itemView.findViewById(R.id.imageview_web_image);
        }

        public void setClickListener(View.OnClickListener listener) {
            nameView.setOnClickListener(listener);
            imageView.setOnClickListener(listener);

        }
    }

    public void loadImages() {
        // An AsyncTask can run only once, so each load creates a new task.
        loadTask = new LoadImagesTask();
        loadTask.execute();
    }

    /**
     * A null result stands for every kind of failure: no connection, a failed request or an
     * unparseable response.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, CategoryData> {

        @Override
        protected void onPreExecute() {

            // Hides the grid and shows the fetching text until onPostExecute decides what to
            // display.
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.fetching_image));

            super.onPreExecute();
        }


        @Override
        protected CategoryData doInBackground(Void... urls) {

            CategoryData categoryData = null;

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // When either NetworkUtils check fails, no request is made and null is returned.
            if (NetworkUtils.isConnected(getContext()) && NetworkUtils.hasInternet()) {
                try {
                    // Making a GET request to url and getting response
                    String jsonStr = sh.request(jsonUrl, 1);

                    // Parsing JSON
                    if (jsonStr != null) {

                        categoryData = parseImages(jsonStr);

                    }
                } catch (Exception e) {

                    // Also catches runtime failures from the request or from parseImages, such as
                    // the NullPointerException when no known array exists, so the task returns
                    // null.
                    e.printStackTrace();
                }

            }
            return categoryData;
        }

        @Override
        protected void onPostExecute(CategoryData categoryData) {

            // The grid is shown only for a base URL and at least one item; an empty list falls
            // through to the message.
            if (categoryData != null && categoryData.baseUrl != null && categoryData.items != null && categoryData.items.size() > 0) {

                String baseUrl = categoryData.baseUrl;
                imageList = categoryData.items;

                ImageAdapter imageAdapter = new ImageAdapter(baseUrl, imageList);

                recyclerView.setAdapter(imageAdapter);

                recyclerView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);

            } else {

                // With no network the message asks the user to check the connection; otherwise it
                // reports that no backgrounds were found, which also covers server and parse
                // failures.
                if (!isNetworkAvailable()) {
                    messageView.setText(getContext().getString(R.string.lable_check_internet));
                } else {
                    messageView.setText(getString(R.string.no_backgrounds_found));
                }
                messageView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            super.onPostExecute(categoryData);
        }

    }
}

/*
 * Loads one category's image feed in the background and shows its thumbnails in a grid inside the
 * given layout; tapping a thumbnail downloads the full image, saves it as a PNG and reports the
 * result to the ResultCallback. loadCategory stores the category and starts FetchCategoryTask,
 * which picks a feed by category name, fetches it and hands the JSON to parseCategory;
 * onPostExecute then either fills the grid through WebImageAdapter or shows a message. The
 * category, photos and baseUrl fields are shared state: the task and parser read category,
 * onPostExecute replaces photos, and the adapter's constructor sets baseUrl, which prefixes both
 * thumbnail and full-image paths. A tap reads photos and baseUrl, so it only has data after a
 * successful load.
 */
package com.km.textoverphoto.features.webcategoryimages;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.km.textoverphoto.R;
import com.km.textoverphoto.callback.ResultCallback;
import com.km.textoverphoto.network.ServiceHandler;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPhotosView {

    private RelativeLayout rootLayout;
    private ProgressDialog progressDialog;
    private GridView gridView;
    private TextView messageView;
    private ImageView progressView;
    /**
     * Replaced as a whole by onPostExecute with the parsed list; the tap handler indexes it by
     * grid position, so it must be the same list the adapter displays.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    private Context context;
    /**
     * baseUrl is assigned only by the WebImageAdapter constructor and is prefixed to every
     * thumbnail and full-image path; category is set by loadCategory and selects both the feed and
     * the JSON keys.
     */
    private String baseUrl, category;
    private ImageLoader imageLoader;
    private ResultCallback callback;
    private DisplayImageOptions imageOptions;
    /**
     * The last task started, kept so that the next loadCategory can cancel it.
     */
    private FetchCategoryTask currentTask;
    AnimationDrawable loadingAnimation;

    /**
     * Builds the loader options and the dialog, binds the views inside rootLayout and installs the
     * tap handler; no fetch starts here, since that waits for loadCategory.
     */
    public CategoryPhotosView(Context context, RelativeLayout rootLayout, final ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        this.rootLayout = rootLayout;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(this.context.getString(R.string.loading_image));
        // Not cancelable, so the dialog stays up until one of the saveImage listener callbacks
        // dismisses it.
        progressDialog.setCancelable(false);

        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        // A failed load or an empty address shows the loader drawable in place of the thumbnail;
        // caching in memory and on disk lets recycled grid cells reuse images that were already
        // fetched.
        imageOptionsBuilder.showImageOnFail(R.drawable.loader);
        imageOptionsBuilder.showImageForEmptyUri(R.drawable.loader);
        imageOptionsBuilder.cacheInMemory(true);
        imageOptionsBuilder.cacheOnDisk(true);
        imageOptions = imageOptionsBuilder.build();

        imageLoader = ImageLoader.getInstance();

        gridView = (GridView) this.rootLayout.findViewById(R.id.gridview_web_images);
        messageView = (TextView) this.rootLayout.findViewById(R.id.textview_msg);
        progressView = (ImageView) this.rootLayout.findViewById(R.id.imageView_progress);
        // The layout's progress image must hold an AnimationDrawable, or this cast throws; setting
        // its callback and visibility lets its frames redraw progressView.
        loadingAnimation = (AnimationDrawable) progressView.getDrawable();
        loadingAnimation.setCallback(progressView);
        loadingAnimation.setVisible(true, true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Checked again at tap time because the network may have dropped since the grid
                // was filled; an offline tap only shows a toast.
                if (isNetworkAvailable()) {
                    // Plain concatenation with no separator added: a base of "img/" and an entry
                    // of "a.png" give "img/a.png".
                    String imageUrl = baseUrl + photos.get(position).imageUrl;
                    // The entry's own link travels with the image to the callback; it is null when
                    // the feed entry had no "url".
                    saveImage(imageUrl, photos.get(position).url);

                } else {
                    Toast.makeText(CategoryPhotosView.this.context, CategoryPhotosView.this.context.getString(R.string.lable_check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Turns the feed JSON into a CategoryData using the keys chosen by category, and returns null
     * for null input. A JSONException raised after the object is created leaves a partly filled
     * result (baseUrl or items null), which onPostExecute treats as a failed load.
     */
    private CategoryData parseCategory(String jsonStr) {

        CategoryData photoCollection = null;
        // A local list, distinct from the photos field; it reaches that field only through
        // onPostExecute.
        ArrayList<PhotoItem> photos = new ArrayList<>();
        Log.e("test", "jsonStr " + jsonStr);

        if (jsonStr != null) {

            try {

                JSONObject jsonObject = new JSONObject(jsonStr);
                photoCollection = new CategoryData();
                // The "base" value is passed through ServerSettings.resolve before use; if the key
                // is missing this throws, leaving both baseUrl and items null.
                photoCollection.baseUrl = ServerSettings.resolve(context, jsonObject.getString("base"));
                Log.e("CategoryPhotosView", "url:" + photoCollection.baseUrl);
                JSONArray jsonArray;
                // famouspeople reads the "people" array, emoji reads "icons", and every other
                // category reads "images"; all comparisons ignore case.
                if (category.equalsIgnoreCase("famouspeople")) {
                    jsonArray = jsonObject.getJSONArray("people");
                } else if (category.equalsIgnoreCase("emoji")) {
                    jsonArray = jsonObject.getJSONArray("icons");
                } else {
                    jsonArray = jsonObject.getJSONArray("images");
                }
                // Don't count last element for people and emoji category
                int jsonArrayLength = jsonArray.length();
                // With 10 entries in "people", only the first 9 become items. A one-entry array
                // yields no items, so the message branch is shown, and an empty array gives -1, so
                // the loop does not run.
                if (category.equalsIgnoreCase("famouspeople") || category.equalsIgnoreCase("emoji")) {
                    jsonArrayLength--;
                }
                for (int i = 0; i < jsonArrayLength; i++) {

                    jsonObject = jsonArray.getJSONObject(i);

                    String imageUrl, thumbnailUrl, quoteUrl = null, name;
                    // The image key follows the same category split (picture, icon or image); a
                    // missing key throws, and because items is only assigned after the loop, the
                    // whole feed is then treated as failed.
                    if (category.equalsIgnoreCase("famouspeople")) {
                        imageUrl = jsonObject.getString("picture");
                    } else if (category.equalsIgnoreCase("emoji")) {
                        imageUrl = jsonObject.getString("icon");
                    } else {
                        imageUrl = jsonObject.getString("image");
                    }
                    // Entries without a thumbnail use the full image as their grid image.
                    if(jsonObject.has("thumbnail")){
                        thumbnailUrl = jsonObject.getString("thumbnail");
                    }else{
                        thumbnailUrl = imageUrl;
                    }
                    if (jsonObject.has("url")) {
                        quoteUrl = jsonObject.getString("url");
                    }
                    // Name defaults to empty, which the adapter treats as a signal to hide the
                    // caption.
                    name = "";

                    if (jsonObject.has("name")) {
                        name = jsonObject.getString("name");
                    }
                    Log.e("test", "quoteUrl " + quoteUrl);
                    Log.e("test", "thumbnail " + thumbnailUrl);
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.imageUrl = imageUrl;
                    photoItem.thumbnail = thumbnailUrl;
                    photoItem.url = quoteUrl;
                    photoItem.name = name;
                    photos.add(photoItem);
                }
                photoCollection.items = photos;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

        return photoCollection;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; it says
     * nothing about whether the feed server answers.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Downloads imageUrl through the shared loader without binding it to a view, writes it as a
     * PNG and hands the path and url to the callback. The dialog is shown when loading starts and
     * dismissed on cancel, failure or completion.
     */
    protected void saveImage(String imageUrl, final String url) {

        imageLoader.loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap selectedImage) {

                if (selectedImage != null) {
                    selectedImage.getWidth();
                    selectedImage.getHeight();
                    // The file is named by the current time in milliseconds, inside the app's
                    // external pictures directory; mkdirs creates that directory when it is
                    // missing.
                    String filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + System.currentTimeMillis() + ".png";
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument of 90 has no effect on the
                        // output.
                        selectedImage.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                        outputStream.close();
                        // The callback runs only after the stream is closed, so the file is
                        // complete; an IOException skips the callback, but the dialog is still
                        // dismissed below.
                        callback.onResult(filePath, url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null bitmap means the image could not be decoded, so the user gets a toast
                    // and nothing is saved.
                    Toast.makeText(context, R.string.photo_format_not, Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();


            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason reason) {
                progressDialog.dismiss();
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                progressDialog.show();
            }
        });

    }

    /**
     * Fetches the feed off the UI thread and updates the views on it; a task cancelled by
     * loadCategory gets onCancelled instead of onPostExecute, so its result never reaches the
     * grid.
     */
    private class FetchCategoryTask extends AsyncTask<Void, Void, CategoryData> {

        @Override
        protected CategoryData doInBackground(Void... arg0) {

            String url = null, jsonStr = null;

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            boolean hasNetworkConnection = NetworkUtils.hasConnection(context);
            // The request is made only when NetworkUtils reports both a connection and
            // reachability; otherwise jsonStr stays null and the task returns null.
            if (hasNetworkConnection && NetworkUtils.isReachable()) {
                try {
                    // Each known category maps to its own feed, resolved through ServerSettings;
                    // an unrecognised category matches no branch, so nothing is requested and the
                    // result is null.
                    if (category.equalsIgnoreCase("bday")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/bday.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("wedding")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/wedding.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("vacation")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/vacation.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("love")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/love.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("friend")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/friendship.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("family")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/family.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("famous")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/famous.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("funny")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/funny.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("famouspeople")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/FamousPeople/index.json");
                        jsonStr = sh.request(url, 1);
                    } else if (category.equalsIgnoreCase("emoji")) {
                        url = ServerSettings.resolve(context, "https://cdn.example/textover/quotes/Emoji/index.json");
                        jsonStr = sh.request(url, 1);
                    }

                } catch (Exception e) {
                    // Any request failure is swallowed and leaves jsonStr null, which
                    // onPostExecute reports as a failed load.
                    e.printStackTrace();
                }
            }

            if (jsonStr != null) {

                return parseCategory(jsonStr);
            } else {

                return null;
            }
        }

        @Override
        protected void onPostExecute(CategoryData result) {

            // A load counts only if the feed parsed fully and produced at least one item; a partly
            // parsed result falls through to the message branch.
            if (result != null && result.baseUrl != null && result.items != null && result.items.size() > 0) {

                String url = result.baseUrl;

                // Replaced before the adapter is built, so the tap handler and the adapter index
                // the same list.
                photos = result.items;

                // Constructing the adapter also sets the outer baseUrl to this feed's base.
                WebImageAdapter adapter = new WebImageAdapter(context, url, photos);

                gridView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

            } else {

                // When online, a failed or empty feed still shows the progress image and the
                // fetching text; only when offline does the message ask the user to check the
                // connection.
                if (isNetworkAvailable()) {
                    progressView.setVisibility(View.VISIBLE);
                    messageView.setText(context.getString(R.string.lable_fetching_image));
                } else {
                    progressView.setVisibility(View.GONE);
                    messageView.setText(context.getString(R.string.lable_check_internet));
                }
                messageView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            // The animation is stopped on both branches, whether the grid was filled or not.
            if(loadingAnimation!=null){
                loadingAnimation.stop();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress image and message
            // appear as soon as a load begins.
            progressView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            messageView.setText(context.getString(R.string.lable_fetching_image));
            super.onPreExecute();
        }

    }

    /**
     * Each call cancels the task before it and starts a new one, so only the last category's
     * feed reaches the grid.
     */
    public void loadCategory(String category) {
        // The old task's request may still complete in the background; cancel(false) does not
        // interrupt it.
        if (currentTask != null) {
            currentTask.cancel(false);
        }
        // Set before the new task starts because doInBackground and parseCategory read this field
        // directly, not a copy of it.
        this.category = category;
        currentTask = new FetchCategoryTask();
        currentTask.execute();
    }

    /**
     * Grid adapter over the parsed items. It holds the same list reference as the photos field
     * and, when constructed, sets the outer baseUrl that both thumbnails and taps use.
     */
    public class WebImageAdapter extends BaseAdapter {

        ArrayList<PhotoItem> items;
        Context context;
        LayoutInflater inflater;

        public WebImageAdapter(Context context, String url, ArrayList<PhotoItem> photos) {

            this.context = context;
            inflater = LayoutInflater.from(context);
            items = photos;
            baseUrl = url;
        }

        @Override
        public PhotoItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Reuses a recycled cell when the grid offers one and inflates a new cell only when
            // convertView is null.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.item_web_image, null);
            }

            final ImageView imageView = (ImageView) rowView.findViewById(R.id.imageview_web_image);
            TextView textView = (TextView) rowView.findViewById(R.id.textview_name);

            // TextUtils.isEmpty covers both null and empty names; setText still runs afterwards so
            // a recycled cell never keeps an older caption.
            if (TextUtils.isEmpty(items.get(position).name)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(items.get(position).name);

            // The thumbnail address is baseUrl plus the entry's thumbnail path, which
            // parseCategory set to the full image path when the feed gave no thumbnail.
            imageLoader.displayImage(baseUrl + items.get(position).thumbnail, imageView, imageOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // Fades the cell's image in once its load finishes.
                    Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                    imageView.setAnimation(anim);
                    anim.start();
                }
            });

            return rowView;
        }

    }

}

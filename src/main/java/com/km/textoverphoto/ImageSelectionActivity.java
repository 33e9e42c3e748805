/*
 * Lets the user pick the picture to write on. A two-column grid shows background categories: two
 * built in plus any read from the popular.json asset, each opening SearchBackgroundScreen. A
 * four-column recent grid starts the camera or the gallery picker from its first two positions and
 * reopens earlier images from the rest. Every chosen picture ends in EasyTextOverPhotoActivity,
 * either straight from a recent path or after onActivityResult copies a gallery or camera Uri to a
 * file with CopyUriToFileTask. Recent paths are kept in ColorPreferences as one "#@"-joined
 * string, newest first, and the grid is rebuilt on each onResume.
 */
package com.km.textoverphoto;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.client.core.AdManager;
import com.google.android.material.snackbar.Snackbar;
import com.km.animatetextutil.jsonunit.JsonAssetReader;
import com.km.postertemplates.AppUtils;
import com.km.textoverphoto.background.BackgroundCategory;
import com.km.textoverphoto.recent.RecentAdapter;
import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.CopyUriToFileTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.storage.paths.StoragePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSelectionActivity extends AppCompatActivity {

    static {
        // Lets vector drawables referenced from resources inflate through AppCompat on older
        // platform levels; it runs once when the class loads, before any view of this activity is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * MediaStore row the camera was told to write into; it is read when the request 400 result
     * arrives and saved in onSaveInstanceState, because the activity may be recreated while the
     * camera app is in front.
     */
    private Uri cameraImageUri;

    /**
     * One category cell; the title and the thumbnail share one click listener and both carry the
     * category as their tag, so a tap on either opens the same list.
     */
    class BackgroundViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView thumbnail;

        public BackgroundViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textview_name);
            thumbnail = itemView.findViewById(R.id.imageview_web_image);
        }

        public void setClickListener(View.OnClickListener clickListener) {
            title.setOnClickListener(clickListener);
            thumbnail.setOnClickListener(clickListener);
        }
    }

    /**
     * Binds the list from buildBackgroundCategories to the two-column grid; the list is used as
     * given and never changed here.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundViewHolder> {

        private List<BackgroundCategory> items;

        public BackgroundAdapter(List<BackgroundCategory> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup group, int i) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_web_image, group, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final BackgroundViewHolder holder, int i) {
            holder.title.setText(this.items.get(i).getTitle());
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The category is stored as a tag on both views so the shared listener can read it
            // from whichever view was tapped, without keeping the adapter position.
            holder.title.setTag(this.items.get(i));
            holder.thumbnail.setTag(this.items.get(i));

            if(TextUtils.isEmpty(this.items.get(i).getBase()))
            {
                ImageLoader.getInstance().displayImage("drawable://" + this.items.get(i).getOrder(), holder.thumbnail, null, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Fades the thumbnail in once its bitmap has been set.
                        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                        holder.thumbnail.setAnimation(fadeIn);
                        fadeIn.start();
                    }
                });
            }
            else {
                ImageLoader.getInstance().displayImage(this.items.get(i).getBase() + this.items.get(i).getThumbName(), holder.thumbnail, null, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                        holder.thumbnail.setAnimation(fadeIn);
                        fadeIn.start();
                    }
                });
            }

            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No search text is passed, so the list opens on the category itself rather
                    // than on a query.
                    openBackgroundList((BackgroundCategory)v.getTag(), null);
                }
            });
        }
    }

    private RecyclerView recyclerView;

    /**
     * Builds the categories in display order: Emoji first, Famous second, then every entry parsed
     * from popular.json. When the asset does not parse, parseCategories returns null and only the
     * two built-in entries are shown.
     */
    private ArrayList<BackgroundCategory> buildBackgroundCategories() {
        ArrayList<BackgroundCategory> list = new ArrayList<>();

        BackgroundCategory emojiCat = new BackgroundCategory();
        emojiCat.setTitle(getString(R.string.category_emoji));
        // The subtitle travels as the tab_name extra, so it stays a fixed English key while the
        // title is localized.
        emojiCat.setSubtitle("Emoji");
        // Here order holds a drawable resource id, which the adapter loads as the thumbnail.
        emojiCat.setOrder(R.drawable.thumb_emoji);

        list.add(emojiCat);

        BackgroundCategory famousQuotesCat = new BackgroundCategory();
        famousQuotesCat.setTitle(getString(R.string.category_famous));
        famousQuotesCat.setSubtitle("Famous");
        famousQuotesCat.setOrder(R.drawable.thumb_famous);

        list.add(famousQuotesCat);

        String json  = JsonAssetReader.readAsset(this, "popular.json");
        List<BackgroundCategory> popularCats = parseCategories(json);

        if(popularCats != null && popularCats.size() > 0)
            list.addAll(popularCats);

        return list;
    }

    /**
     * Puts path in front of the stored recent list, so the newest entry comes first. With
     * "/a.jpg#@/b.jpg" stored and path "/c.jpg", the result is "/c.jpg#@/a.jpg#@/b.jpg". An empty
     * or missing list is replaced by the path alone.
     */
    private void addToRecentList(String path) {

        String recentList = ColorPreferences.getRecentList(this);
        Log.e("test", "addToRecentList before " + recentList);
        if(!TextUtils.isEmpty(recentList)){
            String[] split = recentList.split("#@");
            Log.e("test", "addToRecentList recentList " + split );

            if(split == null) {
                ColorPreferences.setRecentList(ImageSelectionActivity.this,path);
            } else {
                if(split != null) {
                    // Re-reads the stored string and prepends the new path with the "#@"
                    // separator.
                    recentList = path + "#@" + ColorPreferences.getRecentList(this);
                    ColorPreferences.setRecentList(ImageSelectionActivity.this,recentList);
                }
            }

        } else {
            ColorPreferences.setRecentList(ImageSelectionActivity.this,path);
        }

        Log.e("test", "addToRecentList after " + ColorPreferences.getRecentList(this));
    }

    /**
     * Kept so onDestroy can cancel the recent-image load while it is still running.
     */
    private AsyncTask<Void, Void, Void> loadTask;

    /**
     * Collects recent paths off the main thread, then installs a new RecentAdapter on the recent
     * grid, replacing the previous one. It runs from onResume, so paths stored while another
     * screen was open show on return.
     */
    private void loadRecentImages() {
        loadTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<String> paths;

            @Override
            protected void onPreExecute() {
                // Created on the main thread before the work starts; doInBackground fills it and
                // onPostExecute reads it.
                paths = new ArrayList<>();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                List<String> recentImagePaths = getRecentImagePaths();
                // On Android 10 and later a stored list is used whatever its length; below that it
                // is used only once it holds at least 10 entries. With nothing stored on any
                // version, the newest media-store images are listed instead. For example, on
                // Android 9 with 3 stored paths the grid shows up to 10 media-store images, not
                // the 3 stored ones.
                if(recentImagePaths != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    paths.addAll(recentImagePaths);
                } else if(recentImagePaths != null && recentImagePaths.size() >= 10) {
                    paths.addAll(recentImagePaths);
                } else {
                    // Reads the DATA column, a file path, together with the id, ordered newest
                    // first by DATE_ADDED.
                    final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                    final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
                    Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

                    if(imagecursor != null) {

                        imagecursor.moveToFirst();

                        // Walks the rows and keeps only paths whose file still exists, stopping at
                        // 10 kept paths or at the end of the cursor, whichever comes first.
                        for (int i = 0; i < imagecursor.getCount(); i++) {
                            String thisPath = imagecursor.getString(0);
                            File f = new File(thisPath);
                            if(f.exists())
                                paths.add(thisPath);

                            if(paths.size() >= 10)
                                break;

                            imagecursor.moveToNext();
                        }
                        imagecursor.close();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Back on the main thread, the new adapter replaces whatever the recent grid
                // showed before.
                final RecentAdapter adapter = new RecentAdapter(ImageSelectionActivity.this, paths);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(new RecentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String path) {
                        // Position 0 starts the camera: directly on Android 10 and later, where
                        // the capture goes into a MediaStore row, and through the storage
                        // permission check below that. Position 1 opens the gallery picker.
                        if(position == 0) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                openCamera();
                            } else {
                                requestStoragePermission(400);
                            }

                        } else if(position == 1) {
                            pickImageFromGallery();
                        } else {
                            // Any other position opens the tapped path in the editor and closes
                            // this screen, so Back from the editor does not return here.
                            if(path != null) {
                                openStickerEditor(path);
                                finish();
                            }
                        }

                    }
                });
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps the extension of url to a MIME type through the platform table; a path ending in ".jpg"
     * gives "image/jpeg", and an unknown or missing extension gives null.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Splits the stored recent list on "#@" and keeps the stored order, newest first. It returns
     * null when nothing is stored, which loadRecentImages treats as a cue to use the media store.
     * The list from Arrays.asList has a fixed size.
     */
    private List<String> getRecentImagePaths() {


        String recentList = ColorPreferences.getRecentList(this);

        if(!TextUtils.isEmpty(recentList)) {
            String[] split = recentList.split("#@");
            return Arrays.asList(split);
        }

        Log.e("test", "getRecentImage after " + recentList);

        return null;
    }

    /**
     * Looks up a string resource in this package by its name and returns 0 when there is none;
     * getString(0) then throws Resources.NotFoundException, which parseCategories catches.
     */
    private static int getStringResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Sets up the toolbar with an up arrow, fills the category grid, gives the recent grid its
     * four-column layout and wires the search button. The recent grid gets its adapter later, from
     * loadRecentImages.
     */
    private void setupViews() {
        Toolbar actionbar = findViewById(R.id.actionbar);
        setSupportActionBar(actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.text_on_photos));

        RecyclerView recyclerViewPopularBackgrounds = (RecyclerView) findViewById(R.id.recycler_view_popular_backgrounds);
        recyclerViewPopularBackgrounds.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<BackgroundCategory> list = buildBackgroundCategories();
        // With an empty list the category grid is left without an adapter.
        if(list != null && list.size() > 0) {
            BackgroundAdapter adapter = new BackgroundAdapter(list);
            recyclerViewPopularBackgrounds.setAdapter(adapter);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recent);

        // Adapter changes do not resize the RecyclerView itself, so it need not be measured again
        // when a new adapter arrives.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        final EditText searchInput = (EditText) findViewById(R.id.edittext_search);
        final ImageView searchButton = (ImageView) findViewById(R.id.imageview_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search uses a throwaway category whose subtitle "Search" becomes the tab name;
                // the typed text, which may be empty, goes as search_text.
                BackgroundCategory cat = new BackgroundCategory();
                cat.setTitle("Search");
                cat.setSubtitle("Search");
                cat.setOrder(R.drawable.ic_search_button);
                openBackgroundList(cat, searchInput.getText().toString());
            }
        });
    }

    /**
     * Opens SearchBackgroundScreen with the tab name, the optional search text and the category
     * JSON URL built from base plus JSON name. The chosen background returns under request code
     * 300.
     */
    private void openBackgroundList(final BackgroundCategory cat, String searchText) {
        Intent intent = new Intent(ImageSelectionActivity.this, SearchBackgroundScreen.class);
        intent.putExtra("tab_name", cat.getSubtitle());
        intent.putExtra("search_text", searchText);
        intent.putExtra("jsonUrl", cat.getBase() + cat.getJsonName());
        startActivityForResult(intent, 300);
    }

    /**
     * Forwards the background chosen in SearchBackgroundScreen to the editor. It copies the url,
     * the licence when present, both quote flags (false when absent) and the quote URL, and sets
     * the background title. This activity stays open under the editor.
     */
    private void handleBackgroundResult(Intent data)
    {
        if(data != null)
        {
            String url = data.getStringExtra("url");
            Log.e("rkt", "background url:" + url);
            String licence = null;
            if(data.getStringExtra("licence") != null)
                licence = data.getStringExtra("licence");
            Intent intent = new Intent(this, EasyTextOverPhotoActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("licence", licence);
            intent.putExtra("isFPQuotes", data.getBooleanExtra("isFPQuotes", false));
            intent.putExtra("isEmojiQuotes", data.getBooleanExtra("isEmojiQuotes", false));
            intent.putExtra("quoteUrl", data.getStringExtra("quoteUrl"));
            intent.putExtra("title", getString(R.string.text_on_background));
            startActivity(intent);
        }
        else
        {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Opens the editor on a local image path, with the iscut and iscollage extras both false and
     * the app name as title.
     */
    private void openStickerEditor(String path) {
        Intent intent = new Intent();
        intent.setClass(ImageSelectionActivity.this, EasyTextOverPhotoActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("iscut", false);
        intent.putExtra("iscollage", false);
        intent.putExtra("title", getString(R.string.app_name));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An ad may be shown first; the back navigation goes ahead either way.
        if (AdManager.shouldShowAd(getApplication())) {
            AdManager.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before the views are built, so a camera result that arrives
        // after recreation still finds its MediaStore row.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        setContentView(R.layout.activity_image_selection);
        setupViews();
        if (AdManager.shouldShowAd(getApplication())) {
            AdManager.showAd(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target so it outlives process or configuration recreation while the
        // camera app runs.
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancels the recent-image task only while it runs; a cancelled AsyncTask does not reach
        // onPostExecute, so the grid of a destroyed activity is left alone.
        if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void loadImages() {
        loadRecentImages();
    }

    /**
     * Opens the system content picker for images, limited to the com.google.android.apps.photos
     * package when it is installed and not disabled in ColorPreferences. If the intent resolves to
     * no activity, nothing opens. The result returns under request code 200.
     */
    private void pickImageFromGallery() {

        if(!PackageUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos") || ColorPreferences.isGooglePhotosDisabled(ImageSelectionActivity.this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 200);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setPackage("com.google.android.apps.photos");
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Reads an optional "base" string, resolved through ServerSettings and shared by every item,
     * and a "categories" array. Each entry may carry a title naming a string resource, a thumbnail
     * file name and a content JSON file name. Missing keys leave their field unset, a missing
     * array gives an empty list, and any JSONException returns null.
     */
    private List<BackgroundCategory> parseCategories(String json) {

        try {
            List<BackgroundCategory> items = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            String base = null;
            if(object.has("base"))
                base = ServerSettings.resolve(this, object.getString("base"));

            if(object.has("categories")) {
                JSONArray categoriesArray = object.getJSONArray("categories");
                for(int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject o = categoriesArray.getJSONObject(i);
                    BackgroundCategory item = new BackgroundCategory();
                    item.setBase(base);
                    // Each parsed category is tagged Popular, which later travels as the tab name.
                    item.setSubtitle("Popular");
                    if(o.has("title")) {
                        // A title naming no string resource is logged and left unset; the item is
                        // still added.
                        try {
                            item.setTitle(getString(getStringResourceId(ImageSelectionActivity.this, o.getString("title"))));
                        } catch (Resources.NotFoundException e) {
                            Log.e("KM", "string not found for " + o.getString("title"));
                        }
                    }
                    if(o.has("thumbnail"))
                        item.setThumbName(o.getString("thumbnail"));
                    if(o.has("content_json"))
                        item.setJsonName(o.getString("content_json"));

                    items.add(item);
                }
            }

            return items;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker, camera or background list
        // leaves this screen as it is.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case 200:
                        if (data != null) {
                            // Copies the picked content Uri to a local file off the main thread.
                            // When the callback receives an existing file, its path goes to the
                            // front of the recent list and the editor opens on it.
                            new CopyUriToFileTask(this, data.getData(), new CopyUriToFileTask.ResultCallback() {
                                @Override
                                public void onResult(Uri mediaFileUri, File imageFile, boolean newFile) {
                                    if(imageFile != null && imageFile.exists()) {
                                        final String path = imageFile.getAbsolutePath();
                                        addToRecentList(path);
                                        openStickerEditor(path);

                                    } else {
                                        setResult(RESULT_CANCELED);
                                    }
                                }
                            }).execute();
                        } else {
                            setResult(RESULT_CANCELED);
                        }


                        break;
                    case 400:
                        // The camera wrote into the MediaStore row created in openCamera, so that
                        // stored Uri, not the returned intent, is the source of the copy.
                        if(!TextUtils.isEmpty(cameraImageUri.toString())) {
                            new CopyUriToFileTask(this, cameraImageUri, new CopyUriToFileTask.ResultCallback() {
                                @Override
                                public void onResult(Uri mediaFileUri, File imageFile, boolean newFile) {
                                    if(imageFile != null && imageFile.exists()) {
                                        final String path = imageFile.getAbsolutePath();
                                        addToRecentList(path);
                                        openStickerEditor(path);

                                    } else {
                                        setResult(RESULT_CANCELED);
                                    }
                                }
                            }).execute();
                        }
                        break;
                    // Background chosen in SearchBackgroundScreen; it is forwarded to the editor.
                    case 300:
                        if(data != null)
                            handleBackgroundResult(data);
                        else
                            setResult(RESULT_CANCELED);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Target file built by openCamera; only its name and extension feed the MediaStore row.
     */
    private File photoFile;

    /**
     * Target name is the app name plus the current milliseconds, for example
     * "<app_name><millis>.jpg", the display name of the new MediaStore row, whose folder the media
     * store picks.
     */
    public void openCamera() {

        try {
            final String fileName = getString(R.string.app_name) + System.currentTimeMillis();
            // StoragePaths gives the folder: the instance imageDir on Android 10 and later, and
            // the static getImageDir below that. Either way only the resulting file name reaches
            // the MediaStore row.
            photoFile = new File(StoragePaths.getInstance(this).imageDir, fileName + ".jpg");

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                photoFile = new File(StoragePaths.getImageDir(), fileName + ".jpg");
            }

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // The new MediaStore row takes the file's name (Android 10 and later refuse DATA,
                // a file path), and the MIME type is taken from the ".jpg" extension.
                ContentValues values = new ContentValues(2);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFile.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(photoFile.getAbsolutePath()));
                // insert returns the content Uri of the new row, which the camera writes into.
                Uri photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                getContentResolver().notifyChange(photoUri, null);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // The grants let the camera app read and write that Uri.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForResult(takePictureIntent, 400);

                // Stored after the launch; the result arrives later on the main thread, so this
                // method has returned by then.
                cameraImageUri = photoUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used on the camera path below Android 10. When both storage permissions are held, the camera
     * opens at once; otherwise the permissions are requested, after a rationale snackbar when the
     * platform asks for one. The answer arrives in onRequestPermissionsResult with the same
     * request code.
     */
    private void requestStoragePermission(final int requestCode) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    // The snackbar stays until its action is tapped, and that action makes the
                    // permission request.
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootview), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction(R.string.done, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(ImageSelectionActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    });

                    snackbar.show();

                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);

                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, after an ad when one is due.
        if(item.getItemId() == android.R.id.home) {
            if (AdManager.shouldShowAd(getApplication())) {
                AdManager.showAd(this);
            }

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the storage request made for the camera is handled: with permission the camera
        // opens, otherwise a snackbar offers the app settings page.
        if (requestCode == 400) {
            if (PackageUtils.hasStoragePermission(this)) {
                openCamera();
            } else {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.rootview), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);

                snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openAppSettings(ImageSelectionActivity.this);
                    }
                });

                snackbar.show();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the recent grid each time the screen returns to the front.
        loadImages();
    }
}

/*
 * Crop screen that hosts one CropFragment and configures it from intent extras and toolbar clicks.
 * onCreate reads the image URI and appearance extras, adds the fragment on first creation and
 * styles the top bar. When the fragment attaches it calls onFragmentAttached to receive the URI.
 * When its view is created it calls applyOptions, where extras can fix the ratio and shape.
 * cropOptions is the shared state: every button handler changes it and pushes the whole object
 * back to the fragment. Done starts an async crop, and on success onCropFinished returns
 * RESULT_OK, with the bitmap left in CropFragment.lastCroppedBitmap.
 */
package com.km.cropperlibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.km.cropperlibrary.cropper.CropImage;
import com.km.cropperlibrary.cropper.CropImageView;

import ads.client.core.AdManager;

public class CropperLibMainActivity extends AppCompatActivity implements CropResultListener {

    /**
     * Holds defaults only until the fragment first calls applyOptions, which replaces it with a
     * snapshot of the crop view's settings.
     */
    private CropOptions cropOptions = new CropOptions();
    private CropFragment cropFragment;
    private Uri imageUri;
    private ImageView rectShape, ovalShape, rotateImage, backButton;
    private TextView titleView;
    private String title;
    private boolean rectShape_,ovalShape_;
    /**
     * Both default to 1, so a ratio counts as given only when at least one extra differs from 1.
     */
    private int aspectWidth=1,aspectHeight=1;
    private String ratioString;


    /**
     * Static so any activity can be forced to landscape. onCreate calls it before setContentView.
     */
    public static void setLandscape(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    //    Selected preset cropping data activity
    private void showFragment(CropPreset presetType) {
        // replace swaps out whatever is in container1. The result listener is set before commit,
        // so the fragment can report a finished crop to this activity.
        FragmentManager fm = getSupportFragmentManager();
        CropFragment fragment = CropFragment.newInstance(presetType);
        fragment.setResultListener(this);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container1, fragment);
        ft.commit();
    }

//     For different shape of drawables
    private int rectIconRes;
    private int ovalIconRes;
    private int rotateIconRes;
    private int shapeBackgroundColor;
    private int topBarColor;
    RelativeLayout topBar;

    /**
     * Clears the highlight on all five ratio buttons: color 0 is fully transparent, and the text
     * goes back to white. onClick then highlights only the chosen one.
     */
    private void resetRatioButtons() {
        ((TextView) findViewById(R.id.textview_onebyone)).setBackgroundColor(0);
        ((TextView) findViewById(R.id.textview_foutbythree)).setBackgroundColor(0);
        ((TextView) findViewById(R.id.textview_free_size)).setBackgroundColor(0);
        ((TextView) findViewById(R.id.textview_sixtinbynine)).setBackgroundColor(0);
        ((TextView) findViewById(R.id.textview_ninebysixtin)).setBackgroundColor(0);
        ((TextView) findViewById(R.id.textview_onebyone)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) findViewById(R.id.textview_foutbythree)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) findViewById(R.id.textview_free_size)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) findViewById(R.id.textview_sixtinbynine)).setTextColor(getResources().getColor(android.R.color.white));
        ((TextView) findViewById(R.id.textview_ninebysixtin)).setTextColor(getResources().getColor(android.R.color.white));

    }

    //  Called by the crop fragment once it is attached
    public void onFragmentAttached(CropFragment fragment) {
        // Called from the fragment's onAttach, before its view is created, so the URI is in place
        // when onViewCreated starts loading.
        cropFragment = fragment;
        cropFragment.setImageUri(imageUri);

    }

    public void applyOptions(CropOptions options) {
        // Replaces the shared state with the fragment's fresh snapshot, so button choices already
        // pushed to the view are kept.
        cropOptions = options;
        //Check in intent if the cropper aspect value is given
        aspectWidth = getIntent().getIntExtra("ASPECT_WIDTH", 1);
        aspectHeight = getIntent().getIntExtra("ASPECT_HEIGHT", 1);

        // This branch runs when either extra differs from 1. Missing extras, or a pair of 1 and 1,
        // fall through to the ratio-string check.
        if (aspectWidth != 1 || aspectHeight != 1) {
            findViewById(R.id.layout_ratio).setVisibility(View.GONE);
            cropOptions.fixedAspectRatio = true;
            cropOptions.aspectRatio = new Pair<>(aspectWidth, aspectHeight);
            cropFragment.applyOptions(cropOptions);
        } else if ((ratioString = getIntent().getStringExtra("extra_cropper_ratio")) != null) {
            findViewById(R.id.layout_ratio).setVisibility(View.GONE);
            cropOptions.fixedAspectRatio = true;

            // Only the five listed strings are recognised. Any other string still hides the ratio
            // bar and keeps fixedAspectRatio true, with the ratio captured from the view. "FREE"
            // unlocks the ratio instead.
            switch (ratioString) {
                case "1:1":
                    cropOptions.aspectRatio = new Pair<>(1, 1);
                    break;
                case "4:3":
                    cropOptions.aspectRatio = new Pair<>(4, 3);
                    break;
                case "9:16":
                    cropOptions.aspectRatio = new Pair<>(9, 16);
                    break;
                case "16:9":
                    cropOptions.aspectRatio = new Pair<>(16, 9);
                    break;
                case "FREE":
                    cropOptions.fixedAspectRatio = false;
                    break;
            }

            cropFragment.applyOptions(cropOptions);
        }

        //For showing the shape to crop
        rectShape_ = getIntent().getBooleanExtra("extra_cropper_rect", false);
        ovalShape_ = getIntent().getBooleanExtra("extra_cropper_oval", false);
        if (rectShape_){
            findViewById(R.id.imgView_shape_rectangle).setVisibility(View.VISIBLE);
            findViewById(R.id.imgView_oval).setVisibility(View.GONE);
        }
        else if(ovalShape_) {
            findViewById(R.id.imgView_shape_rectangle).setVisibility(View.GONE);
            findViewById(R.id.imgView_oval).setVisibility(View.VISIBLE);
            cropOptions.cropShape = CropImageView.CropShape.OVAL;
            cropFragment.applyOptions(cropOptions);
        }else {
            findViewById(R.id.imgView_shape_rectangle).setVisibility(View.GONE);
            findViewById(R.id.imgView_oval).setVisibility(View.GONE);
        }
    }

    //  Handle the picked image, asking for read permission if needed
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful request 200 is handled. The local imageUri shadows the field and is
        // copied into it only when permission has to be requested first, so the 201 permission
        // result can still find it.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                this.imageUri = imageUri;
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            } else {
                //no permissions required or already granted
                cropFragment.setImageUri(imageUri);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An ad is shown only if one is ready, and back navigation continues either way.
        if (AdManager.isAdReady(this.getApplication())) {
            AdManager.showAd(this);
        }
        super.onBackPressed();
    }
    // Realtime changeable ratio choose Screen
    public void onClick(View v) {

        int id = v.getId();

        // Every click first clears all highlights and locks the ratio. Example: tapping the 16:9
        // button sets (16, 9) with fixedAspectRatio true. Only the free-size button unlocks the
        // ratio. Any other view id still locks the current ratio and pushes it.
        resetRatioButtons();
        cropOptions.fixedAspectRatio = true;
        if (id == R.id.textview_onebyone) {
            ((TextView) findViewById(R.id.textview_onebyone)).setBackgroundResource(R.drawable.bg_roundrect);
            ((TextView) findViewById(R.id.textview_onebyone)).setTextColor(getResources().getColor(R.color.colorPrimary));
            cropOptions.aspectRatio = new Pair<>(1, 1);

        } else if (id == R.id.textview_foutbythree) {
            ((TextView) findViewById(R.id.textview_foutbythree)).setBackgroundResource(R.drawable.bg_roundrect);
            ((TextView) findViewById(R.id.textview_foutbythree)).setTextColor(getResources().getColor(R.color.colorPrimary));
            cropOptions.aspectRatio = new Pair<>(4, 3);

        } else if (id == R.id.textview_free_size) {
            ((TextView) findViewById(R.id.textview_free_size)).setBackgroundResource(R.drawable.bg_roundrect);
            ((TextView) findViewById(R.id.textview_free_size)).setTextColor(getResources().getColor(R.color.colorPrimary));
            cropOptions.fixedAspectRatio = false;

        } else if (id == R.id.textview_sixtinbynine) {
            ((TextView) findViewById(R.id.textview_sixtinbynine)).setBackgroundResource(R.drawable.bg_roundrect);
            ((TextView) findViewById(R.id.textview_sixtinbynine)).setTextColor(getResources().getColor(R.color.colorPrimary));
            cropOptions.aspectRatio = new Pair<>(16, 9);

        } else if (id == R.id.textview_ninebysixtin) {
            ((TextView) findViewById(R.id.textview_ninebysixtin)).setBackgroundResource(R.drawable.bg_roundrect);
            ((TextView) findViewById(R.id.textview_ninebysixtin)).setTextColor(getResources().getColor(R.color.colorPrimary));
            cropOptions.aspectRatio = new Pair<>(9, 16);

        }
        // Pushes the whole options object, so the shape and other settings are resent along with
        // the ratio.
        cropFragment.applyOptions(cropOptions);
    }
    //  For Back press  button
    public void onClickBackButton(View view) {
        if (AdManager.isAdReady(this.getApplication())) {
            AdManager.showAd(this);
        }
        // After finishing, the fragment's onDestroyView is called so its listeners are detached
        // from the crop view.
        this.finish();
        cropFragment.onDestroyView();
    }
    // For Done button
    public void onClickCropDone(View view) {
        // The result comes back through the fragment's onGetCroppedImageComplete and then
        // onCropFinished.
        cropFragment.cropImage();
    }
    //    For Rotate button
    public void onClickRotate(View view) {
        // Rotates the image shown in the crop view by 90 degrees on each click.
        cropFragment.rotateImage();
    }
    // For shape oval
    public void onClickShapeOval(View view){
        // Besides the overlay, an oval shape makes the fragment pass the cropped bitmap through
        // toOvalBitmap.
        cropOptions.cropShape = CropImageView.CropShape.OVAL;
        cropFragment.applyOptions(cropOptions);
    }
    //  For shape rectangle
    public void onClickShapeRectangle(View view){
        cropOptions.cropShape = CropImageView.CropShape.RECTANGLE;
        cropFragment.applyOptions(cropOptions);
    }
    //On Creating Cropping Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For Landscape orientation
        Intent intent = getIntent();
        // The orientation is requested before setContentView, so the layout is inflated for the
        // forced orientation.
        if (intent.getBooleanExtra("IS_LANDSCAPE", false)) {
            setLandscape(this);
        }
        setContentView(R.layout.cropper_activity);

        //Get the image uri to crop
        imageUri = getIntent().getData();

        //Get the Drawable and intent value of bundle
        rectIconRes = getIntent().getIntExtra("icon for shape rectangle",R.drawable.ic_reactangle);//For change default rectangle icon
        // Each appearance extra falls back to a library resource when the key is absent.
        ovalIconRes = getIntent().getIntExtra("icon for shape oval", R.drawable.ic_oval);//For change default oval icon
        rotateIconRes = getIntent().getIntExtra("icon for shape rotate", R.drawable.ic_rotate_right);//For change default rotate icon
        // Used as a drawable resource id, because it is passed to setBackgroundResource below.
        shapeBackgroundColor = getIntent().getIntExtra("background color for shape", R.drawable.cropper_lib_selector_main_button);//For change default background color
        title = getIntent().getStringExtra("title name");// for change the title name
        int backIconRes = getIntent().getIntExtra("icon for back button", R.drawable.ic_arrow_back);// for set other drawables of the button
        // Unlike the ids above, this is a resolved color value, used with setBackgroundColor.
        topBarColor = getIntent().getIntExtra("top bar background", this.getResources().getColor(R.color.uppar_background));

        //Passing Argument according to preset type selected
        if (savedInstanceState == null) {
            // values()[CUSTOM.ordinal()] is simply CUSTOM, so the rectangle layout is used.
            showFragment(CropPreset.values()[CropPreset.CUSTOM.ordinal()]);
        }

        titleView = (TextView)findViewById(R.id.txtTitle);

        rectShape = (ImageView) findViewById(R.id.imgView_shape_rectangle);
        ovalShape = (ImageView) findViewById(R.id.imgView_oval);
        rotateImage = (ImageView) findViewById(R.id.imgView_rotate);
        backButton = (ImageView) findViewById(R.id.btn_back);
        final TextView doneBtn = (TextView) findViewById(R.id.btn_done);
        topBar = (RelativeLayout)findViewById(R.id.topbar_container);
        topBar.setBackgroundColor(topBarColor);
        rectShape.setBackgroundResource(shapeBackgroundColor);
        rectShape.setImageResource(rectIconRes);
        ovalShape.setBackgroundResource(shapeBackgroundColor);
        ovalShape.setImageResource(ovalIconRes);
        rotateImage.setImageResource(rotateIconRes);
        backButton.setImageResource(backIconRes);
        // Without a title extra, the layout's own text stays.
        if(title != null) {
            titleView.setText(title);
        }
        if(AdManager.isAdReady(this.getApplication())) {
            AdManager.showAd(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs the fragment attached and its view created by this point. It runs the
        // capture-and-apply round trip again after onCreate's setup.
        cropFragment.captureOptions();
    }
    // Handle the results of the pick image and read storage permission requests
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for 2011 opens the image picker. A denial or an empty grantResults array, which
        // is what a cancelled request gives, only shows a toast.
        if (requestCode == 2011) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 201) {
            // Needs the URI stored by onActivityResult. If none was stored, even a granted
            // permission ends in the cancel toast.
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropFragment.setImageUri(imageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    // Set Result for Cropping task
    @Override
    public void onCropFinished() {
        // No data intent is attached, so the caller has to read the bitmap from
        // CropFragment.lastCroppedBitmap.
        setResult(Activity.RESULT_OK);
        this.finish();
    }
}

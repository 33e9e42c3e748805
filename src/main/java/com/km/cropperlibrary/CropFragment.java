/*
 * Hosts a CropImageView that loads an image URI, applies crop settings sent by the host activity,
 * and reports the cropped bitmap. newInstance stores the preset in the arguments. onAttach reads
 * it back and calls the activity's onFragmentAttached, which hands over the URI. onCreateView
 * inflates the preset's layout. onViewCreated registers this fragment as the view's listener,
 * starts the async load and sends the view's settings to the activity through captureOptions. The
 * activity then drives applyOptions, rotateImage and cropImage. Crop results go through
 * handleCropResult, which stores the bitmap in the static lastCroppedBitmap and notifies
 * resultListener.
 */
package com.km.cropperlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import com.km.cropperlibrary.cropper.CropImage;
import com.km.cropperlibrary.cropper.CropImageView;

public final class CropFragment extends Fragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {

    /**
     * Assigned only in onViewCreated. applyOptions, cropImage, rotateImage and captureOptions all
     * dereference it, so the activity may call them only after the view exists.
     */
    private CropImageView cropView;
    /**
     * Must be set through setImageUri before onViewCreated, because it is read only there to start
     * the async load.
     */
    private Uri imageUri;
    private CropPreset presetType;
    CropResultListener resultListener;
    /**
     * Static, so the result is still reachable after this fragment is gone. onCropFinished carries
     * no data, so this field is how the bitmap is passed on. Each successful crop overwrites it.
     */
    public static Bitmap lastCroppedBitmap = null;



    /**
     * Only the enum name goes into the arguments bundle, so it survives fragment recreation.
     * onAttach converts it back with valueOf.
     */
    public static CropFragment newInstance(CropPreset presetType) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putString("DEMO_PRESET", presetType.name());
        fragment.setArguments(args);
        return fragment;
    }

//    handle cropped result
    private void handleCropResult(Uri uri, Bitmap bitmap, Exception error) {
        // A result that carries only a URI, as onActivityResult passes, is decoded through the
        // content resolver, and an IOException becomes the reported error. Bitmaps delivered
        // directly by the view skip this step.
        if (error == null && bitmap == null && uri != null) {
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                error = e;
            }
        }
        // If decodeStream returns null without throwing, error stays null and the failure branch
        // logs a null throwable.
        if (error == null && bitmap != null) {
            // With an OVAL crop shape the bitmap is passed through toOvalBitmap before it is
            // stored. The listener is notified only on success, so a failed crop leaves the screen
            // open with a toast.
            lastCroppedBitmap = cropView.getCropShape() == CropImageView.CropShape.OVAL ? CropImage.toOvalBitmap(bitmap) : bitmap;
            resultListener.onCropFinished();
        } else {
            Log.e("AIC", "Failed to crop image", error);
            Toast.makeText(getActivity(), R.string.crop_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If an image activity was started by this fragment, this gets the result and handles it
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 203 is handled. Any other result is left to the superclass.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            handleCropResult(result.getUri(), null, result.getError());
        }
    }



    // read the preset on attach
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Must run before onCreateView, which switches on presetType. The cast below requires the
        // host to be CropperLibMainActivity, which responds by giving this fragment its image URI.
        presetType = CropPreset.valueOf(getArguments().getString("DEMO_PRESET"));
        //notify crop activity
        ((CropperLibMainActivity) activity).onFragmentAttached(this);
    }

    /**
     * Inflate the layout for the selected preset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // CUSTOM reuses the rectangle layout. A preset without a case throws instead of returning
        // a null view.
        switch (presetType) {
            case RECT:
                view = inflater.inflate(R.layout.fragment_main_rect, container, false);
                break;
            case CIRCULAR:
                view = inflater.inflate(R.layout.fragment_main_oval, container, false);
                break;
            case CUSTOMIZED_OVERLAY:
                view = inflater.inflate(R.layout.fragment_main_customized, container, false);
                break;
            case MIN_MAX_OVERRIDE:
                view = inflater.inflate(R.layout.fragment_main_min_max, container, false);
                break;
            case SCALE_CENTER_INSIDE:
                view = inflater.inflate(R.layout.fragment_main_scale_center, container, false);
                break;
            case CUSTOM:
                view = inflater.inflate(R.layout.fragment_main_rect, container, false);
                break;
            default:
                throw new IllegalStateException("Unknown preset: " + presetType);
        }

        return view;
    }

    /**
     * Clear the listeners when destroying the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a fragment whose view was never created. Clearing both listeners
        // stops a late load or crop completion from calling back into this fragment.
        if (cropView != null) {
            cropView.setOnSetImageUriCompleteListener(null);
            cropView.setOnGetCroppedImageCompleteListener(null);
        }
    }


    // on Set Image Uri Complete
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Only failures are reported. A successful load needs no further action.
        if (error != null) {
            Log.e("AIC", "Failed to load image by URI", error);
            Toast.makeText(getActivity(), R.string.crop_error, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        handleCropResult(null, bitmap, error);
    }

//    To crop image
    public void cropImage() {
        // Returns at once. The bitmap or error arrives later in onGetCroppedImageComplete.
        cropView.getCroppedImageAsync();
    }

    // for cropping view
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set the input image to crop
        cropView = (CropImageView) view.findViewById(R.id.cropImageView);
        // Both listeners are registered before setImageUriAsync, so the load's completion callback
        // cannot be missed.
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnGetCroppedImageCompleteListener(this);
        cropView.setImageUriAsync(imageUri);

        String uriText = "uri " + imageUri;

        // Sends the settings defined by the layout to the activity, which may change them from
        // intent extras and push them back through applyOptions.
        captureOptions();
    }

//    For rotate implementation
    public void rotateImage() {
        cropView.rotate(90);
    }




//for set the options
    public void applyOptions(CropOptions options) {
        // Copies every field onto the view. aspectRatio must not be null, since both of its parts
        // are read.
        cropView.setScaleType(options.scaleType);
        cropView.setCropShape(options.cropShape);
        cropView.setGuidelines(options.guidelines);
        cropView.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second);
        cropView.setFixedAspectRatio(options.fixedAspectRatio);
        cropView.setShowCropOverlay(options.showCropOverlay);
        cropView.setShowProgressBar(options.showProgressBar);
        cropView.setAutoZoomEnabled(options.autoZoomEnabled);
        cropView.setMaxZoom(options.maxZoom);
    }

    //to set the input image uri
    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    // For result listeners
    public void setResultListener(CropResultListener listener) {
        resultListener = listener;
    }


    // to capture the options
    public void captureOptions() {
        // Builds a new snapshot of the view's live settings each time, so the activity always
        // replaces its state with what the view currently shows. The activity cast requires
        // CropperLibMainActivity as the host.
        CropOptions options = new CropOptions();
        options.scaleType = cropView.getScaleType();
        options.cropShape = cropView.getCropShape();
        options.guidelines = cropView.getGuidelines();
        options.aspectRatio = cropView.getAspectRatio();
        options.fixedAspectRatio = cropView.isFixedAspectRatio();
        options.showCropOverlay = cropView.isShowCropOverlay();
        options.showProgressBar = cropView.isShowProgressBar();
        options.autoZoomEnabled = cropView.isAutoZoomEnabled();
        options.maxZoom = cropView.getMaxZoom();
        ((CropperLibMainActivity) getActivity()).applyOptions(options);
    }

}

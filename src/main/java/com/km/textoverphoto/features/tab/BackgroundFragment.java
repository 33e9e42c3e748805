/*
 * Shows the background picker: a grid of web photos for one category and, in the general case,
 * eight tappable category tiles. onCreateView reads the two flags from the arguments and binds the
 * views. It then builds a CategoryPhotosView over the remote photo layout, with this fragment as
 * its ResultCallback, and starts loading a first category chosen from the flags. Tapping a tile
 * swaps the category and reloads. When the loader reports a pick through onResult, the path goes
 * to the host activity, which onAttach captured as a BackgroundSelectListener.
 */
package com.km.textoverphoto.features.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.km.textoverphoto.R;
import com.km.textoverphoto.background.BackgroundSelectListener;
import com.km.textoverphoto.callback.ResultCallback;
import com.km.textoverphoto.features.webcategoryimages.CategoryPhotosView;

import java.util.ArrayList;

public class BackgroundFragment extends Fragment implements ResultCallback {
    /**
     * Host activity, set in onAttach; onResult checks it for null before use.
     */
    private BackgroundSelectListener listener;
    /**
     * Copied from the arguments in onCreateView; when true the tiles are hidden and the
     * famous-people category loads directly.
     */
    private boolean isFpQuotes;
    /**
     * Only consulted when isFpQuotes is false, so famous-people quotes win if both flags are set.
     */
    private boolean isEmojiQuotes;
    private RelativeLayout remotePhotoLayout;
    private TextView messageText;
    private LinearLayout optionsContainer;
    private ImageView bdayImage, weddingImage, vacationImage, loveImage, friendImage, familyImage, famousImage, funnyImage;
    private TextView bdayText, weddingText, vacationText, loveText, friendText, familyText, famousText, funnyText;
    /**
     * Created once per view in onCreateView; every category load in this class goes through its
     * loadCategory.
     */
    private CategoryPhotosView webImageLoader;
    private GridView gridView;
    LinearLayout bdayContainer,weddingContainer, vacationContainer, loveContainer, friendContainer, familyContainer, famousContainer, funnyContainer;
    /**
     * Key of the newest category request; each branch and handler assigns it immediately before
     * calling loadCategory.
     */
    String category;

    public BackgroundFragment() {
        new ArrayList<String>();
    }

    /**
     * Puts both flags in the argument Bundle rather than in fields, so onCreateView can still read
     * them after the framework recreates the fragment.
     */
    public static BackgroundFragment newInstance(boolean isFpQuotes, boolean isEmojiQuotes) {
        BackgroundFragment fragment = new BackgroundFragment();

        Bundle bd = new Bundle();
        bd.putBoolean("isFpQuotes", isFpQuotes);
        bd.putBoolean("isEmojiQuotes", isEmojiQuotes);
        fragment.setArguments(bd);
        return fragment;
    }


    /**
     * Shows the eight tile captions in colorPrimaryDark; it is called only in the general case,
     * where the tiles are there to be picked.
     */
    private void showCategoryLabels() {
        bdayText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        bdayText.setVisibility(View.VISIBLE);
        weddingText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        weddingText.setVisibility(View.VISIBLE);
        vacationText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        vacationText.setVisibility(View.VISIBLE);
        loveText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        loveText.setVisibility(View.VISIBLE);
        friendText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        friendText.setVisibility(View.VISIBLE);
        familyText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        familyText.setVisibility(View.VISIBLE);
        famousText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        famousText.setVisibility(View.VISIBLE);
        funnyText.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        funnyText.setVisibility(View.VISIBLE);

    }

    /**
     * Hides all eight images and all eight labels.
     */
    private void hideCategoryImages() {
        // Only images and labels are hidden; the eight containers keep their visibility and the
        // click listeners set in onCreateView.
        bdayImage.setVisibility(View.GONE);
        weddingImage.setVisibility(View.GONE);
        vacationImage.setVisibility(View.GONE);
        loveImage.setVisibility(View.GONE);
        friendImage.setVisibility(View.GONE);
        familyImage.setVisibility(View.GONE);
        famousImage.setVisibility(View.GONE);
        funnyImage.setVisibility(View.GONE);

        bdayText.setVisibility(View.GONE);
        weddingText.setVisibility(View.GONE);
        vacationText.setVisibility(View.GONE);
        loveText.setVisibility(View.GONE);
        friendText.setVisibility(View.GONE);
        familyText.setVisibility(View.GONE);
        famousText.setVisibility(View.GONE);
        funnyText.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // BackgroundSelectListener, as TabActivity does.
        listener = (BackgroundSelectListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bg, container, false);

        // Arguments are null only when the fragment was built without newInstance; both flags then
        // stay false and the general case below applies.
        if (getArguments() != null) {
            isFpQuotes = getArguments().getBoolean("isFpQuotes");
            isEmojiQuotes = getArguments().getBoolean("isEmojiQuotes");
        }
        // Register Web image loader layout
        remotePhotoLayout = (RelativeLayout) view
                .findViewById(R.id.layout_remote_photo);

        // Looked up inside remotePhotoLayout, the same layout handed to CategoryPhotosView, so
        // these are the grid and message views that the tile handlers toggle.
        gridView = (GridView) remotePhotoLayout.findViewById(R.id.gridview_web_images);


        messageText = (TextView) remotePhotoLayout
                .findViewById(R.id.textview_msg);


        optionsContainer = (LinearLayout) view.findViewById(R.id.container_options);

        bdayContainer = (LinearLayout) view.findViewById(R.id.contaier_bdayimage);
        bdayImage = (ImageView) view.findViewById(R.id.imgViewBday);
        bdayText = (TextView) view.findViewById(R.id.textViewBday);

        weddingContainer = (LinearLayout) view.findViewById(R.id.contaier_weddingimage);
        weddingImage = (ImageView) view.findViewById(R.id.imgViewWedding);
        weddingText = (TextView) view.findViewById(R.id.textViewWedding);

        vacationContainer = (LinearLayout) view.findViewById(R.id.contaier_vacationimage);
        vacationImage = (ImageView) view.findViewById(R.id.imgViewVacation);
        vacationText = (TextView) view.findViewById(R.id.textViewVacation);

        loveContainer = (LinearLayout) view.findViewById(R.id.contaier_loveimage);
        loveImage = (ImageView) view.findViewById(R.id.imgViewLove);
        loveText = (TextView) view.findViewById(R.id.textViewLove);

        friendContainer = (LinearLayout) view.findViewById(R.id.contaier_friendimage);
        friendImage = (ImageView) view.findViewById(R.id.imgViewFriend);
        friendText = (TextView) view.findViewById(R.id.textViewFriend);

        familyContainer = (LinearLayout) view.findViewById(R.id.contaier_familyimage);
        familyImage = (ImageView) view.findViewById(R.id.imgViewFamily);
        familyText = (TextView) view.findViewById(R.id.textViewFamily);

        famousContainer = (LinearLayout) view.findViewById(R.id.contaier_famousimage);
        famousImage = (ImageView) view.findViewById(R.id.imgViewFamous);
        famousText = (TextView) view.findViewById(R.id.textViewFamous);

        funnyContainer = (LinearLayout) view.findViewById(R.id.contaier_funnyimage);
        funnyImage = (ImageView) view.findViewById(R.id.imgViewFunny);
        funnyText = (TextView) view.findViewById(R.id.textViewFunny);


        // Initialize web image loader listener
        webImageLoader = new CategoryPhotosView(getActivity(),
                remotePhotoLayout, this);
        // Picks the first category. For example, isFpQuotes=false and isEmojiQuotes=true hides the
        // tile images and labels, shows remotePhotoLayout and loads "emoji"; with both false,
        // "bday" loads and the captions are shown.
        if (isFpQuotes) {
            hideCategoryImages();
            category = "famouspeople";
            remotePhotoLayout.setVisibility(View.VISIBLE);
            webImageLoader.loadCategory(category);
        } else if (isEmojiQuotes) {
            hideCategoryImages();
            category = "emoji";
            remotePhotoLayout.setVisibility(View.VISIBLE);
            webImageLoader.loadCategory(category);
        } else if (!isFpQuotes && !isEmojiQuotes) {
            category = "bday";
            webImageLoader.loadCategory(category);
            showCategoryLabels();
        }

        // All eight tile handlers follow the same steps: set the key, show the photo area, hide
        // the tiles, show the message and hide the grid, then load. Hiding the grid before
        // loadCategory keeps the previous category's photos off screen while the new ones load.
        weddingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "wedding";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });


        bdayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "bday";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);

            }
        });

        vacationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "vacation";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        loveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "love";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        friendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "friend";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        familyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "family";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        famousContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "famous" is a different key from the "famouspeople" used when isFpQuotes is set.
                category = "famous";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        funnyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category = "funny";
                remotePhotoLayout.setVisibility(View.VISIBLE);
                optionsContainer.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                // Load new category photos
                webImageLoader.loadCategory(category);
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.textWarn2);
        return view;
    }


    /**
     * Called by CategoryPhotosView when a photo is picked; only the path is forwarded, with null
     * as the name, and the licence is not passed on.
     */
    @Override
    public void onResult(String path, String licence) {
        Intent in = new Intent();
        in.putExtra("path", path);
        if (listener != null) {
            listener.onBackgroundSelected(path, null);
        }
    }
}

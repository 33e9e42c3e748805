/*
 * Shows the device's photo albums through a GalleryLoader placed in the gallery layout, with this
 * fragment as its ResultCallback. If the loader finds no albums, a toast appears and the host
 * activity finishes. A picked path arrives in onResult and goes to the host, which onAttach
 * captured as an ImageSelectListener.
 */
package com.km.textoverphoto.features.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.km.textoverphoto.R;
import com.km.textoverphoto.callback.GalleryLoader;
import com.km.textoverphoto.callback.ResultCallback;

public class GalleryFragment extends Fragment implements ResultCallback {
    private ImageSelectListener listener;
    private LinearLayout galleryLayout;
    private GalleryLoader galleryLoader;
    public static GalleryFragment newInstance() {
        GalleryFragment fragment = new GalleryFragment();

        return fragment;
    }

    public GalleryFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host implements ImageSelectListener.
        listener = (ImageSelectListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery, container, false);
        galleryLayout = (LinearLayout) view.findViewById(R.id.layoutGalleryPhoto);
        galleryLoader = new GalleryLoader(getActivity(), galleryLayout, this);

        // With no albums there is nothing to pick, so the whole host activity closes instead of
        // showing an empty page.
        if (galleryLoader.getAlbumCount() == 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_no_album_found), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        return view;
    }

    @Override
    public void onResult(String path, String licence) {
        Log.e("Gallery", "Rached");
        Intent in = new Intent();
        in.putExtra("path", path);
        if (listener != null) {
            // Passes null as the licence and the callback's licence as the third argument, the
            // interface's quoteUrl slot.
            listener.onImageSelected(path, null, licence);
        }
    }

}

package com.km.alphabetpip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.km.textoverphoto.R;

/**
 * Three sliders for the letter grid: the padding inside each letter's frame, the letters' angle
 * and the zoom of the whole picture. The changes go to the hosting activity.
 */
public class AdjustFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Implemented by the hosting activity.
     */
    public interface OnAdjustChangeListener {
        /** Padding in pixels, 0 to 50. */
        void onPaddingChanged(int padding);

        /** Degrees, -180 to 180. */
        void onAngleChanged(int angle);

        /** Zoom, 0.5 to 1.5. */
        void onScaleChanged(float scale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        ((SeekBar) view.findViewById(R.id.seekbar_padding)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.seekbar_angle)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.seekbar_scale)).setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || !(getActivity() instanceof OnAdjustChangeListener)) {
            return;
        }
        OnAdjustChangeListener listener = (OnAdjustChangeListener) getActivity();
        if (seekBar.getId() == R.id.seekbar_padding) {
            listener.onPaddingChanged(progress);
        } else if (seekBar.getId() == R.id.seekbar_angle) {
            listener.onAngleChanged(progress - 180);
        } else {
            listener.onScaleChanged(0.5f + progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

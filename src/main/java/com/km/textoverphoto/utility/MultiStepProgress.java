/*
 * Shows a panel with two progress bars, inflated from multi_step_layout, inside a container
 * supplied by the caller, with a banner ad unless hideAds is set. The constructor clears the
 * container, adds the panel and zeroes the bars. Callers then report progress through updateStep,
 * which fills earlier bars to 100 and writes a step message, and hide() collapses the container.
 */
package com.km.textoverphoto.utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.km.textoverphoto.R;

import java.util.ArrayList;

import ads.core.banner.BannerAdHelper;

public class MultiStepProgress {

    private LinearLayout container;
    private View progressView;
    private Activity activity;
    /**
     * Holds the two bars in step order: index 0 for step 1, index 1 for step 2.
     */
    private ArrayList<ProgressBar> progressBars;
    private boolean hideAds;

    private FrameLayout adContainer;

    public MultiStepProgress(Activity activity, LinearLayout container, boolean hideAds) {
        this.activity = activity;
        this.container = container;
        this.hideAds = hideAds;
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied.
        progressView = inflater.inflate(R.layout.multi_step_layout, null);
        progressBars = new ArrayList<>();
        progressBars.add((ProgressBar) progressView.findViewById(R.id.iv_progress_1));
        progressBars.add((ProgressBar) progressView.findViewById(R.id.iv_progress_2));
        // Clearing first leaves the new panel as the container's only child.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        adContainer = (FrameLayout) progressView.findViewById(R.id.adViewBottom);
        // With hideAds set, the ad container is removed from layout. Otherwise it is handed to
        // the banner helper.
        if (!hideAds) {
            BannerAdHelper.loadBanner(adContainer, activity);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        container.addView(progressView);
        resetProgress();
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void resetProgress() {
        if (progressBars != null && progressBars.size() > 0) {
            for (ProgressBar progressBar : progressBars) {
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }
        }
    }

    public void showMessage(String msg) {
        // The message view is looked up on each call and made visible before its text is set.
        final TextView tVProcess = (TextView) progressView.findViewById(R.id.tv_process_msg);
        tVProcess.setVisibility(View.VISIBLE);
        tVProcess.setText(msg);
    }

    /**
     * step is 1-based, and values other than 1, 2 and 3 change nothing. For example,
     * updateStep(40, 2) sets the first bar to 100, the second to 40, and formats the message with
     * 2 of 2.
     */
    public void updateStep(int stepProgress, int step) {

        switch (step) {
            case 1:
                progressBars.get(step - 1).setProgress(stepProgress);
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 1, 2));
                break;
            case 2:
                progressBars.get(step - 2).setProgress(100);
                progressBars.get(step - 1).setProgress(stepProgress);
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 2, 2));
                break;
            case 3:
                // For step 3 the second bar is filled to 100. The size check skips index 2,
                // because only two bars exist, and the message is formatted with 3 of 3.
                progressBars.get(step - 2).setProgress(100);
                if (progressBars.size() > step - 1) {
                    progressBars.get(step - 1).setProgress(stepProgress);
                }
                showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step), 3, 3));
                break;
        }

    }
}

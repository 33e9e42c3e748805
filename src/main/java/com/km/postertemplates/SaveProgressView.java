/*
 * Inflates single_step_layout into a caller-supplied container, replacing its children. It shows
 * one progress bar with a percentage message, plus a banner ad for users who have not purchased.
 * ImageSaveTask creates it when a save starts, feeds updateProgress from its timer, and ends with
 * resetProgress then hide.
 */
package com.km.postertemplates;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.km.inapppurchase.BillingHelper;
import com.km.textoverphoto.R;

import ads.core.banner.BannerAdHelper;

import java.util.ArrayList;

public class SaveProgressView {
    private View rootView;
    private Activity activity;
    private LinearLayout container;
    /**
     * Holds one bar; updateProgress indexes it by step - 1.
     */
    private ArrayList<ProgressBar> progressBars;
    private FrameLayout adContainer;
    public SaveProgressView(Activity activity, LinearLayout containerView)
    {
        this.activity = activity;
        this.container = containerView;

        setupView();

    }
    private void setupView()
    {
        rootView = activity.getLayoutInflater().inflate(R.layout.single_step_layout,null);

        progressBars = new ArrayList<>();
        ProgressBar progressBar1 = rootView.findViewById(R.id.iv_progress_1);

        progressBars.add(progressBar1);

        // Clearing the container first means repeated saves do not stack several progress layouts.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);

        adContainer = (FrameLayout)rootView.findViewById(R.id.adViewBottom);

        if(!BillingHelper.isPurchased(activity))
        {
            BannerAdHelper.loadBanner(adContainer,activity);
        }
        else
        {
            adContainer.setVisibility(View.GONE);
        }

        container.addView(rootView);
        // Every new view starts with its bar at 0.
        resetProgress();
    }

    /**
     * Only the container is hidden; rootView stays attached until the next setupView clears it.
     */
    public void hide()
    {
        container.setVisibility(View.GONE);
    }

    public void resetProgress()
    {
        if(progressBars!=null && progressBars.size()>0)
        {
            for(ProgressBar progressBar:progressBars)
            {
                if(progressBar!=null)
                {
                    progressBar.setProgress(0);
                }
            }
        }
    }
    public void showMessage(String message)
    {
        TextView tv = (TextView) rootView.findViewById(R.id.tv_process_msg);

        tv.setVisibility(View.VISIBLE);
        tv.setText(message);
    }

    /**
     * Only step 1 is handled; other step values are ignored. For currentIndex 40 the
     * lbl_analyzing_photo_step format receives 40 and 100.
     */
    public void updateProgress(int currentIndex,int currentProgressStep)
    {
        if(currentProgressStep==1)
        {
            progressBars.get(currentProgressStep - 1).setProgress(currentIndex);

            showMessage(String.format(activity.getString(R.string.lbl_analyzing_photo_step),currentIndex,100));

        }
    }
}

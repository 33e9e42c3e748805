/*
 * Sends changes of a Material slider to TextEditFragment.onDxSlider; no value is clamped or scaled
 * here, so the fragment receives the slider's own range, and the source is cast to Slider.
 */
package com.km.postertemplates.textedit;

import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

public final class ShadowDxListener implements BaseOnChangeListener {
    public final TextEditFragment target;

    public ShadowDxListener(TextEditFragment textEditFragment) {
        this.target = textEditFragment;
    }

    @Override
    public final void onValueChange(Object obj, float value, boolean fromUser) {
        onSliderValueChanged((Slider) obj,value,fromUser);
    }

    public final void onSliderValueChanged(Slider slider, float value, boolean fromUser) {
        target.onDxSlider(slider,value,fromUser);
    }
}

package com.km.animatetextutil.util;

/**
 * Told when a font or a gif effect is picked from the rows EffectPicker builds.
 */
public interface FontSelectionListener {
    void applyFont(String path);

    void applyGifEffect(String effectName);
}

/*
 * Static configuration: the effect names offered in the gif effect picker and an enum of media
 * types.
 */
package com.km.animatetextutil.config;

/**
 * Contains animation names that support gif images
 */

public class AnimationNames {
    /**
     * PropertiesFragment passes this array to EffectPicker.addEffectItems to build its effect
     * list.
     */
    public static String[] names = {"bounce2","line","rainbow","anvil","sparkle_a","typer","evaporate","fall","accelerate_decelerate",
            "accelerate","linear","zoom_in","zoom_out","anticipate","anticipate_overshoot","cycle","decelerate","overshoot"
    ,"scale","flipin","fade_in","fade_out","cross_fade","blink","rotation","move","slide_up","slide_down","bounce"
    ,"sequential","together"};

    public enum MediaType{
        IMAGE, VIDEO, GIF
    }
}

package com.km.animatetextutil.animation.model;

/**
 * A character of the old text (sourceIndex) that stays in the new text (targetIndex).
 */
public class MatchPair {
    public int sourceIndex;
    public int targetIndex;
}

/*
 * Greedily pairs equal characters of two sequences into MatchPair records, then lets callers look
 * those pairs up by source or target index with linear scans over the list. interpolate is a
 * separate helper that blends two x positions after widening each by a run of character widths.
 */
package com.km.animatetextutil.animation.encoding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SequenceMatcher {
    //pairs each character of the first sequence with the first unused equal character of the second one
    public static List<com.km.animatetextutil.animation.model.MatchPair> match(CharSequence sequence1, CharSequence sequence2) {
        // The result depends on order: for "aab" against "ba" the first 'a' takes index 1, the
        // second 'a' finds no free 'a', and 'b' takes index 0, giving (0,1) and (2,0). Characters
        // left unmatched get no pair.
        List<com.km.animatetextutil.animation.model.MatchPair> pairList = new ArrayList<>();
        Set<Integer> alreadyUsedIndices = new HashSet<>();
        for (int i = 0; i < sequence1.length(); i++) {
            char char1 = sequence1.charAt(i);
            for (int j = 0; j < sequence2.length(); j++) {
                if (!alreadyUsedIndices.contains(j) && char1 == sequence2.charAt(j)) {
                    alreadyUsedIndices.add(j);
                    com.km.animatetextutil.animation.model.MatchPair matchPair = new com.km.animatetextutil.animation.model.MatchPair();
                    matchPair.sourceIndex = i;
                    matchPair.targetIndex = j;
                    pairList.add(matchPair);
                    break;
                }
            }
        }
        return pairList;
    }


    /**
     * Each start x is widened by the summed widths before its end index, and the blend gives toX
     * at time 0 and fromX at time 1. For example, 0.5 between 10 and 30 gives 20.
     */
    public static float interpolate(int end1, int end2, float interpolatedTimeValue, float fromX, float toX, float[] fromCharactersWidth, float[] toCharactersWidth) {
        for (int i = 0; i < end2; i++) {
            fromX += fromCharactersWidth[i];
        }
        for (int i = 0; i < end1; i++) {
            toX += toCharactersWidth[i];
        }
        return (toX + (interpolatedTimeValue) * (fromX - toX));
    }

    /**
     * Find target index for source index
     */

    public static int findTargetIndex(int sourceIndex, List<com.km.animatetextutil.animation.model.MatchPair> matchIndices) {
        // Returns the target of the first pair with this source, or -1 when the source index was
        // never matched.
        for (com.km.animatetextutil.animation.model.MatchPair matchPair : matchIndices) {
            if (matchPair.sourceIndex == sourceIndex)
                return matchPair.targetIndex;
        }
        return -1;
    }

    /**
     * Checks weather the target index is present in any of matches
     */
    public static boolean containsTargetIndex(int index, List<com.km.animatetextutil.animation.model.MatchPair> matchIndices) {
        for (com.km.animatetextutil.animation.model.MatchPair matchPair : matchIndices) {
            if (matchPair.targetIndex == index) {
                return true;
            }
        }
        return false;
    }

}

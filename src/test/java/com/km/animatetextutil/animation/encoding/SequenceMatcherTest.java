package com.km.animatetextutil.animation.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.km.animatetextutil.animation.model.MatchPair;

import org.junit.Test;

import java.util.List;

/** The morph between two texts: which letters of the old text move to which letters of the new. */
public class SequenceMatcherTest {
    @Test
    public void eachLetterMatchesTheFirstUnusedEqualLetterOnce() {
        List<MatchPair> pairs = SequenceMatcher.match("HELLO", "OLLEH");

        assertEquals(5, pairs.size());
        assertEquals(4, SequenceMatcher.findTargetIndex(0, pairs)); // H
        assertEquals(3, SequenceMatcher.findTargetIndex(1, pairs)); // E
        assertEquals(1, SequenceMatcher.findTargetIndex(2, pairs)); // first L
        assertEquals(2, SequenceMatcher.findTargetIndex(3, pairs)); // second L takes the other one
        assertEquals(0, SequenceMatcher.findTargetIndex(4, pairs)); // O
    }

    @Test
    public void lettersWithoutPartnerStayUnmatched() {
        List<MatchPair> pairs = SequenceMatcher.match("CAT", "ACE");

        assertEquals(-1, SequenceMatcher.findTargetIndex(2, pairs)); // T goes nowhere
        assertEquals(1, SequenceMatcher.findTargetIndex(0, pairs));
        assertTrue(SequenceMatcher.containsTargetIndex(0, pairs));
        assertFalse(SequenceMatcher.containsTargetIndex(2, pairs)); // E is new
        assertEquals(19.5f, SequenceMatcher.interpolate(1, 2, 0.5f, 0, 5, new float[] {10, 20}, new float[] {4}), 0.001f);
    }
}

package com.zentelin.iphone.launcher.util;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * The section of a label in the alphabetic index of the device's language (Latin letters added):
 * a letter, or for a label outside the index the letter {@link WordLocaleUtils} gives it.
 */
public final class AlphabeticIndexCompat {
    private final AlphabeticIndex.ImmutableIndex mIndex;

    public AlphabeticIndexCompat(Locale locale) {
        // Latin letters are added so English labels get letter sections in other languages too.
        mIndex = new AlphabeticIndex(locale).addLabels(Locale.ENGLISH).buildImmutableIndex();
    }

    public String computeSectionName(CharSequence label) {
        String s = label == null ? "" : label.toString().trim();
        // An empty label skips the index altogether.
        AlphabeticIndex.Bucket bucket = s.isEmpty() ? null : mIndex.getBucket(mIndex.getBucketIndex(s));
        // The overflow, underflow and inflow sections carry no letter, so these labels take the
        // letter from WordLocaleUtils.
        if (bucket == null || bucket.getLabelType() != AlphabeticIndex.Bucket.LabelType.NORMAL) {
            return WordLocaleUtils.getIntance().getFirstLetter(s);
        }
        return bucket.getLabel();
    }
}

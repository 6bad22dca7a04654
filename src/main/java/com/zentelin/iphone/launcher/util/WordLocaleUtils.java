package com.zentelin.iphone.launcher.util;

import android.icu.text.Transliterator;

import java.text.Normalizer;
import java.util.Locale;

/**
 * The index letter of a label: its first letter A-Z, with accents dropped and other scripts
 * written in Latin letters first (Chinese by its pinyin); "#" when there is none.
 */
public final class WordLocaleUtils {
    private static WordLocaleUtils sInstance;
    private Transliterator mToLatin;

    private WordLocaleUtils() {
        try {
            // If the transliterator cannot be built, labels are only normalized below, so other
            // scripts give "#".
            mToLatin = Transliterator.getInstance("Any-Latin; Latin-ASCII");
        } catch (RuntimeException e) {
            mToLatin = null;
        }
    }

    /**
     * synchronized so that threads racing here build only one instance.
     */
    public static synchronized WordLocaleUtils getIntance() {
        if (sInstance == null) {
            sInstance = new WordLocaleUtils();
        }
        return sInstance;
    }

    public String getFirstLetter(String label) {
        String s = label == null ? "" : label.trim();
        if (s.isEmpty()) {
            return "#";
        }
        // Keeps the whole first code point, so a surrogate pair is not split. Only that first
        // character is transliterated, e.g. one Chinese character gives its pinyin syllable.
        s = s.substring(0, Character.charCount(s.codePointAt(0)));
        if (mToLatin != null) {
            s = mToLatin.transliterate(s);
        }
        // NFD splits accents from base letters, so "É" starts with "E". The ENGLISH locale makes
        // upper-casing the same under any default locale.
        s = Normalizer.normalize(s, Normalizer.Form.NFD).toUpperCase(Locale.ENGLISH);
        char c = s.isEmpty() ? '#' : s.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}

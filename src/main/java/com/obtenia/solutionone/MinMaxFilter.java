package com.obtenia.solutionone;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole field would still parse as an integer within the range.
 */
public class MinMaxFilter implements InputFilter {

    private int mIntMin, mIntMax;

    public MinMaxFilter(int minValue, int maxValue) {
        this.mIntMin = minValue;
        this.mIntMax = maxValue;
    }

    public MinMaxFilter(String minValue, String maxValue) {
        this.mIntMin = Integer.parseInt(minValue);
        this.mIntMax = Integer.parseInt(maxValue);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            // Append the new text to the current text and check the resulting number
            int input = Integer.parseInt(dest.toString() + source.toString());

            if (isInRange(mIntMin, mIntMax, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Returning "" rejects the edit; null keeps it.
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Bounds work in either order; (10, 1) accepts the same values as (1, 10).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}

package com.obtenia.solutionone;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole field would still parse as an integer within the range, or
 * could still reach the range as more digits are typed. An emptied field is accepted too.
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
            // The field as it would read after the edit: the new text in place of the replaced part
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            // An emptied field can be typed into again
            if (result.isEmpty())
                return null;
            int input = Integer.parseInt(result);

            if (isInRange(mIntMin, mIntMax, input) || canGrowIntoRange(mIntMin, mIntMax, result))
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

    /**
     * True when typing more digits after text can still give a number in the range, so that with
     * (10, 100) a first "1" is kept on the way to "15".
     */
    private boolean canGrowIntoRange(int a, int b, String text) {
        boolean negative = text.startsWith("-");
        String digits = negative ? text.substring(1) : text;
        if (digits.startsWith("0"))
            return false;
        long min = Math.min(a, b), max = Math.max(a, b);
        // With each digit more, the text can stand for any number from low to high
        for (long low = Long.parseLong(digits), high = low; negative ? -low >= min : low <= max; low = low * 10, high = high * 10 + 9) {
            if (negative ? -high <= max : high >= min)
                return true;
        }
        return false;
    }

}

/*
 * Stops input into a number field once the text already there no longer matches a decimal pattern.
 */
package com.obtenia.solutionone;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

 class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

     DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
        // Each bound is one less than asked because dest does not yet hold the new character. With
        // 5, "1234" matches, so a fifth digit is let in; "12345" then fails and further input is
        // refused.
        mPattern = Pattern.compile("[0-9]{0," + (digitsBeforePoint - 1) + "}+((\\.[0-9]{0," + (digitsAfterPoint - 1) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher matcher = mPattern.matcher(dest);
        if (!matcher.matches()){
            return "";
        }
        else{
            return null; // keep original
        }
    }
}

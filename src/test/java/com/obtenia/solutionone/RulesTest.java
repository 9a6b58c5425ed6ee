package com.obtenia.solutionone;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The public input filters and the date range check, as the code has them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static CharSequence edit(android.text.InputFilter filter, String dest, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(dest), dest.length(), dest.length());
    }

    @Test
    public void minMaxFilterKeepsWholeFieldInRangeEitherWayRound() {
        for (MinMaxFilter filter : new MinMaxFilter[]{new MinMaxFilter(1, 10), new MinMaxFilter("10", "1")}) {
            assertNull(edit(filter, "1", "0"));
            assertNull(edit(filter, "", "1"));
            assertEquals("", edit(filter, "1", "1"));
            assertEquals("", edit(filter, "", "0"));
            assertEquals("", edit(filter, "", "x"));
        }
        // the whole field is checked as it would read: typed at the start, or over a selection
        MinMaxFilter filter = new MinMaxFilter(1, 20);
        assertNull(filter.filter("1", 0, 1, new SpannedString("5"), 0, 0));
        assertEquals("", filter.filter("3", 0, 1, new SpannedString("5"), 0, 0));
        assertNull(filter.filter("9", 0, 1, new SpannedString("15"), 0, 2));
        // with a minimum above 1, first digits that can still grow into the range are kept
        filter = new MinMaxFilter(10, 100);
        assertNull(edit(filter, "", "1"));
        assertNull(edit(filter, "1", "5"));
        assertEquals("", edit(filter, "", "0"));
        assertEquals("", edit(filter, "15", "0"));
        assertEquals("", edit(new MinMaxFilter(10, 15), "", "2"));
    }

    @Test
    public void decimalDigitsFilterChecksTheTextAlreadyInTheField() {
        DecimalDigitsInputFilter filter = new DecimalDigitsInputFilter(5, 2);
        assertNull(edit(filter, "", "1"));
        assertNull(edit(filter, "1234", "5"));
        assertNull(edit(filter, "12.3", "4"));
        assertNull(edit(filter, ".", "5"));
        assertEquals("", edit(filter, "12345", "6"));
        assertEquals("", edit(filter, "12.34", "5"));
        assertEquals("", edit(filter, "1a", "2"));
    }

    @Test
    public void checkDatesAcceptsOnlyDatesBetweenItsBounds() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(SalesQuotationHeaderAddEditActivity.checkDates("31/03/2027", "01/04/2026", "5/5/2026", context));
        assertTrue(SalesQuotationHeaderAddEditActivity.checkDates("31-03-2027", "01-04-2026", "01/04/2026", context));
        assertFalse(SalesQuotationHeaderAddEditActivity.checkDates("31/03/2027", "01/04/2026", "31/03/2026", context));
        assertEquals("Current Date is Before FIFromDate", ShadowToast.getTextOfLatestToast());
        assertFalse(SalesQuotationHeaderAddEditActivity.checkDates("31/03/2027", "01/04/2026", "01/04/2027", context));
        assertEquals("Current Date is After FIToDate", ShadowToast.getTextOfLatestToast());
        assertFalse(SalesQuotationHeaderAddEditActivity.checkDates("31/03/2027", "01/04/2026", "soon", context));
    }
}

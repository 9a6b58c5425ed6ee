package com.obtenia.solutionone;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 10: sales inquiry and sales quotation headers and lines, new and edited. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest extends StandInTestBase {

    /** Picks an entry from a field's suggestion list, as a tap on it does. */
    static void pick(AutoCompleteTextView field, int index) {
        field.requestFocus();
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(index);
        field.performCompletion();
    }

    static void pickDate(EditText field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SalesInquiryDetailAddEditActivity inquiryLine(MainListActivity lines, String row) {
        tapRow(lines, row);
        SalesInquiryDetailAddEditActivity line = follow(lines, SalesInquiryDetailAddEditActivity.class).get();
        waitUntil(() -> line.d_actSalesItemCodeName.getAdapter() != null);
        return line;
    }

    /** Adds a catalogue item on the line screen and returns the line list it goes back to. */
    static MainListActivity addInquiryLine(MainListActivity lines, int item, int plus, int action) {
        SalesInquiryDetailAddEditActivity line = inquiryLine(lines, "Add New");
        pick(line.d_actSalesItemCodeName, item);
        for (int i = 0; i < plus; i++)
            line.d_ibPlus.performClick();
        line.d_spAction.setSelection(action);
        line.d_btnSave.performClick();
        return follow(line, MainListActivity.class).get();
    }

    ActivityController<SalesInquiryHeaderAddEditActivity> openInquiry(MainListActivity from, String row) {
        tapRow(from, row);
        ActivityController<SalesInquiryHeaderAddEditActivity> header = follow(from, SalesInquiryHeaderAddEditActivity.class);
        waitUntil(() -> header.get().h_spSource_Inquiry.getCount() > 1);
        return header;
    }

    JSONObject stored(String screencode, String key) throws Exception {
        return new JSONObject(call("getscreen3", screencode, key));
    }

    @Test
    public void newSalesInquiryIsSavedWithItsLines() throws Exception {
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        ActivityController<SalesInquiryHeaderAddEditActivity> hc = openInquiry(openScreen(s1.get(), "Sales Inquiries").get(), "Add New");
        SalesInquiryHeaderAddEditActivity header = hc.get();
        pick(header.h_actCustomer, 0);
        assertEquals("INR", header.h_etCurrency.getText().toString());
        assertEquals("C001", header.h_etCustCode.getText().toString());
        assertEquals("Ravi Kumar", header.h_spSalesExecutive.getSelectedItem());
        header.h_spSeries.setSelection(2);
        pickDate(header.h_etDocDate, 2026, 4, 5);
        assertEquals("5/5/2026", header.h_etDocDate.getText().toString());
        header.h_spSource_Inquiry.setSelection(1);
        header.h_etContactPerson.setText("Mr. Rao");

        hc.pause();
        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        lines = addInquiryLine(lines, 0, 2, 1);
        lines = addInquiryLine(lines, 2, 1, 2);
        assertEquals(3, lines.recyclerView.getAdapter().getItemCount());
        hc.resume();
        assertEquals("2 Items", header.h_btnItems.getText().toString());
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);
        assertEquals("DocNo: 1001 saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonMethod.AutoRefresh);

        JSONObject doc = stored("q_sih_e", "SI-1001");
        JSONObject h = doc.getJSONArray("Table").getJSONObject(0);
        assertEquals("SIE", h.getString("Doc"));
        assertEquals("5/5/2026", h.getString("DocDt"));
        assertEquals("C001", h.getString("Customer"));
        assertEquals("E01", h.getString("SalesExecutive"));
        assertEquals("Email", h.getString("SourceOfInquiry"));
        assertEquals("Mr. Rao", h.getString("ContactPerson"));
        JSONArray l = doc.getJSONArray("Table5");
        assertEquals(2, l.length());
        assertEquals("I100", l.getJSONObject(0).getString("ItemCode"));
        assertEquals("2.0", l.getJSONObject(0).getString("Quantity"));
        assertEquals("Under Quotation Preparation", l.getJSONObject(0).getString("Action"));
        assertEquals("I300", l.getJSONObject(1).getString("ItemCode"));
        assertEquals("1.0", l.getJSONObject(1).getString("Quantity"));
        assertEquals("Under Discussion", l.getJSONObject(1).getString("Action"));

        MainListActivity inquiries = openScreen(s1.get(), "Sales Inquiries").get();
        assertEquals("DocNo: 1001", inquiries.erpList.get(1).d1);
    }
}

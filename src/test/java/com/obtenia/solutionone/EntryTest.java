/*
 * Exercises the sales inquiry and sales quotation entry screens end to end: a header is opened
 * from a list row or the menu, its lines are added, edited and deleted through a line list and the
 * line screens, and the header is saved to the server. Saved documents are read back with the
 * getscreen3 call, where Table holds the header and Table5 or Table4 holds the inquiry or
 * quotation lines. A header is paused while its lines are edited and resumed afterwards, and the
 * resumed header shows the new item count and, for a quotation, the recomputed values. Lists,
 * catalogues and saves finish in the background, so the helpers wait for a spinner or adapter to
 * fill before acting.
 */
package com.obtenia.solutionone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sales inquiry and sales quotation headers and lines, new and edited. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest extends StandInTestBase {

    /** Picks an entry from a field's suggestion list, as a tap on it does. */
    static void pick(AutoCompleteTextView field, int index) {
        // Focus and an idle main looper are needed so the dropdown is showing with its suggestions
        // filled before an entry is selected. performCompletion then fills the field as a tap
        // would, and dependent fields such as currency follow from that.
        field.requestFocus();
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(index);
        field.performCompletion();
    }

    /**
     * The month is zero based, as DatePickerDialog takes it, so (2026, 4, 5) is 5 May 2026 and
     * shows as "5/5/2026". Idling afterwards lets the work posted by the positive button finish.
     */
    static void pickDate(EditText field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a line list and returns the line screen it opens, with its catalogue loaded. */
    static <T extends Activity> T line(MainListActivity lines, String row, Class<T> type) {
        // The item field's catalogue loads in the background, so the helper waits for the field to
        // have an adapter before any pick can find entries.
        tapRow(lines, row);
        T line = follow(lines, type).get();
        waitUntil(() -> ((AutoCompleteTextView) line.findViewById(R.id.d_actSalesItemCodeName)).getAdapter() != null);
        return line;
    }

    static SalesInquiryDetailAddEditActivity inquiryLine(MainListActivity lines, String row) {
        return line(lines, row, SalesInquiryDetailAddEditActivity.class);
    }

    /** Adds a catalogue item on the line screen and returns the line list it goes back to. */
    static MainListActivity addInquiryLine(MainListActivity lines, int item, int plus, int action) {
        // With no other change, the plus clicks set the quantity, so plus 2 saves 2.0. action is a
        // spinner index; in the tests below, 1 is saved as Under Quotation Preparation and 2 as
        // Under Discussion.
        SalesInquiryDetailAddEditActivity line = inquiryLine(lines, "Add New");
        pick(line.d_actSalesItemCodeName, item);
        for (int i = 0; i < plus; i++)
            line.d_ibPlus.performClick();
        line.d_spAction.setSelection(action);
        line.d_btnSave.performClick();
        return follow(line, MainListActivity.class).get();
    }

    /** Taps a row that opens a header screen and returns it, with its lists loaded. */
    static <T extends Activity> ActivityController<T> openHeader(MainListActivity from, String row, Class<T> type) {
        tapRow(from, row);
        return followHeader(from, type);
    }

    /** Opens the header screen that `from` started, with its lists loaded. */
    static <T extends Activity> ActivityController<T> followHeader(Activity from, Class<T> type) {
        // A count above one means the sales executive list has arrived from the server. A customer
        // pick relies on that list to select the customer's executive.
        ActivityController<T> header = follow(from, type);
        waitUntil(() -> ((Spinner) header.get().findViewById(R.id.h_spSalesExecutive)).getCount() > 1);
        return header;
    }

    static ActivityController<SalesInquiryHeaderAddEditActivity> openInquiry(MainListActivity from, String row) {
        return openHeader(from, row, SalesInquiryHeaderAddEditActivity.class);
    }

    static SalesQuotationDetailAddEditActivity quotationLine(MainListActivity lines, String row) {
        return line(lines, row, SalesQuotationDetailAddEditActivity.class);
    }

    /**
     * The rate is typed as given, and the line value is quantity times rate, so plus 2 at "1000"
     * gives 2000.0.
     */
    static MainListActivity addQuotationLine(MainListActivity lines, int item, int plus, String rate) {
        SalesQuotationDetailAddEditActivity line = quotationLine(lines, "Add New");
        pick(line.d_actSalesItemCodeName, item);
        for (int i = 0; i < plus; i++)
            line.d_ibPlus.performClick();
        line.d_etRate.setText(rate);
        line.d_btnSave.performClick();
        return follow(line, MainListActivity.class).get();
    }

    static ActivityController<SalesQuotationHeaderAddEditActivity> openQuotation(MainListActivity from, String row) {
        return openHeader(from, row, SalesQuotationHeaderAddEditActivity.class);
    }

    /**
     * Presses the positive button of the latest AlertDialog, which is the delete confirmation in
     * these tests, then idles so its handler runs.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /**
     * Reads a saved document back from the server by screen code and key and parses the reply as
     * JSON.
     */
    JSONObject stored(String screencode, String key) throws Exception {
        return new JSONObject(call("getscreen3", screencode, key));
    }

    @Test
    public void newSalesInquiryIsSavedWithItsLines() throws Exception {
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        ActivityController<SalesInquiryHeaderAddEditActivity> hc = openInquiry(openScreen(s1.get(), "Sales Inquiries").get(), "Add New");
        SalesInquiryHeaderAddEditActivity header = hc.get();
        // The first customer fills the code C001, its currency INR and its sales executive Ravi
        // Kumar.
        pick(header.h_actCustomer, 0);
        assertEquals("INR", header.h_etCurrency.getText().toString());
        assertEquals("C001", header.h_etCustCode.getText().toString());
        assertEquals("Ravi Kumar", header.h_spSalesExecutive.getSelectedItem());
        // Series index 2 is the one stored below as Doc SIE.
        header.h_spSeries.setSelection(2);
        pickDate(header.h_etDocDate, 2026, 4, 5);
        assertEquals("5/5/2026", header.h_etDocDate.getText().toString());
        header.h_spSource_Inquiry.setSelection(1);
        header.h_etContactPerson.setText("Mr. Rao");

        // The header is paused before its lines open, so resuming it recounts them and the button
        // reads "2 Items".
        hc.pause();
        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        lines = addInquiryLine(lines, 0, 2, 1);
        lines = addInquiryLine(lines, 2, 1, 2);
        // The line list shows the two lines plus its own Add New row.
        assertEquals(3, lines.recyclerView.getAdapter().getItemCount());
        hc.resume();
        assertEquals("2 Items", header.h_btnItems.getText().toString());
        header.h_btnSave.performClick();
        // The save finishes in the background. The header then finishes with a DocNo toast and
        // sets AutoRefresh so lists reload on resume.
        waitUntil(header::isFinishing);
        assertEquals("DocNo: 1001 saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonMethod.AutoRefresh);

        // The first new inquiry gets key SI-1001. Dates come back unpadded as they were shown, and
        // line actions come back as spinner text.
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

        // The reopened list shows the new document in row 1, after its own first row.
        MainListActivity inquiries = openScreen(s1.get(), "Sales Inquiries").get();
        assertEquals("DocNo: 1001", inquiries.erpList.get(1).d1);
    }

    @Test
    public void menuScreen3OpensANewSalesInquiry() throws Exception {
        MainListActivity s1 = signIn("demo", "demo").get();
        // The menu_screen3 item opens an empty inquiry header straight from the menu screen.
        // Customer 1, series 1 and catalogue item 1, which is I200, are enough to save.
        shadowOf(s1).clickMenuItem(R.id.menu_screen3);
        SalesInquiryHeaderAddEditActivity header = followHeader(s1, SalesInquiryHeaderAddEditActivity.class).get();
        pick(header.h_actCustomer, 1);
        header.h_spSeries.setSelection(1);
        pickDate(header.h_etDocDate, 2026, 4, 5);
        header.h_btnItems.performClick();
        addInquiryLine(follow(header, MainListActivity.class).get(), 1, 1, 0);
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);
        assertEquals("DocNo: 1001 saved successfully", ShadowToast.getTextOfLatestToast());
        JSONArray l = stored("q_sih_e", "SI-1001").getJSONArray("Table5");
        assertEquals("I200", l.getJSONObject(0).getString("ItemCode"));
    }

    @Test
    public void editedSalesInquiryKeepsChangedLineAndDropsDeletedOne() throws Exception {
        // The seeded inquiry has lines I100 at 2.0 and I200 at 4.0. The edit screen shows the
        // customer as code and name, the DocNo without its SI- prefix, and the stored series,
        // executive and source.
        call("salesinquiryentry", "q_sih_e", "",
                "SIHeader", "SID##--####--##05/05/2026##--##Mr. Rao##--##E01##--##REF-1##--##Email##--####--####--##C001##--##INR",
                "SIItemList", "I100#-#2.0#-#Nos#-#Regret#-###--##I200#-#4.0#-#Mtr#-#Under Discussion#-#");
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        MainListActivity page = openScreen(openScreen(s1.get(), "Sales Inquiries").get(), "DocNo: 1001").get();
        ActivityController<SalesInquiryHeaderAddEditActivity> hc = openInquiry(page, "Edit");
        SalesInquiryHeaderAddEditActivity header = hc.get();
        assertEquals("C001-Acme Traders", text(header.h_actCustomer));
        assertEquals("1001", text(header.h_etDocNo));
        assertEquals("SID", header.h_spSeries.getSelectedItem());
        assertEquals("Ravi Kumar", header.h_spSalesExecutive.getSelectedItem());
        assertEquals("Email", header.h_spSource_Inquiry.getSelectedItem());
        assertEquals("2 Items", text(header.h_btnItems));

        hc.pause();
        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        // One plus takes I100 from 2.0 to 3.0. Deleting I200 needs the confirmation, after which
        // the list holds one line plus Add New.
        SalesInquiryDetailAddEditActivity line = inquiryLine(lines, "I100");
        assertEquals("2.0", text(line.d_etQuantity));
        line.d_ibPlus.performClick();
        line.d_btnSave.performClick();
        lines = follow(line, MainListActivity.class).get();
        line = inquiryLine(lines, "I200");
        line.d_btnDelete.performClick();
        confirm();
        lines = follow(line, MainListActivity.class).get();
        assertEquals(2, lines.recyclerView.getAdapter().getItemCount());
        hc.resume();
        assertEquals("1 Items", text(header.h_btnItems));
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);
        assertEquals("DocNo: 1001 saved successfully", ShadowToast.getTextOfLatestToast());

        // Only the kept line is saved, with its new quantity.
        JSONArray l = stored("q_sih_e", "SI-1001").getJSONArray("Table5");
        assertEquals(1, l.length());
        assertEquals("I100", l.getJSONObject(0).getString("ItemCode"));
        assertEquals("3.0", l.getJSONObject(0).getString("Quantity"));
    }

    @Test
    public void newSalesQuotationComputesValuesAndKeepsDateInFinancialYear() throws Exception {
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        ActivityController<SalesQuotationHeaderAddEditActivity> hc = openQuotation(openScreen(s1.get(), "Sales Quotations").get(), "Add New");
        SalesQuotationHeaderAddEditActivity header = hc.get();
        // Customer index 2 is C003, with currency EUR and executive Meera Shah.
        pick(header.h_actCustomer, 2);
        assertEquals("EUR", text(header.h_etCurrency));
        assertEquals("Meera Shah", header.h_spSalesExecutive.getSelectedItem());
        header.h_spSeries.setSelection(1);
        // (2026, 2, 31) is 31 March 2026, which the screen refuses, leaving the field empty. 6 May
        // 2026 is accepted, because it lies inside the financial year.
        pickDate(header.h_etDocDate, 2026, 2, 31);
        assertEquals("", text(header.h_etDocDate));
        pickDate(header.h_etDocDate, 2026, 4, 6);
        assertEquals("6/5/2026", text(header.h_etDocDate));
        pickDate(header.h_etValidUptoDate, 2026, 5, 30);
        pickDate(header.h_etDeliveryDate, 2026, 6, 15);
        // A discount of 150 percent is refused and the field is cleared, while 12.5 is kept.
        header.h_etDiscountPer.setText("150");
        assertEquals("", text(header.h_etDiscountPer));
        header.h_etDiscountPer.setText("12.5");

        hc.pause();
        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        // Catalogue item 2 (I300) with two plus clicks at 1000 gives 2000.0. Item 1 (I200) with
        // one plus click at 50 gives 50.0.
        lines = addQuotationLine(lines, 2, 2, "1000");
        lines = addQuotationLine(lines, 1, 1, "50");
        assertEquals(3, lines.recyclerView.getAdapter().getItemCount());
        hc.resume();
        assertEquals("2 Items", text(header.h_btnItems));
        // The basic value is 2000 + 50 = 2050.0, and the net value is 2050 × (1 − 12.5/100) =
        // 1793.75.
        assertEquals("2050.0", text(header.h_etBasicValue));
        assertEquals("1793.75", text(header.h_etNetValue));
        // Text that is only part of a suggestion is refused as a customer; the full "C003-Crest
        // Industries" is accepted.
        header.h_actCustomer.setText("Crest");
        header.h_btnSave.performClick();
        assertEquals("Please fill all required data.", ShadowToast.getTextOfLatestToast());
        header.h_actCustomer.setText("C003-Crest Industries");
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);
        assertEquals("DocNo: 1001 saved successfully", ShadowToast.getTextOfLatestToast());

        JSONObject doc = stored("q_sqh_e", "SQ-1001");
        JSONObject h = doc.getJSONArray("Table").getJSONObject(0);
        assertEquals("SQD", h.getString("Doc"));
        assertEquals("6/5/2026", h.getString("DocDt"));
        // The valid-to and delivery dates, picked with zero-based months 5 and 6, are stored
        // unpadded. DiscValue holds the percentage 12.5, not an amount.
        assertEquals("30/6/2026", h.getString("ValidTo"));
        assertEquals("15/7/2026", h.getString("DeliveryDate"));
        assertEquals("C003", h.getString("Customer"));
        assertEquals("E02", h.getString("SalesExecutive"));
        assertEquals("2050.0", h.getString("BasicValue"));
        assertEquals("12.5", h.getString("DiscValue"));
        JSONArray l = doc.getJSONArray("Table4");
        assertEquals(2, l.length());
        assertEquals("I300", l.getJSONObject(0).getString("ItemCode"));
        assertEquals("2.0", l.getJSONObject(0).getString("Quantity"));
        assertEquals("1000", l.getJSONObject(0).getString("Rate"));
        assertEquals("2000.0", l.getJSONObject(0).getString("ItemValue"));
        assertEquals("I200", l.getJSONObject(1).getString("ItemCode"));
        assertEquals("50.0", l.getJSONObject(1).getString("ItemValue"));
    }

    @Test
    public void editedSalesQuotationChangesLineDeletesOtherAndBackReturnsToLines() throws Exception {
        // The seeded quotation has a 10 percent discount and lines I300 at 2 × 1000 and I200 at 4
        // × 50. The edit screen shows the valid-to date padded, as it was saved.
        call("salesquotationentry", "q_sqh_e", "",
                "SIHeader", "SQD##--####--##06/05/2026##--####--##E02##--####--####--####--##C003##--##30/06/2026"
                        + "##--##2200.0##--##10##--##Pumps##--##EUR##--##15/07/2026##--##Net 30##--##",
                "SIItemList", "I300#-#2.0#-#1000#-#2000.0#-#Nos#-###--##I200#-#4.0#-#50#-#200.0#-#Mtr#-#");
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        MainListActivity page = openScreen(openScreen(s1.get(), "Sales Quotations").get(), "DocNo: 1001").get();
        ActivityController<SalesQuotationHeaderAddEditActivity> hc = openQuotation(page, "Edit");
        SalesQuotationHeaderAddEditActivity header = hc.get();
        assertEquals("C003-Crest Industries", text(header.h_actCustomer));
        assertEquals("10", text(header.h_etDiscountPer));
        assertEquals("30/06/2026", text(header.h_etValidUptoDate));
        assertEquals("2 Items", text(header.h_btnItems));

        hc.pause();
        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        SalesQuotationDetailAddEditActivity line = quotationLine(lines, "I300");
        assertEquals("1000", text(line.d_etRate));
        // One plus takes I300 to 3 and at once updates its value to 3 × 1000 = 3000.0.
        line.d_ibPlus.performClick();
        assertEquals("3000.0", text(line.d_etItemValue));
        line.d_btnSave.performClick();
        lines = follow(line, MainListActivity.class).get();
        line = quotationLine(lines, "I200");
        line.d_btnDelete.performClick();
        confirm();
        lines = follow(line, MainListActivity.class).get();
        line = quotationLine(lines, "I300");
        // Back from a line screen returns to the s11_q line list, which still holds one line plus
        // Add New.
        line.onBackPressed();
        lines = follow(line, MainListActivity.class).get();
        assertEquals("s11_q", lines.objScreen.ScreenCode);
        assertEquals(2, lines.recyclerView.getAdapter().getItemCount());
        hc.resume();
        // With I200 deleted, the basic value is 3000.0 and the net value is 3000 × (1 − 10/100) =
        // 2700.0.
        assertEquals("3000.0", text(header.h_etBasicValue));
        assertEquals("2700.0", text(header.h_etNetValue));
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);

        JSONArray l = stored("q_sqh_e", "SQ-1001").getJSONArray("Table4");
        assertEquals(1, l.length());
        assertEquals("3.0", l.getJSONObject(0).getString("Quantity"));
        assertEquals("3000.0", l.getJSONObject(0).getString("ItemValue"));
    }

    @Test
    public void entryChecksRefuseIncompleteInput() {
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        ActivityController<SalesInquiryHeaderAddEditActivity> hc = openInquiry(openScreen(s1.get(), "Sales Inquiries").get(), "Add New");
        SalesInquiryHeaderAddEditActivity header = hc.get();
        // The checks come in order: an empty header, a complete header with no lines, a line with
        // no item, a line with an empty quantity, and an item already in the list. The line screen
        // stays open on that last refusal.
        header.h_btnSave.performClick();
        assertEquals("Please fill all required data.", ShadowToast.getTextOfLatestToast());
        pick(header.h_actCustomer, 1);
        header.h_spSeries.setSelection(1);
        pickDate(header.h_etDocDate, 2026, 4, 5);
        header.h_btnSave.performClick();
        assertEquals("You can not save with 0 (Zero) line items.", ShadowToast.getTextOfLatestToast());

        header.h_btnItems.performClick();
        MainListActivity lines = follow(header, MainListActivity.class).get();
        SalesInquiryDetailAddEditActivity line = inquiryLine(lines, "Add New");
        line.d_btnSave.performClick();
        assertEquals("Select Line Item First.", ShadowToast.getTextOfLatestToast());
        pick(line.d_actSalesItemCodeName, 0);
        line.d_etQuantity.setText("");
        line.d_btnSave.performClick();
        assertEquals("Can not save with 0 (zero) quantity.", ShadowToast.getTextOfLatestToast());
        line.d_ibPlus.performClick();
        line.d_btnSave.performClick();
        line = inquiryLine(follow(line, MainListActivity.class).get(), "Add New");
        pick(line.d_actSalesItemCodeName, 0);
        line.d_ibPlus.performClick();
        line.d_btnSave.performClick();
        assertEquals("Item already exist in list", ShadowToast.getTextOfLatestToast());
        assertTrue(!line.isFinishing());

        // A partial customer is refused again. With the full text restored, a wrong pw makes the
        // server refuse the save, which shows a toast and keeps the header open.
        String customer = text(header.h_actCustomer);
        header.h_actCustomer.setText("Blue");
        header.h_btnSave.performClick();
        assertEquals("Please fill all required data.", ShadowToast.getTextOfLatestToast());
        header.h_actCustomer.setText(customer);
        header.pw = "changed";
        header.h_btnSave.performClick();
        waitUntil(() -> "Not saved. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!header.isFinishing());
    }

    /** Opens a screen as its caller starts it, for the signed-in user, once its load is done. */
    <T extends Activity> T open(Class<T> type, String code, String key) throws Exception {
        // Writes the sign-in settings the screen reads, then builds it with the ScreenCode and key
        // extras its callers pass. settle waits for its loads before it is returned.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("protocol", "http")
                .putString("ip", address).putString("un", "demo").putString("pw", "demo").commit();
        T screen = Robolectric.buildActivity(type, new Intent().putExtra("ScreenCode", code).putExtra("key", key)).setup().get();
        settle();
        return screen;
    }

    @Test
    public void headerScreensOpenWithAnUnknownSeriesOrAFailedLoad() throws Exception {
        // Both documents use series OLD, which neither spinner lists, so the series shows "" while
        // the DocNo still loads. The quotation is opened under key SQ-1002 and shows 1002.
        call("salesinquiryentry", "q_sih_e", "", "SIHeader", "OLD##--####--##05/05/2026##--##Mr. Rao##--##E01##--##REF-1##--##Email##--####--####--##C001##--##INR", "SIItemList", "I100#-#2.0#-#Nos#-#Regret#-#");
        call("salesquotationentry", "q_sqh_e", "", "SIHeader", "OLD##--####--##06/05/2026##--####--##E02##--####--####--####--##C003##--##30/06/2026"
                        + "##--##2200.0##--##10##--##Pumps##--##EUR##--##15/07/2026##--##Net 30##--##",
                "SIItemList", "I300#-#2.0#-#1000#-#2000.0#-#Nos#-#");
        SalesInquiryHeaderAddEditActivity inquiry = open(SalesInquiryHeaderAddEditActivity.class, "q_sih_e", "SI-1001");
        assertEquals("1001", text(inquiry.h_etDocNo));
        assertEquals("", inquiry.h_spSeries.getSelectedItem());
        SalesQuotationHeaderAddEditActivity quotation = open(SalesQuotationHeaderAddEditActivity.class, "q_sqh_e", "SQ-1002");
        assertEquals("1002", text(quotation.h_etDocNo));
        assertEquals("", quotation.h_spSeries.getSelectedItem());
        // a new quotation does not take the lines of the one opened before
        open(SalesQuotationHeaderAddEditActivity.class, "q_sqh_insert", "");
        assertTrue(CommonMethod.erpList_Quotation_Bean_static.isEmpty());

        // With the server stopped and the static financial year dates cleared, every load fails.
        // The inquiry header still stays open, and with no financial year the quotation refuses a
        // picked date.
        api.stop();
        SalesQuotationHeaderAddEditActivity.FinFromDt = SalesQuotationHeaderAddEditActivity.FinToDt = null;
        assertTrue(!open(SalesInquiryHeaderAddEditActivity.class, "q_sih_e", "SI-1001").isFinishing());
        quotation = open(SalesQuotationHeaderAddEditActivity.class, "q_sqh_e", "SQ-1002");
        pickDate(quotation.h_etDocDate, 2026, 4, 5);
        assertEquals("", text(quotation.h_etDocDate));
    }

    @Test
    public void inquiryLineEditKeepsAnUnknownActionAndTakesACodeInsideAnother() throws Exception {
        // Line I300 has action Closed, and its line screen still selects it. Picking item 0, I100,
        // is accepted even though the line I1000 already exists and its code starts with I100. The
        // saved second line is I100 and keeps Closed.
        call("salesinquiryentry", "q_sih_e", "", "SIHeader", "SID##--####--##05/05/2026##--##Mr. Rao##--##E01##--##REF-1##--##Email##--####--####--##C001##--##INR",
                "SIItemList", "I1000#-#1.0#-#Nos#-#Regret#-###--##I300#-#2.0#-#Nos#-#Closed#-#");
        MainListActivity page = openScreen(openScreen(signIn("demo", "demo").get(), "Sales Inquiries").get(), "DocNo: 1001").get();
        SalesInquiryHeaderAddEditActivity header = openInquiry(page, "Edit").get();
        header.h_btnItems.performClick();
        SalesInquiryDetailAddEditActivity line = inquiryLine(follow(header, MainListActivity.class).get(), "I300");
        assertEquals("Closed", line.d_spAction.getSelectedItem());
        pick(line.d_actSalesItemCodeName, 0);
        line.d_btnSave.performClick();
        follow(line, MainListActivity.class);
        header.h_btnSave.performClick();
        waitUntil(header::isFinishing);
        JSONObject l = stored("q_sih_e", "SI-1001").getJSONArray("Table5").getJSONObject(1);
        assertEquals("I100", l.getString("ItemCode"));
        assertEquals("Closed", l.getString("Action"));
    }

    @Test
    public void quotationLineTakesACodeInsideAnotherAnEmptyQuantityAndBackGoesToItsHeader() throws Exception {
        // I300 is replaced by I100, which then shows in row 2, after Add New and I1000. A new line
        // with an empty quantity is refused, and one plus from empty gives 1.0. Back returns to
        // the line list for key SQ-1001.
        call("salesquotationentry", "q_sqh_e", "", "SIHeader", "SQD##--####--##06/05/2026##--####--##E02##--####--####--####--##C003##--##30/06/2026"
                        + "##--##2200.0##--##10##--##Pumps##--##EUR##--##15/07/2026##--##Net 30##--##",
                "SIItemList", "I1000#-#1.0#-#10#-#10.0#-#Nos#-###--##I300#-#2.0#-#1000#-#2000.0#-#Nos#-#");
        MainListActivity page = openScreen(openScreen(signIn("demo", "demo").get(), "Sales Quotations").get(), "DocNo: 1001").get();
        SalesQuotationHeaderAddEditActivity header = openQuotation(page, "Edit").get();
        header.h_btnItems.performClick();
        SalesQuotationDetailAddEditActivity line = quotationLine(follow(header, MainListActivity.class).get(), "I300");
        pick(line.d_actSalesItemCodeName, 0);
        line.d_btnSave.performClick();
        MainListActivity lines = follow(line, MainListActivity.class).get();
        assertEquals("I100", lines.erpList.get(2).d1);

        line = quotationLine(lines, "Add New");
        pick(line.d_actSalesItemCodeName, 1);
        line.d_etQuantity.setText("");
        line.d_btnSave.performClick();
        assertEquals("Can not save with 0 (zero) quantity.", ShadowToast.getTextOfLatestToast());
        line.d_ibPlus.performClick();
        assertEquals("1.0", text(line.d_etQuantity));
        line.onBackPressed();
        assertEquals("SQ-1001", follow(line, MainListActivity.class).get().key);
    }
}

/*
 * Loads and saves the header of a sales inquiry along with its line items. On start, one
 * background call fetches screen settings, customer, series, sales-executive and source-of-inquiry
 * lists, and on edit screens the header row and its lines. When that call finishes, the lists fill
 * the dropdowns and the header fields. The line lists are shared through static fields on
 * CommonMethod with the item screen opened from the Items button. Save checks the form, encodes
 * the header and lines as delimited strings, and posts them in a second background call. It closes
 * the screen only when the server answers with code "5".
 */
package com.obtenia.solutionone;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesInquiryHeaderAddEditActivity extends AppCompatActivity {

    /**
     * Default shared preferences; onCreate reads the server address and credentials from here.
     */
    SharedPreferences sp;

    EditText h_etDocNo, h_etCustCode, h_etDocDate, h_etDocumentStatus, h_etCurrency, h_etContactPerson, h_etReference, h_etRemark;
    AutoCompleteTextView h_actCustomer;
    TextView h_tvDocumentStatus,h_tvCurrency, h_tvContactPerson,h_tvCustomer,
            h_tvReference,h_tvRemark, h_tvDocNo, h_tvDocDate,h_tvSeries,h_tvSalesExecutive,h_tvSource_Inquiry;
    Spinner h_spSeries, h_spSalesExecutive, h_spSource_Inquiry;

    /**
     * Read nowhere in this class.
     */
    String customer = "";
    /**
     * A screenCode that starts with "q" and ends with "e" marks an edit screen. On edit screens
     * the load response carries an extra header table first, which moves every later table name up
     * by one.
     */
    public String screenCode = "", key = "";
    public String Title = "";
    public String key2 = "";

    /**
     * Read from preferences in onCreate and sent with each server call. A missing value becomes an
     * empty string.
     */
    public String ip, un, pw;

    Context context = this;

    Button h_btnSave, h_btnItems;

    /**
     * Built by the Save handler just before salesInquiryEntryTask starts, and read by that task as
     * request parameters.
     */
    public String SIHeader;
    public String SIItemList;

    /**
     * Filled from the single-element "screen" array of the load response. Its Title becomes the
     * toolbar text.
     */
    public Screen objScreen = new Screen();
    SalesInquiryHeaderBean sihBean;

        /**
         * These five lists get one entry per customer row, in the same order, so an index found in
         * CustomerNameCode also works for CustomerCode, CustomerName, Currency and CustomerList.
         * Cust_SalesExecutive is the exception: it gets only non-blank codes.
         */
        ArrayList<String> CustomerCode = new ArrayList<>();
        ArrayList<String> CustomerNameCode = new ArrayList<>();
        ArrayList<String> CustomerName = new ArrayList<>();
        ArrayList<String> Currency = new ArrayList<>();
        ArrayList<String> Cust_SalesExecutive = new ArrayList<>();
        ArrayList<CustomerBean> CustomerList = new ArrayList<>();

        /**
         * Each list starts with a blank entry at index 0, then one entry per server row.
         * SeriesCode lines up with Series, and SalesExecutiveCode lines up with SalesExecutive.
         */
        ArrayList<String> Series = new ArrayList<>();
        ArrayList<String> SeriesCode = new ArrayList<>();
        ArrayList<String> SalesExecutiveCode = new ArrayList<>();
        ArrayList<String> SalesExecutive = new ArrayList<>();
        ArrayList<String> SourceOfInquiry = new ArrayList<>();
        /**
         * Reused for every dropdown; each setAdapter keeps its own adapter after the field is
         * reassigned.
         */
        ArrayAdapter<String> adapter;

    DatePickerDialog picker;
    public SwipeRefreshLayout swipeToRefresh;
    Toolbar toolbar;
    TextView tvActionTitle;

    DatePickerDialog.OnDateSetListener date;
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Line items of the document, with code, quantity, UOM, action and remark. These are the
     * fields sent on save. It is static so the item screen can reach it through
     * CommonMethod.erpList_Bean_static.
     */
    public static ArrayList<SalesInquiryListItemsBean> erpList_sili_o = new ArrayList<SalesInquiryListItemsBean>();
    /**
     * Set to true once an edit screen's lines have been loaded.
     */
    public static boolean isSihEditScreen;

    /**
     * Display rows for the item screen. On edit screens row 0 is the "Add New" entry, so this list
     * holds one more row than the item list.
     */
    public ArrayList<ScreenData> erpList_sili = new ArrayList<ScreenData>();
    /**
     * Fixed screen settings for the item list, filled when an edit screen loads and shared as
     * CommonMethod.objScreen_static.
     */
    public Screen scr = new Screen();

    /**
     * True when the caller opens an edit screen to create a header. The header fields stay blank,
     * but the existing lines still load.
     */
    public boolean isNewHeader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up right after the layout is set, because the listeners registered
        // below need them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_inquiry_header_add_edit);

        findAllViews();

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        ip = sp.getString("ip", "");
        un = sp.getString("un", "");
        pw = sp.getString("pw", "");

        // The screen code decides which response tables hold which data, and the key names the
        // document to load and save.
        screenCode = getIntent().getStringExtra("ScreenCode");
        key = getIntent().getStringExtra("key");
        if (key == null)
            key = "";

        // Defaults to false when the extra is missing.
        isNewHeader=getIntent().getBooleanExtra("isNewHeader",false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvActionTitle = toolbar.findViewById(R.id.tvActionTitle);
        tvActionTitle.setText("Header Add - Edit");

        // Temporary value; onPostExecute replaces it with the screen title from the server.
        Title = getIntent().getStringExtra("key");

        // Lets the remark grow to any number of lines.
        h_etRemark.setMaxLines(Integer.MAX_VALUE);
        h_etDocDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date, not on the date already in the field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(SalesInquiryHeaderAddEditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so 1 is added, and parts are not
                                // zero-padded. Picking the fifth of March writes "5/3/" followed
                                // by the year.
                                h_etDocDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, year, month, day);
                picker.show();
            }
        });
        // The static line list starts empty, so lines of a document opened earlier are not saved
        // with this one.
        erpList_sili_o.clear();
        // The load runs off the main thread and fills the lists below. The adapters are attached
        // only in its onPostExecute.
        new salesInquiryHeaderTask(context).execute();

        // These assignments share references with CommonMethod, not copies, so rows the load task
        // adds later are visible to the item screen. The item screen's edits are visible here too.
        CommonMethod.erpList_static = erpList_sili;
        CommonMethod.erpList_Bean_static = erpList_sili_o;
        CommonMethod.objScreen_static = scr;

        h_actCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id) {
                adapter = new ArrayAdapter<String>(SalesInquiryHeaderAddEditActivity.this, android.R.layout.simple_spinner_dropdown_item, Currency);

                // The chosen text is looked up in CustomerNameCode, whose positions match
                // Currency, CustomerCode and CustomerList.
                int i = CustomerNameCode.indexOf(h_actCustomer.getText().toString());
                Log.e("Get Index", "Customer index: " + i);
                h_etCurrency.setText(Currency.get(i));
                h_etCustCode.setText(CustomerCode.get(i));
                // The customer's default sales-executive code comes from the CustomerBean at the
                // same index.
                String CustSalesExecutiveCode = CustomerList.get(i).Cust_SalesExecutive;
                int b = SalesExecutiveCode.indexOf(CustSalesExecutiveCode);
                // SalesExecutiveCode holds the spinner's blank entry at 0, so the code's index is the
                // spinner position; a code not in the list selects the blank entry.
                h_spSalesExecutive.setSelection(Math.max(b, 0));
                Log.e("Get Index", "Currrency on index: " + Currency.get(i));
            }
        });

        h_btnItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the item list on screen "s11" for the same document key. "isStaticList"
                // tells it to work on the lists shared through CommonMethod.
                startActivity(new Intent(context, MainListActivity.class)

                        .putExtra("key", key)
                        .putExtra("ScreenCode", "s11")
                        .putExtra("isStaticList", "YES")
                );

            }
        });

        h_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Series, date and customer code are required. The customer code is filled only
                // when a customer is picked from the dropdown, and the customer text must still
                // name a loaded customer.
                if (!h_spSeries.getSelectedItem().toString().equals("") && !h_etDocDate.getText().toString().equals("") &&
                        !h_etCustCode.getText().toString().equals("") && CustomerNameCode.contains(h_actCustomer.getText().toString())) {

                    // Saving needs at least one line item in the shared line list, which the item
                    // screen may have replaced. The "Add New" row lives only in erpList_sili and
                    // does not count.
                    if (CommonMethod.erpList_Bean_static.size() > 0) {
                        // The check above ensures the customer text is in CustomerNameCode, so k
                        // is a real index.
                        int k = CustomerNameCode.indexOf(h_actCustomer.getText().toString());
                        // The spinner shows names, and SalesExecutive and SalesExecutiveCode are
                        // filled together, so the name's index gives its code. The blank entry
                        // gives an empty code.
                        int a = SalesExecutive.indexOf(h_spSalesExecutive.getSelectedItem().toString());
                        String SalesExecutiveCodeValue = SalesExecutiveCode.get(a);
                        // Eleven fields joined by "##--##": series, document number, date, contact
                        // person, sales-executive code, reference, source of inquiry, remark,
                        // status, customer code and currency. The series spinner lists codes, so
                        // the series part is a code. The server reads the fields by position, so
                        // this order must not change.
                        SIHeader = h_spSeries.getSelectedItem().toString() + "##--##" +
                                h_etDocNo.getText().toString() + "##--##" +
                                h_etDocDate.getText().toString() + "##--##" +
                                h_etContactPerson.getText().toString() + "##--##" +
                                SalesExecutiveCodeValue + "##--##" +
                                h_etReference.getText().toString() + "##--##" +
                                h_spSource_Inquiry.getSelectedItem().toString() + "##--##" +
                                h_etRemark.getText().toString() + "##--##" +
                                h_etDocumentStatus.getText().toString() + "##--##" +
                                CustomerList.get(k).CustomerCode + "##--##" +
                                h_etCurrency.getText();

                        // Reset on each save, so a second tap does not append the lines again.
                        SIItemList = "";

                        // Points the static field at the list the item screen left in
                        // CommonMethod, so the lines sent are the current ones.
                        erpList_sili_o = CommonMethod.erpList_Bean_static;

                        // Each line becomes code, quantity, UOM, action and remark joined by
                        // "#-#", and lines are joined by "##--##". Quantity is a double, so two
                        // lines give "A#-#2.0#-#U#-#X#-#R##--##B#-#1.0#-#U#-#X#-#R".
                        for (int i = 0; i < erpList_sili_o.size(); i++) {
                            if (SIItemList.isEmpty()) {
                                SIItemList = erpList_sili_o.get(i).SalesItemCode + "#-#" +
                                        erpList_sili_o.get(i).Quantity + "#-#" +
                                        erpList_sili_o.get(i).UOM + "#-#" +
                                        erpList_sili_o.get(i).Action + "#-#" +
                                        erpList_sili_o.get(i).Remark;
                            } else {
                                SIItemList = SIItemList + "##--##" +
                                        erpList_sili_o.get(i).SalesItemCode + "#-#" +
                                        erpList_sili_o.get(i).Quantity + "#-#" +
                                        erpList_sili_o.get(i).UOM + "#-#" +
                                        erpList_sili_o.get(i).Action + "#-#" +
                                        erpList_sili_o.get(i).Remark;
                            }
                        }
                        // The POST runs on a background task; the screen stays open until that
                        // task reads the reply.
                        new salesInquiryEntryTask(context).execute();

                    } else {
                        CommonMethod.makeToast(context, "You can not save with 0 (Zero) line items.");
                    }

                } else
                    CommonMethod.makeToast(context, "Please fill all required data.");
            }
        });

    }

    private void findAllViews() {
        h_etDocNo = findViewById(R.id.h_etDocNo);
        h_etCustCode = findViewById(R.id.h_etCustCode);
        h_etDocDate = findViewById(R.id.h_etDocDate);
        h_etCurrency = findViewById(R.id.h_etCurrency);
        h_etContactPerson = findViewById(R.id.h_etContactPerson);
        h_etReference = findViewById(R.id.h_etReference);
        h_spSource_Inquiry = findViewById(R.id.h_spSource_Inquiry);
        h_etRemark = findViewById(R.id.h_etRemark);
        h_etDocumentStatus = findViewById(R.id.h_etDocumentStatus);
        h_actCustomer = findViewById(R.id.h_actCustomer);
        // Suggestions appear after one typed character.
        h_actCustomer.setThreshold(1);
        h_spSeries = findViewById(R.id.h_spSeries);
        h_spSalesExecutive = findViewById(R.id.h_spSalesExecutive);
        h_btnSave = findViewById(R.id.h_btnSave);
        h_btnItems = findViewById(R.id.h_btnItems);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // erpList_static includes the "Add New" row, so the item count is one less than its size.
        // While the list is empty, for example before the load finishes, the label stays as it is.
        if (CommonMethod.erpList_static.size() > 0)
            h_btnItems.setText((CommonMethod.erpList_static.size() - 1) + " Items");
    }

    /**
     * One customer row from the load response. CustomerNameCode is the text shown in the
     * autocomplete and matched on selection and save.
     */
    public class CustomerBean {
        public String CustomerCode = "";
        public String CustomerName = "";
        public String Currency = "";
        public String Cust_SalesExecutive = "";
        public String CustomerNameCode = "";
    }

    /**
     * Loads screen settings, lookup lists and, on edit screens, the header and lines, then fills
     * the form on the main thread.
     */
    class salesInquiryHeaderTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        Context context;

        public salesInquiryHeaderTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, which blocks input until onPostExecute
            // closes it.
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Requests "getscreen3" for this screen code and key with the stored server settings
            // and credentials.
            String servicedata = CommonMethod.getMobileAPIData(ip, "getscreen3", un, pw, screenCode, key, context);

            try {
                JSONObject jomain = new JSONObject(servicedata);
                // Only response code "1" is parsed. Any other code leaves every list empty, and
                // the form gets empty dropdowns.
                if (jomain.getString("responsecode").equals("1")) {
                    JSONArray jaCustSales = jomain.getJSONArray("screen");
                    // The screen settings are taken only when exactly one entry comes back.
                    if (jaCustSales.length() == 1) {
                        for (int i = 0; i < jaCustSales.length(); i++) {
                            JSONObject jo = jaCustSales.getJSONObject(i);
                            objScreen.ScreenID = jo.getString("ScreenID");
                            objScreen.ScreenCode = jo.getString("ScreenCode");
                            objScreen.Title = jo.getString("Title");
                            objScreen.Filter = jo.getString("Filter");
                            objScreen.ItemHeight = jo.getString("ItemHeight");
                            objScreen.ItemDesign = jo.getString("ItemDesign");
                            objScreen.Approval = jo.getString("Approval");
                        }
                    }

                    JSONArray jaHeader = null;
                    // On edit screens "Table" is the document header. If it has several rows, each
                    // overwrites sihBean and key2, so the last row wins.
                    if (screenCode.startsWith("q") && screenCode.endsWith("e")) {
                        jaHeader = jomain.getJSONArray("Table");
                        for (int i = 0; i < jaHeader.length(); i++) {

                            JSONObject jsonObject = jaHeader.getJSONObject(i);
                            sihBean = new SalesInquiryHeaderBean();
                            sihBean.Customer = jsonObject.getString("Customer");
                            sihBean.CustomerName = jsonObject.getString("Name");
                            sihBean.DocNo = jsonObject.getString("DocNo");
                            sihBean.DocDate = jsonObject.getString("DocDt");
                            sihBean.Currency = jsonObject.getString("Currency");
                            sihBean.ContactPerson = jsonObject.getString("ContactPerson");
                            sihBean.SalesExecutive = jsonObject.getString("SalesExecutive");
                            sihBean.Reference = jsonObject.getString("Reference");
                            sihBean.SourceOfInquiry = jsonObject.getString("SourceOfInquiry");
                            sihBean.Remark = jsonObject.getString("Remark");
                            sihBean.DocumentStatus = jsonObject.getString("DocStatus");
                            sihBean.CustomerNameCode = jsonObject.getString("CustomerNameCode");
                            key2 = jsonObject.getString("key2");
                            sihBean.Series = jsonObject.getString("Doc");
                        }
                    }

                    // The customer table is "Table1" on edit screens and "Table" otherwise. Later
                    // tables shift the same way.
                    JSONArray jaCustomer = jomain.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table1" : "Table");
                    for (int i = 0; i < jaCustomer.length(); i++) {
                        JSONObject jsonObject = jaCustomer.getJSONObject(i);
                        CustomerBean rt = new CustomerBean();
                        rt.CustomerCode = jsonObject.getString("Code");
                        rt.CustomerName = jsonObject.getString("name");
                        rt.Currency = jsonObject.getString("Currency");
                        rt.Cust_SalesExecutive = jsonObject.getString("SalExc");
                        rt.CustomerNameCode = jsonObject.getString("CustomerNameCode");
                        CustomerList.add(rt);
                        CustomerCode.add(jsonObject.getString("Code"));
                        CustomerName.add(jsonObject.getString("name"));
                        CustomerNameCode.add(jsonObject.getString("CustomerNameCode"));
                        Currency.add(jsonObject.getString("Currency"));
                        // Blank codes are skipped here, so this list can be shorter than the other
                        // customer lists.
                        if (!jsonObject.getString("SalExc").equals("")) {
                            Cust_SalesExecutive.add(jsonObject.getString("SalExc"));
                        }

                    }

                    // A blank first entry lets the spinner show no choice. Save rejects a blank
                    // series.
                    Series.add("");SeriesCode.add("");

                    JSONArray jaSeries = jomain.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table2" : "Table1");
                    for (int i = 0; i < jaSeries.length(); i++) {
                        JSONObject jsonObject = jaSeries.getJSONObject(i);
                        Series.add(jsonObject.getString("name"));
                        SeriesCode.add(jsonObject.getString("code"));
                    }


                    // A blank entry at 0 in both lists keeps names and codes aligned with spinner
                    // positions.
                    SalesExecutive.add("");SalesExecutiveCode.add("");
                    JSONArray jaSales = jomain.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table3" : "Table2");
                    for (int i = 0; i < jaSales.length(); i++) {
                        JSONObject jsonObject = jaSales.getJSONObject(i);
                        SalesExecutive.add(jsonObject.getString("name"));
                        SalesExecutiveCode.add(jsonObject.getString("code"));
                    }

                    // The source spinner lists names only, and the selected name itself is sent on
                    // save.
                    SourceOfInquiry.add("");
                    JSONArray jaSourceInq = jomain.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table4" : "Table3");
                    for (int i = 0; i < jaSourceInq.length(); i++) {
                        JSONObject jsonObject = jaSourceInq.getJSONObject(i);
                        SourceOfInquiry.add(jsonObject.getString("name"));
                    }

                    // Clears both line lists before reloading, then puts the "Add New" row at 0 of
                    // the display list only. That row uses ref "q_sili_e" and the document key.
                    if (screenCode.startsWith("q") && screenCode.endsWith("e")) {
                        erpList_sili_o.clear(); erpList_sili.clear();
                        ScreenData sd = new ScreenData();
                        sd.d1 = "Add New";
                        sd.ref = "q_sili_e";
                        sd.key = key;
                        erpList_sili.add(sd);

                        JSONArray joMaster = jomain.getJSONArray("Table5");

                        // Each "Table5" row adds one item and one display row, so the display list
                        // stays one row longer than the item list.
                        for (int i = 0; i < joMaster.length(); i++) {
                            JSONObject jsonObject = joMaster.getJSONObject(i);
                            SalesInquiryListItemsBean salesInquiryListItemsBean = new SalesInquiryListItemsBean();
                            ScreenData screenData = new ScreenData();
                            salesInquiryListItemsBean.keyItemLists = jsonObject.getString("key");
                            salesInquiryListItemsBean.pk = jsonObject.getString("pk");

                            salesInquiryListItemsBean.SalesItemCode = jsonObject.getString("ItemCode");
                            screenData.d1 = salesInquiryListItemsBean.SalesItemCode;

                            salesInquiryListItemsBean.SalesItemName = jsonObject.getString("SalesItemName");
                            screenData.d2 = salesInquiryListItemsBean.SalesItemName;

                            salesInquiryListItemsBean.Category = jsonObject.getString("Category");
                            screenData.d3 = salesInquiryListItemsBean.Category;

                            // A quantity that is not numeric throws. The catch below then stops
                            // parsing, and later rows are not loaded.
                            salesInquiryListItemsBean.Quantity = Double.parseDouble(jsonObject.getString("Quantity"));
                            screenData.d4 = jsonObject.getString("Quantity");

                            salesInquiryListItemsBean.UOM = jsonObject.getString("UOM");
                            screenData.d5 = salesInquiryListItemsBean.UOM;

                            salesInquiryListItemsBean.Action = jsonObject.getString("Action");
                            screenData.d6 = salesInquiryListItemsBean.Action;

                            // The display row's key is the line's "pk", while the item keeps "key"
                            // and "pk" separately.
                            screenData.ref = jsonObject.getString("ref");
                            screenData.key = jsonObject.getString("pk");

                            salesInquiryListItemsBean.Remark = jsonObject.getString("Remark");
                            erpList_sili_o.add(salesInquiryListItemsBean);
                            erpList_sili.add(screenData);

                        }

                        // Fixed settings for the item list screen "s11". The "-E" title suffix
                        // marks edit mode.
                        scr.Filter = "2";
                        scr.ItemHeight = "3";
                        scr.ItemDesign = "1";
                        scr.Approval = "2";
                        scr.ScreenCode = "s11";
                        scr.Title = "Sales Inquiry List Items" + "-E";
                        isSihEditScreen = true;
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps whatever lists were filled before it. The form is still
                // shown, using those lists.
                e.printStackTrace();
            }
            // onPostExecute ignores this value and reads the fields filled above.
            return servicedata;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (swipeToRefresh != null)
                swipeToRefresh.setRefreshing(false);
            if (pd != null)
                pd.dismiss();

            // If the "screen" array did not hold exactly one entry, the title is whatever
            // objScreen.Title held by default.
            Title = objScreen.Title;
            tvActionTitle.setText(Title);

            // The screen is locked to portrait once loading ends.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            adapter = new ArrayAdapter<String>(SalesInquiryHeaderAddEditActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, CustomerNameCode);
            h_actCustomer.setAdapter(adapter);

            // The series spinner shows codes, not names. This is why save sends the selected text
            // as the series code and the edit fill looks the code up in SeriesCode.
            adapter = new ArrayAdapter<String>(SalesInquiryHeaderAddEditActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, SeriesCode);
            h_spSeries.setAdapter(adapter);

            adapter = new ArrayAdapter<String>(SalesInquiryHeaderAddEditActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, SalesExecutive);
            h_spSalesExecutive.setAdapter(adapter);

            adapter = new ArrayAdapter<String>(SalesInquiryHeaderAddEditActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, SourceOfInquiry);
            h_spSource_Inquiry.setAdapter(adapter);

            if (screenCode.startsWith("q") && screenCode.endsWith("e")) {
                // A new header on an edit screen leaves the fields blank, but the item list from
                // "Table5" has still been loaded. A failed load leaves no header to show.
                if(!isNewHeader && sihBean != null) {
                    // Writing the text does not fire the item-click listener, so the customer code
                    // and currency are set directly below. clearFocus keeps the suggestion
                    // dropdown from opening.
                    h_actCustomer.setText(sihBean.CustomerNameCode);
                    h_actCustomer.clearFocus();

                    h_etCustCode.setText(sihBean.Customer);
                    h_etDocNo.setText(sihBean.DocNo);
                    h_etDocDate.setText(sihBean.DocDate);
                    h_etCurrency.setText(sihBean.Currency);

                    h_etContactPerson.setText(sihBean.ContactPerson);
                    h_etReference.setText(sihBean.Reference);
                    h_etRemark.setText(sihBean.Remark);
                    h_etDocumentStatus.setText(sihBean.DocumentStatus);
                    // The stored series is a code and the spinner lists SeriesCode, so the index
                    // found here is the spinner position. A code no longer in the list selects
                    // the blank entry, as do the two spinners below.
                    int x = Math.max(SeriesCode.indexOf(sihBean.Series), 0);
                    String SeriesCodeByopn = SeriesCode.get(x).toString();
                    h_spSeries.setSelection(x);

                    // Both spinners' lists keep the blank entry at 0, so the found index is the
                    // spinner position.
                    int y = Math.max(SalesExecutiveCode.indexOf(sihBean.SalesExecutive), 0);
                    h_spSalesExecutive.setSelection(y);

                    int z = Math.max(SourceOfInquiry.indexOf(sihBean.SourceOfInquiry), 0);
                    h_spSource_Inquiry.setSelection(z);

                    // Counts only real lines, since erpList_sili_o has no "Add New" row.
                    h_btnItems.setText(erpList_sili_o.size() + " Items");
                }
            }
        }
    }

    /**
     * Posts the encoded header and lines and reports the result. A reply of code "5" closes the
     * screen.
     */
    class salesInquiryEntryTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        Context context;

        public salesInquiryEntryTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The POST goes to the URL from CommonMethod.getURL with the method name, credentials,
            // screen code, document key and the two encoded strings.
            RequestPackage rp = new RequestPackage();
            rp.setUri(CommonMethod.getURL(context));
            rp.setMethod("POST");
            rp.setParam("method", "salesinquiryentry");
            rp.setParam("usercode", un);
            rp.setParam("password", pw);
            rp.setParam("screencode", screenCode);
            rp.setParam("key", key);
            rp.setParam("SIHeader", SIHeader);
            rp.setParam("SIItemList", SIItemList);
            String servicedata = HttpManager.getData(rp);

            try {
                JSONObject jomain = new JSONObject(servicedata);
                // Yields "responsecode##docno". A reply that is not JSON, or lacks either field,
                // yields an empty string instead.
                return jomain.getString("responsecode") + "##" + jomain.getString("docno");

            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (swipeToRefresh != null)
                swipeToRefresh.setRefreshing(false);
            if (pd != null)
                pd.dismiss();

            // An empty result splits into one empty part, so index 1 is read only after code "5"
            // has matched.
            String[] responsecode = s.split("##");

            // Only response code "5" counts as saved. Any other code, or an empty result, leaves
            // the screen open and says that nothing was saved.
            if (responsecode[0].equals("5")) {
                CommonMethod.makeToast(context, "DocNo: " + responsecode[1] + " saved successfully");
                // Tells the calling list to reload when it regains focus, so the saved document
                // shows up.
                CommonMethod.AutoRefresh = true;
                finish();
            } else {
                CommonMethod.makeToast(context, "Not saved. Please try again.");
            }
        }
    }
}

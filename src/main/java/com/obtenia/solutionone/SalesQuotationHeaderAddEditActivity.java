/*
 * Lets the user create or edit a sales quotation header. Customers, document series, sales
 * executives and the financial year come from a server. On edit screens the stored header and its
 * lines load too, and the header and lines are posted back on save. onCreate wires the fields and
 * starts salesQuotationHeaderTask, which fills the lists in the background; its onPostExecute
 * binds them to the customer box and spinners and fills in stored values. Line items live in lists
 * shared through CommonMethod statics with the item screen that the Items button opens, and
 * onResume recounts them when the user comes back. Save checks the required fields and the line
 * count, flattens header and lines into delimited strings and runs salesQuotationEntryTask, which
 * posts them and closes the screen on response code "5".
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesQuotationHeaderAddEditActivity extends AppCompatActivity {

    EditText h_etDocNo, h_etCustCode, h_etDocDate, h_etCurrency, h_etContactPerson, h_etReference, h_etRemark, h_etDocumentStatus;
    AutoCompleteTextView h_actCustomer;
    Spinner h_spSeries, h_spSalesExecutive;
    Button h_btnSave, h_btnItems;

    TextView h_tvDocNo, h_tvCustomer, h_tvDocDate, h_tvCurrency, h_tvContactPerson, h_tvReference;
    TextView h_tvBasicValue, h_tvRemark, h_tvDocumentStatus, h_tvSource_Inquiry;
    TextView h_tvSeries, h_tvSalesExecutive, h_tvValidUptoDate, h_tvDiscountPer, h_tvNetValue, h_tvSubject;


    /**
     * Line beans of the quotation, static so the item screen can reach them. The same object is
     * handed to CommonMethod.erpList_Quotation_Bean_static in onCreate, and save reassigns this
     * field to whatever list that static holds by then.
     */
    public static ArrayList<SalesQuotationListItemsBean> erpList_sqli_o = new ArrayList<SalesQuotationListItemsBean>();

    EditText h_etValidUptoDate, h_etBasicValue, h_etDiscountPer, h_etSubject, h_etNetValue, h_etDeliveryDate, h_etTnC;


    /**
     * Financial year bounds in dd/MM/yyyy text, read from each customer row while loading, so the
     * last row's values stay. compareDate uses them to limit the document date; until the load has
     * finished they may be null or left from an earlier load.
     */
    public static String FinFromDt, FinToDt;
    SharedPreferences sp;
    /**
     * ip, un and pw come from default shared preferences in onCreate. SIHeader and SQItemList are
     * built by the save button and read by salesQuotationEntryTask in the background, so they must
     * be set before that task runs.
     */
    public String ip, un, pw, SIHeader, SQItemList;


    /**
     * Set true once an edit-screen load has filled the line lists.
     */
    public static boolean isSqhEditScreen = false;

    DatePickerDialog picker;

    Toolbar toolbar;
    TextView tvActionTitle;

    String customer = "";
    /**
     * screenCode and key come from the launching intent. A screen code that starts with "q" and
     * ends with "e" selects the edit layout of the server response, and key names the record sent
     * with both requests. key2 is only taken from the stored header row.
     */
    public String screenCode = "", key = "", Title = "", key2 = "";
    Context context = this;
    public Screen objScreen = new Screen();

    /**
     * CustomerCode, CustomerNameCode, CustomerName, Currency and CustomerList get one entry per
     * customer row in the same order, so an index found in CustomerNameCode also reads the code,
     * currency and bean of that customer.
     */
    ArrayList<String> CustomerCode = new ArrayList<>();
    ArrayList<String> CustomerNameCode = new ArrayList<>();
    ArrayList<String> CustomerName = new ArrayList<>();
    ArrayList<String> Currency = new ArrayList<>();
    /**
     * Only non-empty sales executive codes are added here, so this list is not aligned by index
     * with the other customer lists.
     */
    ArrayList<String> Cust_SalesExecutive = new ArrayList<>();

    ArrayList<CustomerBean> CustomerList = new ArrayList<>();

    /**
     * Series and SeriesCode, like SalesExecutive and SalesExecutiveCode, start with a blank entry
     * at index 0 and then hold one entry per server row, so equal indexes describe the same row.
     */
    ArrayList<String> Series = new ArrayList<>();
    ArrayList<String> SeriesCode = new ArrayList<>();
    ArrayList<String> SalesExecutiveCode = new ArrayList<>();

    ArrayList<String> SalesExecutive = new ArrayList<>();

    ArrayAdapter<String> adapter;

    SalesQuotationHeaderBean sqhBean;

    public SwipeRefreshLayout swipeToRefresh;

    final Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date;

    /**
     * Rows for the item list screen: a leading "Add New" row, then one row per loaded line.
     * onResume subtracts that first row when it counts items.
     */
    public ArrayList<ScreenData> erpList_sili = new ArrayList<ScreenData>();


    /**
     * Fixed list screen settings published to CommonMethod.objScreen_static after an edit-screen
     * load, for the item list screen to use.
     */
    public Screen scr = new Screen();
    /**
     * Set by the launching intent. When true, an edit screen keeps its fields empty instead of
     * showing the stored header.
     */
    public boolean isNewHeader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_quotation_header_add_edit);

        findAllViews();

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        ip = sp.getString("ip", "");
        un = sp.getString("un", "");
        pw = sp.getString("pw", "");


        screenCode = getIntent().getStringExtra("ScreenCode");
        key = getIntent().getStringExtra("key");
        // A missing key becomes an empty string, so the requests always send a value.
        if (key == null)
            key = "";
        isNewHeader = getIntent().getBooleanExtra("isNewHeader", false);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvActionTitle = toolbar.findViewById(R.id.tvActionTitle);
        tvActionTitle.setText("Header Add - Edit");
        // Replaced by the server screen title in salesQuotationHeaderTask.onPostExecute.
        Title = getIntent().getStringExtra("key");


        // Each edit is checked against the field's text before the change; the filter drops the
        // new input when that text does not match its pattern.
        h_etDiscountPer.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        h_etDiscountPer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A value over 100 clears the field and shows a toast. Clearing calls this
                // listener again with empty text, which the empty check skips.
                if (!charSequence.toString().isEmpty()) {
                    double discount;
                    try {
                        discount = Double.parseDouble(String.valueOf(charSequence));
                    } catch (NumberFormatException e) {
                        // a lone decimal point is not a number yet
                        return;
                    }
                    if (discount > 100) {
                        h_etDiscountPer.setText("");
                        Toast.makeText(context, "Invalid Input \n Enter between 0-100", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputes net value from basic value and discount percent. For example, basic
                // 2000 and discount 10 give 2000 * (100 - 10) / 100 = 1800.0. Nothing is computed
                // while either field is empty.
                if (!editable.toString().isEmpty()) {
                    if (!h_etBasicValue.getText().toString().isEmpty()) {
                        Double basic = Double.valueOf(h_etBasicValue.getText().toString());
                        Double discPer;
                        try {
                            discPer = Double.valueOf(editable.toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        Double NetValue = basic * (100 - discPer) / 100;
                        h_etNetValue.setText(String.valueOf(NetValue));
                    }
                }
            }
        });



        // Lets remark and terms fields grow to any number of lines.
        h_etRemark.setMaxLines(Integer.MAX_VALUE);
        h_etTnC.setMaxLines(Integer.MAX_VALUE);

        // The picker opens on the date already in the field. Empty or unparsable text throws
        // inside the try, the exception is printed, and the calendar stays on today.
        h_etDocDate.setOnClickListener(view -> {
            final Calendar cldr = Calendar.getInstance();

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date date = dateFormat1.parse(h_etDocDate.getText().toString());
                cldr.setTime(date);

            } catch (Exception e) {
                e.printStackTrace();
            }

            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            picker = new DatePickerDialog(SalesQuotationHeaderAddEditActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String date1;
                            // Month is zero-based in the picker, hence the +1. Day and month are
                            // not zero-padded, so day 5 of month index 2 gives "5/3/" plus the
                            // year, which dd/MM/yyyy parsing still reads.
                            date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                            // Only a date inside the financial year is kept; otherwise the field
                            // is cleared and compareDate has already shown a toast.
                            if (compareDate(date1, FinFromDt, FinToDt, SalesQuotationHeaderAddEditActivity.this)) {
                                h_etDocDate.setText(date1);
                            } else {
                                h_etDocDate.setText("");
                            }
                        }
                    }, year, month, day);

            picker.show();
        });

        // Valid-upto date uses the same picker as the document date but without the financial year
        // check.
        h_etValidUptoDate.setOnClickListener(view -> {
            final Calendar cldr = Calendar.getInstance();

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date date = dateFormat1.parse(h_etValidUptoDate.getText().toString());
                cldr.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            picker = new DatePickerDialog(SalesQuotationHeaderAddEditActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {


                            String date1;
                            date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            h_etValidUptoDate.setText(date1);
                        }
                    }, year, month, day);
            picker.show();
        });

        // Delivery date is optional for save and is not range-checked either.
        h_etDeliveryDate.setOnClickListener(view -> {
            final Calendar cldr = Calendar.getInstance();

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");

            try {
                Date date = dateFormat1.parse(h_etDeliveryDate.getText().toString());
                cldr.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // date picker dialog
            picker = new DatePickerDialog(SalesQuotationHeaderAddEditActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            String date1;
                            date1 = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                            h_etDeliveryDate.setText(date1);
                        }
                    }, year, month, day);
            picker.show();
        });



        // This runs in the background. The list references below are handed to CommonMethod at
        // once because the task clears and refills these same list objects rather than replacing
        // them. The static line list starts empty, so lines of a quotation opened earlier are not
        // saved with this one.
        erpList_sqli_o.clear();
        // The load runs off the main thread; the lists it fills are only read by listeners and
        // onResume once the user acts.
        new salesQuotationHeaderTask(context).execute();

        CommonMethod.erpList_static = erpList_sili;
        CommonMethod.erpList_Quotation_Bean_static = erpList_sqli_o;


        h_actCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The chosen text is looked up in CustomerNameCode, and its index reads currency
                // and customer code from the aligned lists.
                adapter = new ArrayAdapter<String>(SalesQuotationHeaderAddEditActivity.this, android.R.layout.simple_spinner_dropdown_item, Currency);
                int position_index = CustomerNameCode.indexOf(h_actCustomer.getText().toString());
                Log.e("Get Index", "Customer index: " + position_index);
                h_etCurrency.setText(Currency.get(position_index));
                h_etCustCode.setText(CustomerCode.get(position_index));

                // The customer's default sales executive code is taken from CustomerList at the
                // same index.
                String SalesExcCode = CustomerList.get(position_index).Cust_SalesExecutive;
                int Salesexecode_index = SalesExecutiveCode.indexOf(SalesExcCode);
                // SalesExecutiveCode holds the spinner's blank entry at 0, so the code's index is the
                // spinner position. If the customer's sales executive code is not in the list,
                // indexOf gives -1 and the blank first entry is selected.
                h_spSalesExecutive.setSelection(Math.max(Salesexecode_index, 0));

                Log.e("Get Index", "Currrency on index: " + Currency.get(position_index));
            }
        });

        // Opens the shared list screen for lines, passing the quotation key and the list screen
        // code.
        h_btnItems.setOnClickListener(view -> {


            startActivity(new Intent(context, MainListActivity.class).putExtra("key", key).putExtra("ScreenCode", "s11_q").putExtra("isStaticList", "YES"));
        });

        h_btnSave.setOnClickListener(view -> {

            // Series, document date, customer code, valid-upto date and discount are required, and
            // the customer text must still name a loaded customer. The series entry at index 0 is
            // blank, so leaving it unselected fails this check.
            if (!h_spSeries.getSelectedItem().toString().equals("") && !h_etDocDate.getText().toString().equals("") && !h_etCustCode.getText().toString().equals("") && !h_etValidUptoDate.getText().toString().equals("") && !h_etDiscountPer.getText().toString().equals("")
                    && CustomerNameCode.contains(h_actCustomer.getText().toString()))
            {
                // A quotation is only sent with at least one line item, counted on the shared list
                // that the item screen may have replaced.
                if (CommonMethod.erpList_Quotation_Bean_static.size() > 0) {
                    // The customer index comes from the display text, and the sales executive name
                    // shown in the spinner is mapped back to its code through the aligned
                    // SalesExecutive and SalesExecutiveCode lists.
                    int cust_index = CustomerNameCode.indexOf(h_actCustomer.getText().toString());
                    int position_index = SalesExecutive.indexOf(h_spSalesExecutive.getSelectedItem().toString());
                    String SalesExecutiveCode1 = SalesExecutiveCode.get(position_index);
                    // The header is sixteen fields, each followed by "##--##", including the last.
                    // The first field is the selected series, which is a code because the series
                    // spinner shows SeriesCode.
                    SIHeader = h_spSeries.getSelectedItem().toString() + "##--##" +
                            h_etDocNo.getText().toString() + "##--##" +
                            h_etDocDate.getText().toString() + "##--##" +
                            h_etContactPerson.getText().toString() + "##--##" +
                            SalesExecutiveCode1 + "##--##" +
                            h_etReference.getText().toString() + "##--##" +
                            h_etRemark.getText().toString() + "##--##" +
                            h_etDocumentStatus.getText().toString() + "##--##" +
                            CustomerList.get(cust_index).CustomerCode + "##--##" +
                            h_etValidUptoDate.getText().toString() + "##--##" +
                            h_etBasicValue.getText().toString() + "##--##" +
                            h_etDiscountPer.getText().toString() + "##--##" +
                            h_etSubject.getText().toString() + "##--##" +
                            h_etCurrency.getText().toString() + "##--##" +
                            h_etDeliveryDate.getText().toString() + "##--##" +
                            h_etTnC.getText().toString() + "##--##";
                    // Reset so lines from an earlier save attempt on this screen are not sent
                    // again.
                    SQItemList = "";

                    // Reads the shared list, which the item screen may have swapped for another
                    // object, so the lines sent are the ones the user sees.
                    erpList_sqli_o = CommonMethod.erpList_Quotation_Bean_static;
                    // Each line is six fields joined by "#-#", and lines are joined by "##--##".
                    // With two lines A and B the result is A's fields, then "##--##", then B's
                    // fields, with no leading or trailing separator.
                    for (int i = 0; i < erpList_sqli_o.size(); i++) {
                        if (SQItemList.isEmpty()) {
                            SQItemList = erpList_sqli_o.get(i).SalesItemCode + "#-#" +
                                    erpList_sqli_o.get(i).Quantity + "#-#" +
                                    erpList_sqli_o.get(i).Rate + "#-#" +
                                    erpList_sqli_o.get(i).ItemValue + "#-#" +
                                    erpList_sqli_o.get(i).UOM + "#-#" +
                                    erpList_sqli_o.get(i).Remark;

                        }
                        else
                        {
                            SQItemList += "##--##" + erpList_sqli_o.get(i).SalesItemCode + "#-#" +
                                    erpList_sqli_o.get(i).Quantity + "#-#" +
                                    erpList_sqli_o.get(i).Rate + "#-#" +
                                    erpList_sqli_o.get(i).ItemValue + "#-#" +
                                    erpList_sqli_o.get(i).UOM + "#-#" +
                                    erpList_sqli_o.get(i).Remark;

                        }
                    }
                    // Posting and the finish on success happen in salesQuotationEntryTask.
                    new salesQuotationEntryTask(context).execute();

                } else {
                    CommonMethod.makeToast(SalesQuotationHeaderAddEditActivity.this.context, "You can not save with 0 (Zero) line items.");
                }
            }
            else
                {
                    CommonMethod.makeToast(SalesQuotationHeaderAddEditActivity.this.context, "Please fill all required data.");
            }
        });

    }

    /**
     * Parses all three dates as dd/MM/yyyy and returns true only when date1 is on or after
     * fromDate and on or before toDate. Both ends count as inside the range. Each failing case
     * shows its own toast.
     */
    private boolean compareDate(String date1, String fromDate, String toDate, Context mContext) {
        boolean isCompared = true;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(fromDate);
            Date d3 = sdf.parse(toDate);

            // compareTo below zero means date1 is earlier than fromDate.
            if (d1.compareTo(d2) < 0) {
                Log.i("app", "Date1 is before Date2");
                Toast.makeText(mContext, "Selected date is before Financial To Date \n Select date in range of Financial Date Range", Toast.LENGTH_SHORT).show();
                isCompared = false;
            } else if (d1.compareTo(d3) > 0) {
                Log.i("app", "Date1 is after Date2");
                Toast.makeText(mContext, "Selected date is after Financial From Date \n Select date in range of Financial Date Range", Toast.LENGTH_SHORT).show();
                isCompared = false;
            } else {
                Log.i("app", "D1 is in Range");
            }

        } catch (ParseException | NullPointerException e) {
            // A financial year that was never loaded is null and fails the check like a bad date.
            e.printStackTrace();
            isCompared = false;
        }
        return isCompared;
    }

    /**
     * Static helper that returns true only when cDate is neither before tDate nor after fDate, and
     * shows a toast in each other case. Any parse error is printed and gives false.
     */
    public static boolean checkDates(String fDate, String tDate, String cDate, Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        // Slashes are turned into dashes so dates written with either separator parse with the
        // dd-MM-yyyy pattern.
        if (fDate.contains("/")) {
            fDate = fDate.replace("/", "-");
        }
        if (tDate.contains("/")) {
            tDate = tDate.replace("/", "-");
        }
        if (cDate.contains("/")) {
            cDate = cDate.replace("/", "-");
        }

        boolean b = false;
        try {
            Date fdate = sdf.parse(fDate);
            Date tdate = sdf.parse(tDate);
            Date cdate = sdf.parse(cDate);
            if (cdate.before(tdate)) {
                Toast.makeText(context, "Current Date is Before FIFromDate", Toast.LENGTH_SHORT).show();
            } else if (cdate.after(fdate)) {
                Toast.makeText(context, "Current Date is After FIToDate", Toast.LENGTH_SHORT).show();
            } else {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * Binds every field used by the listeners. It must run before onCreate touches any view.
     */
    private void findAllViews() {
        h_etDocNo = findViewById(R.id.h_etDocNo);
        h_etCustCode = findViewById(R.id.h_etCustCode);
        h_etDocDate = findViewById(R.id.h_etDocDate);
        h_etCurrency = findViewById(R.id.h_etCurrency);
        h_etContactPerson = findViewById(R.id.h_etContactPerson);
        h_etReference = findViewById(R.id.h_etReference);
        h_etRemark = findViewById(R.id.h_etRemark);
        h_etDocumentStatus = findViewById(R.id.h_etDocumentStatus);
        h_actCustomer = findViewById(R.id.h_actCustomer);
        // Suggestions appear after the first typed character.
        h_actCustomer.setThreshold(1);
        h_spSeries = findViewById(R.id.h_spSeries);
        h_spSalesExecutive = findViewById(R.id.h_spSalesExecutive);
        h_etValidUptoDate = findViewById(R.id.h_etValidUptoDate);
        h_etBasicValue = findViewById(R.id.h_etBasicValue);
        h_etDiscountPer = findViewById(R.id.h_etDiscountPer);
        h_etSubject = findViewById(R.id.h_etSubject);
        h_etNetValue = findViewById(R.id.h_etNetValue);
        h_etDeliveryDate = findViewById(R.id.h_etDeliveryDate);
        h_etTnC = findViewById(R.id.h_etTnC);
        h_btnSave = findViewById(R.id.h_btnSave);
        h_btnItems = findViewById(R.id.h_btnItems);
    }

    /**
     * Runs on each return from the item screen and recomputes the item count, basic value and net
     * value from the shared lists. Nothing changes while the display list is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (CommonMethod.erpList_static.size() > 0) {
            // The display list holds the "Add New" row first, so the item count is its size minus
            // one; for example, three rows show "2 Items".
            h_btnItems.setText((CommonMethod.erpList_static.size() - 1) + " Items");
            double basicValue = 0;
            if (CommonMethod.erpList_Quotation_Bean_static.size() > 0) {
                for (int i = 0; i < CommonMethod.erpList_Quotation_Bean_static.size(); i++) {
                    // Basic value is the sum of item values, with an empty value counted as 0. For
                    // example, values "150", "" and "50" give 200.0.
                    basicValue = basicValue + Double.parseDouble(CommonMethod.erpList_Quotation_Bean_static.get(i).ItemValue.isEmpty() ? "0" : CommonMethod.erpList_Quotation_Bean_static.get(i).ItemValue);
                }
                h_etBasicValue.setText(basicValue + "");
            } else {
                h_etBasicValue.setText("");
            }
            if (!h_etBasicValue.getText().toString().isEmpty()) {
                Double basic = Double.valueOf(h_etBasicValue.getText().toString());
                // An empty discount counts as 0, so net value then equals basic value.
                Double discPer = Double.valueOf(h_etDiscountPer.getText().toString().equals("")? "0": h_etDiscountPer.getText().toString());
                Double NetValue = basic * (100 - discPer) / 100;
                h_etNetValue.setText(String.valueOf(NetValue));
            }
        }
    }

    /**
     * One customer row from the server, with the customer's currency and default sales executive
     * code.
     */
    public class CustomerBean {
        public String CustomerCode = "";
        public String CustomerName = "";
        public String Currency = "";
        public String Cust_SalesExecutive = "";
        public String CustomerNameCode = "";
    }

    /**
     * Input filter for the discount field, built from a count of digits before and after the
     * decimal point.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
            // Each count is lowered by one when the pattern is built. The pattern also accepts
            // empty text and a lone decimal point.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforePoint - 1) + "}+((\\.[0-9]{0," + (digitsAfterPoint - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match is run on dest, the text before the change. Returning "" discards the new
            // input, and returning null keeps it as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /**
     * Loads the screen definition and all lookup data in one "getscreen3" call, fills this
     * activity's lists in doInBackground, and binds them to views in onPostExecute on the main
     * thread.
     */
    class salesQuotationHeaderTask extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog pd;

        public salesQuotationHeaderTask(Context _context) {
            context = _context;
        }

        @Override
        protected String doInBackground(String... voids) {

            // The response is parsed as JSON; any parse or missing-key error stops parsing where
            // it happens and leaves the lists partly filled.
            String servicedata = CommonMethod.getMobileAPIData(ip, "getscreen3", un, pw, screenCode, key, context);
            try {
                JSONObject response = new JSONObject(servicedata);

                // A response code of "1" means the data is present; any other code leaves every
                // list empty.
                if (response.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = response.getJSONArray("screen");
                    // Screen settings are read only when exactly one screen row comes back;
                    // otherwise objScreen keeps its defaults.
                    if (jsonArray.length() == 1) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        objScreen.ScreenID = jsonObject.getString("ScreenID");
                        objScreen.ScreenCode = jsonObject.getString("ScreenCode");
                        objScreen.Title = jsonObject.getString("Title");
                        objScreen.Filter = jsonObject.getString("Filter");
                        objScreen.ItemHeight = jsonObject.getString("ItemHeight");
                        objScreen.ItemDesign = jsonObject.getString("ItemDesign");
                        objScreen.Approval = jsonObject.getString("Approval");
                    }


                    // A fresh header bean is made for every successful response, even when this is
                    // not an edit screen.
                    sqhBean = new SalesQuotationHeaderBean();
                    if (screenCode.startsWith("q") && screenCode.endsWith("e"))
                    {
                        jsonArray = response.getJSONArray("Table");
                        // Each header row overwrites the same bean, so with several rows the last
                        // one is shown.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            sqhBean.Customer = jsonObject.getString("Customer");
                            sqhBean.CustomerName = jsonObject.getString("Name");
                            sqhBean.DocNo = jsonObject.getString("DocNo");
                            sqhBean.DocDate = jsonObject.getString("DocDt");
                            sqhBean.Currency = jsonObject.getString("Currency");
                            sqhBean.ContactPerson = jsonObject.getString("ContactPerson");
                            sqhBean.SalesExecutive = jsonObject.getString("SalesExecutive");
                            sqhBean.Reference = jsonObject.getString("InqRef");
                            sqhBean.Remark = jsonObject.getString("Remark");
                            sqhBean.DocumentStatus = jsonObject.getString("DocStatus");
                            sqhBean.CustomerNameCode = jsonObject.getString("CustomerNameCode");
                            key2 = jsonObject.getString("key2");
                            sqhBean.Series = jsonObject.getString("Doc");
                            sqhBean.ValidUptoDate = jsonObject.getString("ValidTo");
                            sqhBean.BasicValue = jsonObject.getString("BasicValue");
                            sqhBean.DiscountPer = jsonObject.getString("DiscValue");
                            sqhBean.Subject = jsonObject.getString("Sub");
                            sqhBean.DeliveryDate = jsonObject.getString("DeliveryDate");
                            sqhBean.TnC = jsonObject.getString("TnC");

                        }
                    }

                    // Edit screens carry the stored header in "Table", so every later table name
                    // is shifted by one: customers, series and sales executives are in Table1 to
                    // Table3 here and in Table to Table2 otherwise.
                    jsonArray = response.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table1" : "Table");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CustomerBean customerBean = new CustomerBean();
                        customerBean.CustomerCode = jsonObject.getString("Code");
                        customerBean.CustomerName = jsonObject.getString("name");
                        customerBean.Currency = jsonObject.getString("Currency");
                        customerBean.Cust_SalesExecutive = jsonObject.getString("SalExc");
                        customerBean.CustomerNameCode = jsonObject.getString("CustomerNameCode");
                        CustomerList.add(customerBean);

                        CustomerCode.add(jsonObject.getString("Code"));
                        CustomerName.add(jsonObject.getString("name"));
                        CustomerNameCode.add(jsonObject.getString("CustomerNameCode"));
                        Currency.add(jsonObject.getString("Currency"));

                        // Blank sales executive codes are skipped only in this list; CustomerList
                        // still keeps them.
                        if (!jsonObject.getString("SalExc").equals("")) {
                            Cust_SalesExecutive.add(jsonObject.getString("SalExc"));
                        }

                        // Overwritten per row, so the financial year of the last customer row
                        // wins.
                        FinFromDt = jsonObject.getString("FinFromDt");
                        FinToDt = jsonObject.getString("FinToDt");
                    }

                    // The blank first entry lets save detect an unselected series.
                    Series.add("");
                    SeriesCode.add("");
                    jsonArray = response.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table2" : "Table1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Series.add(jsonObject.getString("name"));
                        SeriesCode.add(jsonObject.getString("code"));
                    }

                    // The blank first entry lets a customer with an unknown sales executive fall
                    // back to position 0.
                    SalesExecutive.add("");
                    SalesExecutiveCode.add("");
                    jsonArray = response.getJSONArray(screenCode.startsWith("q") && screenCode.endsWith("e") ? "Table3" : "Table2");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SalesExecutive.add(jsonObject.getString("name"));
                        SalesExecutiveCode.add(jsonObject.getString("code"));
                    }

                    // Populate List Items Screen
                    if (screenCode.startsWith("q") && screenCode.endsWith("e")) {
                        // Both line lists are cleared before refilling so their objects stay the
                        // same ones shared with CommonMethod.
                        erpList_sqli_o.clear();
                        erpList_sili.clear();
                        // The "Add New" row carries the line entry screen reference and the header
                        // key.
                        ScreenData screenData = new ScreenData();
                        screenData.d1 = "Add New";
                        screenData.ref = "q_sqli_e";
                        screenData.key = key;
                        erpList_sili.add(screenData);

                        jsonArray = response.getJSONArray("Table4");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SalesQuotationListItemsBean salesQuotationListItemsBean = new SalesQuotationListItemsBean();
                            ScreenData screenData1 = new ScreenData();
                            salesQuotationListItemsBean.keyItemLists = jsonObject.getString("key");
                            salesQuotationListItemsBean.pk = jsonObject.getString("pk");
                            salesQuotationListItemsBean.SalesItemCode = jsonObject.getString("ItemCode");
                            screenData1.d1 = salesQuotationListItemsBean.SalesItemCode;
                            salesQuotationListItemsBean.SalesItemName = jsonObject.getString("SalesItemName");
                            screenData1.d2 = salesQuotationListItemsBean.SalesItemName;
                            salesQuotationListItemsBean.Category = jsonObject.getString("Category");
                            screenData1.d3 = salesQuotationListItemsBean.Category;
                            // Quantity is parsed as a number for the bean but kept as text for
                            // display. A non-numeric quantity throws and stops loading the rest of
                            // the lines.
                            salesQuotationListItemsBean.Quantity = Double.parseDouble(jsonObject.getString("Quantity"));
                            screenData1.d4 = jsonObject.getString("Quantity");
                            salesQuotationListItemsBean.UOM = jsonObject.getString("UOM");
                            salesQuotationListItemsBean.ItemValue = jsonObject.getString("ItemValue");
                            salesQuotationListItemsBean.Rate = jsonObject.getString("Rate");
                            screenData1.d5 = salesQuotationListItemsBean.UOM;
                            screenData1.ref = jsonObject.getString("ref");
                            screenData1.key = jsonObject.getString("pk");
                            salesQuotationListItemsBean.Remark = jsonObject.getString("Remark");

                            erpList_sqli_o.add(salesQuotationListItemsBean);
                            erpList_sili.add(screenData1);

                        }

                        // These settings describe the item list screen that the Items button opens
                        // with screen code s11_q.
                        scr.Filter = "2";
                        scr.ItemHeight = "3";
                        scr.ItemDesign = "1";
                        scr.Approval = "2";
                        scr.ScreenCode = "s11_q";
                        scr.Title = "Sales Quotation List Items-E";
                        isSqhEditScreen = true;
                        CommonMethod.objScreen_static = scr;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return servicedata;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (swipeToRefresh != null) {
                swipeToRefresh.setRefreshing(false);
            }
            if (pd != null) {
                pd.dismiss();
            }

            // Replaces the placeholder title with the server screen title.
            Title = objScreen.Title;
            tvActionTitle.setText(Title);

            // Locks the screen to portrait once loading is done.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            adapter = new ArrayAdapter<String>(SalesQuotationHeaderAddEditActivity.this, android.R.layout.simple_spinner_dropdown_item, CustomerNameCode);
            h_actCustomer.setAdapter(adapter);

            // The series spinner shows SeriesCode, not the names, so save sends the selected code
            // directly.
            adapter = new ArrayAdapter<String>(SalesQuotationHeaderAddEditActivity.this, android.R.layout.simple_spinner_dropdown_item, SeriesCode);

            h_spSeries.setAdapter(adapter);

            // The sales executive spinner shows names; save maps the chosen name back to its code.
            adapter = new ArrayAdapter<String>(SalesQuotationHeaderAddEditActivity.this, android.R.layout.simple_spinner_dropdown_item, SalesExecutive);

            h_spSalesExecutive.setAdapter(adapter);

            if (screenCode.startsWith("q") && screenCode.endsWith("e")) {
                // Stored values are filled in only when editing an existing header. New headers on
                // edit screens keep empty fields, and a failed load leaves no header to show.
                if (!isNewHeader && sqhBean != null) {
                    h_actCustomer.setText(sqhBean.CustomerNameCode);
                    h_actCustomer.clearFocus();
                    h_etCustCode.setText(sqhBean.Customer);
                    h_etDocNo.setText(sqhBean.DocNo);
                    h_etDocDate.setText(sqhBean.DocDate);
                    h_etCurrency.setText(sqhBean.Currency);
                    h_etContactPerson.setText(sqhBean.ContactPerson);
                    h_etReference.setText(sqhBean.Reference);
                    h_etRemark.setText(sqhBean.Remark);
                    h_etDocumentStatus.setText(sqhBean.DocumentStatus);
                    h_etValidUptoDate.setText(sqhBean.ValidUptoDate);
                    h_etBasicValue.setText(sqhBean.BasicValue);
                    h_etDiscountPer.setText(sqhBean.DiscountPer);
                    h_etSubject.setText(sqhBean.Subject);
                    h_etDeliveryDate.setText(sqhBean.DeliveryDate);
                    h_etTnC.setText(sqhBean.TnC);
                    // The series code indexes match spinner positions because the spinner's
                    // adapter is SeriesCode itself. A code no longer in the list selects the
                    // blank entry, as does an unknown sales executive below.
                    int Series_index = Math.max(SeriesCode.indexOf(sqhBean.Series), 0);
                    SeriesCode.get(Series_index).toString();
                    h_spSeries.setSelection(Series_index);

                    int SalesExe_index = Math.max(SalesExecutiveCode.indexOf(sqhBean.SalesExecutive), 0);
                    h_spSalesExecutive.setSelection(SalesExe_index);
                    // This count has no "Add New" row to subtract, unlike the display list count
                    // in onResume.
                    h_btnItems.setText(erpList_sqli_o.size() + " Items");

                }
            }

        }
    }

    /**
     * Posts the flattened header and lines with method "salesquotationentry" and returns
     * "responsecode##docno" for onPostExecute to act on.
     */
    class salesQuotationEntryTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        Context context;

        public salesQuotationEntryTask(Context _context) {
            context = _context;
        }

        @Override
        protected String doInBackground(String... strings) {

            String responseDescription = "";
            // Credentials, screen code and key go with every request, next to the two strings
            // built by the save button.
            RequestPackage requestPackage = new RequestPackage();
            requestPackage.setUri(CommonMethod.getURL(context));
            requestPackage.setMethod("POST");
            requestPackage.setParam("method", "salesquotationentry");
            requestPackage.setParam("usercode", un);
            requestPackage.setParam("password", pw);
            requestPackage.setParam("screencode", screenCode);
            requestPackage.setParam("key", key);
            requestPackage.setParam("SIHeader", SIHeader);
            requestPackage.setParam("SIItemList", SQItemList);

            String Response = HttpManager.getData(requestPackage);

            try {
                JSONObject jsonObject = new JSONObject(Response);
                // A JSON error leaves the result empty, which onPostExecute treats as not saved.
                responseDescription = jsonObject.getString("responsecode") + "##" + jsonObject.getString("docno");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseDescription;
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (swipeToRefresh != null) {
                swipeToRefresh.setRefreshing(false);
            }
            if (pd != null) {
                pd.dismiss();
            }
            // An empty result splits into a single empty element, so the check below fails and the
            // screen stays open and says that nothing was saved.
            String[] separated = s.split("##");
            // Code "5" means saved; the second part is the document number shown in the toast.
            if (separated[0].equals("5"))
            {
                CommonMethod.makeToast(context, "DocNo: " + separated[1] + " saved successfully");
                // Flags CommonMethod to refresh before this screen closes.
                CommonMethod.AutoRefresh = true;
               finish();
            }
            else
            {
                CommonMethod.makeToast(context, "Not saved. Please try again.");
            }
        }
    }
}

/*
 * Shows one line item of a sales inquiry for adding or editing, with a fetched item list that
 * fills code, name and unit, and returns to MainListActivity after a save or delete. It reads
 * connection settings from shared preferences and the line's key from the intent, then shares two
 * lists held in CommonMethod statics: screen rows, whose row 0 is the header, and line beans,
 * where screen row i matches bean i - 1. onCreate starts a background fetch of the item catalogue
 * and then calls setData at once, so setData works only from the shared lists. Save and delete
 * change those shared lists in place and publish them back before switching screens.
 */
package com.obtenia.solutionone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edit and add share this screen; siliBean.pk, filled by setData, decides which mode the save and
 * delete buttons take.
 */
public class SalesInquiryDetailAddEditActivity extends AppCompatActivity {
    /**
     * Sent with the fetch request as the screen code.
     */
    public String screenCode = "";
    /**
     * Key of the line to edit, matched against each bean's pk in setData; a missing extra becomes
     * an empty string.
     */
    public String key = "";
    public String Title = "";
    Context context = this;

    /**
     * Server address and credentials from default shared preferences, passed to
     * CommonMethod.getMobileAPIData; each is empty when not stored.
     */
    public String ip;
    public String un;
    public String pw;

    /**
     * Choices for the action spinner: three fixed entries, plus a stored action that setData
     * appends when it is not among them.
     */
    ArrayList<String> actionsArr = new ArrayList<String>();
    /**
     * Position in erpList_sili of the line being edited, so a save can tell this line from other
     * lines with the same code.
     */
    int index=0;

    EditText d_etSalesItemName, d_etQuantity,d_etUOM ,d_etRemark,d_etSalesItemCode;
    Spinner d_spAction;
    AutoCompleteTextView d_actSalesItemCodeName;
    ArrayAdapter<String> adapter;
    Button d_btnSave,d_btnDelete ;

    TextView d_tvSalesItemName, d_tvQuantity,d_tvUOM,d_tvRemark,d_tvSalesItemCode,d_tvAction;

    /**
     * Working copy of the edited line; its pk stays as set by setData when no bean matches key,
     * and save treats an empty pk as adding a new line.
     */
    SalesInquiryListItemsBean siliBean;

    /**
     * Filled by the fetch from the response's single "screen" entry; only its Title is read here.
     */
    public Screen objScreen = new Screen();

    ImageButton d_ibPlus,d_ibMinus;
    SharedPreferences sp;



    //for edit
    public ArrayList<SalesInquiryListItemsBean> erpList_sili = new ArrayList<SalesInquiryListItemsBean>();
    /**
     * These references are the same list objects as the CommonMethod statics once onCreate assigns
     * them, so any add, edit or removal changes the shared lists directly.
     */
    public ArrayList<ScreenData> erpList_Edit = new ArrayList<ScreenData>();
    Toolbar toolbar ;

    /**
     * Four parallel lists filled by the fetch, one entry per "Table" row, so one index gives an
     * item's display text, code, name and unit.
     */
    ArrayList<String> SalesItemCodeName_List = new ArrayList<String>();
    ArrayList<String> SalesItemCode_List = new ArrayList<String>();
    ArrayList<String> SalesItemname_List = new ArrayList<String>();
    ArrayList<String> UOM_List = new ArrayList<String>();

    TextView tvActionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_inquiry_detail_add_edit);

        findAllViews();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        ip = sp.getString("ip", "");
        un = sp.getString("un", "");
        pw = sp.getString("pw", "");

        screenCode = getIntent().getStringExtra("ScreenCode");
        key = getIntent().getStringExtra("key");

        if(key == null) {
            key = "";
        }

        //set action title here
        Title = getIntent().getStringExtra("key");

        //for edit
        erpList_sili =  CommonMethod.erpList_Bean_static;
        // Both lists are taken before setData runs, which reads them to find the line to edit.
        erpList_Edit = CommonMethod.erpList_static;

        //setting actionbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvActionTitle = toolbar.findViewById(R.id.tvActionTitle);

        tvActionTitle.setText("Detail Add - Edit");



        //set actions list

        actionsArr.add("Regret");
        actionsArr.add("Under Quotation Preparation");
        actionsArr.add("Under Discussion");


        // The spinner adapter holds actionsArr itself, so setData can append to that list and
        // refresh this adapter.
        adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, actionsArr);
        d_spAction.setAdapter(adapter);



        d_ibMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value only steps down while it is at least one, so it never goes below zero.
                // For example 2.0 becomes 1.0, and 0.5 stays.
                if (quantity() >= 1) {
                    double quantity = quantity();
                    quantity = quantity - 1;
                    d_etQuantity.setText("" + quantity);
                }
            }
        });

        // Adds one to any value of zero or more; a negative value such as -1 is left as it is. The
        // text is written back from a double, so "3" becomes "4.0".
        d_ibPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (quantity() == 0
                        || quantity() > 0) {

                    double quantity = quantity();
                    quantity = quantity + 1;
                    d_etQuantity.setText("" + quantity);
                }
            }
        });




        // Runs in the background, so the item lists are still empty while setData and the
        // listeners below are set up; the autocomplete gets its adapter only in onPostExecute.
        new salesInquiryListItemTask(context).execute();


        setData();

        // Copies the picked item's code, name and unit into their fields, then clears the search
        // box.
        d_actSalesItemCodeName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                adapter = new ArrayAdapter<String>(SalesInquiryDetailAddEditActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, SalesItemname_List);

                // Finds the row by the box's text, which must match an entry of
                // SalesItemCodeName_List for the three parallel lists to give the same item; for
                // example, the text at index 2 fills the code, name and unit from index 2.
                int itemIndex = SalesItemCodeName_List.indexOf(d_actSalesItemCodeName.getText().toString());
                d_etSalesItemCode.setText(SalesItemCode_List.get(itemIndex));
                d_etSalesItemName.setText(SalesItemname_List.get(itemIndex));
                d_etUOM.setText(UOM_List.get(itemIndex));

                d_actSalesItemCodeName.setText("");
            }
        });


        // An empty pk means the screen is adding a line, which has nothing to delete yet.
        if(siliBean.pk.isEmpty()){
            d_btnDelete.setVisibility(View.GONE);
        }


        d_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save needs both the code and the name filled and a quantity above zero; a
                // quantity text that does not parse counts as 0 and is refused.
                if (!d_etSalesItemCode.getText().toString().isEmpty() && !d_etSalesItemName.getText().toString().isEmpty()
                        && quantity() > 0) {

                    if (siliBean.pk.isEmpty()) {

                        // An added line may not repeat the exact code of any line already in the
                        // list.
                        boolean isExist = false;

                        if (erpList_sili.size() > 0) for (int k = 0; k < erpList_sili.size(); k++) {

                            if (erpList_sili.get(k).SalesItemCode.equals(d_etSalesItemCode.getText().toString())) {
                                isExist = true;
                            }
                        }

                        if (isExist == false) {
                            ScreenData sdBean = new ScreenData();

                            sdBean.key = d_etSalesItemCode.getText().toString();
                            // Row 0 of erpList_Edit is the header and must exist here; the new row
                            // copies its ref, and d3 stays empty.
                            sdBean.ref = erpList_Edit.get(0).ref;
                            sdBean.d1 = d_etSalesItemCode.getText().toString();
                            sdBean.d2 = d_etSalesItemName.getText().toString();
                            sdBean.d3 = "";
                            sdBean.d4 = d_etQuantity.getText().toString();
                            sdBean.d5 = d_etUOM.getText().toString();
                            sdBean.d6 = d_spAction.getSelectedItem().toString();

                            erpList_Edit.add(sdBean);


                            //for edit

                            SalesInquiryListItemsBean sili = new SalesInquiryListItemsBean();
                            // The bean is appended after the row, which keeps screen row n
                            // matching bean n - 1.
                            sili.keyItemLists = erpList_Edit.get(0).key;
                            sili.pk = d_etSalesItemCode.getText().toString();
                            sili.SalesItemCode = d_etSalesItemCode.getText().toString();
                            sili.SalesItemName = d_etSalesItemName.getText().toString();
                            sili.Category = siliBean.Category;
                            sili.Quantity = quantity();
                            sili.UOM = d_etUOM.getText().toString();
                            sili.Action = d_spAction.getSelectedItem().toString();
                            sili.Remark = d_etRemark.getText().toString();

                            erpList_sili.add(sili);

                            // Both lists are already the shared objects, so these assignments only
                            // publish them again before the list screen reads them.
                            CommonMethod.erpList_static = erpList_Edit;
                            CommonMethod.erpList_Bean_static = erpList_sili;

                            // Returns to the line list with screen code s11 and isStaticList set
                            // to YES, under the header key.
                            Intent i = new Intent(SalesInquiryDetailAddEditActivity.this, MainListActivity.class);
                            i.putExtra("key", siliBean.keyItemLists);
                            i.putExtra("ScreenCode", "s11");
                            i.putExtra("isStaticList", "YES");
                            startActivity(i);
                            finish();
                        } else {
                            CommonMethod.makeToast(context, "Item already exist in list");
                        }
                    } else {

                        // Edit check: isSCVExist means the code is in the fetched catalogue,
                        // isLine means this line has it, and isOtherLine means another line has
                        // it.
                        boolean isKeyExist = false;
                        boolean isSCVExist = false;
                        boolean isLine = false;
                        boolean isOtherLine = false;

                        if (erpList_sili.size() > 0) {

                            for (int i = 0; i < erpList_sili.size(); i++) {

                                // The code must be one of the fetched item codes; if the catalogue
                                // failed to load, no edit is accepted.
                                if (SalesItemCode_List.contains(d_etSalesItemCode.getText().toString())) {

                                    isSCVExist = true;
                                    // Lines match on the whole code, so a code that appears
                                    // inside another line's longer code is no duplicate.
                                    if (erpList_sili.get(i).SalesItemCode.equals(d_etSalesItemCode.getText().toString())) {
                                        if (index == i) {
                                            isLine = true;
                                        } else {
                                            isOtherLine = true;
                                        }
                                    }
                                }
                            }

                            // the item may stay on this line, but not duplicate another line
                            if (isSCVExist == true && isLine == true ||
                                    isSCVExist == true && isOtherLine == false ||
                                    isSCVExist == true && isLine == false && isOtherLine == false) {
                                isKeyExist = true;
                            }
                        }

                        if (isKeyExist == true) {

                            // Starts at 1 to skip the header row, and finds the row by the line's
                            // original pk, so that pk stays unchanged even when the code changes.
                            for (int i = 1; i < erpList_Edit.size(); i++) {

                                if (erpList_Edit.get(i).key.equals(siliBean.pk)) {

                                    erpList_Edit.get(i).d1 = d_etSalesItemCode.getText().toString();
                                    erpList_Edit.get(i).d2 = d_etSalesItemName.getText().toString();
                                    erpList_Edit.get(i).d3 = siliBean.Category;
                                    erpList_Edit.get(i).d4 = d_etQuantity.getText().toString();
                                    erpList_Edit.get(i).d5 = d_etUOM.getText().toString();
                                    erpList_Edit.get(i).d6 = d_spAction.getSelectedItem().toString();

                                    //for edit
                                    erpList_sili.get(i - 1).keyItemLists = siliBean.keyItemLists;
                                    // The bean for screen row i sits at i - 1 in erpList_sili.
                                    erpList_sili.get(i - 1).pk = siliBean.pk;
                                    erpList_sili.get(i - 1).SalesItemCode = d_etSalesItemCode.getText().toString();
                                    erpList_sili.get(i - 1).SalesItemName = d_etSalesItemName.getText().toString();
                                    erpList_sili.get(i - 1).Category = siliBean.Category;
                                    erpList_sili.get(i - 1).Quantity = quantity();
                                    erpList_sili.get(i - 1).UOM = d_etUOM.getText().toString();
                                    erpList_sili.get(i - 1).Action = d_spAction.getSelectedItem().toString();
                                    erpList_sili.get(i - 1).Remark = d_etRemark.getText().toString();


                                    CommonMethod.erpList_static = erpList_Edit;
                                    CommonMethod.erpList_Bean_static = erpList_sili;

                                    Intent iNext = new Intent(SalesInquiryDetailAddEditActivity.this, MainListActivity.class);
                                    iNext.putExtra("key", siliBean.keyItemLists);
                                    iNext.putExtra("ScreenCode", "s11");
                                    iNext.putExtra("isStaticList", "YES");
                                    startActivity(iNext);
                                    finish();
                                }
                            }
                        } else {
                            // Reached when the code is not in the catalogue, or is taken by
                            // another line and not by this one.
                            CommonMethod.makeToast(context, "Already exist.");
                        }
                    }
                }else if(d_etSalesItemCode.getText().toString().isEmpty() && d_etSalesItemName.getText().toString().isEmpty()){
                    CommonMethod.makeToast(context, "Select Line Item First.");
                }else if(quantity() == 0 ||
                        quantity() < 0){
                    // Only reached when the code or the name is filled; a quantity such as -2 or
                    // an empty field gets this message. When just one of code and name is empty
                    // and the quantity is positive, no message is shown.
                    CommonMethod.makeToast(context, "Can not save with 0 (zero) quantity.");
                }
            }
        });


        d_btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.app_name);
                builder.setMessage("Do you want to delete this line item?");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Starts at 1 to skip the header row, and removes the screen row and its
                        // bean at i - 1 together so the two lists stay aligned.
                        for (int i = 1; i < erpList_Edit.size(); i++) {

                            if (erpList_Edit.get(i).key.equals(siliBean.pk)) {
                                erpList_Edit.remove(i);
                                erpList_sili.remove(i-1);

                                CommonMethod.erpList_static = erpList_Edit;
                                CommonMethod.erpList_Bean_static = erpList_sili;

                                Intent iNext = new Intent(SalesInquiryDetailAddEditActivity.this, MainListActivity.class);
                                iNext.putExtra("key", siliBean.keyItemLists);
                                iNext.putExtra("ScreenCode", "s11");
                                iNext.putExtra("isStaticList", "YES");
                                startActivity(iNext);
                                finish();
                            }
                        }
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialogs = builder.create();
                dialogs.show();
            }
        });


    }

    /**
     * The quantity in the field. An empty field, or one that is not a number yet such as a lone
     * ".", counts as 0.
     */
    private double quantity() {
        // Reads the field on every call, so each check sees the current text.
        try {
            return Double.parseDouble(d_etQuantity.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void findAllViews(){

        d_etSalesItemName = findViewById(R.id.d_etSalesItemName);
        d_etQuantity = findViewById(R.id.d_etQuantity);
        d_etUOM = findViewById(R.id.d_etUOM);
        d_etRemark = findViewById(R.id.d_etRemark);
        d_etSalesItemCode = findViewById(R.id.d_etSalesItemCode);

        d_spAction = findViewById(R.id.d_spAction);
        d_actSalesItemCodeName = findViewById(R.id.d_actSalesItemCodeName);

        d_btnSave = findViewById(R.id.d_btnSave);
        d_btnDelete = findViewById(R.id.d_btnDelete);

        d_ibPlus = findViewById(R.id.ibPlus);
        d_ibMinus = findViewById(R.id.ibMinus);
    }

    /**
     * Fetches the screen description and the item catalogue with the getscreen3 call, fills the
     * four item lists in the background, and then sets the title and the autocomplete on the UI
     * thread.
     */
    class salesInquiryListItemTask extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog pd;

        public salesInquiryListItemTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String APIResponse = "";
            // Blocks the worker thread until the response text returns, using the preference
            // values and the intent's screen code and key.
            APIResponse = CommonMethod.getMobileAPIData(ip, "getscreen3",
                    un, pw, screenCode, key, context);

            try {
                JSONObject jObject = new JSONObject(APIResponse);
                // Nothing is parsed unless responsecode is "1".
                if (jObject.getString("responsecode").equals("1")) {

                    //parsing Screen

                    JSONArray spObjectsList = jObject.getJSONArray("screen");

                    // The screen fields are set only when exactly one screen entry is returned.
                    if(spObjectsList.length()==1){

                        JSONObject spobj = spObjectsList.getJSONObject(0);

                        objScreen.ScreenID = spobj.getString("ScreenID");
                        objScreen.ScreenCode = spobj.getString("ScreenCode");
                        objScreen.Title = spobj.getString("Title");
                        objScreen.Filter = spobj.getString("Filter");
                        objScreen.ItemHeight = spobj.getString("ItemHeight");
                        objScreen.ItemDesign = spobj.getString("ItemDesign");
                        objScreen.Approval = spobj.getString("Approval");
                    }

                    //parsing Table

                    JSONArray uomObjectsList = jObject.getJSONArray("Table");

                    // Each "Table" row adds one entry to each of the four lists, keeping them the
                    // same length.
                    for (int j = 0; j < uomObjectsList.length(); j++) {

                        JSONObject uomobj = uomObjectsList.getJSONObject(j);

                        SalesItemCodeName_List.add(uomobj.getString("SalesItemCodeName"));
                        SalesItemCode_List.add(uomobj.getString("SalesItemCode"));
                        SalesItemname_List.add(uomobj.getString("SalesItemname"));
                        UOM_List.add(uomobj.getString("SUoM"));
                    }
                }
            } catch (Exception e) {
                // A parse error stops the parsing; lists keep any rows already added, and the raw
                // response is still returned.
                e.printStackTrace();

            }
            return APIResponse;
        }


        /**
         * The wait dialog cannot be cancelled, so the screen waits for the fetch to finish.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected void onPostExecute(String APIResponse) {
            super.onPostExecute(APIResponse);
            if (pd != null) {
                pd.dismiss();
            }

            // Overwrites the fixed "Detail Add - Edit" title with the fetched screen title.
            Title = objScreen.Title;
            tvActionTitle.setText(Title);

            // Gives the autocomplete the now filled code-name list, in the custom layout's item
            // view.
            adapter = new ArrayAdapter<String>(context,R.layout.custom_auto_wrap_textview,R.id.item,SalesItemCodeName_List);
            d_actSalesItemCodeName.setAdapter(adapter);
        }
    }

    private void setData(){

        siliBean = new SalesInquiryListItemsBean();
        // A new line belongs to the header of the list's first row, which a save returns to.
        if (erpList_Edit.size() > 0)
            siliBean.keyItemLists = erpList_Edit.get(0).key;

        // Scans the shared beans for the one whose pk equals key; a match records its index and
        // fills both siliBean and the fields from it.
        for(int i=0 ; i<erpList_sili.size();i++){

            if(erpList_sili.get(i).pk.equals(key)){
                index = i;

                siliBean.pk = erpList_sili.get(i).pk;
                siliBean.keyItemLists = erpList_sili.get(i).keyItemLists;
                siliBean.SalesItemCode = erpList_sili.get(i).SalesItemCode;
                siliBean.SalesItemName = erpList_sili.get(i).SalesItemName;
                siliBean.Category = erpList_sili.get(i).Category;
                siliBean.Quantity = erpList_sili.get(i).Quantity;
                siliBean.UOM = erpList_sili.get(i).UOM;
                siliBean.Action = erpList_sili.get(i).Action;
                siliBean.Remark = erpList_sili.get(i).Remark;

                d_etSalesItemName.setText(siliBean.SalesItemName);
                // Quantity is turned into text, so a stored 2.0 shows as "2.0".
                d_etQuantity.setText(siliBean.Quantity+"");
                d_etUOM.setText(siliBean.UOM);
                d_etRemark.setText(siliBean.Remark);
                d_etSalesItemCode.setText(siliBean.SalesItemCode);
                d_actSalesItemCodeName.setText(siliBean.SalesItemCode + "-" + siliBean.SalesItemName);

                // A stored action that is not one of the three entries in actionsArr is added to
                // them, so the spinner shows it and a save keeps it.
                int spIndex = actionsArr.indexOf(erpList_sili.get(i).Action);
                if (spIndex < 0) {
                    actionsArr.add(erpList_sili.get(i).Action);
                    ((ArrayAdapter<?>) d_spAction.getAdapter()).notifyDataSetChanged();
                    spIndex = actionsArr.size() - 1;
                }
                d_spAction.setSelection(spIndex);
            }
        }
    }
}

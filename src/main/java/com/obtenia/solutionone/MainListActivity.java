/*
 * Shows one screen whose layout and rows come from the server, picked by the ScreenCode and key
 * extras, or shows a list prepared in CommonMethod when isStaticList is "YES". For a server
 * screen, checkAPI sends getscreen with the saved ip, un and pw and fills objScreen, erpList and
 * tableString in the background. Its onPostExecute then does one of three things: it closes the
 * screen when Approval is "1", it shows tableString in a WebView when ItemDesign is "3", or it
 * binds erpList to a CustomMainListRecyclerAdapter. Pull to refresh, onResume and the search box
 * all rebind the list; search filters erpList without changing it. CommonMethod.AutoRefresh links
 * screens: an approval screen sets it and later resumes read it.
 */
package com.obtenia.solutionone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainListActivity extends AppCompatActivity {

    /**
     * Set when the activity is constructed and used by the listeners and tasks below, where this
     * would mean the inner object.
     */
    Context context = this;

    //RecyclerView Part
    RecyclerView recyclerView;
    public CustomMainListRecyclerAdapter.ViewHolder selectedHolder;
    /**
     * Assigned only when a server load is bound as a list. The static path and the search listener
     * bind local adapters instead, so onResume's notify reaches only the server-loaded adapter.
     */
    CustomMainListRecyclerAdapter adapter;
    /**
     * Replaced as a whole (from CommonMethod or by a finished load), never edited in place here.
     * filter reads whichever list is current.
     */
    public ArrayList<ScreenData> erpList;
    RecyclerView.LayoutManager layoutManager;

    LinearLayout llMainList;
    WebView wvTable;

    Toolbar toolbar;
    TextView tvActionTitle;
    SharedPreferences sp;
    /**
     * Filled in place by doInBackground, one field at a time; onResume, onPostExecute and the
     * search adapter all read it.
     */
    public Screen objScreen = new Screen();
    public String screenCode = "";
    /**
     * Set to "" when the extra is absent, so the equals checks below never see null.
     */
    public String isStaticList;
    /**
     * Read from the default preferences with "" as the fallback; logout clears them.
     */
    public String ip, un, pw;
    public String key = "", key2 = "";
    public MenuItem searchItem;
    public MenuItem logout;
    public SalesInquiryHeaderBean sihBean = new SalesInquiryHeaderBean();

    public String Title = "";
    public static String tempScreenCode = "";
    /**
     * Holds the server's html part and is wrapped into a full page in onPostExecute before the
     * WebView loads it.
     */
    public String tableString = "";
    //Search Part
    public SearchView searchView;

    public SwipeRefreshLayout swipeToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        recyclerView = findViewById(R.id.rvMainList3);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        llMainList = findViewById(R.id.llMainList);
        wvTable = findViewById(R.id.wvTable);

        layoutManager = new LinearLayoutManager(this);

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvActionTitle = toolbar.findViewById(R.id.tvActionTitle);
        tvActionTitle.setText(" ");

        erpList = new ArrayList<>();
        //screen code
        screenCode = getIntent().getStringExtra("ScreenCode");
        //key
        key = getIntent().getStringExtra("key");
        // A placeholder title taken from the key extra; a successful load replaces it with
        // objScreen.Title.
        Title = getIntent().getStringExtra("key");
        isStaticList = getIntent().getStringExtra("isStaticList") != null ? getIntent().getStringExtra("isStaticList") : "";

        ip = sp.getString("ip", "");
        un = sp.getString("un", "");
        pw = sp.getString("pw", "");

        // A static list is bound at once from CommonMethod with no request, and the two add/edit
        // screens' edit flags are reset to false.
        if (isStaticList.equals("YES")) {
            erpList = CommonMethod.erpList_static;
            objScreen = CommonMethod.objScreen_static;

            this.setTitle(objScreen.Title);
            SalesInquiryHeaderAddEditActivity.isSihEditScreen = false;
            SalesQuotationHeaderAddEditActivity.isSqhEditScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            recyclerView.setVisibility(View.VISIBLE);
            CustomMainListRecyclerAdapter adapter = new CustomMainListRecyclerAdapter(this, erpList, objScreen);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //----------------------------

            swipeToRefresh.setRefreshing(false);
            recyclerView.setEnabled(true);
        } else {
            // The refresh spinner and the disabled list stay on until onPostExecute turns them
            // back.
            swipeToRefresh.setRefreshing(true);
            recyclerView.setEnabled(false);
            // Posted after the toolbar's menu build, so onPostExecute finds the menu items.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    new checkAPI(context).execute();
                }
            });
        }

        //-----------------Pull to Refresh Start-----------------

        // Declare OnRefreshListener:
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isStaticList.equals("YES")) {
                    erpList = CommonMethod.erpList_static;
                    objScreen = CommonMethod.objScreen_static;

                    MainListActivity.this.setTitle(objScreen.Title);
                    SalesInquiryHeaderAddEditActivity.isSihEditScreen = false;
                    SalesQuotationHeaderAddEditActivity.isSqhEditScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    recyclerView.setVisibility(View.VISIBLE);
                    CustomMainListRecyclerAdapter adapter = new CustomMainListRecyclerAdapter(MainListActivity.this.context, erpList, objScreen);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    //----------------------------

                    swipeToRefresh.setRefreshing(false);
                    recyclerView.setEnabled(true);
                } else {
                    // Setting an empty query fires onQueryTextChange, and empty text matches every
                    // row, so the old list is shown unfiltered until the reload binds the new one.
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    searchView.setIconified(true);
                    // reload the list from the server; the refresh indicator is cleared in onPostExecute
                    recyclerView.setEnabled(false);
                    new MainListActivity.checkAPI(context).execute();
                }

            }
        });
        //-----------------Pull to Refresh Close-----------------

    }

    @Override
    protected void onResume() {
        super.onResume();

        // AutoRefresh is set by an Approval screen before it closes. Every non-s1 screen then
        // reloads on each resume until an s1 screen resumes and clears the flag. A static list
        // reloads from CommonMethod below instead.
        if (objScreen.ScreenCode.equals("s1")) {
            CommonMethod.AutoRefresh = false;
        } else {
            // On the first start of a non-s1 screen with the flag set, this task runs in addition
            // to the one started by onCreate.
            if (CommonMethod.AutoRefresh && !isStaticList.equals("YES")) {
                swipeToRefresh.setRefreshing(true);
                recyclerView.setEnabled(false);
                toolbar.post(new Runnable() {
                    @Override
                    public void run() {
                        new checkAPI(context).execute();
                    }
                });
            }
        }

        // A static list is read again from CommonMethod on every resume and bound to a new
        // adapter.
        if (isStaticList.equals("YES")) {
            erpList = CommonMethod.erpList_static;
            objScreen = CommonMethod.objScreen_static;

            this.setTitle(objScreen.Title);
            SalesInquiryHeaderAddEditActivity.isSihEditScreen = false;
            SalesQuotationHeaderAddEditActivity.isSqhEditScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            recyclerView.setVisibility(View.VISIBLE);
            CustomMainListRecyclerAdapter adapter = new CustomMainListRecyclerAdapter(this, erpList, objScreen);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            //----------------------------

            swipeToRefresh.setRefreshing(false);
            recyclerView.setEnabled(true);
        } else {
            if (adapter != null) {
                // Redraws the rows bound by the last server load without fetching again.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screen_menu, menu);

        // searchView, searchItem and logout are kept as fields here for onPostExecute and the
        // refresh listener.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // The maximum width is given in pixels.
        searchView.setMaxWidth(930);
        searchItem = menu.findItem(R.id.menu_search);
        logout = menu.findItem(R.id.menu_logout);
        searchView.setQueryHint("Search");

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title while the search box is open; onClose shows it again.
                tvActionTitle.setVisibility(View.INVISIBLE);
            }
        });

        //Search Part
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView do its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke filters erpList and binds a new adapter over the result, passing
                // the query text along; this adapter is local, so the adapter field is left
                // unchanged.
                ArrayList<ScreenData> object_data = filter(s);
                CustomMainListRecyclerAdapter adapter = new CustomMainListRecyclerAdapter(context, object_data, objScreen, s);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                tvActionTitle.setVisibility(View.VISIBLE);
                // Returning false lets SearchView clear and collapse itself as usual.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and swaps in the screen's own search icon.
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.search_icon_24);

        return super.onPrepareOptionsMenu(menu);
    }

    //Search methods
    public ArrayList<ScreenData> filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<ScreenData> filteredNames = new ArrayList<>();

        // The query and each of d1 to d6 are compared in lower case, so "ab" matches a d3 of
        // "LAB-1". An empty query matches every row, because every string contains "". The result
        // is a new list, and erpList is not changed.
        String text2 = text.toLowerCase();

        filteredNames.clear();
        //looping through existing elements
        for (ScreenData s : erpList) {
            //if the existing elements contains the search input
            if (s.d1.toLowerCase().contains(text2) || s.d2.toLowerCase().contains(text2) || s.d3.toLowerCase().contains(text2) || s.d4.toLowerCase().contains(text2) || s.d5.toLowerCase().contains(text2) || s.d6.toLowerCase().contains(text2)) {
                //adding the element to filtered list
                filteredNames.add(s);
            }
        }

        return filteredNames;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_screen2) {
            startActivity(new Intent(context, SalesInquiryDetailAddEditActivity.class));
        }
        if (item.getItemId() == R.id.menu_screen3) {
            // Opens the header screen in new-header mode with an empty key.
            startActivity(new Intent(context, SalesInquiryHeaderAddEditActivity.class)
                    .putExtra("ScreenCode", "q_sih_e")
                    .putExtra("key", "")
                    .putExtra("isNewHeader", true));
        }
        if (item.getItemId() == R.id.menu_logout) {
            // Clears every default preference, including ip, un and pw, and finishes this screen
            // so that back does not return to it.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor spe = sp.edit();
            spe.clear();
            spe.apply();

            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the screen definition and rows in the background and applies them in onPostExecute on
     * the main thread.
     */
    class checkAPI extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        Context context;

        public checkAPI(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the screenCode and key taken from the intent, with the credentials read in
            // onCreate.
            String data = CommonMethod.getMobileAPIData(ip, "getscreen", un, pw, screenCode, key, context);

            try {
                JSONObject jsonResult = new JSONObject(data);

                String responseCode = jsonResult.getString("responsecode");
                // Fields and rows are read only when responsecode is "1"; any other code leaves
                // objScreen, erpList and tableString as they were.
                if (responseCode.equals("1")) {
                    //---------------Screen Data---------------------
                    JSONArray jsonArrayScreen = jsonResult.getJSONArray("screen");
                    // The screen definition is applied only when exactly one entry is returned.
                    if (jsonArrayScreen.length() == 1) {
                        JSONObject jsonObject = jsonArrayScreen.getJSONObject(0);

                        // objScreen is written before the rows are parsed, so if a row fails to
                        // parse, the screen fields are already updated while erpList keeps its old
                        // rows.
                        objScreen.ScreenID = jsonObject.getString("ScreenID");
                        objScreen.ScreenCode = jsonObject.getString("ScreenCode");
                        objScreen.Title = jsonObject.getString("Title");
                        objScreen.Filter = jsonObject.getString("Filter");
                        objScreen.ItemHeight = jsonObject.getString("ItemHeight");
                        objScreen.ItemDesign = jsonObject.getString("ItemDesign");
                        objScreen.Approval = jsonObject.getString("Approval");
                    }

                    //---------------Screen Data---------------------

                    //---------------Data---------------------
                    // The rows are read into a new list, so the list on screen is left untouched
                    // while this runs; erpList takes the new rows once all are read, and
                    // onPostExecute binds them.
                    ArrayList<ScreenData> rows = new ArrayList<>();
                    JSONArray jsonArrayData = jsonResult.getJSONArray("data");

                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                        //Creating object of our custom class.
                        ScreenData objScreenData = new ScreenData();

                        // key, ref, d1 and d2 are required, and a missing one throws. d3 to d6 and
                        // icon are optional and keep the defaults of ScreenData when absent.
                        objScreenData.key = jsonObject.getString("key");
                        objScreenData.ref = jsonObject.getString("ref");
                        objScreenData.d1 = jsonObject.getString("d1");
                        objScreenData.d2 = jsonObject.getString("d2");
                        if (jsonObject.has("d3")) {
                            objScreenData.d3 = jsonObject.getString("d3");
                        }
                        if (jsonObject.has("d4")) {
                            objScreenData.d4 = jsonObject.getString("d4");
                        }
                        if (jsonObject.has("d5")) {
                            objScreenData.d5 = jsonObject.getString("d5");
                        }
                        if (jsonObject.has("d6")) {
                            objScreenData.d6 = jsonObject.getString("d6");
                        }
                        if (jsonObject.has("icon")) {
                            objScreenData.icon = jsonObject.getString("icon");
                        }

                        //adding our object in arraylist.
                        rows.add(objScreenData);
                    }
                    // Assigned before the html key is read, so a reply without html still replaces
                    // the rows while tableString keeps its earlier value.
                    erpList = rows;

                    //---------------Data---------------------

                    //---------------HTML---------------------
                    tableString = jsonResult.getString("html");
                }

            } catch (Exception e) {
                // A parse error here leaves erpList as it was.
                e.printStackTrace();
            }

            // The reply is returned only to reach onPostExecute; the results go through the
            // fields.
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The spinner is cleared and the list enabled on every finished load, whether or not
            // the reply parsed.
            if (swipeToRefresh != null) {
                swipeToRefresh.setRefreshing(false);
                recyclerView.setEnabled(true);
            }

            // An approval screen sets AutoRefresh for the screens it returns to and closes itself
            // without showing anything.
            if (objScreen.Approval.equals("1")) {
                CommonMethod.AutoRefresh = true;
                MainListActivity.this.finish();
            } else {
                Title = objScreen.Title;
                tvActionTitle.setText(Title);

                // Search and logout are only ever made visible here, never hidden.
                if (objScreen.Filter.equals("1")) {
                    searchItem.setVisible(true);
                }
                if (objScreen.ScreenCode.equals("s1")) {
                    logout.setVisible(true);
                }

                // Design "3" shows the html table in a WebView, and the rotation follows the
                // sensor. The list and the pull-to-refresh layout are set to GONE, so pull to
                // refresh can no longer be used on this screen.
                if (objScreen.ItemDesign.equals("3")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // Adds a page head with collapsed 1px black borders and 2px padding around the
                    // server's table.
                    tableString = "<html><head><style>table {border-collapse: collapse;}table, th, td {border: 1px solid black;}th, td {padding: 2px;}</style></head><body>" + tableString + "</body></html>";

                    recyclerView.setVisibility(View.GONE);
                    swipeToRefresh.setVisibility(View.GONE);
                    wvTable.setVisibility(View.VISIBLE);
                    wvTable.loadData(tableString, "text/html", "utf-8");
                    wvTable.getSettings().setBuiltInZoomControls(true);
                } else {
                    // Every other design is shown as a portrait list bound to the adapter field,
                    // which onResume then notifies.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new CustomMainListRecyclerAdapter(context, erpList, objScreen);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    //----------------------------

                    searchView.onActionViewCollapsed();
                }
            }
        }
    }
}

/*
 * Shows a fixed list of eight sample rows and, when the button is pressed, posts a getscreen
 * request to CommonMethod.URL and prints the raw reply in tvResult. onCreate builds three lists in
 * step and hands them to CustomRecyclerAdapter. The button starts a checkAPI task. Its
 * onPreExecute opens a progress dialog on the main thread, doInBackground sends the request and
 * reads the JSON, and onPostExecute closes the dialog and shows the text. onDestroy stops a task
 * that is still running. The options menu opens two other screens or logs out.
 */
package com.obtenia.solutionone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    //RecyclerView Part
    RecyclerView recyclerView;
    /**
     * Labels, values and icons for the list, filled in onCreate with eight entries each in the
     * same order and passed together to the adapter.
     */
    ArrayList<String> erpList;
    ArrayList<String> erpList2;
    ArrayList<Integer> imgIcon;
    RecyclerView.LayoutManager layoutManager;

    Button btnCheckAPI;
    TextView tvResult;
    MenuItem onlineitem;
    /**
     * Holds only the task started by the latest button press, and onDestroy reaches the task and
     * its dialog through this field.
     */
    checkAPI checkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnCheckAPI = findViewById(R.id.btnCheckAPI);
        tvResult = findViewById(R.id.tvResult);

        btnCheckAPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made on each press because an AsyncTask instance can be executed
                // only once; calling execute again on the same instance throws
                // IllegalStateException.
                checkTask = new checkAPI(MainActivity.this);
                checkTask.execute();
            }
        });

        //RecyclerView Part
        recyclerView = findViewById(R.id.rvMainList);

        erpList = new ArrayList<>();
        erpList.add("abc1");
        erpList.add("abc2");
        erpList.add("abc3");
        erpList.add("abc4");
        erpList.add("abc5");
        erpList.add("abc6");
        erpList.add("abc7");
        erpList.add("abc8");

        erpList2 = new ArrayList<>();
        erpList2.add("0");
        erpList2.add("1");
        erpList2.add("20");
        erpList2.add(" ");
        erpList2.add(" ");
        erpList2.add(" ");
        erpList2.add("555");
        erpList2.add("12");

        imgIcon = new ArrayList<>();
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);
        imgIcon.add(R.drawable.arrow_right);

        layoutManager = new LinearLayoutManager(this);
        CustomRecyclerAdapter adapter = new CustomRecyclerAdapter(this, erpList,erpList2, imgIcon, "1");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // A request still running when the screen goes is cancelled, so its reply is not written to
        // a view that is gone, and its dialog is closed with the window it belongs to.
        if (checkTask != null) {
            checkTask.cancel(true);
            if (checkTask.pd != null)
                checkTask.pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screen_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each item id is checked in turn, and every path ends in the superclass call.
        if (item.getItemId() == R.id.menu_screen2) {
            startActivity(new Intent(this, Main2Activity.class));
        }
        if (item.getItemId() == R.id.menu_screen3) {
            startActivity(new Intent(this, Main3Activity.class));
        }
        if (item.getItemId() == R.id.menu_logout) {
            // Logout clears every key in the default preferences, not only the login ones, and
            // then opens the login screen; this activity is not finished here, so it stays in the
            // back stack.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor spe = sp.edit();
            spe.clear();
            spe.apply();

            startActivity(new Intent(this, LoginActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one getscreen request off the main thread. Of the three type arguments (params,
     * progress, result), only the String result is used.
     */
    class checkAPI extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, or by onDestroy if the task is
         * cancelled first, because a cancelled task gets no onPostExecute call.
         */
        ProgressDialog pd;
        /**
         * The activity passed at creation; the progress dialog is built on it.
         */
        Context context;

        public checkAPI(Context c) {
            context = c;
        }

        /**
         * Builds the request from fixed values, so any strings passed to execute are ignored. It
         * returns the raw reply whether or not the reply parses.
         */
        @Override
        protected String doInBackground(String... strings) {
            RequestPackage rp = new RequestPackage();

            rp.setUri(CommonMethod.URL);
            rp.setMethod("POST");
            rp.setParam("method", "getscreen");
            rp.setParam("usercode", "102");
            rp.setParam("password", "|z\u20acnv");
            rp.setParam("screencode", "s1");
            rp.setParam("key", "1");
            //----------------------------

            String data = HttpManager.getData(rp);
            // A reply that is not valid JSON, or that lacks any key read below, throws here and is
            // only logged; the raw text still goes on to tvResult.
            try {
                JSONObject jsonResult = new JSONObject(data);

                String responseCode = jsonResult.getString("responsecode");
                //---------------Screen Data---------------------
                JSONArray jsonArrayScreen = jsonResult.getJSONArray("screen");
                // One Screen object is reused through the loop, so when there are several entries
                // only the last entry's values remain.
                Screen objScreen = new Screen();
                for (int i = 0; i < jsonArrayScreen.length(); i++) {
                    JSONObject jsonObject = jsonArrayScreen.getJSONObject(i);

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
                JSONArray jsonArrayData = jsonResult.getJSONArray("data");
                ArrayList<ScreenData> erpList = new ArrayList<>();
                ScreenData objScreenData = new ScreenData();
                for (int i = 0; i < jsonArrayData.length(); i++) {

                    // A row is read only when the array has exactly one entry; with zero entries,
                    // or two or more, nothing is added to the list.
                    if (jsonArrayData.length() == 1) {
                        JSONObject jsonObject = jsonArrayData.getJSONObject(i);

                        objScreenData.key = jsonObject.getString("key");
                        objScreenData.ref = jsonObject.getString("ref");
                        objScreenData.d1 = jsonObject.getString("d1");
                        objScreenData.d2 = jsonObject.getString("d2");
                        objScreenData.d3 = jsonObject.getString("d3");
                        objScreenData.d4 = jsonObject.getString("d4");
                        objScreenData.d5 = jsonObject.getString("d5");
                        objScreenData.d6 = jsonObject.getString("d6");
                        objScreenData.icon = jsonObject.getString("icon");

                        //adding our object in arraylist.
                        erpList.add(objScreenData);
                    }
                }
                //---------------Data---------------------

            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage("Please wait.");
            // Not cancelable, so the back button cannot close it while the request runs.
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (pd != null) {
                pd.dismiss();
            }

            // Shows the raw reply text, not the parsed fields.
            tvResult.setText(s);
        }
    }
}

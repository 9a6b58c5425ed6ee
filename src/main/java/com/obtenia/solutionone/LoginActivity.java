/*
 * Signs the user in to a server and opens MainListActivity on success. onCreate reads protocol,
 * address, user code and password from the default SharedPreferences. When address, user and
 * password are all set, it hides the form, shows a full-size waiting container and runs LoginTask
 * at once; otherwise the sign-in button runs LoginTask with the form's values. LoginTask posts the
 * credentials in the background, saves them on success and clears them on failure, so the next
 * launch either signs in by itself or shows the form.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText et_ip, et_usercode, et_password;
    /**
     * The spinner adapter is built from this array, so the spinner's selected position indexes it
     * directly at sign-in.
     */
    String[] protocols = {"http", "https"};
    Spinner spProtocol;
    Button btn_signin;
    LinearLayout llContainer1, llContainer2, llContainer3;
    ScrollView svMain;
    String ip, un, pw, prot;
    SharedPreferences sp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findAllViews();
        
        setTitle("Solution One");
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, protocols);
        spProtocol.setAdapter(adapter);
        
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        
        prot = sp.getString("protocol", "");
        ip = sp.getString("ip", "");
        un = sp.getString("un", "");
        pw = sp.getString("pw", "");
        
        // The protocol is not checked, because this class saves and clears the four values
        // together.
        if (!ip.isEmpty() && !un.isEmpty() && !pw.isEmpty()) {
            svMain.setVisibility(View.GONE);
            llContainer3.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = llContainer1.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llContainer1.setLayoutParams(params);
            new LoginTask().execute(prot, ip, un, pw);
        }
        // Also set when stored settings sign in, so the form shown again after a failed attempt works.
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginTask().execute(protocols[spProtocol.getSelectedItemPosition()], et_ip.getText().toString(), et_usercode.getText().toString(), et_password.getText().toString());
            }
        });
    }
    
    private void findAllViews() {
        et_ip = findViewById(R.id.et_ip);
        et_usercode = findViewById(R.id.et_usercode);
        et_password = findViewById(R.id.et_password);
        btn_signin = findViewById(R.id.btn_signin);
        spProtocol = findViewById(R.id.spProtocol);
        
        llContainer1 = findViewById(R.id.llContainer1);
        llContainer2 = findViewById(R.id.llContainer2);
        llContainer3 = findViewById(R.id.llContainer3);
        
        svMain = findViewById(R.id.svMain);
        
    }
    
    private class LoginTask extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        Context c = LoginActivity.this;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only for a sign-in from the form. An automatic sign-in already
            // shows llContainer3, so pd stays null then, which is why onPostExecute checks it.
            if (svMain.getVisibility() == View.VISIBLE) {
                pd = new ProgressDialog(LoginActivity.this);
                pd.setTitle("Verifying Credentials..");
                pd.setMessage("Please wait.");
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
            }
            
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null) pd.dismiss();
            
            // result is either "Success" or "Fail", the only two values doInBackground returns.
            if (result.equals("Success")) {
                startActivity(new Intent(getApplicationContext(), MainListActivity.class).putExtra("ScreenCode", "s1").putExtra("key", ""));
                // finish removes the login screen, so going back from the list does not return to
                // it.
                finish();
            } else {
                Toast.makeText(c, "Invalid Username or password.", Toast.LENGTH_LONG).show();
                // With all four keys blank, the next launch finds an empty address and shows the
                // form instead of signing in again.
                sp.edit().putString("protocol", "").apply();
                sp.edit().putString("ip", "").apply();
                sp.edit().putString("un", "").apply();
                sp.edit().putString("pw", "").apply();
                svMain.setVisibility(View.VISIBLE);
                llContainer3.setVisibility(View.GONE);
            }
        }
        
        @Override
        protected String doInBackground(String... strings) {
            // strings: prot, ip, un, pw
            
            String res;
            RequestPackage rp = new RequestPackage();
            rp.setUri(strings[0] + "://" + strings[1] + "/MobileAPI");
            rp.setMethod("POST");
            rp.setParam("method", "mlogin");
            rp.setParam("usercode", strings[2]);
            rp.setParam("password", strings[3]);
            String data = HttpManager.getData(rp);
            
            JSONObject jsonObject;
            // A reply that is not JSON, or that has no responsecode, leaves res empty and so takes
            // the failure branch.
            try {
                jsonObject = new JSONObject(data);
                res = jsonObject.getString("responsecode");
            } catch (Exception e) {
                e.printStackTrace();
                res = "";
            }
            
            // Only responsecode "1" counts as success. The values are saved here on the background
            // thread, before onPostExecute runs.
            if (res.equals("1")) {
                sp.edit().putString("protocol", strings[0]).apply();
                sp.edit().putString("ip", strings[1]).apply();
                sp.edit().putString("un", strings[2]).apply();
                sp.edit().putString("pw", strings[3]).apply();
                
                return "Success";
            } else {
                // clear removes every key in the default preferences, not just the four login
                // values.
                sp.edit().clear().apply();
                return "Fail";
            }
            
        }
    }
}

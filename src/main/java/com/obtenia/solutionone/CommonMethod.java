package com.obtenia.solutionone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Shared state and helpers. The static lists and screen hand a document's line items between the
 * header, list and line screens; AutoRefresh tells a list screen to reload when it resumes.
 */
public class CommonMethod {

    /**
     * The MobileAPI address that MainActivity's Check API posts to. It is the system property
     * "mobileapi.url" when set, otherwise the stand-in server on this machine.
     */
    public static String URL = System.getProperty("mobileapi.url", "http://localhost:8080/MobileAPI");

    public static ArrayList<ScreenData> erpList_static = new ArrayList<>();
    public static Screen objScreen_static = new Screen();
    public static ArrayList<SalesInquiryListItemsBean> erpList_Bean_static = new ArrayList<>();
    public static ArrayList<SalesQuotationListItemsBean> erpList_Quotation_Bean_static = new ArrayList<>();
    public static boolean AutoRefresh = false;

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The stored protocol and server address as LoginActivity saved them, for example
     * "http://localhost:8080/MobileAPI".
     */
    public static String getURL(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("protocol", "") + "://" + sp.getString("ip", "") + "/MobileAPI";
    }

    /**
     * Posts one MobileAPI call to the given server address with the stored protocol and returns
     * the reply text.
     */
    public static String getMobileAPIData(String ip, String method, String usercode, String password, String screencode, String key, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        RequestPackage rp = new RequestPackage();
        rp.setUri(sp.getString("protocol", "") + "://" + ip + "/MobileAPI");
        rp.setMethod("POST");
        rp.setParam("method", method);
        rp.setParam("usercode", usercode);
        rp.setParam("password", password);
        rp.setParam("screencode", screencode);
        rp.setParam("key", key);
        return HttpManager.getData(rp);
    }
}

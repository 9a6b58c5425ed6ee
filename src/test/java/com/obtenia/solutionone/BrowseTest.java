/*
 * Drives the app against a MobileAPI server at address. Each test seeds documents with call, signs
 * in, then works the screens as a user would and reads their views, the default shared
 * preferences, started intents and toasts. Most screens are MainListActivity instances whose rows
 * come from the server, so several checks first wait for a background load with waitUntil or
 * waitForList. The static fields of CommonMethod carry a document's lines and the AutoRefresh flag
 * between screens, so tests that depend on them set those fields before building a screen.
 */
package com.obtenia.solutionone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, server-defined screens, search, refresh, row navigation, log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest extends StandInTestBase {

    /**
     * These are the default preferences LoginActivity writes and CommonMethod.getURL reads, so
     * tests can seed or inspect the saved protocol, ip, un and pw through them.
     */
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Saves a new sales inquiry for the given customer code through the salesinquiryentry call
     * with an empty key. Header fields are joined with "##--##" and the single line's fields with
     * "#-#". Each call adds one document, so with no documents the inquiry list shows one row, and
     * two calls give three rows.
     */
    void saveInquiry(String customer) {
        call("salesinquiryentry", "q_sih_e", "",
                "SIHeader", "SID##--####--##05/05/2026##--##Mr. Rao##--##E01##--##REF-1##--##Email##--##"
                        + "##--####--##" + customer + "##--##INR",
                "SIItemList", "I100#-#2.0#-#Nos#-#Regret#-#");
    }

    /**
     * Taps the row whose first field reads d1 and returns the screen that tap opens, once it is
     * built.
     */
    static MainListActivity open(MainListActivity from, String d1) {
        return openScreen(from, d1).get();
    }

    /**
     * Draws the row's first icon into a 48 by 48 bitmap and samples the centre pixel at (24, 24).
     * The returned value is the tint the adapter applied, which callers compare with a colour
     * resource.
     */
    static int iconColour(View row) {
        Drawable icon = ((ImageView) row.findViewById(R.id.imgIcon1)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void signInOpensMenuScreenAndStoresSettings() {
        MainListActivity s1 = signIn("demo", "demo").get();
        assertEquals("Solution One", s1.tvActionTitle.getText().toString());
        assertEquals("Sales Inquiries", ((TextView) row(s1, 0).findViewById(R.id.tvd1)).getText().toString());
        assertEquals(3, s1.recyclerView.getAdapter().getItemCount());
        // A successful sign in stores the address it used and the protocol "http", which getURL
        // later joins into the MobileAPI address.
        assertEquals(address, settings.getString("ip", ""));
        assertEquals("http", settings.getString("protocol", ""));
    }

    @Test
    public void wrongPasswordToastsAndClearsSettings() {
        // The settings are seeded first so the test can show that a refused sign in overwrites
        // them.
        settings.edit().putString("protocol", "http").putString("ip", address).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_ip, address);
        type(login, R.id.et_usercode, "demo");
        type(login, R.id.et_password, "nope");
        login.findViewById(R.id.btn_signin).performClick();
        waitUntil(() -> "Invalid Username or password.".equals(ShadowToast.getTextOfLatestToast()));
        // Reading with a null default shows that the keys still exist but now hold "", rather than
        // being removed.
        assertEquals("", settings.getString("ip", null));
        assertEquals("", settings.getString("protocol", null));
        // No next screen is started, and the form stays visible for another try.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.svMain.getVisibility());
    }

    @Test
    public void storedSettingsSignInAtStart() {
        // With a user and password already stored, LoginActivity signs in by itself on start. Its
        // form is hidden at once, the menu screen s1 opens, and the login screen finishes.
        settings.edit().putString("protocol", "http").putString("ip", address)
                .putString("un", "102").putString("pw", "|z\u20acnv").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, login.svMain.getVisibility());
        MainListActivity s1 = follow(login, MainListActivity.class).get();
        assertEquals("s1", s1.screenCode);
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedStoredSignInLeavesAFormThatSignsIn() {
        // The stored password no longer matches, so the automatic sign in fails, and a sign in
        // typed into the form afterwards must still get through.
        settings.edit().putString("protocol", "http").putString("ip", address)
                .putString("un", "demo").putString("pw", "changed").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The failing automatic attempt answers in the background, and the form only becomes
        // visible when that reply arrives, so the test waits for it.
        waitUntil(() -> login.svMain.getVisibility() == View.VISIBLE);
        type(login, R.id.et_ip, address);
        type(login, R.id.et_usercode, "demo");
        type(login, R.id.et_password, "demo");
        login.findViewById(R.id.btn_signin).performClick();
        follow(login, MainListActivity.class);
    }

    @Test
    public void screensShowTheirDesigns() {
        // This seeds SI-1001 for C001 and a second inquiry for C003. The getscreen call with
        // s7_r2_close on SI-1001 makes the list show that document as Approved. The quotation has
        // a basic value of 2000.0 and a discount of 12.5.
        saveInquiry("C001");
        saveInquiry("C003");
        call("getscreen", "s7_r2_close", "SI-1001");
        call("salesquotationentry", "q_sqh_e", "",
                "SIHeader", "SQD##--####--##06/05/2026##--####--##E02##--####--####--####--##C003##--##30/06/2026"
                        + "##--##2000.0##--##12.5##--##Pumps##--##EUR##--##15/07/2026##--##Net 30##--##",
                "SIItemList", "I300#-#2.0#-#1000#-#2000.0#-#Nos#-#");
        MainListActivity s1 = signIn("demo", "demo").get();
        assertEquals(View.GONE, row(s1, 0).findViewById(R.id.lld25).getVisibility());

        // design 1, three field rows, icons tinted green for an approved document's _r2 ref
        MainListActivity inquiries = open(s1, "Sales Inquiries");
        // Row 0 is the list's own first row, so documents start at row 1. Row 1 is SI-1001, whose
        // ref now ends in _r2, which gives the green icon; row 2 keeps logo_blue.
        View approved = row(inquiries, 1);
        assertEquals(View.VISIBLE, approved.findViewById(R.id.lld36).getVisibility());
        assertEquals("Acme Traders", ((TextView) approved.findViewById(R.id.tvd3)).getText().toString());
        assertEquals("Approved", ((TextView) approved.findViewById(R.id.tvd4)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.green), iconColour(approved));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.logo_blue), iconColour(row(inquiries, 2)));

        // design 2 on s9_q: DiscountPer with two decimals
        MainListActivity page = open(open(s1, "Sales Quotations"), "DocNo: 1003");
        // The DiscountPer row is found by scanning d1, since its position follows the server's
        // field order. Its stored 12.5 must show with two decimals as "12.50".
        int discount = 0;
        while (!page.erpList.get(discount).d1.equals("DiscountPer"))
            discount++;
        assertEquals("12.50", ((TextView) row(page, discount).findViewById(R.id.tvd22)).getText().toString());

        // design 3: the server's HTML table in the WebView
        MainListActivity report = open(s1, "Documents Report");
        // wvTable holds the server's HTML table. Its 1750.00 is the quotation's basic value less
        // its discount: 2000.0 × (1 − 12.5/100) = 1750.00.
        assertEquals(View.VISIBLE, report.wvTable.getVisibility());
        String html = shadowOf(report.wvTable).getLastLoadData().data;
        assertTrue(html.contains("<table>") && html.contains("Crest Industries") && html.contains("1750.00"));
    }

    @Test
    public void searchFiltersRowsAndHighlightsMatches() {
        saveInquiry("C001");
        saveInquiry("C003");
        MainListActivity inquiries = open(signIn("demo", "demo").get(), "Sales Inquiries");
        assertTrue(inquiries.searchItem.isVisible());
        // Matching ignores case: "crest" matches "Crest Industries", so the count drops to 1. The
        // customer field carries one yellow BackgroundColorSpan over characters 0 to 5, the length
        // of the query.
        inquiries.searchView.setQuery("crest", false);
        assertEquals(1, inquiries.recyclerView.getAdapter().getItemCount());
        Spanned customer = (Spanned) ((TextView) row(inquiries, 0).findViewById(R.id.tvd3)).getText();
        BackgroundColorSpan[] spans = customer.getSpans(0, customer.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.YELLOW, spans[0].getBackgroundColor());
        assertEquals(0, customer.getSpanStart(spans[0]));
        assertEquals(5, customer.getSpanEnd(spans[0]));
    }

    @Test
    public void pullToRefreshReloadsTheScreen() throws Exception {
        // The list starts with only its own row. After saveInquiry("C002") a refresh adds a second
        // row whose customer is Blue Ocean Exports.
        MainListActivity inquiries = open(signIn("demo", "demo").get(), "Sales Inquiries");
        assertEquals(1, inquiries.erpList.size());
        saveInquiry("C002");
        pullToRefresh(inquiries);
        assertEquals(2, inquiries.recyclerView.getAdapter().getItemCount());
        assertEquals("Blue Ocean Exports", inquiries.erpList.get(1).d3);
        saveInquiry("C003");
        // pull only starts the reload. After the empty task on network has been awaited, the two
        // old rows must still be shown; waitForList then waits for the three new ones to be bound.
        pull(inquiries);
        network.submit(() -> { }).get();
        // the rows on screen stay as they are until the reload's rows are bound
        assertEquals(2, inquiries.recyclerView.getAdapter().getItemCount());
        waitForList(inquiries);
        assertEquals(3, inquiries.recyclerView.getAdapter().getItemCount());

        // a static list (a document's lines) reloads from CommonMethod
        ArrayList<ScreenData> lines = new ArrayList<>(inquiries.erpList.subList(0, 1));
        CommonMethod.erpList_static = lines;
        CommonMethod.objScreen_static = inquiries.objScreen;
        ActivityController<MainListActivity> controller = Robolectric.buildActivity(MainListActivity.class, new Intent()
                .putExtra("ScreenCode", "s11").putExtra("isStaticList", "YES")).setup();
        MainListActivity staticList = controller.get();
        assertEquals(1, staticList.recyclerView.getAdapter().getItemCount());
        lines.add(inquiries.erpList.get(1));
        pullToRefresh(staticList);
        assertEquals(2, staticList.recyclerView.getAdapter().getItemCount());

        // after an approval it resumes from CommonMethod too, with no server reload
        ArrayList<Runnable> reloads = new ArrayList<>();
        // Routing AsyncTask execution into reloads captures every background task instead of
        // running it. An empty list after pause and resume, with AutoRefresh set, shows that a
        // static list resumes without a server reload.
        ShadowPausedAsyncTask.overrideExecutor(reloads::add);
        CommonMethod.AutoRefresh = true;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reloads.isEmpty());
        assertEquals(2, staticList.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void recycledRowsShowTheirOwnIconAndClick() {
        // next has ref s2 and the edit icon, while note has neither. Binding both rows to one
        // holder, then next again, checks that a recycled holder takes each row's own click and
        // icon.
        ScreenData next = new ScreenData(), note = new ScreenData();
        next.ref = "s2";
        next.icon = "edit";
        Screen screen = new Screen();
        screen.ItemDesign = "1";
        CommonMethod.erpList_static = new ArrayList<>(java.util.List.of(next, note));
        CommonMethod.objScreen_static = screen;
        MainListActivity list = Robolectric.buildActivity(MainListActivity.class, new Intent()
                .putExtra("ScreenCode", "s11").putExtra("isStaticList", "YES")).setup().get();
        CustomMainListRecyclerAdapter adapter = (CustomMainListRecyclerAdapter) list.recyclerView.getAdapter();
        CustomMainListRecyclerAdapter.ViewHolder holder = (CustomMainListRecyclerAdapter.ViewHolder) adapter.onCreateViewHolder(list.recyclerView, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // While the holder is bound to note, which has no ref, a click starts nothing, even though
        // the holder last showed next.
        holder.llDesign1.performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.imgIcon1.getVisibility());
    }

    @Test
    public void approvalRowApprovesClosesAndListReloadsOnResume() {
        // SI-1001 starts Pending, and its row opens the s5 page carrying that row's key.
        saveInquiry("C001");
        ActivityController<MainListActivity> s1 = signIn("demo", "demo");
        ActivityController<MainListActivity> list = openScreen(s1.get(), "Sales Inquiries");
        MainListActivity inquiries = list.get();
        assertEquals("Pending", inquiries.erpList.get(1).d4);
        MainListActivity page = open(inquiries, "DocNo: 1001");
        assertEquals("s5", page.screenCode);
        assertEquals(inquiries.erpList.get(1).key, page.key);
        // The list is paused first so the later resume runs onResume, which reloads because the
        // approval set AutoRefresh.
        list.pause();
        // Approve finishes the page and starts an approval screen, which finishes by itself once
        // the server has answered.
        tapRow(page, "Approve");
        assertTrue(page.isFinishing());
        MainListActivity approval = follow(page, MainListActivity.class).get();
        waitUntil(approval::isFinishing);
        assertTrue(CommonMethod.AutoRefresh);
        list.resume();
        waitForList(inquiries);
        // After the reload the row reads Approved and its ref has gained the _r2 suffix.
        assertEquals("Approved", inquiries.erpList.get(1).d4);
        assertEquals("s5_r2", inquiries.erpList.get(1).ref);
    }

    @Test
    public void logOutFromMenuClearsSettingsAndReturnsToSignIn() {
        MainListActivity s1 = signIn("demo", "demo").get();
        assertTrue(s1.logout.isVisible());
        // Logging out empties every preference, not only the sign-in ones. It then starts
        // LoginActivity and finishes the menu screen.
        s1.onOptionsItemSelected(s1.logout);
        assertTrue(settings.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(s1).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s1.isFinishing());
    }

    @Test
    public void refusedOrFailedReloadLeavesScreenAsItWas() throws Exception {
        saveInquiry("C001");
        MainListActivity inquiries = open(signIn("demo", "demo").get(), "Sales Inquiries");
        // With a wrong password the server refuses the reload, and the rows and title stay as they
        // were. After api.stop the request fails outright; the rows still stay, and the refresh
        // indicator is stopped.
        inquiries.pw = "wrong";
        pullToRefresh(inquiries);
        assertEquals(2, inquiries.recyclerView.getAdapter().getItemCount());
        assertEquals("Sales Inquiries", inquiries.tvActionTitle.getText().toString());
        api.stop();
        pullToRefresh(inquiries);
        assertEquals(2, inquiries.recyclerView.getAdapter().getItemCount());
        assertFalse(inquiries.swipeToRefresh.isRefreshing());
    }
}

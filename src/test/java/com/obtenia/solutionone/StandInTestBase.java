package com.obtenia.solutionone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.MobileApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the MobileAPI stand-in on a free port for each test, and helps a test act as a user:
 * type, wait for the app's background calls, and follow the screens the app starts.
 */
public abstract class StandInTestBase {
    MobileApiStandIn api;
    String address;
    static final ExecutorService network = Executors.newSingleThreadExecutor();

    @Before
    public void startStandIn() throws Exception {
        api = MobileApiStandIn.start(0);
        address = "localhost:" + api.port();
        CommonMethod.URL = "http://" + address + "/MobileAPI";
        CommonMethod.AutoRefresh = false;
        ShadowPausedAsyncTask.overrideExecutor(network);
    }

    @After
    public void stopStandIn() {
        api.stop();
    }

    /** Runs the main looper, letting time pass, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets every background call that was made finish, and its result reach the screen. */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        network.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that `from` started last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in on the sign-in screen as a user would and returns the s1 screen it opens. */
    ActivityController<MainListActivity> signIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((Spinner) login.findViewById(R.id.spProtocol)).setSelection(0);
        type(login, R.id.et_ip, address);
        type(login, R.id.et_usercode, user);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_signin).performClick();
        ActivityController<MainListActivity> s1 = follow(login, MainListActivity.class);
        waitForList(s1.get());
        return s1;
    }

    static void waitForList(MainListActivity list) {
        waitUntil(() -> !list.swipeToRefresh.isRefreshing() && list.objScreen.ScreenCode.length() > 0);
    }

    /** The row of a list screen as shown, scrolled into view. */
    static View row(MainListActivity list, int i) {
        return row(list.recyclerView, i);
    }

    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps a row that opens another list screen, and opens it. */
    static ActivityController<MainListActivity> openScreen(MainListActivity from, String d1) {
        tapRow(from, d1);
        ActivityController<MainListActivity> next = follow(from, MainListActivity.class);
        waitForList(next.get());
        return next;
    }

    /** Taps the first row of a list screen whose first field is d1. */
    static void tapRow(MainListActivity list, String d1) {
        int i = 0;
        while (!list.erpList.get(i).d1.equals(d1))
            i++;
        View row = row(list, i);
        View design1 = row.findViewById(R.id.llDesign1);
        (design1.getVisibility() == View.VISIBLE ? design1 : row.findViewById(R.id.llDesign2)).performClick();
    }

    /** Posts one call to the stand-in as another user of the same server would. */
    String call(String method, String screencode, String key, String... fields) {
        RequestPackage rp = new RequestPackage();
        rp.setUri("http://" + address + "/MobileAPI");
        rp.setMethod("POST");
        rp.setParam("method", method);
        rp.setParam("usercode", "demo");
        rp.setParam("password", "demo");
        rp.setParam("screencode", screencode);
        rp.setParam("key", key);
        for (int i = 0; i < fields.length; i += 2)
            rp.setParam(fields[i], fields[i + 1]);
        return HttpManager.getData(rp);
    }

    /** Pulls the list down, as the refresh gesture does, and waits for the reload. */
    static void pullToRefresh(MainListActivity list) throws Exception {
        pull(list);
        waitForList(list);
    }

    static void pull(MainListActivity list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list.swipeToRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.swipeToRefresh)).onRefresh();
    }
}

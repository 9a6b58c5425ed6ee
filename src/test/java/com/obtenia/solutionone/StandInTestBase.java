package com.obtenia.solutionone;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.MobileApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the MobileAPI stand-in on a free port for each test, and helps a test act as a user:
 * type, wait for the app's background calls, and follow the screens the app starts. The app's
 * background calls are held until the screen that made them has drawn its first frame, as a call
 * over a network would be.
 */
public abstract class StandInTestBase {
    MobileApiStandIn api;
    String address;
    static final List<Runnable> held = new ArrayList<>();
    static final ExecutorService network = Executors.newSingleThreadExecutor();

    @Before
    public void startStandIn() throws Exception {
        api = MobileApiStandIn.start(0);
        address = "localhost:" + api.port();
        CommonMethod.URL = "http://" + address + "/MobileAPI";
        CommonMethod.AutoRefresh = false;
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            synchronized (held) {
                held.add(task);
            }
        });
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
            synchronized (held) {
                held.forEach(network::execute);
                held.clear();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    /** Clicks row i of a list screen as shown. */
    static void clickRow(MainListActivity list, int i) {
        waitUntil(() -> list.recyclerView.getChildCount() > i);
        android.view.View row = list.recyclerView.getChildAt(i);
        View1 v = new View1(row);
        assertNotNull(v);
        (v.design1().getVisibility() == android.view.View.VISIBLE ? v.design1() : v.design2()).performClick();
    }

    static class View1 {
        final android.view.View row;

        View1(android.view.View row) {
            this.row = row;
        }

        android.view.View design1() {
            return row.findViewById(R.id.llDesign1);
        }

        android.view.View design2() {
            return row.findViewById(R.id.llDesign2);
        }
    }

    static void clearSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }
}

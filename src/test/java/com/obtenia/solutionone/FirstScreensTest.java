package com.obtenia.solutionone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, Main2Activity, Main3Activity and the read-only view screens; and every screen opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreensTest extends StandInTestBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainActivityShowsFixedRowsChecksApiAndOpensOtherScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(8, main.recyclerView.getAdapter().getItemCount());
        View first = row(main.recyclerView, 0);
        assertEquals("abc1", text(first, R.id.tv1l));
        assertEquals("0", text(first, R.id.tv1r));
        int accent = RuntimeEnvironment.getApplication().getColor(R.color.colorAccent2);
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.MULTIPLY),
                ((ImageView) first.findViewById(R.id.imgIcon)).getDrawable().getColorFilter());

        main.btnCheckAPI.performClick();
        waitUntil(() -> main.tvResult.getText().length() > 0);
        assertEquals(call("getscreen", "s1", "1"), main.tvResult.getText().toString());

        shadowOf(main).clickMenuItem(R.id.menu_screen2);
        assertEquals(Main2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_screen3);
        assertEquals(Main3Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingMainActivityDuringCheckApiClosesItsDialog() {
        ShadowPausedAsyncTask.overrideExecutor(request -> { });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().btnCheckAPI.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void main2ShowsTwoByTwoRowsAndZooms() {
        Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(8, main2.recyclerView.getAdapter().getItemCount());
        View third = row(main2.recyclerView, 2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.ll).getVisibility());
        assertEquals("abc3", text(third, R.id.tv1l2));
        assertEquals("20", text(third, R.id.tv1r3));
        int zoomIn = main2.getResources().getIdentifier("zoomIn", "id", "android");
        int zoomOut = main2.getResources().getIdentifier("zoomOut", "id", "android");
        main2.zoomControls.findViewById(zoomIn).performClick();
        assertEquals(2f, main2.recyclerView.getScaleX(), 0f);
        main2.zoomControls.findViewById(zoomOut).performClick();
        assertEquals(1f, main2.recyclerView.getScaleY(), 0f);
        main2.zoomControls.findViewById(zoomOut).performClick();
        assertEquals(1f, main2.recyclerView.getScaleX(), 0f);
    }

    @Test
    public void main3ShowsThreeByTwoRows() {
        Main3Activity main3 = Robolectric.buildActivity(Main3Activity.class).setup().get();
        assertEquals(11, main3.recyclerView.getAdapter().getItemCount());
        View first = row(main3.recyclerView, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll3).getVisibility());
        assertEquals("abc1", text(first, R.id.tv1l4));
        assertEquals("0", text(first, R.id.tv1r6));
    }

    @Test
    public void headerViewsOpenTheInquiryLineScreenFromLineItems() {
        for (Class<? extends Activity> type : new Class[]{HeaderViewActivity.class, QuotationHeaderViewActivity.class}) {
            Activity header = Robolectric.buildActivity(type).setup().get();
            assertEquals("Header View", header.getTitle().toString());
            header.findViewById(R.id.h_etLineItems).performClick();
            follow(header, SalesInquiryDetailAddEditActivity.class);
        }
    }

    /** Every activity of the manifest opens with its own layout, as its callers start it. */
    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        assertEquals(View.VISIBLE, Robolectric.buildActivity(LoginActivity.class).setup().get().svMain.getVisibility());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("protocol", "http").putString("ip", address).putString("un", "demo").putString("pw", "demo").commit();
        Object[][] screens = {
                {MainActivity.class, null, R.id.btnCheckAPI},
                {Main2Activity.class, null, R.id.zoomControls},
                {Main3Activity.class, null, R.id.rvMainList3},
                {MainListActivity.class, "s1", R.id.swipeToRefresh},
                {SalesInquiryHeaderAddEditActivity.class, "q_sih_e", R.id.h_spSource_Inquiry},
                {SalesInquiryDetailAddEditActivity.class, "q_sili_e", R.id.d_spAction},
                {SalesQuotationHeaderAddEditActivity.class, "q_sqh_e", R.id.h_etDiscountPer},
                {SalesQuotationDetailAddEditActivity.class, "q_sqli_e", R.id.d_etRate},
                {HeaderViewActivity.class, null, R.id.h_etSource_Inquiry},
                {QuotationHeaderViewActivity.class, null, R.id.h_etLineItems},
                {DetailViewActivity.class, null, R.id.d_etAction},
                {QuotationDetailViewActivity.class, null, R.id.d_etSalesItemCode}};
        for (Object[] screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0])
                    .putExtra("ScreenCode", (String) screen[1]).putExtra("key", "").putExtra("isNewHeader", true);
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], intent).setup().get();
            settle();
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[2]));
            assertEquals(View.VISIBLE, activity.findViewById((Integer) screen[2]).getVisibility());
            assertFalse(activity.isFinishing());
        }
    }
}

package com.obtenia.solutionone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends StandInTestBase {

    @Test
    public void signInOpensMenuScreen() {
        MainListActivity s1 = signIn("demo", "demo").get();
        assertEquals("Solution One", s1.tvActionTitle.getText().toString());
        assertEquals(3, s1.erpList.size());
        assertEquals("Sales Inquiries", s1.erpList.get(0).d1);
    }
}

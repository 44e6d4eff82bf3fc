/*
 * Checks ActivityMain's four-page pager and its tab bar: each tab click moves the pager and leaves
 * only that tab's first child selected. The back key first returns to tab 0, then shows a warning
 * toast, and on a second press moves the task back instead of finishing. Ad status is reset and
 * ads are turned off before the activity is built, because both are static AppConfig state that
 * setup reads.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.talretra.englishdictumstory.activity.ActivityMain;
import com.talretra.englishdictumstory.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's four tabs and its back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsSwitchPagesBackReturnsToFirstTabThenLeaves() {
        TestSupport.start();
        AppConfig.applyAdStatus(null);
        AppConfig.adEnabled = false;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Runs the looper work posted during setup, so the adapter and tab state are settled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.rl_tab_0, R.id.rl_tab_1, R.id.rl_tab_2, R.id.rl_tab_3};
        // The order visits every tab, comes back to 0 and ends on 2, so the back press after the
        // loop starts away from the first tab.
        for (int i : new int[]{1, 2, 3, 0, 2}) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            for (int t = 0; t < tabs.length; t++) {
                // Exactly one tab may be selected at a time, and its state is kept on the tab's
                // first child view.
                assertEquals(t == i, ((ViewGroup) main.findViewById(tabs[t])).getChildAt(0).isSelected());
            }
        }

        // back from another tab shows the first tab with its highlight
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        for (int t = 0; t < tabs.length; t++) {
            assertEquals(t == 0, ((ViewGroup) main.findViewById(tabs[t])).getChildAt(0).isSelected());
        }
        // Already on tab 0, the first press only shows the toast and keeps the task in front.
        main.onBackPressed();
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        // The next press moves the task to the back and leaves the activity alive, so it is not
        // finished.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }
}

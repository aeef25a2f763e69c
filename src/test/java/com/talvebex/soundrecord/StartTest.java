/*
 * Covers the launch flow: SpActivity shows an agreement dialog, accepting stores 123456 under ac1
 * through SPUtils and starts MainActivity, possibly after the click returns, while declining
 * finishes the screen and stores nothing. A second launch after accepting shows no dialog and goes
 * straight to MainActivity. The tab test checks that bottom-bar clicks and direct pager changes
 * keep the page, the text colours and the file icon in step.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvebex.soundrecord.activity.SpActivity;
import com.talvebex.soundrecord.units.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the first-launch agreement, then the main screen with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void acceptingTheAgreementOpensTheMainScreenAndIsRemembered() throws InterruptedException {
        SpActivity sp = Robolectric.buildActivity(SpActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        long tapped = System.nanoTime();
        dialog.findViewById(R.id.true_ok).performClick();
        // The click must return within one second, so any delay before the next screen has to be
        // posted work rather than blocking.
        assertTrue(System.nanoTime() - tapped < 1_000_000_000L);
        for (int i = 0; i < 100 && shadowOf(sp).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(dialog.isShowing());
        // The empty default shows what SPUtils returns when ac1 was never written, as the decline
        // test relies on.
        assertEquals("123456", SPUtils.get(sp, "ac1", ""));
        Intent next = shadowOf(sp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());

        ShadowAlertDialog.reset();
        SpActivity later = Robolectric.buildActivity(SpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheScreen() {
        SpActivity sp = Robolectric.buildActivity(SpActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.false_no).performClick();
        assertTrue(sp.isFinishing());
        assertEquals("", SPUtils.get(sp, "ac1", ""));
    }

    @Test
    public void tabsSwitchThePageAndTheBottomBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = main.findViewById(R.id.vp);
        int select = main.getColor(R.color.tv_select);
        int other = main.getColor(R.color.tv_false);
        TextView home = main.findViewById(R.id.home_tv);
        TextView file = main.findViewById(R.id.file_tv);
        TextView tool = main.findViewById(R.id.tool_tv);
        assertEquals(select, home.getCurrentTextColor());

        main.findViewById(R.id.file).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(select, file.getCurrentTextColor());
        assertEquals(other, home.getCurrentTextColor());
        // getCreatedFromResId gives the resource the icon's background was loaded from, so
        // selecting the file tab swaps it to file_true.
        assertEquals(R.mipmap.file_true, shadowOf(main.findViewById(R.id.file_img).getBackground()).getCreatedFromResId());

        // Moving the pager directly, without a click, still recolours the bar and returns the file
        // icon to file_false.
        vp.setCurrentItem(2);
        assertEquals(select, tool.getCurrentTextColor());
        assertEquals(other, file.getCurrentTextColor());
        assertEquals(R.mipmap.file_false, shadowOf(main.findViewById(R.id.file_img).getBackground()).getCreatedFromResId());
    }
}

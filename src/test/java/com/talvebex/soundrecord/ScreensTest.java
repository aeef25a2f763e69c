/*
 * Drives the smaller screens under Robolectric by building each activity, clicking views by id and
 * then checking toasts, dialogs, files on disk and whether the screen is finishing. The helper
 * tapOpens chains navigation: it clicks a view, takes the intent the shadow recorded as started,
 * checks its target class and builds that activity from the same intent, so later taps act on the
 * screen the app would really show. The format-change test relies on files created through Host
 * before its screen is built, because the list is already filled when setup returns.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvebex.soundrecord.activity.ClipActivity;
import com.talvebex.soundrecord.activity.ConversionActivity;
import com.talvebex.soundrecord.activity.CutFilesActivity;
import com.talvebex.soundrecord.activity.Setting;
import com.talvebex.soundrecord.activity.yhxy;
import com.talvebex.soundrecord.activity.yjfk;
import com.talvebex.soundrecord.activity.yszc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The smaller screens: format change, settings and its pages, feedback, tools tab, cut files. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps the view and opens the screen it started, as the app would. */
    private static Activity tapOpens(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call sees only what the
        // preceding click started; if the click started nothing it returns null and the next line
        // fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the recorded intent keeps whatever extras the caller put on it, and setup
        // runs the lifecycle up to resumed so its views can be looked up.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void formatChangeRenamesToTheChosenSuffix() throws Exception {
        // 2048 bytes give the size text 2KB checked below, since 2048 / 1024 = 2.
        File amr = Host.put("a.amr", new byte[2048]);
        // A directory named folder.mp3 sits beside the file, and the count of 1 asserted below
        // expects it not to be listed.
        new File(Host.yyt(), "folder.mp3").mkdir();
        Host.durations(5000);
        ConversionActivity screen = Robolectric.buildActivity(ConversionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.gszh_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView size = list.getChildAt(0).findViewById(R.id.conver_size);
        assertEquals("2KB", size.getText().toString());

        // The row view with id conver_delete opens the format dialog; nothing is deleted here.
        list.getChildAt(0).findViewById(R.id.conver_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Starting with no format chosen only shows the prompt toast and leaves a.amr in place.
        dialog.findViewById(R.id.gszh_start).performClick();
        assertEquals("请选择要转换的格式", ShadowToast.getTextOfLatestToast());
        assertTrue(amr.exists());

        // Choosing wav and starting renames a.amr to a.wav in the same folder, names that folder
        // in the toast and dismisses the dialog.
        dialog.findViewById(R.id.wav).performClick();
        dialog.findViewById(R.id.gszh_start).performClick();
        assertFalse(amr.exists());
        assertTrue(new File(amr.getParentFile(), "a.wav").exists());
        assertEquals("转换成功，请到" + amr.getParentFile() + "查看", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The dialog is shown again so dia_dis can be checked to close it on its own.
        dialog.show();
        dialog.findViewById(R.id.dia_dis).performClick();
        assertFalse(dialog.isShowing());
        screen.findViewById(R.id.gszh_fh).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndBackRowsClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity setting = tapOpens(main, R.id.setting, Setting.class);
        tapOpens(setting, R.id.yjfk, yjfk.class);
        // yszc and yhxy both close through a view with the same id, text_fh, so one loop checks
        // both.
        for (Activity page : new Activity[] {tapOpens(setting, R.id.yszc, yszc.class), tapOpens(setting, R.id.yhxy, yhxy.class)}) {
            page.findViewById(R.id.text_fh).performClick();
            assertTrue(page.isFinishing());
        }
        setting.findViewById(R.id.set_fh).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackNeedsText() {
        yjfk feedback = Robolectric.buildActivity(yjfk.class).setup().get();
        // Submitting while the text box is empty shows a toast and keeps the screen open.
        feedback.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.yjfk_edt)).setText("abc");
        // Any non-empty text is accepted: the success toast appears and the screen finishes.
        feedback.findViewById(R.id.yjfk_tj).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void toolsTabOpensClipAndFormatChange() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tool).performClick();
        // Idling after the tab click lets queued work finish before tool_ypjj and tool_gszh are
        // looked up on the main screen.
        Host.idle();
        tapOpens(main, R.id.tool_ypjj, ClipActivity.class);
        // Both taps start from the same main screen; each consumes only its own started intent.
        tapOpens(main, R.id.tool_gszh, ConversionActivity.class);
    }

    @Test
    public void cutFilesScreenShowsItsLayout() {
        CutFilesActivity screen = Robolectric.buildActivity(CutFilesActivity.class).setup().get();
        // The first child of the content frame is the root of the inflated layout, which this test
        // expects to be a single TextView.
        TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.cut_files), shown.getText().toString());
    }
}

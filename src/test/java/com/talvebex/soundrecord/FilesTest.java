/*
 * Robolectric tests of MainActivity's File tab. Before each test, YYT holds a 1536-byte a.mp3, a
 * 10-byte b.amr and c.txt, and every player source lasts 65000 ms. The tests check that rows
 * appear only with permissions granted, that the delete dialog's negative button keeps the file
 * while its positive button removes the file and its row, and that tapping a row starts
 * PlayRecordActivity, whose play, pause and seek drive the time label and the bar.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvebex.soundrecord.activity.PlayRecordActivity;
import com.talvebex.soundrecord.units.Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The File tab's recording list, its delete, and playing a recording it opens. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private File a;
    private File b;

    @Before
    public void recordings() throws Exception {
        a = Host.put("a.mp3", new byte[1536]);
        b = Host.put("b.amr", new byte[10]);
        // c.txt must not show up; only the two audio files become rows.
        Host.put("c.txt", new byte[3]);
        Host.durations(65000);
    }

    /**
     * Taps the file tab and drains the main looper so the list is filled before it is read.
     */
    private ListView fileTab(MainActivity main) {
        main.findViewById(R.id.file).performClick();
        Host.idle();
        return main.findViewById(R.id.filelv);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each Sound becomes name, size text, duration in ms and type in one string. The
            // strings are sorted so the check does not depend on row order.
            Sound s = (Sound) list.getAdapter().getItem(i);
            rows.add(s.getName() + " " + s.getSize() + " " + s.getTime() + " " + s.getLb());
        }
        rows.sort(null);
        return rows;
    }

    @Test
    public void listsTheAudioFilesOnlyWithPermission() {
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without grants the list stays empty, and RECORD_AUDIO is the first permission requested.
        assertEquals(0, fileTab(refused).getAdapter().getCount());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);

        Host.grantAll();
        ListView list = fileTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // 1536 bytes format as 1.5KB and 10 as 10B. Each name loses its suffix, and the suffix
        // becomes the type.
        assertEquals(List.of("a 1.5KB 65000 mp3", "b 10B 65000 amr"), rows(list));
        TextView time = list.getChildAt(0).findViewById(R.id.file_time);
        assertEquals("1:05", time.getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() {
        Host.grantAll();
        ListView list = fileTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Row order is not fixed, so the file expected to vanish is chosen from the first row's
        // name.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString();
        File gone = first.equals("a") ? a : b;

        list.getChildAt(0).findViewById(R.id.file_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative keeps the file and both rows. The second tap's positive click also goes through
        // the dialog obtained here.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(gone.exists());
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.file_delete).performClick();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(gone.exists());
        assertEquals(1, list.getChildCount());
        assertFalse(first.equals(((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString()));
    }

    @Test
    public void aRowOpensThePlayerWhichPlaysPausesAndSeeks() throws Exception {
        Host.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = fileTab(main);
        // Clicking the first row must launch PlayRecordActivity with a path extra, and that file's
        // name becomes the title.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayRecordActivity.class.getName(), open.getComponent().getClassName());

        // Robolectric does not start the next activity by itself, so the captured intent is fed
        // into a new controller.
        ActivityController<PlayRecordActivity> controller = Robolectric.buildActivity(PlayRecordActivity.class, open).setup();
        PlayRecordActivity play = controller.get();
        TextView name = play.findViewById(R.id.secord_name);
        assertEquals(new File(open.getStringExtra("path")).getName(), name.getText().toString());
        TextView current = play.findViewById(R.id.shichang_current);
        SeekBar seek = play.findViewById(R.id.play_skb);

        // The first play tap shows 1:05 as the maximum and sets the bar's maximum to 65000, so the
        // bar works in milliseconds.
        play.findViewById(R.id.play_start).performClick();
        assertEquals("1:05", ((TextView) play.findViewById(R.id.shichang_max)).getText().toString());
        assertEquals(65000, seek.getMax());
        // Two seconds of looper time, then a short real sleep and an idle, run whatever was posted
        // meanwhile. The label then reads 0:02 and the bar 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(100);
        Host.idle();
        assertEquals("0:02", current.getText().toString());
        assertEquals(2000, seek.getProgress());

        // A second tap pauses, so three more seconds leave the label at 0:02.
        play.findViewById(R.id.play_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(100);
        Host.idle();
        assertEquals("0:02", current.getText().toString());

        // A drag is simulated by calling the listener's start and stop around setProgress.
        // Releasing at 30000 must seek, so the label reads 0:30.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        seek.setProgress(30000);
        drag.onStopTrackingTouch(seek);
        Host.idle();
        Thread.sleep(100);
        Host.idle();
        assertEquals("0:30", current.getText().toString());

        // The back view finishes the activity, and pause and stop then run the closing lifecycle.
        play.findViewById(R.id.play_fh).performClick();
        assertTrue(play.isFinishing());
        controller.pause().stop();
    }
}

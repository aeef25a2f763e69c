/*
 * Robolectric tests of recording on HomeFragment. The start button toggles: one tap opens a
 * segment file, which the test reads from myRecAudioFile and writes bytes into as a microphone
 * would, and the next tap pauses and shows save and delete. The tests check that save joins the
 * segments into one file and that delete asks first. They also check that a recorder whose stop
 * fails still leaves a paused session, that destroying the screen releases the recorder, and that
 * without permission start only requests RECORD_AUDIO.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvebex.soundrecord.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Recording on the Home tab: start, pause, resume, save, delete, and the permission path. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;

    private void open(boolean granted) {
        if (granted) {
            Host.grantAll();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Assumes the home fragment is the first one listed after setup.
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private View view(int id) {
        return home.getView().findViewById(id);
    }

    /** Taps start and, as the microphone would, writes the bytes into the segment it opened. */
    private File tapStart(byte[] microphone) throws IOException {
        view(R.id.start).performClick();
        // The field holds the segment the tap just opened. A null microphone writes nothing, which
        // the pausing taps use.
        File segment = ReflectionHelpers.getField(home, "myRecAudioFile");
        if (microphone != null) {
            try (FileOutputStream out = new FileOutputStream(segment)) {
                out.write(microphone);
            }
        }
        return segment;
    }

    /** Lets a real second pass (names and the clock have one-second steps) and runs what it posted. */
    private static void secondPasses() throws InterruptedException {
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void twoSegmentsAreJoinedIntoOneFileOnSave() throws Exception {
        open(true);
        View wave = view(R.id.waveView);
        // The segment sits in YYT under the external cache, and the recording indicator is
        // visible.
        File first = tapStart("ID3abcFIRST".getBytes());
        assertEquals(new File(main.getExternalCacheDir(), "YYT"), first.getParentFile());
        assertEquals(View.VISIBLE, view(R.id.start_xianshi).getVisibility());
        secondPasses();
        // After one second the clock reads 00:00:01 and the wave view has redrawn.
        assertEquals("00:00:01", ((TextView) view(R.id.time)).getText().toString());
        assertTrue(shadowOf(wave).wasInvalidated());

        tapStart(null);
        // A pause shows save and delete, and the wave must stop redrawing over the next second.
        assertEquals(View.VISIBLE, view(R.id.baocun).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.delete).getVisibility());
        shadowOf(wave).clearWasInvalidated();
        secondPasses();
        assertFalse(shadowOf(wave).wasInvalidated());

        // A resume opens a new segment and hides save until the next pause.
        File second = tapStart("ID3xyzSECOND".getBytes());
        assertEquals(View.GONE, view(R.id.baocun).getVisibility());
        secondPasses();
        tapStart(null);
        secondPasses();
        view(R.id.baocun).performClick();

        File[] left = first.getParentFile().listFiles();
        assertEquals(1, left.length);
        assertFalse(first.exists() || second.exists());
        // Exactly one file remains and both segments are gone. The first is kept whole and the
        // second loses its first six bytes, so ID3abcFIRST and ID3xyzSECOND give
        // ID3abcFIRSTSECOND.
        assertArrayEquals("ID3abcFIRSTSECOND".getBytes(), Files.readAllBytes(left[0].toPath()));
        assertEquals(View.GONE, view(R.id.start_xianshi).getVisibility());
        assertEquals(View.GONE, view(R.id.baocun).getVisibility());
    }

    @Test
    public void deleteAsksThenDiscardsTheSegment() throws Exception {
        open(true);
        File segment = tapStart("abcdefgh".getBytes());
        tapStart(null);
        view(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // quxiao cancels and keeps the segment. queding deletes it and hides the dialog, the
        // indicator and the delete button.
        dialog.findViewById(R.id.quxiao).performClick();
        assertTrue(segment.exists());

        view(R.id.delete).performClick();
        dialog.findViewById(R.id.queding).performClick();
        assertFalse(segment.exists());
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, view(R.id.start_xianshi).getVisibility());
        assertEquals(View.GONE, view(R.id.delete).getVisibility());

        // Recording works again after a delete, save shows on pause, and the recorder field is
        // null while paused.
        tapStart("ijklmnop".getBytes());
        tapStart(null);
        assertEquals(View.VISIBLE, view(R.id.baocun).getVisibility());
        assertNull(ReflectionHelpers.getField(home, "mMediaRecorder01"));
    }

    /** A device's recorder that has captured nothing yet: its stop() fails. */
    @Implements(MediaRecorder.class)
    public static class NothingCaptured extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = NothingCaptured.class)
    public void pausingRightAfterStartKeepsTheSession() throws Exception {
        open(true);
        tapStart(null);
        // This pause reaches the failing stop, yet save must appear, so the failure must not end
        // the session.
        tapStart(null);
        assertEquals(View.VISIBLE, view(R.id.baocun).getVisibility());
    }

    @Test
    public void closingTheScreenWhileRecordingReleasesTheMicrophone() throws Exception {
        open(true);
        tapStart(null);
        // The recorder is captured before the lifecycle runs so that its shadow state can be read
        // afterwards.
        MediaRecorder recorder = ReflectionHelpers.getField(home, "mMediaRecorder01");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void withoutPermissionStartAsksAndRecordsNothing() {
        open(false);
        view(R.id.start).performClick();
        // The request uses code 1 with RECORD_AUDIO first, and no file or indicator may appear.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, Host.yyt().listFiles().length);
        assertEquals(View.GONE, view(R.id.start_xianshi).getVisibility());
    }
}

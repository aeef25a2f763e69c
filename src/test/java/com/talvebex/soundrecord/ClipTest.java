/*
 * Robolectric tests of the clip screen. A single 65-second a.mp3 in YYT is used to drive the row's
 * play and cut buttons and the cut popup's controls, and the tests then check player state, toasts
 * and the saved file. DeviceExtractor replaces the MediaExtractor shadow so that a read leaves the
 * buffer as a device does. Timed playback and preview advance with the looper's idleFor, and the
 * player is read through MusicPlayer's static getter.
 */
package com.talvebex.soundrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvebex.soundrecord.Clip.MusicCutPopupWindow;
import com.talvebex.soundrecord.Clip.MusicPlayer;
import com.talvebex.soundrecord.activity.ClipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Clipping: the file list, playing a whole file, and the cut popup's preview, save and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceExtractor.class)
public class ClipTest {
    /**
     * The same bytes serve as the file content and as the extractor's samples, so a saved cut can
     * be compared byte for byte.
     */
    private final byte[] samples = "frame-1 frame-2 frame-3".getBytes();
    private ClipActivity clip;
    private View row;

    @Before
    public void open() throws Exception {
        File a = Host.put("a.mp3", samples);
        // Every player source reports 65000 ms, which the row shows as 1:05 and the popup turns
        // into a 65-second bar maximum.
        Host.durations(65000);
        // Registers the file's bytes as one audio/mpeg track at 44100 Hz with two channels.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(a.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), samples);
        clip = Robolectric.buildActivity(ClipActivity.class).setup().get();
        row = ((ListView) clip.findViewById(R.id.music_listView)).getChildAt(0);
    }

    /** Taps the row's cut button and picks the range on the popup's own controls. */
    private MusicCutPopupWindow cut(int startSeconds, int endSeconds) {
        row.findViewById(R.id.music_iv_cut).performClick();
        MusicCutPopupWindow popup = (MusicCutPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The bars are set end first and then start. A start above end drags end up to it, and
        // both values are clamped to the bar maximum.
        assertTrue(popup.isShowing());
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_end)).setProgress(endSeconds);
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_start)).setProgress(startSeconds);
        return popup;
    }

    /**
     * Advances the main looper's clock and runs any delayed posts that fall due in that span.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sureSavesTheRangeOnlyWithStorageAndCancelCloses() throws Exception {
        assertEquals("1:05", ((TextView) row.findViewById(R.id.music_tv_duration)).getText().toString());
        // With a 65-second maximum, 80 and 90 both clamp to 65, so start and end meet at 65.
        MusicCutPopupWindow popup = cut(90, 80);
        // The title is expected to be the file name after a leading dash and space.
        assertEquals(" - a.mp3", ((TextView) popup.getContentView().findViewById(R.id.popupWindow_music_cut_tv_title)).getText().toString());
        assertEquals(65f, popup.getMinRule(), 0);
        assertEquals(65f, popup.getMaxRule(), 0);
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_end)).setProgress(30);
        assertEquals(30f, popup.getMinRule(), 0);

        // With storage reported removed, confirm must only show the toast: no audio folder is
        // created and the popup stays open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_sure).performClick();
        assertEquals("SD卡不存在，保存失败", ShadowToast.getTextOfLatestToast());
        File audio = new File(Environment.getExternalStorageDirectory(), "audio");
        assertFalse(audio.exists());
        assertTrue(popup.isShowing());

        // Once storage is mounted, confirm writes one file named new_a.mp3_ plus fourteen digits.
        // Its bytes must equal the samples, the toast must show its path, and the popup must
        // close.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_sure).performClick();
        File saved = audio.listFiles()[0];
        assertTrue(saved.getName().matches("new_a\\.mp3_\\d{14}\\.mp3"));
        assertEquals("剪辑成功,保存路径：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(samples, Files.readAllBytes(saved.toPath()));
        assertFalse(popup.isShowing());

        // A real second passes because names change in one-second steps, so the next save gets its
        // own name and the first file's bytes stay untouched.
        Thread.sleep(1100);
        cut(0, 1).getContentView().findViewById(R.id.popupWindow_music_cut_btn_sure).performClick();
        assertEquals(2, audio.listFiles().length);
        assertArrayEquals(samples, Files.readAllBytes(saved.toPath()));

        // Cancel only has to dismiss the popup.
        popup = cut(1, 2);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void playsTheWholeFileAndPreviewsTheRange() {
        // Play on the row starts the whole file and hides the row's play icon.
        row.findViewById(R.id.music_iv_play).performClick();
        idleFor(1);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        assertEquals(View.GONE, row.findViewById(R.id.music_iv_play).getVisibility());

        // Previews 10 to 20 seconds. After five seconds the position is near 15000 ms, and after
        // six more the 20-second end has passed and playback has stopped.
        MusicCutPopupWindow popup = cut(10, 20);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_tv_musicTest).performClick();
        idleFor(5);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        assertEquals(15000, MusicPlayer.getMediaPlayer().getCurrentPosition(), 1000);
        idleFor(6);
        assertFalse(MusicPlayer.getMediaPlayer().isPlaying());

        // After playing again, clicking the row must stop playback and show the play icon, which
        // is checked on the row read anew from the list.
        row.findViewById(R.id.music_iv_play).performClick();
        idleFor(25);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        ListView list = clip.findViewById(R.id.music_listView);
        list.performItemClick(row, 0, 0);
        Host.idle();
        assertFalse(MusicPlayer.getMediaPlayer().isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.music_iv_play).getVisibility());
    }

    @Test
    public void aPausedPlayerTakesANewFileAndStopReleasesIt() {
        // Drives MusicPlayer directly: play from 0, pause, then play the same path from 10000 ms.
        String path = new File(Host.yyt(), "a.mp3").getPath();
        MusicPlayer.play(clip, path, 0);
        idleFor(1);
        MusicPlayer.pause();
        // EMULATE makes illegal calls put the shadow player into its error state as on a device,
        // so playing after the pause must use a valid call order.
        shadowOf(MusicPlayer.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        MusicPlayer.play(clip, path, 10000);
        idleFor(1);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        // One second after starting at 10000 ms, the position should be about 11000, within 500
        // ms.
        assertEquals(11000, MusicPlayer.getMediaPlayer().getCurrentPosition(), 500);

        MusicPlayer.pause();
        // After stop, the static getter must return null.
        MusicPlayer.stop();
        assertNull(MusicPlayer.getMediaPlayer());
    }

    @Test
    public void listingClosesTheFilesItReads() throws Exception {
        // Twenty extra files make the listing read many files. Open descriptors in /proc/self/fd
        // may grow by fewer than ten, so each read has to be closed.
        for (int i = 0; i < 20; i++) {
            Host.put(i + ".mp3", samples);
        }
        int open = new File("/proc/self/fd").list().length;
        Robolectric.buildActivity(ClipActivity.class).setup();
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }
}

package com.talvebex.soundrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Clipping: the file list, playing a whole file, and the cut popup's preview, save and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceExtractor.class)
public class ClipTest {
    private final byte[] samples = "frame-1 frame-2 frame-3".getBytes();
    private ClipActivity clip;
    private View row;

    @Before
    public void open() throws Exception {
        File a = Host.put("a.mp3", samples);
        Host.durations(65000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(a.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), samples);
        clip = Robolectric.buildActivity(ClipActivity.class).setup().get();
        row = ((ListView) clip.findViewById(R.id.music_listView)).getChildAt(0);
    }

    /** Taps the row's cut button and picks the range on the popup's own controls. */
    private MusicCutPopupWindow cut(int startSeconds, int endSeconds) {
        row.findViewById(R.id.music_iv_cut).performClick();
        MusicCutPopupWindow popup = (MusicCutPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_end)).setProgress(endSeconds);
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_start)).setProgress(startSeconds);
        return popup;
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void sureSavesTheRangeOnlyWithStorageAndCancelCloses() throws Exception {
        assertEquals("1:05", ((TextView) row.findViewById(R.id.music_tv_duration)).getText().toString());
        MusicCutPopupWindow popup = cut(90, 80);
        assertEquals(" - a.mp3", ((TextView) popup.getContentView().findViewById(R.id.popupWindow_music_cut_tv_title)).getText().toString());
        assertEquals(65f, popup.getMinRule(), 0);
        assertEquals(65f, popup.getMaxRule(), 0);
        ((SeekBar) popup.getContentView().findViewById(R.id.popupWindow_music_cut_sb_end)).setProgress(30);
        assertEquals(30f, popup.getMinRule(), 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_sure).performClick();
        assertEquals("SD卡不存在，保存失败", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "audio/new_a.mp3.mp3");
        assertFalse(saved.exists());
        assertTrue(popup.isShowing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_sure).performClick();
        assertEquals("剪辑成功,保存路径：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(samples, Files.readAllBytes(saved.toPath()));
        assertFalse(popup.isShowing());

        popup = cut(1, 2);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_btn_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void playsTheWholeFileAndPreviewsTheRange() {
        row.findViewById(R.id.music_iv_play).performClick();
        idleFor(1);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        assertEquals(View.GONE, row.findViewById(R.id.music_iv_play).getVisibility());

        MusicCutPopupWindow popup = cut(10, 20);
        popup.getContentView().findViewById(R.id.popupWindow_music_cut_tv_musicTest).performClick();
        idleFor(5);
        assertTrue(MusicPlayer.getMediaPlayer().isPlaying());
        assertEquals(15000, MusicPlayer.getMediaPlayer().getCurrentPosition(), 1000);
        idleFor(6);
        assertFalse(MusicPlayer.getMediaPlayer().isPlaying());
    }
}

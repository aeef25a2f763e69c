/*
 * Static helpers shared by the tests. They grant the three permissions, create and fill the YYT
 * folder under the app's external cache, fix every player's duration, and drain the main looper.
 */
package com.talvebex.soundrecord;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the tests feed the host's stand-ins: permissions, recordings in YYT, player durations. */
final class Host {
    private Host() {
    }

    static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File yyt() {
        // mkdirs runs on every call so put works before the app has made the folder; a folder that
        // already exists is left as it is.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "YYT");
        dir.mkdirs();
        return dir;
    }

    static File put(String name, byte[] bytes) throws IOException {
        File file = new File(yyt(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Every data source the player opens lasts this long. */
    static void durations(int ms) {
        // MediaInfo takes the duration and then the preparation delay, here 0, so prepare
        // completes without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

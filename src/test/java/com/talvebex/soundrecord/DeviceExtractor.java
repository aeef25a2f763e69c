package com.talvebex.soundrecord;

import android.media.MediaExtractor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

import java.nio.ByteBuffer;

/**
 * Robolectric's extractor, with the buffer left as a device leaves it: since API 21 readSampleData
 * points the buffer's position at the sample it read and its limit at the sample's end.
 */
@Implements(MediaExtractor.class)
public class DeviceExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        int size = super.readSampleData(buffer, offset);
        if (size > 0) {
            // Set after super so these values win. As on a device, the buffer then spans exactly
            // the sample just read, from position to limit.
            buffer.limit(offset + size).position(offset);
        }
        return size;
    }
}

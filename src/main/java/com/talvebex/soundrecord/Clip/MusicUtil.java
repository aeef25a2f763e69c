/*
 * Cuts a time range from an audio file by copying the compressed samples of its first audio track,
 * unchanged, into a new file. getAudioTrack picks that track, clipMp3 seeks to the start and
 * writes sample bytes until it passes the end, and the finally block releases the extractor and
 * stream on every exit path. It returns true only when the loop finishes without an IOException.
 */
package com.talvebex.soundrecord.Clip;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 描述:根据拖动的起始位置与截取时间截取音乐。
*/
public class MusicUtil {
    /**
     * Used both as the output stream buffer and as the capacity of each sample buffer, 204800
     * bytes.
     */
    private static final int SAMPLE_SIZE = 200*1024;
    public static boolean clipMp3(String srcPath, String dstPath, int startMs,int endMs) {
        MediaExtractor mediaExtractor=null;
        BufferedOutputStream bufferedOutputStream=null;
        try {
            mediaExtractor=new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
            int track=getAudioTrack(mediaExtractor);
            if(track<0){
                mediaExtractor.release();
                mediaExtractor=null;
                return false;
            }
            mediaExtractor.selectTrack(track);
            bufferedOutputStream=new BufferedOutputStream(new FileOutputStream(dstPath),SAMPLE_SIZE);
            // MediaExtractor times are microseconds, so 12000 ms becomes 12,000,000 µs.
            long startTime=startMs*1000L;
            long endTime=endMs*1000L;
            // Seeks to the sync sample at or before the start, so output may begin slightly
            // earlier than startMs.
            mediaExtractor.seekTo(startTime,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true){
                ByteBuffer byteBuffer=ByteBuffer.allocate(SAMPLE_SIZE);
                int readSize=mediaExtractor.readSampleData(byteBuffer,0);
                long sampleTime=mediaExtractor.getSampleTime();
                // Stops at end of stream or once a sample lies at least one second past the end,
                // e.g. endTime 30,000,000 µs still writes a sample at 30,500,000 and stops at
                // 31,000,000.
                if ((sampleTime>endTime)&&(sampleTime-endTime)>=1000*1000||readSize<=0) {
                    break;
                }
                byte[] buffer = new byte[readSize];
                byteBuffer.get(buffer, 0, readSize);
                bufferedOutputStream.write(buffer);
                mediaExtractor.advance();
            }
            // Fields are nulled after closing so the finally block does not release or close them
            // a second time.
            mediaExtractor.release();
            mediaExtractor = null;
            bufferedOutputStream.close();
            bufferedOutputStream = null;

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
                mediaExtractor = null;
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    private static int getAudioTrack(MediaExtractor mediaExtractor) {
        // Returns the index of the first track whose MIME type starts with "audio", or -1 when
        // there is none.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }


}

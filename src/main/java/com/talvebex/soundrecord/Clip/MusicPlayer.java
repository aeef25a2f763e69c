/*
 * Wraps one shared static MediaPlayer for the whole app. play creates or resets it, sets the file,
 * prepares asynchronously and, once prepared, seeks to the given millisecond offset, starts and
 * loops. pause, reStart and reset act only when a player exists, and stop releases it and clears
 * the field, so the next play builds a new one. The run task polls once a second through the
 * shared handler and resets playback once the position reaches endProgress.
 */
package com.talvebex.soundrecord.Clip;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
* 描述: 音乐播放
*/
public class MusicPlayer {
    private static MediaPlayer mediaPlayer; //音乐播放对象
    /**
     * Milliseconds; 0 turns the polling in run off, because run then posts nothing further.
     */
    public static long endProgress;//标记播放的结束时间
    public static  Handler handler=new Handler();
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    public static void setMediaPlayer(MediaPlayer mediaPlayer) {
        MusicPlayer.mediaPlayer = mediaPlayer;
    }
    public static void play(Context context, String pathString, final int progress) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset() returns the player to the idle state that setDataSource requires, whether
            // it is playing, paused or only prepared.
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(pathString);
            mediaPlayer.prepareAsync();//异步
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer arg0) {
                    //动态改变播放进度
                    if (progress != 0) {
                        // Offset in milliseconds; 0 skips the seek and playback starts at the
                        // beginning.
                        mediaPlayer.seekTo(progress);
                    }
                    //开始播放
                    mediaPlayer.start();
                    //设置循环播放
                    mediaPlayer.setLooping(true);

                }
            });

        } catch (Exception e) {
            // A failure here is only printed, leaving the player reset and silent.
            e.printStackTrace();
        }

    }

    /*重新开始播放*/
    public static void reStart() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /*暂停播放*/
    public static void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }
   /*停止播放*/
    public static void stop() {

        if(handler != null){
            // Cancels any pending poll before release, because run calls getMediaPlayer() and
            // would fail once the field is null.
            handler.removeCallbacks(run);
        }
        if (mediaPlayer != null) {
            // Only a playing player needs stopping; a paused or reset one is released all the same.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }
    /*重置*/
    public static void reset() {
        if (mediaPlayer != null) {
            // Resets only while playing; a paused or idle player is left as it is.
            if (mediaPlayer.isPlaying()) {

                mediaPlayer.reset();
            }

        }
    }

    public static Runnable run = new Runnable() {

        @Override
        public void run() {
            if (endProgress != 0) {
                if(getMediaPlayer().isPlaying()&&getMediaPlayer().getCurrentPosition()>=endProgress){//暂停并重置
                    reset();
                    // Removing pending posts does not end the loop, because the postDelayed below
                    // queues the next check anyway while endProgress is nonzero.
                    handler.removeCallbacks(run);
                }
                handler.postDelayed(run, 1000);//循环继续
            }
        }
    };

}

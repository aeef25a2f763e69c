/*
 * Plays the single recording whose path arrives in the "path" intent extra, with a play/pause
 * button, a seek bar, and labels for elapsed and total time. The first press prepares the player,
 * sizes the seek bar to the duration and starts a Timer whose task, every 10 ms, sends the
 * position to handler for the elapsed label and moves the seek bar; later presses only toggle
 * start and pause. isChanging is shared between the seek bar listener and the timer thread, so a
 * drag holds back those updates until the thumb is released and the player seeks. onStop pauses
 * and cancels the task, and onDestroy cancels the timer and releases the player.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvebex.soundrecord.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayRecordActivity extends Activity {
    private TextView cur;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private SeekBar sb_id;
    private ImageView start;
    private LinearLayout fh;
    private MediaPlayer mediaPlayer;
    /**
     * True while playing; each press of the button chooses between start and pause from it.
     */
    private boolean ifplay = false;
    /**
     * Set once the player has been prepared and the timer started, so later presses skip that
     * setup.
     */
    private boolean iffirst = false;
    private TextView max;
    String path;
    private TextView name;

    /**
     * Built on the UI thread and bound to its Looper, so messages sent from the timer thread are
     * handled there and may update cur; msg.obj is the position in milliseconds as an Integer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 获取到进度条当前点的时间数,转换成字符串
            String time = String.valueOf(msg.obj);

            // obj goes through its string form to a long: Integer 65000 becomes "65000", then
            // 65000L.
            long position = Long.valueOf(time);
            String	text = formatTime(position);

            // 设置textview文本
            cur.setText(text);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_record_activity);

         sb_id = findViewById(R.id.play_skb);
         start = findViewById(R.id.play_start);
         fh = findViewById(R.id.play_fh);
         cur = findViewById(R.id.shichang_current);
         max = findViewById(R.id.shichang_max);
         name = findViewById(R.id.secord_name);

        Intent i = getIntent();
        path = i.getStringExtra("path");

        File file = new File(path);
        name.setText(file.getName());

        sb_id.setOnSeekBarChangeListener(new MySeekbar());
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });

        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        start.setOnClickListener(new MyClick());
    }

    /**
     * Turns milliseconds into minutes:seconds with two-digit seconds and uncapped minutes: 65000
     * gives "1:05" and 3725000 gives "62:05"; any remainder below one second is dropped.
     */
    public static String formatTime(long time){
        long totalSec = time / 1000;// 总秒数
        long sec = totalSec % 60;// 秒
        if (sec < 10) {//如果秒数小于10,那么就在秒钟十位上加个0
            return totalSec / 60 + ":0" + sec;
        }
        return totalSec / 60 + ":" + sec;//返回数据
    }

    class MySeekbar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // 进度改变的时候调用
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 开始拖动的时候调用
            isChanging = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The seek bar's max is the duration in milliseconds, so its progress is a position
            // the player can seek to directly.
            mediaPlayer.seekTo(sb_id.getProgress());
            isChanging = false;
        }

    }

    class MyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            File file = new File(path);


            // A missing file makes the press do nothing, not even change the icon.
            if (file.exists()) {
                try {
                    switch (v.getId()) {
                        case R.id.play_start:
                            if (mediaPlayer != null && ifplay == false) {
                                start.setImageResource(R.mipmap.stop);
                                if(iffirst == false){
                                    // Returns the player to its idle state, the only state in
                                    // which setDataSource is allowed.
                                    mediaPlayer.reset();
                                    try (FileInputStream fis = new FileInputStream(file.getAbsolutePath())) {
                                        FileDescriptor fd = fis.getFD();
                                        mediaPlayer.setDataSource(fd);
                                        mediaPlayer.prepare();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Max equals the duration in milliseconds, so timer positions
                                    // map one to one onto the bar.
                                    sb_id.setMax(mediaPlayer.getDuration());
                                    max.setText(formatTime(mediaPlayer.getDuration()));
                                    mTimer = new Timer();
                                    mTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (isChanging == true) {
                                                return;
                                            }
                                            Message msg = handler.obtainMessage();
                                            msg.obj = mediaPlayer.getCurrentPosition();
                                            handler.sendMessage(msg);
                                            sb_id.setProgress(mediaPlayer.getCurrentPosition());
                                        }
                                    };
                                    // No initial delay and a 10 ms period, about 100 updates a
                                    // second; the task keeps running while paused and resends the
                                    // same position.
                                    mTimer.schedule(mTimerTask,0,10);
                                    iffirst = true;
                                }
                                mediaPlayer.start();
                                ifplay = true;
                            } else {
                                // Only a playing player is paused; a press in any other state has
                                // no effect.
                                if (ifplay) {
                                    start.setImageResource(R.mipmap.start);
                                    mediaPlayer.pause();
                                    ifplay = false;}
                            }
                            break;

                    }
                } catch (Exception e) {
                }

            }}}


    /**
     * Pauses and stops updates when the screen is hidden; the player is released only at
     * onDestroy. iffirst stays true, so returning and pressing play resumes with no timer running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.pause();
        // The task is null until the first play press.
        if(mTimerTask!=null){
        mTimerTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null until the first play press; cancelling it ends its thread.
        if(mTimer!=null){
            mTimer.cancel();
        }
        mediaPlayer.release();
    }

    private boolean isChanging=false;//互斥变量，防止定时器与SeekBar拖动时进度冲突


}

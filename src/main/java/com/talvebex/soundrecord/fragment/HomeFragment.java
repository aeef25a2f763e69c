/*
 * Records microphone audio in segments behind one start/pause button, with an elapsed-time display
 * and save and delete buttons. A tap on start checks permissions, then start() opens a
 * MediaRecorder on a new time-named file in a cache folder and runs a Timer whose ticks reach the
 * handler that formats the time text. Pausing stops the recorder and adds the segment's path to
 * list. Saving while paused joins the listed segments into one new file through joinSegments and
 * deletes them, and the delete dialog removes them instead. The flags start1, isPause and
 * inThePause together decide what the next tap does.
 */
package com.talvebex.soundrecord.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvebex.soundrecord.MainActivity;
import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.activity.Setting;
import com.talvebex.soundrecord.myview.WaveLineView;
import com.talvebex.soundrecord.qx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    /**
     * File for the segment being recorded; each start() call replaces it, so after a resume it
     * names only the newest segment.
     */
    private File myRecAudioFile;
    /**
     * Folder YYT under the app's external cache directory, created in onCreateView; it holds both
     * the segments and the joined files.
     */
    private File myRecAudioDir;
    private File myPlayFile;
    private MediaRecorder mMediaRecorder01;
    ImageView setting;
    ImageView yuan;
    ImageView start;
    TextView time;
    RelativeLayout startxians;

    /**
     * Elapsed-time counters, raised by the timer thread and set back to 0 when a session starts,
     * is saved or is deleted.
     */
    int second=0;
    int minute=0;
    /**
     * Each start() makes a new Timer, so cancel() stops only the latest one.
     */
    Timer timer;

    ImageView delete;
    ImageView baocun;

    //取消和确定
    private TextView queding;
    private TextView quxiao;


    /**
     * Set true by save, which makes recodeStop do nothing; start() sets it back to false once the
     * recorder is running.
     */
    private boolean isStopRecord;

    private Handler mHandler;
    //录制状态
    private boolean recordActive=true;

    /**
     * Names of joined output files; this code only adds to it.
     */
    private ArrayList<String> joinedFiles =new ArrayList<>();
    //暂停判断
    private boolean isPause= false;
    /**
     * True while paused, so the next tap resumes; isPause instead records that the session has
     * been paused at least once.
     */
    private boolean inThePause=false;
    //保存录音
    private boolean sigle=false;
    /**
     * Paths of the segments closed by a pause, in recording order; joinSegments appends them in
     * this order.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private WaveLineView waveView;

    private final String SUFFIX = ".mp3";
    /**
     * Compared with "1" by the save listener, which then sends a message with what 500 through
     * mHandler.
     */
    public static String ad = "0";

    private String length1 =null;
    /**
     * True when no session is open, so the next tap starts a new session instead of pausing or
     * resuming.
     */
    private Boolean start1=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.home_fragmen_layout,container,false);

        // Must run before deleteshow(), because showdia sets a listener on the delete view that
        // byid looks up.
        byid(view);

        String cachePath=getContext().getExternalCacheDir().getPath()+"/YYT";

        myRecAudioDir=new File(cachePath);
        if (!myRecAudioDir.exists()){
            myRecAudioDir.mkdirs();
            Log.v("录音","创建录音文件！"+myRecAudioDir.exists());
        }

        deleteshow();
        onclick();

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), Setting.class);
                startActivity(intent);
            }
        });
        return view;
    }

    private void byid(View view){
        startxians=view.findViewById(R.id.start_xianshi);
        setting=view.findViewById(R.id.setting);
        yuan=view.findViewById(R.id.yuan);
        start=view.findViewById(R.id.start);
        time=view.findViewById(R.id.time);
        delete=view.findViewById(R.id.delete);
        baocun=view.findViewById(R.id.baocun);
        waveView=view.findViewById(R.id.waveView);



    }

    private void onclick(){
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("DDD", MainActivity.qx1+"");

                int permissionCheck0 = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionCheck1 = ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.RECORD_AUDIO);
                Log.v("DDD", permissionCheck0 +"----");
                // The non-short-circuit & still evaluates both sides; both permissions must be
                // granted to record.
                if (permissionCheck0 == PackageManager.PERMISSION_GRANTED & permissionCheck1 == PackageManager.PERMISSION_GRANTED){
                    MainActivity.qx1 = true;
                    if (MainActivity.qx1){
                        //Control execution according to permissions
                        if (start1){
                            // A first tap opens a new session: the counters are reset and start()
                            // creates the first segment.
                            start1 = false;
                            start.setBackground(getResources().getDrawable(R.mipmap.stop));
                            startxians.setVisibility(View.VISIBLE);
                            waveView.startAnim();
                            second=0;
                            minute=0;
                            sigle=true;
                            start();
                        }
                        else {
                            isPause = true;
                            start.setBackground(getResources().getDrawable(R.mipmap.stop));
                            // Resuming opens a fresh segment file instead of appending to the
                            // paused one.
                            if (inThePause) {

                                waveView.startAnim();
                                start();
                                //隐藏
                                delete.setVisibility(View.GONE);
                                baocun.setVisibility(View.GONE);
                                //完一次就修改为false
                                inThePause = false;
                            }else {
                                start.setBackground(getResources().getDrawable(R.mipmap.start));
                                delete.setVisibility(View.VISIBLE);
                                baocun.setVisibility(View.VISIBLE);
                                waveView.stopAnim();
                                // The path is stored before recodeStop() so that the closed
                                // segment can be joined or deleted later.
                                list.add(myRecAudioFile.getPath());
                                inThePause = true;
                                recodeStop();
                                timer.cancel();
                            }

                        }
                    }else{
                        MainActivity.qx1 = qx.PermissionUtils.isGrantExternalRW(getActivity(), 1);
                    }

                    return;
                }
            else{
                    qx.PermissionUtils.isGrantExternalRW(getActivity(), 1);
                }



            }
        });

        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ad.equals("1")) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 500;
                        mHandler.sendMessage(msg);
                    }

                    recordActive = false;

                    //保存录音
                    sigle = true;

                    // The save button is visible only while paused, so the recorder is already
                    // stopped and only the timer and state are reset here.
                    timer.cancel();
                    start1 = true;

                    delete.setVisibility(View.GONE);
                    baocun.setVisibility(View.GONE);

                    startxians.setVisibility(View.GONE);
                    start.setBackground(getResources().getDrawable(R.mipmap.start));
                    second = 0;
                    minute = 0;

                    if (isPause) {
                        // Example: record, pause, resume, pause, save puts two paths in list, and
                        // they come out as one file.
                        if (inThePause) {
                            //没按继续
                            //完成的音频列表
                            joinSegments(list, false);

                        }
                        // Cleared whether or not a join ran, so the next session starts with an
                        // empty list.
                        list.clear();
                        isPause = false;
                        inThePause = false;
                    }

                    isStopRecord = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void deleteshow(){
        View view=LayoutInflater.from(getContext()).inflate(R.layout.deleteshow,null);
        queding=view.findViewById(R.id.queding);
        quxiao=view.findViewById(R.id.quxiao);
        showdia(view);
    }

    private void showdia(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext())
                .setView(view);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        AlertDialog dialog=builder.create();

        // Tapping delete only asks; files are removed in the confirm listener.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the current segment and every earlier one in list, then ends the session
                // so that the next start begins a new one.
                myRecAudioFile.delete();
                deleteListRecord(false);
                isPause = false;
                inThePause = false;
                recodeStop();
                delete.setVisibility(View.GONE);
                baocun.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                time.setText("00:00:00");
                start.setBackground(getResources().getDrawable(R.mipmap.start));
                start1=true;
                startxians.setVisibility(View.GONE);
                second=0;
                minute=0;
                list.clear();
                sigle = true;
                Toast.makeText(getContext(),"删除成功！",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Gives the microphone back and stops the clock if the screen goes while recording.
        recodeStop();
    }

    protected void recodeStop(){
        // Does nothing without a recorder or after a save, so a second call (for example from
        // onDestroy) is harmless.
        if (mMediaRecorder01 != null && !isStopRecord) {
            try {
                mMediaRecorder01.stop();
            } catch(RuntimeException e){
                mMediaRecorder01 = null;
                mMediaRecorder01 = new MediaRecorder();
            }
            mMediaRecorder01.release();
            mMediaRecorder01 = null;
            // timer is set here, because start() creates the Timer before the recorder.
            timer.cancel();
        }
    }


    public void joinSegments(List list,boolean single) {
        String time = getTime();
        // Named after the current second, so two joins within the same second write to the same
        // file.
        File file = new File(myRecAudioDir, time + SUFFIX);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            File myAudioRecFile = new File((String) list.get(i));
            Log.d("list的长度", list.size() + "");
            try {
                is = new FileInputStream(myAudioRecFile);

                // For a local file available() gives the bytes left, so one read fills the buffer
                // with the whole segment.
                byte[] buff = new byte[is.available()];
                int len = buff.length;
                // The first segment is copied whole and later ones lose their first 6 bytes; for
                // segments of 1000 and 800 bytes the output is 1000 + 794 = 1794 bytes.
                if (i == 0) {
                    while (is.read(buff) != -1) {
                        fileOutputStream.write(buff, 0, len);
                    }
                } else {
                    while (is.read(buff) != -1) {
                        fileOutputStream.write(buff, 6, len - 6);  //从第七个字节开始截取
                    }
                }
                fileOutputStream.flush();

                is.close();
                System.out.println("合成文件长度：" + file.length() + "--->" + file.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The source segments are deleted only after the output stream is closed; single also
        // deletes the current segment file.
        deleteListRecord(single);
        joinedFiles.add(file.getName());
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //时间显示
            if (second<10 & minute<10){
                time.setText("00:0"+minute+":0"+second);
            }else if (second<=60 & second>=10 & minute<10){
                time.setText("00:0"+minute+":"+second);
            }else {
                // minute holds total minutes, so the hour is minute / 60 and the shown minutes are
                // minute % 60.
                time.setText(String.format("%02d:%02d:%02d", minute / 60, minute % 60, second));
            }
        }
    };
    private void start(){
        // Runs on the Timer's own thread, so the counters change off the main thread and the text
        // is set only through handler.
        final TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                second++;
                // At 60 the seconds roll over: second 59 becomes 60, which turns into second 0 and
                // one more minute.
                if (second>=60){
                    second=0;
                    minute++;
                }

                handler.sendEmptyMessage(1);
            }
        };
        timer=new Timer();
        // First tick after one second, then one every second.
        timer.schedule(timerTask,1000,1000);

        try {
            String time=getTime();
            myRecAudioFile=new File(myRecAudioDir,time+".mp3");
            mMediaRecorder01 = new MediaRecorder();
            mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Output is a 3GPP container with AMR narrowband audio, whatever the file's extension.
            mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());
            // MediaRecorder needs source, format, encoder and output file set before prepare(),
            // and prepare() before start().
            mMediaRecorder01.prepare();
            mMediaRecorder01.start();

            mMediaRecorder01.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    int v = mr.getMaxAmplitude();
                }                                          // 获取音量，值越大越大声的
            });
            mMediaRecorder01.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Log.v("Log123", mr.toString() + "---->" + what + "---->" + extra);
                }                                         //错误监听
            });
            // Reached only after start() succeeds; on IOException the flag keeps its old value.
            isStopRecord = false;

        }catch (IOException e){
            e.printStackTrace();
        }

    }

    //获取当前时间
    private String getTime(){
        // Second resolution, so files started within the same second get the same name.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=sdf.format(new Date(System.currentTimeMillis()));
        System.out.println("当前时间");
        return date;
    }

    //删除录音文件
    private void deleteListRecord(boolean single) {
        // Deletes every listed path that still exists; the list itself is left for the caller to
        // clear.
        for (int i = 0; i < list.size(); i++) {
            File deleteFile = new File(list.get(i));
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
        }
        if (single){
            myRecAudioFile.delete();
        }
    }
}

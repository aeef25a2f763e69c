/*
 * Lists the .mp3, .amr and .mp4 files in the YYT folder of the app's external cache and shows them
 * through a fileAdapter. Tapping a row opens PlayRecordActivity with that file's path, and the
 * delete area deletes the file after a confirm dialog. getRecordFiles scans the folder into five
 * parallel lists that share indexes, then initData rebuilds soundList from them in place.
 * soundList is the same list the adapter was built on, so notifyDataSetChanged shows the new rows.
 * onCreateView and setUserVisibleHint both run this scan-then-build pair only when read permission
 * is granted, and otherwise call qx.PermissionUtils.isGrantExternalRW.
 */
package com.talvebex.soundrecord.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvebex.soundrecord.MainActivity;
import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.activity.PlayRecordActivity;
import com.talvebex.soundrecord.adapter.fileAdapter;
import com.talvebex.soundrecord.qx;
import com.talvebex.soundrecord.units.DataSize;
import com.talvebex.soundrecord.units.Sound;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileFragment extends Fragment {
    private File myRecAudioDir;
    private ArrayList<String> recordFiles;
    private Boolean fileExit = false;
    /**
     * Set by the delete listener just before the dialog shows, and read by the dialog's positive
     * button.
     */
    int selectedPosition;//选中的Item
    private ListView fileLv;
    fileAdapter fileAdapter;
    private Handler mHandler;

    //文件信息
    private List<String> fileSize = new ArrayList<>(); //文件大小
    /**
     * Absolute paths in the same order as soundList rows, used to open and delete a row's file.
     */
    private List<String> filePath = new ArrayList<>();
    private List<String> fileLb = new ArrayList<>();   //文件类型
    private List<String> fileName = new ArrayList<>();
    private List<Long> fileTime = new ArrayList<>();


    //存放Sound实例
    private List<Sound> soundList = new ArrayList<>();
    /**
     * Maps a row index to that row's path; cleared and refilled by initData.
     */
    private Map<Object, String> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绑定布局
        View view = inflater.inflate(R.layout.file_fragmen_layout,container,false);

        MainActivity.qx1 = true;

        fileLv = view.findViewById(R.id.filelv);
        //设置路径
        String recordDirPath = getContext().getExternalCacheDir().getPath()+"/YYT";
        //创建录音目录
        myRecAudioDir = new File(recordDirPath);
        // mkdirs creates any missing parent folders, so the first launch gets an empty but
        // existing folder to scan.
        if(!myRecAudioDir.exists()){
            myRecAudioDir.mkdirs();
        }
        // Without permission no scan runs, so the lists stay empty and the adapter below starts
        // with no rows.
        if(ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            getRecordFiles();
            initData();
        }else {
            qx.PermissionUtils.isGrantExternalRW(getActivity(), 1);
        }

        // soundList is passed by reference, so later in-place clears and refills reach this
        // adapter.
        fileAdapter = new fileAdapter(getContext(),
                R.layout.file_listview_layout, soundList);
        fileLv.setAdapter(fileAdapter);

        //是否删除录音
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext())
                .setTitle("是否删除")
                .setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // 删除录音文件
                                    File file = new File(filePath.get(selectedPosition));
                                    // The file, its filePath entry and its soundList row are
                                    // removed at the same index, so row taps after a delete still
                                    // map to the right path.
                                    file.delete();
                                    filePath.remove(selectedPosition);
                                    // The row leaves soundList before the adapter is told.
                                    soundList.remove(selectedPosition);
                                    fileAdapter.notifyDataSetChanged();
                                    Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    // Any exception here is only logged, and the success toast is
                                    // not shown.
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("否", null);
        //删除点击
        fileAdapter.setOnItemDeleteClickListener(new fileAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int i) {
                // The dialog handler does not receive the row, so it is stored here before the
                // dialog shows.
                selectedPosition = i;
                alert.show();

            }
        });

       //点击跳转
        fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PlayRecordActivity.class);
                // position can index filePath directly because filePath and soundList are filled
                // in the same order.
                intent.putExtra("path", filePath.get(position));
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the folder is scanned again, so files added meanwhile
        // appear.
        if(isVisibleToUser){
            //再次判断权限
               if(ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){

                    MainActivity.qx1 = true;
                    //设置路径
                    String recordDirPath = getContext().getExternalCacheDir().getPath()+"/YYT";
                    //创建录音目录
                    myRecAudioDir = new File(recordDirPath);
                    if(!myRecAudioDir.exists()){
                        myRecAudioDir.mkdirs();
                    }

                    getRecordFiles();
                    initData();
                    if (fileAdapter==null) {
                        fileAdapter = new fileAdapter(getContext(),R.layout.file_listview_layout, soundList);
                        fileAdapter.notifyDataSetChanged();
                    } else {
                        // Redraws from soundList, which initData has just refilled.
                        fileAdapter.notifyDataSetChanged();

                    }
               }else {
                   //判断权限
                 qx.PermissionUtils.isGrantExternalRW(getActivity(),1);
               }


            }
    }

    /**
     * 输出音频文件信息
     */
    public void initData() {
        // Cleared even when no files are found, so no row outlives its file.
        map.clear();
        soundList.clear();
        if(fileName.size() > 0) {
            // Reads index i from each parallel list; getRecordFiles adds a file to all five lists
            // or to none, so their lengths match.
            for (int i = 0;i<fileName.size();i++){
                Sound sound = new Sound(fileName.get(i),fileSize.get(i),fileLb.get(i),fileTime.get(i));
                soundList.add(sound);
                map.put(i, filePath.get(i));
            }
        }
    }

    /**
     * 获取指定文件夹内所有音频文件
     */
    private void getRecordFiles() {

        File[] files = null;
        // The five info lists are cleared on every scan, so a rescan does not append duplicates.
        recordFiles = new ArrayList<>();
        recordFiles.clear();

        fileSize.clear();
        fileTime.clear();
        fileName.clear();
        fileLb.clear();
        filePath.clear();

        // fileExit starts false and is not set anywhere in this class, so the scan runs on every
        // call.
        if (!fileExit){
                files = myRecAudioDir.listFiles();
                // listFiles returns null when the folder cannot be listed, and then every list
                // stays empty.
                if(files !=null){
                    for(int i = 0; i < files.length; i++){
                        // The extension starts at the first dot: rec.MP3 gives .MP3 and is
                        // accepted, while a.b.mp3 gives .b.mp3 and is skipped.
                        if (files[i].getName().indexOf(".")>=0) {
                            String lb = files[i].getName().substring(files[i].getName().indexOf("."));
                            if (lb.toLowerCase().equals(".mp3")||lb.toLowerCase().equals(".amr")||lb.toLowerCase().equals(".mp4")){
                                // Size and duration are read before the first add, so a file that
                                // cannot be read adds to none of the lists and the indexes match.
                                try {
                                    double size;
                                    try (FileInputStream fis = new FileInputStream(files[i].getAbsolutePath())) {
                                        // available() is used as the size estimate.
                                        size = fis.available();
                                    }
                                    long voiceTime = getAudioFileVoiceTime(files[i].getAbsolutePath());

                                    recordFiles.add(files[i].getName());
                                    filePath.add(files[i].getAbsolutePath());
                                    // Drops the last four characters, the dot and three-letter
                                    // extension that every accepted name ends with: rec.amr
                                    // becomes rec.
                                    String name = files[i].getName().substring(0,files[i].getName().length()-4);
                                    fileName.add(name);

                                    fileSize.add(DataSize.getFormatSize(size));

                                    fileTime.add(voiceTime);
                                    // Stores the extension in lower case without its dot, so .MP3
                                    // becomes mp3.
                                    fileLb.add(lb.toLowerCase().substring(1,lb.length()));

                                } catch(Exception e){
                                    // A file whose size read or duration probe throws is skipped,
                                    // and the scan goes on to the next file.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    /**
     * 格式化音频时长
     */
    public static String formatTime(long milliseconds) {
        String time;
        // Same rule as the adapters: 125000 ms gives 125 s, shown as 2:05.
        long second = milliseconds / 1000;
        if(second % 60 < 10){
            time = second / 60 + ":0" + second % 60;
        }else{
            time = second / 60 + ":" +second % 60;
        }
        return time;
    }


    /**
     * 获取音频文件的播放时长
     */
    public long getAudioFileVoiceTime(String filePath) {
        // Returns milliseconds from MediaPlayer.getDuration. It returns 0 for a null or empty path
        // or when opening or preparing throws IOException, and the caller still lists such a file
        // with duration 0.
        long voiceTime = 0;
        if (filePath == null || filePath.isEmpty()) {
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try (FileInputStream fis = new FileInputStream(filePath)) {
            mediaPlayer.setDataSource(fis.getFD());
            // prepare() blocks until the file is parsed, so getDuration on the next line has a
            // value.
            mediaPlayer.prepare();
            voiceTime = mediaPlayer.getDuration();
            // Only a prepared player may be stopped; reset and release work in any state.
            mediaPlayer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //释放资源
        mediaPlayer.reset();
        mediaPlayer.release();
        return voiceTime;
    }
}

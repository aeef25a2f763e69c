/*
 * Lists the .mp3, .amr and .mp4 files in the YYT folder, creating the folder if needed, with name,
 * size, type and duration, and converts a chosen file by renaming it to the extension picked in a
 * dialog; the file's bytes are not changed. getRecordFiles fills five parallel lists whose entries
 * share an index, then initData turns them into Sound rows for ConverAdapter and maps each row
 * index to its absolute path. The adapter's button callback stores the row in selectedIndex and
 * opens the dialog, the radio buttons set gs, and the start button renames that row's path to one
 * ending in gs.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.adapter.ConverAdapter;
import com.talvebex.soundrecord.units.DataSize;
import com.talvebex.soundrecord.units.Sound;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversionActivity extends Activity{
	private ListView lv;
	private LinearLayout fh;
	/**
	 * getRecordFiles scans the folder only while this is false.
	 */
	private Boolean fileExit = false;
	/**
	 * Parallel lists filled together by getRecordFiles; entry i of each one describes the same
	 * file.
	 */
	private List<String> fileSize = new ArrayList<>();
	private List<String> filePath = new ArrayList<>();
	private List<String> fileLb = new ArrayList<>();
	private List<String> fileName = new ArrayList<>();
	private List<Long> fileTime = new ArrayList<>();
	private File myRecAudioDir;
	private ArrayList<String> recordFiles;
	private ConverAdapter converAdapter;
	private List<Sound> soundList = new ArrayList<>();
	/**
	 * Keys are row indices boxed to Integer, so a lookup with the int selectedIndex boxes to an
	 * equal Integer and finds the path.
	 */
	private Map<Object, String> map = new HashMap<>();
	private ListView fileLv;
	/**
	 * "k" means no format chosen yet; otherwise it holds the extension with its dot, such as
	 * ".wav", and keeps that value for later openings of the dialog.
	 */
	String gs = "k";
	int selectedIndex;
	Handler mHandler;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversion_layout);

		//文件存储路径
		String sdCardDir = this.getExternalCacheDir().getPath() +"/YYT";
		myRecAudioDir = new File(sdCardDir);
		// Created up front so the scan below lists an existing, possibly empty folder instead of
		// getting null from listFiles.
		if(!myRecAudioDir.exists()){
			myRecAudioDir.mkdirs();
		}

		fh = findViewById(R.id.gszh_fh);
		lv = findViewById(R.id.gszh_list);

		// Must run before initData, which reads the lists this fills.
		getRecordFiles();
		initData();

		converAdapter = new ConverAdapter(ConversionActivity.this, R.layout.conversion_listview_layout,soundList);
		lv.setAdapter(converAdapter);


		fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog is built once and reused for every row, so the radio choice and gs carry over
		// between openings.
		final View view = LayoutInflater.from(this).inflate(R.layout.conver_dia_layout,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ConversionActivity.this).setView(view);
		// Not cancelable: it closes only through dia_dis or the start button once a format is
		// chosen; pressing start with gs still "k" leaves it open.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		ImageView dia_dis = view.findViewById(R.id.dia_dis);
		Button gszh_start = view.findViewById(R.id.gszh_start);
		RadioButton mp3 = view.findViewById(R.id.mp3);
		RadioButton wav = view.findViewById(R.id.wav);
		RadioButton rav = view.findViewById(R.id.rav);

		//窗口关闭事件
		dia_dis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mp3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					gs = ".mp3";
				}
			}
		});

		wav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					gs = ".wav";
				}
			}
		});

		rav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					gs = ".rav";
				}
			}
		});

		gszh_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gs.equals("k")){
					Toast toast = Toast.makeText(ConversionActivity.this, "请选择要转换的格式", Toast.LENGTH_SHORT);
					toast.show();
				}else {
					String OldName = map.get(selectedIndex);
					// Drops the last four characters, the dot and three-letter extension that
					// every listed file has: "/x/YYT/memo.mp3" becomes "/x/YYT/memo", and with
					// ".wav" chosen the new path is "/x/YYT/memo.wav" in the same folder.
					String mName = map.get(selectedIndex).substring(0,map.get(selectedIndex).length()-4);
					String NewName = mName + gs;
					// The list is not rebuilt afterwards, so the row still shows the old name and
					// path, and converting it again fails.
					boolean renamed = renameFile(OldName,NewName);
					Log.v("DDfile",myRecAudioDir.toString());
					Toast toast = Toast.makeText(ConversionActivity.this, renamed ? "转换成功，请到"+myRecAudioDir+"查看" : "转换失败", Toast.LENGTH_SHORT);
					toast.show();

					dialog.dismiss();
				}

			}
		});

		//给按钮设置点击监听器
		converAdapter.setOnItemDeleteClickListener(new ConverAdapter.onItemDeleteListener() {
			@Override
			public void onDeleteClick(int i) {
				selectedIndex = i;
				dialog.show();
			}
		});

	}

	/**
	 * Both arguments are treated as full paths, so the new name must include the folder, as the
	 * caller's does; true is returned only when File.renameTo reports success.
	 */
	public boolean renameFile(String oldPath, String newPath) {
		File f = new File(oldPath);
		// Missing paths and directories are logged and reported as failures.
		if (!f.exists() || f.isDirectory()) {
			System.out.println("File does not exist: " + oldPath);
			return false;
		}

		if (f.renameTo(new File(newPath))) {
			System.out.println("File has been renamed.");
			return true;
		} else {
			System.out.println("Error renmaing file");
			return false;
		}
	}

	/**
	 * Rebuilds the rows and the index map from the parallel lists; when those lists are empty
	 * nothing is cleared, so earlier rows would remain.
	 */
	public void initData(){

		if(fileName.size()>0){
			map.clear();
			soundList.clear();
			for(int i=0; i<fileName.size();i++){

				// Each row holds the name without extension, the formatted size, the lower-case
				// type without its dot, and the duration.
				Sound sound = new Sound(fileName.get(i),fileSize.get(i),fileLb.get(i),fileTime.get(i));
				soundList.add(sound);
				map.put(i,filePath.get(i));
			}
		}

	}

	private void  getRecordFiles(){

		recordFiles = new ArrayList<String>();
		recordFiles.clear();
		fileSize.clear();
		fileTime.clear();
		fileName.clear();
		fileLb.clear();
		filePath.clear();

		if(!fileExit){

			//获取所有保存的语音文件
			File[] files = myRecAudioDir.listFiles();

			if(files != null){

				for (int i = 0; i < files.length; i++) {

					if(files[i].getName().indexOf(".") >= 0){

						// The extension starts at the first dot, so "a.b.mp3" gives ".b.mp3" and
						// is not listed.
						String file_lb = files[i].getName().substring(files[i].getName().indexOf("."));

						if(file_lb.toLowerCase().equals(".mp3") || file_lb.toLowerCase().equals(".amr") || file_lb.toLowerCase().equals(".mp4")){

							try {

								// Size and duration are read before the first add, so a file that
								// cannot be read adds to none of the parallel lists.
								double fileSize_temp;
								try (FileInputStream fis = new FileInputStream(files[i].getAbsolutePath())) {
									// available() on a fresh stream is used as the byte size.
									fileSize_temp = fis.available();
								}
								// Duration in milliseconds, or 0 when reading the file fails with
								// an IOException.
								long fileTime_temp = getAudioFileVoiceTime(files[i].getAbsolutePath());

								recordFiles.add(files[i].getName());

								filePath.add(files[i].getAbsolutePath());

								// Strips the four-character extension: "memo.mp3" becomes "memo".
								String mFileName = files[i].getName().substring(0, files[i].getName().length() -4);

								fileName.add(mFileName);

								fileSize.add(DataSize.getFormatSize(fileSize_temp));

								fileTime.add(fileTime_temp);

								// Drops the dot after lower-casing: ".MP3" becomes "mp3".
								fileLb.add(file_lb.toLowerCase().substring(1, file_lb.length()));

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

				}

			}

		}

	}



	/**
	 * Same helper as the clip screen's: duration in milliseconds from a prepared MediaPlayer, 0
	 * for a null or empty path or an IOException, with the player reset and released after the try
	 * block.
	 */
	public long getAudioFileVoiceTime(String file) {
		long duration = 0;
		if (file != null && !file.isEmpty()) {
			MediaPlayer mediaPlayer = new MediaPlayer();
			try (FileInputStream fis = new FileInputStream(file)) {
				FileDescriptor fd = fis.getFD();
				mediaPlayer.setDataSource(fd);
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();//得到音乐时间间隔
				// Only a prepared player may be stopped; reset and release work in any state.
				mediaPlayer.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
		}

		return duration;
	}
}

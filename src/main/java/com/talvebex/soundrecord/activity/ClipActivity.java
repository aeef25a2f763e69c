/*
 * Lists the .mp3, .amr and .mp4 files in the YYT folder under the app's external cache directory,
 * each with its measured duration, and plays either a whole file or a chosen range of it. onCreate
 * scans the folder into mMusicList and hands that list to MusicListViewAdapter, then initEvent
 * wires the adapter's two play callbacks and the row click. The callbacks share MusicPlayer's
 * static endProgress and handler: a range play sets endProgress and posts MusicPlayer.run, while a
 * full play sets endProgress to 0 before playing.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvebex.soundrecord.Clip.Music;
import com.talvebex.soundrecord.Clip.MusicListViewAdapter;
import com.talvebex.soundrecord.Clip.MusicPlayer;
import com.talvebex.soundrecord.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClipActivity extends Activity{
	
	private static final String TAG = "MainActivity";
	private MusicListViewAdapter musicListViewAdapter;
	private List<Music> mMusicList;
	Handler mHandler;
	private ListView mListViewMusic;
	/**
	 * Same YYT folder that ConversionActivity scans and creates; this screen does not create it,
	 * so when it is missing listFiles returns null and the list stays empty.
	 */
	private File myRecAudioDir;
	/**
	 * Start offset of the last range play, read from the adapter and cast to int when handed to
	 * MusicPlayer.play.
	 */
	private long startProgress = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_layout);

		String sdCardDir = this.getExternalCacheDir().getPath() +
				"/YYT";
		myRecAudioDir = new File(sdCardDir);

		mListViewMusic = findViewById(R.id.music_listView);
		//初始化数据
		initData();
		//初始化音乐适配器
		musicListViewAdapter = new MusicListViewAdapter(ClipActivity.this, mMusicList,ClipActivity.this);
		//设置适配器
		mListViewMusic.setAdapter(musicListViewAdapter);
		
		mListViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		//初始化事件: after the empty listener above, so that the row listener it sets is kept.
		initEvent();
	}
	
	/**
	 * Rebuilds mMusicList from scratch, so it must run before the adapter is built on that list;
	 * rows keep the order that listFiles returns.
	 */
	private void initData() {

		mMusicList = new ArrayList<Music>();

		//获取所有保存的语音文件
		final File[] files = myRecAudioDir.listFiles();
		Music music = null;

		if(files != null){

			for (int i = 0; i < files.length; i++) {

				if(files[i].getName().indexOf(".") >= 0){

					// The extension starts at the first dot, so "take.2.mp3" yields ".2.mp3" and
					// is skipped, while "memo.mp3" yields ".mp3".
					String file_lb = files[i].getName().substring(files[i].getName().indexOf("."));

					// Lower-casing makes the match case-insensitive, so "MEMO.AMR" is listed.
					if(file_lb.toLowerCase().equals(".mp3") || file_lb.toLowerCase().equals(".amr") || file_lb.toLowerCase().equals(".mp4")){

						try {
							String title = files[i].getName();
							String path = files[i].getAbsolutePath();
							// A file whose read fails with an IOException is still listed with
							// duration 0; any other exception thrown here skips the file through
							// the catch below.
							long duration = getAudioFileVoiceTime(path);

							music = new Music(title,"",duration,path);

							mMusicList.add(music);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}

		}

	}
	
	/**
	 * Returns the duration in milliseconds, or 0 for a null, empty or unreadable path. The player
	 * is always released and the input stream closed.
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
	
	private void initEvent() {

		musicListViewAdapter.setOnplayMusicListener(new MusicListViewAdapter.OnplayMusicListener() {
			@Override
			public void playForFull() {
				if(musicListViewAdapter != null){
					musicListViewAdapter.setSelectItem(musicListViewAdapter.getSelectItem());
					musicListViewAdapter.setHidePlayBtn(true);
					musicListViewAdapter.notifyDataSetChanged();
				}
				// A whole file has no end point, so the poll that a preview started stops.
				MusicPlayer.endProgress = 0;
				// 目标,获取当前播放音乐对象
				Music currentMusic = musicListViewAdapter.getCurrentMusic();
				String path=currentMusic.getPath();
				// 播放音乐
				MusicPlayer.play(ClipActivity.this, path, 0);
			}

			@Override
			public void playforPart() {
				// Start and end come from the adapter's cut state, and the end is stored on
				// MusicPlayer before the post below, so the first run of MusicPlayer.run sees the
				// new end.
				startProgress = musicListViewAdapter.getCutMusicStartProgress();
				MusicPlayer.endProgress = musicListViewAdapter.getCutMusicEndProgress();
				String path = musicListViewAdapter.getCutMusicPath();
				MusicPlayer.play(ClipActivity.this, path, (int)startProgress);
				
				//从开始时间到结束时间播放
				MusicPlayer.handler.post(MusicPlayer.run);
				
				
			}


		});

		// Replaces the empty listener set in onCreate: tapping a row selects it, shows its play
		// button and resets MusicPlayer before another play starts.
		mListViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(musicListViewAdapter !=null){
					musicListViewAdapter.setHidePlayBtn(false);
					musicListViewAdapter.setSelectItem(position);

					musicListViewAdapter.notifyDataSetChanged();
				}
				MusicPlayer.reset();

			}


		});

	}

}

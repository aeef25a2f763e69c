/*
 * Lists music entries, shows a clip popup for a chosen song, and writes the selected stretch to a
 * new MP3 or hands it to a listener for preview playback. getView binds each row and attaches play
 * and cut click handlers, which record the row's song in currentMusic. The cut handler builds a
 * MusicCutPopupWindow whose buttons all go to itemsOnClick, so that handler depends on
 * currentMusic and the popup field being set first. Confirming calls MusicUtil.clipMp3 on external
 * storage, while previewing stores a millisecond range and path for the OnplayMusicListener to
 * read back through the getters.
 */
package com.talvebex.soundrecord.Clip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.activity.ClipActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
* 描述:音频列表适配器
*/
public class MusicListViewAdapter extends BaseAdapter{

    private Activity mActivity;
    private Context context;
    private List<Music> mMusicList;
    private Music currentMusic;
    /**
     * -1 means no row is selected; any other value is the adapter position of the row drawn as
     * selected.
     */
    private Integer selectItem = -1;//被选中的条目
    /**
     * Only affects the selected row; every other row always shows its play button.
     */
    private boolean hidePlayBtn;//播放按钮是否隐藏
    private OnplayMusicListener onplayMusicListener;

    //截取音频对应数据
    private String cutMusicPath;//截取文件地址
    /**
     * Both progress values are in milliseconds and are set together by the preview button from the
     * popup's whole-second rule values.
     */
    private long cutMusicStartProgress;//截取文件的开始进度
    private long cutMusicEndProgress;//截取文件的结束进度

    /**
     * Set by a row's play or cut click, so after either click the listener can read the song that
     * was tapped.
     */
    public Music getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(Music currentMusic) {
        this.currentMusic = currentMusic;
    }

    public MusicListViewAdapter(Context context, List<Music> musicList,Activity activity) {
        this.context = context;
        this.mMusicList = musicList;
        mActivity=activity;
    }
    public int getCount() {
        return mMusicList.size();
    }
    public Object getItem(int i) {
        return null;
    }
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Rows reuse a cached ViewHolder through the view tag, so every visual state must be set on
     * each bind.
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Music music = mMusicList.get(position);
        ViewHolder holder ;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.music_listview_item, null);
            holder = new ViewHolder();
            holder.textViewName = view.findViewById(R.id.music_tv_name);
            holder.textViewSinger = view.findViewById(R.id.music_tv_singer);
            holder.textViewDuration = view.findViewById(R.id.music_tv_duration);
            holder.imageViewPlay=view.findViewById(R.id.music_iv_play);
            holder.imageViewPic=view.findViewById(R.id.music_iv_pic);
            holder.imageViewCut=view.findViewById(R.id.music_iv_cut);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textViewName.setText(music.getName());
        holder.textViewSinger.setText(music.getSinger());
        holder.textViewDuration.setText(formatTime(music.getDuration()));
        // The else branch restores the default look, because a recycled view may still carry the
        // selected row's disabled picture or hidden button.
        if (selectItem != -1&&selectItem == position) {
            holder.imageViewPic.setEnabled(false);
            if(hidePlayBtn){
                holder.imageViewPlay.setVisibility(View.GONE);
            }else {
                holder.imageViewPlay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.imageViewPic.setEnabled(true);
            holder.imageViewPlay.setVisibility(View.VISIBLE);
        }
        // The handler is attached again on every bind because a recycled view now stands for a
        // different position and song.
        holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onplayMusicListener != null){
                    // currentMusic is set before playForFull so the listener can read it;
                    // selectItem is set after the call and only shows on a later bind.
                    currentMusic = music;
                    onplayMusicListener.playForFull();
                    selectItem = position;
                }
            }
        });
        holder.imageViewCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMusic = music;
                // A new popup replaces the field on each cut click, and itemsOnClick always acts
                // on the latest one.
                musicCutPopupWindow = new MusicCutPopupWindow(context, itemsOnClick);
                musicCutPopupWindow.setMusicInfo(currentMusic.getSinger() + " - " + currentMusic.getName(),currentMusic.getDuration());
                // Requires the context given to the constructor to be a ClipActivity; any other
                // context throws a ClassCastException here.
                musicCutPopupWindow.showAtLocation((View) ((ClipActivity) context).findViewById(R.id.mainActivity_root), Gravity.BOTTOM, 0, 0);
            }
        });
        return view;
    }
    public Integer getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(Integer selectItem) {
        this.selectItem = selectItem;
    }

    public void setHidePlayBtn(boolean hidePlayBtn) {
        this.hidePlayBtn = hidePlayBtn;
    }

    /**
    * 功能描述: 格式化时间
    * 参数说明: time 毫秒数
    * 返 回 值: 返回格式化后的时间 eg:1:40
    */
    public static String formatTime(long time) {
        // Truncates to whole seconds and zero-pads the seconds, e.g. 65000 ms gives 65 s, 5 s
        // remainder, "1:05".
        long totalSec = time / 1000L;
        long sec = totalSec % 60L;
        if (sec < 10L) {
            return totalSec / 60L + ":0" + sec;
        }
        return totalSec / 60L + ":" + sec;
    }
    private MusicCutPopupWindow musicCutPopupWindow;
    /**
     * Handles the popup's cancel, confirm and preview buttons, all reading the popup and
     * currentMusic set by the cut click.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popupWindow_music_cut_btn_cancel:
                    musicCutPopupWindow.dismiss();
                    MusicPlayer.reset();
                    break;
                case R.id.popupWindow_music_cut_btn_sure: {
                    // Rule values are seconds; clipMp3 receives them truncated to whole seconds
                    // and converted to milliseconds, e.g. 12.7 becomes 12000.
                    float startSeconds = musicCutPopupWindow.getMinRule();
                    float endSeconds = musicCutPopupWindow.getMaxRule();

                    if(currentMusic == null){
                        return;
                    }
                    String pathp = currentMusic.getPath();//用pathp路径的音乐
                    Date date = Calendar.getInstance().getTime();
                    // The timestamp goes into the output name, so clipping one song again keeps
                    // the earlier result.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = format.format(date);
                    String state = Environment.getExternalStorageState();
                    // Without mounted external storage nothing is written and the popup stays
                    // open.
                    if(!state.equals(Environment.MEDIA_MOUNTED)){
                        Toast.makeText(context, "SD卡不存在，保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File file = Environment.getExternalStorageDirectory();
                    File dir = new File(file + "/audio");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Output becomes <storage>/audio/new_<song name>_<timestamp>.mp3 next to any
                    // earlier clips of the same song.
                    String pathscup = dir.getPath()+"/new_"+currentMusic.getName()+"_"+time+".mp3";
                    File file1=new File(pathscup);
                    // An existing file is emptied first; a failure there is only logged and
                    // clipping still goes ahead.
                    if(file1.exists()){
                        try {
                            file1.delete();
                            file1.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The popup is dismissed only on success, so after a failure the user can
                    // adjust the range and try again.
                    if (MusicUtil.clipMp3(pathp, pathscup, ((int)startSeconds)*1000, ((int)endSeconds)*1000)) {
                        Toast.makeText(context, "剪辑成功,保存路径：" + pathscup, Toast.LENGTH_SHORT).show();
                        musicCutPopupWindow.dismiss();
                    } else {
                        Toast.makeText(context, "剪辑失败", Toast.LENGTH_SHORT).show();
                    }
                }

                    break;
                case R.id.popupWindow_music_cut_tv_musicTest://试听
                    // Stores the range and path for playforPart to fetch through the getters, and
                    // nothing is played here directly.
                    cutMusicStartProgress = ((int)musicCutPopupWindow.getMinRule())*1000;
                    cutMusicEndProgress = ((int)musicCutPopupWindow.getMaxRule())*1000;
                    cutMusicPath = currentMusic.getPath();
                    if(onplayMusicListener != null){
                        onplayMusicListener.playforPart();
                    }
                    break;
            }
        }

    };
    public String getCutMusicPath() {
        return cutMusicPath;
    }

    public void setCutMusicPath(String cutMusicPath) {
        this.cutMusicPath = cutMusicPath;
    }

    public long getCutMusicStartProgress() {
        return cutMusicStartProgress;
    }

    public void setCutMusicStartProgress(long cutMusicStartProgress) {
        this.cutMusicStartProgress = cutMusicStartProgress;
    }

    public long getCutMusicEndProgress() {
        return cutMusicEndProgress;
    }

    public void setCutMusicEndProgress(long cutMusicEndProgress) {
        this.cutMusicEndProgress = cutMusicEndProgress;
    }

    public void setOnplayMusicListener(OnplayMusicListener onplayMusicListener) {
        this.onplayMusicListener = onplayMusicListener;
    }

    class ViewHolder {
        ImageView imageViewPlay;//播放
        TextView textViewName;      //歌曲名字
        TextView textViewSinger;    //歌手
        ImageView imageViewPic;//图片
        TextView textViewDuration;
        ImageView imageViewCut;
    }

    public interface OnplayMusicListener{
        void playForFull();
        void playforPart();
    }
}

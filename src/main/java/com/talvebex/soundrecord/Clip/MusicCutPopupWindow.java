/*
 * Builds a full-width, wrap-height popup from music_cut_popup whose two seek bars pick a cut range
 * in whole seconds. setMusicInfo must run before the bars mean anything: it sets both maxima to
 * the length in seconds and selects the whole file. One shared listener keeps start at or below
 * end by pushing the other bar along, and it refreshes the range label after every change. The
 * caller's click listener receives the cancel, confirm and preview taps, and reads the chosen
 * seconds back through getMinRule and getMaxRule.
 */
package com.talvebex.soundrecord.Clip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvebex.soundrecord.R;

/**
 * 描述:截取音频的弹窗。两个拖动条以秒为单位选择开始和结束时间，结束不早于开始，也不超过音频长度；
 * 取消、确定和试听交给传入的监听器处理。
 */
public class MusicCutPopupWindow extends PopupWindow {
    private TextView title;
    private TextView range;
    private SeekBar start;
    private SeekBar end;

    public MusicCutPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        // The final true makes the popup focusable, so it takes focus while it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.music_cut_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        title = view.findViewById(R.id.popupWindow_music_cut_tv_title);
        range = view.findViewById(R.id.popupWindow_music_cut_tv_range);
        start = view.findViewById(R.id.popupWindow_music_cut_sb_start);
        end = view.findViewById(R.id.popupWindow_music_cut_sb_end);
        // One listener serves all three controls, so it has to tell them apart by view id.
        view.findViewById(R.id.popupWindow_music_cut_btn_cancel).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popupWindow_music_cut_btn_sure).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.popupWindow_music_cut_tv_musicTest).setOnClickListener(itemsOnClick);

        SeekBar.OnSeekBarChangeListener keepOrder = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving one end past the other drags the other along.
                if (seekBar == start && progress > end.getProgress()) {
                    // Setting the other bar calls this method again for that bar, but the
                    // condition no longer holds, so the re-entry stops after one step. For
                    // example, with start dragged to 40 and end at 30, end becomes 40, and on
                    // re-entry 40 is not below start's 40.
                    end.setProgress(progress);
                } else if (seekBar == end && progress < start.getProgress()) {
                    start.setProgress(progress);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        start.setOnSeekBarChangeListener(keepOrder);
        end.setOnSeekBarChangeListener(keepOrder);
    }

    /**
     * Shows the title and length, and selects the whole file.
     */
    public void setMusicInfo(String musicTitle, long durationMs) {
        title.setText(musicTitle);
        // Integer division drops the part below one second: 65900 ms gives 65, so the bars cannot
        // select the final partial second.
        int seconds = (int) (durationMs / 1000);
        start.setMax(seconds);
        end.setMax(seconds);
        start.setProgress(0);
        end.setProgress(seconds);
        showRange();
    }

    private void showRange() {
        // The bars count seconds but formatTime takes milliseconds, so each value is multiplied by
        // 1000L, which keeps the arithmetic in long.
        range.setText(MusicListViewAdapter.formatTime(start.getProgress() * 1000L) + " - "
                + MusicListViewAdapter.formatTime(end.getProgress() * 1000L)
                + " / " + MusicListViewAdapter.formatTime(end.getMax() * 1000L));
    }

    /**
     * Both getters return whole seconds widened to float, not milliseconds.
     */
    public float getMinRule() {
        return start.getProgress();
    }

    public float getMaxRule() {
        return end.getProgress();
    }
}

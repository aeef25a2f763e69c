/*
 * Fills list rows from Sound objects, showing name, m:ss duration, lb and size, and reports taps
 * on a row's delete area by position to one registered listener. It works like ConverAdapter but
 * looks up the file_* view ids in its row layout. getView inflates a row only when none is
 * recycled and reuses the ViewHolder kept in the view's tag. The listener must be registered
 * before a delete tap, since the handler calls it without a check.
 */
package com.talvebex.soundrecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.units.Sound;

import java.util.List;

public class fileAdapter extends ArrayAdapter{
    /**
     * Row layout inflated in getView; it must contain the file_* ids used there.
     */
    private int resourceId;
    //声明接口
    private onItemDeleteListener mOnItemDeleteListener;

    public fileAdapter(Context context, int textViewResourceId, List<Sound> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Sound sound = (Sound) getItem(position); // 获取当前项的实例
        View view;
        ViewHolder viewHolder;
        // Lookups happen only for a freshly inflated row; a recycled one brings its ViewHolder
        // through getTag.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.file_name);
            viewHolder.time = view.findViewById(R.id.file_time);
            viewHolder.lb = view.findViewById(R.id.file_lb);
            viewHolder.size = view.findViewById(R.id.file_size);
            viewHolder.delete = view.findViewById(R.id.file_delete);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(sound.getName());
        viewHolder.time.setText(formatTime(sound.getTime()));
        viewHolder.lb.setText(sound.getLb());
        viewHolder.size.setText(sound.getSize());
        /**
         * 删除录音
         */
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebound on each getView call, so the position reported is the
                // row the view shows now.
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        return view;
    }
    /**
     * Holds a row's child views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView name;
        TextView time;
        TextView lb;
        TextView size;
        LinearLayout delete;
    }
        /**
         * 格式化音频时长
         */
        public static String formatTime(long milliseconds) {
        String time;
        // Whole seconds are split into minutes and seconds, with a leading zero under 10: 9000 ms
        // gives 0:09 and 130000 ms gives 2:10.
        long second = milliseconds / 1000;
        if (second % 60 < 10) {
            time = second / 60 + ":0" + second % 60;
        } else {
            time = second / 60 + ":" + second % 60;
        }
        return time;
    }
    //点击删除录音
    //定义接口
    public interface onItemDeleteListener{
        /**
         * Called with the adapter position of the tapped row.
         */
        void onDeleteClick(int i);
    }

    //自定义删除按钮的点击事件
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener){
        // A single listener is kept for all rows; a later call replaces it.
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
}

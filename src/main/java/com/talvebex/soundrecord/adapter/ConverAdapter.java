/*
 * Shows a list of Sound objects as rows, each with its name, its duration as m:ss, its lb text and
 * its size, and passes taps on a row's delete area to a listener. getView inflates the row layout
 * given to the constructor only when no recycled view is offered, and keeps the child views in a
 * ViewHolder stored as the view's tag. The delete listener is set through
 * setOnItemDeleteClickListener and must be in place before any delete area is tapped, because the
 * click handler calls it directly.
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

public class ConverAdapter extends ArrayAdapter{

        /**
         * Row layout inflated in getView; it must contain the conver_* ids looked up there.
         */
        private int resourceId;
    //声明接口
    private onItemDeleteListener mOnItemDeleteListener;

    public ConverAdapter(Context context, int textViewResourceId, List<Sound> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Sound sound = (Sound) getItem(position); // 获取当前项的Sound实例
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run once per inflated row.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(R.id.conver_name);
            viewHolder.time = view.findViewById(R.id.conver_time);
            viewHolder.lb = view.findViewById(R.id.conver_lb);
            viewHolder.size = view.findViewById(R.id.conver_size);
            viewHolder.delete = view.findViewById(R.id.conver_delete);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(sound.getName());
        viewHolder.time.setText(formatTime(sound.getTime()));
        viewHolder.lb.setText(sound.getLb());
        viewHolder.size.setText(sound.getSize());

        //删除录音
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is set again on every bind, so a row view reused from
                // position 0 for position 7 reports 7.
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        return view;
    }

    /**
     * Caches a row's child views; the fields are filled once, when the row is inflated.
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
        // Integer division drops leftover milliseconds, and seconds under 10 get a leading zero:
        // 65000 ms gives 65 s, shown as 1:05, and 754000 ms gives 12:34.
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
         * Receives the adapter position of the row whose delete area was tapped.
         */
        void onDeleteClick(int i);
    }

    //自定义删除按钮的点击事件，调setOnItemDeleteClickListener时会用到
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener){
        // One listener serves every row; setting it again replaces the earlier one.
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }
}

/*
 * Shows the tools tab, where each of two entries opens its own activity: one opens ClipActivity
 * and the other ConversionActivity.
 */
package com.talvebex.soundrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.activity.ClipActivity;
import com.talvebex.soundrecord.activity.ConversionActivity;

public class ToolFragment extends Fragment {
    LinearLayout ypjj;
    LinearLayout gszh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, since the fragment manager adds the returned
        // view to container.
        View view=inflater.inflate(R.layout.tool_fragmen_layout,container,false);
        ypjj=view.findViewById(R.id.tool_ypjj);
        gszh=view.findViewById(R.id.tool_gszh);

        // Each listener starts its activity from the fragment's context and leaves this fragment
        // as it is.
        ypjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), ClipActivity.class);
                startActivity(intent);
            }
        });

        gszh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), ConversionActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }
}

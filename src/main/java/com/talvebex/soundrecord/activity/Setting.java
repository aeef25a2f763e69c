/*
 * Settings screen of four rows: three open the yjfk, yszc and yhxy screens and the last closes
 * this screen. The activity is the single click listener for all four, and onClick dispatches on
 * the tapped view's id.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvebex.soundrecord.R;

public class Setting extends Activity implements View.OnClickListener {
    /**
     * Row views named after their layout ids; yjfk.class in onClick still names the activity type,
     * because a class literal only takes a type name.
     */
    LinearLayout yjfk, yszc, yhxy,fh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        yjfk = findViewById(R.id.yjfk);
        yszc = findViewById(R.id.yszc);
        yhxy = findViewById(R.id.yhxy);
        fh = findViewById(R.id.set_fh);

        yjfk.setOnClickListener(this);
        yszc.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        fh.setOnClickListener(this);




    }

    @Override
    public void onClick(View v) {
        // An id outside the four cases is ignored.
        switch (v.getId()) {
            case R.id.yjfk:
                Intent b = new Intent(Setting.this, yjfk.class);
                startActivity(b);
                break;
            case R.id.yszc:
                Intent c = new Intent(Setting.this, com.talvebex.soundrecord.activity.yszc.class);
                startActivity(c);
                break;
            case R.id.yhxy:
                Intent d = new Intent(Setting.this, yhxy.class);
                startActivity(d);
                break;
            case R.id.set_fh:
                finish();
                break;
        }
    }
}

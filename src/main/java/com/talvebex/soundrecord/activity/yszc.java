/*
 * Shows a static text screen whose layout id comes from layout(); a subclass changes only that id.
 * Tapping the text_fh view finishes the activity.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talvebex.soundrecord.R;

/**
 * Privacy policy screen: shows its text; the back row closes it.
 */
public class yszc extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called inside onCreate, so an override must not depend on fields the
        // subclass sets later.
        setContentView(layout());

        findViewById(R.id.text_fh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected int layout() {
        return R.layout.yszc_layout;
    }
}

/*
 * Shows the activity_cut_files layout; no views, listeners or data are set up behind it.
 */
package com.talvebex.soundrecord.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvebex.soundrecord.R;

public class CutFilesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_files);

    }
}

/*
 * Feedback form whose submit button shows a success toast and closes the screen when the text box
 * is not empty, and otherwise asks for input; the back row also closes the screen. The entered
 * text is only checked for length here.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvebex.soundrecord.R;

public class yjfk extends Activity{
	private Button tj;
	String nr;
	private LinearLayout fh;
	private EditText edt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yjfk_layout);
		
		edt = findViewById(R.id.yjfk_edt);
		tj = findViewById(R.id.yjfk_tj);
		fh = findViewById(R.id.yjfk_fh);
		
		tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nr = edt.getText().toString();
				// There is no trimming, so a single space counts as content and submits.
				if(nr.length()>0){
					Toast toast = Toast.makeText(yjfk.this, "提交成功！", Toast.LENGTH_SHORT);
					toast.show();
					finish();
				}else{
					Toast toast = Toast.makeText(yjfk.this, "请输入内容", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
			
	}

}

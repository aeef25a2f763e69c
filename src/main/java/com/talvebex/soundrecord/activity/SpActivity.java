/*
 * Start screen that asks for agreement once and then opens MainActivity. The "ac1" entry read
 * through SPUtils decides the path: a zero-length value shows the non-cancelable alert dialog, and
 * anything else sends message 200 to handler at once. Agreeing stores a value under "ac1" and
 * sends message 200 after three seconds, while declining closes the screen without storing
 * anything.
 */
package com.talvebex.soundrecord.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvebex.soundrecord.MainActivity;
import com.talvebex.soundrecord.R;
import com.talvebex.soundrecord.units.SPUtils;

public class SpActivity extends Activity{

	Handler handler;
	public static  Boolean qx1 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_layout);

		 // Created on the UI thread, so message 200 starts MainActivity there whether it comes
		 // from onCreate or from the worker thread.
		 handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg.what == 200){
					Intent intent = new Intent(SpActivity.this, MainActivity.class);
					startActivity(intent);
				}
			}
		};

		//获取窗口
		final View view = LayoutInflater.from(this).inflate(R.layout.alert,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(SpActivity.this).setView(view);
		builder.setCancelable(false);
		builder.setTitle("");
		final AlertDialog dialog = builder.create();
		String ac1 = SPUtils.get(SpActivity.this, "ac1", "").toString();
		if(ac1.length() == 0) {
			dialog.show();
		}else{
			// sendMessage only queues the message, so MainActivity starts after onCreate has
			// finished.
			Message message = handler.obtainMessage();
			message.what = 200;
			handler.sendMessage(message);
		}

		Button true_ok = view.findViewById(R.id.true_ok);
		Button false_no = view.findViewById(R.id.false_no);

		TextView ys = view.findViewById(R.id.ys);
		// Lets the dialog's text scroll inside its view.
		ys.setMovementMethod(ScrollingMovementMethod.getInstance());

		true_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Stored before the delayed launch, so any later start of this screen skips the
				// dialog.
				SPUtils.put(SpActivity.this, "ac1", "123456");

				// Waits 3 seconds on a worker thread, so the UI stays responsive, then sends the
				// message to the handler on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message message = handler.obtainMessage();
						message.what = 200;
						handler.sendMessage(message);

					}
				}).start();


			}
		});

		false_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Nothing is stored, so the dialog appears again on the next launch.
				SpActivity.this.finish();
			}
		});

	}

}

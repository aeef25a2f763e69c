/*
 * Asks for audio recording and storage permissions and reacts to the answer.
 * PermissionUtils.isGrantExternalRW checks the recording and write permissions and, if either is
 * missing, requests all three and returns false. The grant or refusal arrives later in
 * onRequestPermissionsResult of the activity passed in, and this activity handles it only for
 * request code 1.
 */
package com.talvebex.soundrecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

public class qx extends Activity{

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; other codes pass straight to the superclass call below.
        switch (requestCode) {
            case 1:
                // Every requested permission must be granted. An empty result, for example after a
                // cancelled dialog, counts as refused.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    System.out.println("123");
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"您的手机暂不适配哦~",Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static class PermissionUtils {
        private static String[] PERMISSIONS_AUDIO_AND_STORAGE = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        /**
         * Returns true only when no request was made; false means the answer is still pending.
         * Below API 23 permissions are granted at install time, so it returns true without
         * checking.
         */
        public static boolean isGrantExternalRW(Activity activity, int requestPermissionsRequestCode) {
            // 检查存储写入和录音权限，未授权时申请权限并返回false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int writePermission = activity.checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int audioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                //如果有权限没有被授权
                if (writePermission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(PERMISSIONS_AUDIO_AND_STORAGE,
                            requestPermissionsRequestCode);
                    return false;
                }
            }

            return true;
        }
    }
}

/*
 * Sends one HTTP request and returns the raw response body, with helpers that parse it as JSON and
 * read string fields. getObj stores the calling activity in the shared static field and then calls
 * getResult. getResult appends the session string to the URL, shows the final URL in a Toast,
 * sends the body for POST and collects the reply, which getObj decodes as UTF-8 JSON. Failures
 * come back as null or a default value, not as exceptions.
 */
package com.talvebex.soundrecord;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpClient extends Activity {
	static Activity activity;

	public static byte[] getResult(String strUrl, String httpMethod, String strParams, String sid,int timeOut,boolean isForm){

		URL url;
		HttpURLConnection httpCon = null;
		OutputStream outputStream = null;
		ByteArrayOutputStream bos = null;
		InputStream urlStream = null;
		try {
			bos = new ByteArrayOutputStream();
			if(sid != null && sid.length() > 0){
				if(strUrl.indexOf("?")>0){
					if(strUrl.endsWith("&")){
						strUrl = strUrl + sid;
					}else{
						strUrl = strUrl + "&" + sid;
					}
				}else{
					strUrl = strUrl + "?" + sid;
				}
			}
			url = new URL(strUrl);
			// Uses the static activity field, so that field must be set before this runs. The Toast
			// is shown on the UI thread, so the call may be made on any thread.
			final String shown = url.toString();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
				}
			});
			httpCon = (HttpURLConnection) url.openConnection();
			// timeOut is in seconds; 5 gives 5000 ms, used for both connecting and reading.
			int timeOut1 = timeOut*1000;
			httpCon.setConnectTimeout(timeOut1);
			httpCon.setReadTimeout(timeOut1);
			if (httpMethod.equals("POST")) {
				httpCon.setDoOutput(true);
			}

			httpCon.setDoInput(true);
			httpCon.setRequestMethod(httpMethod);
			if (isForm) {
				httpCon.setRequestProperty("content-type",
						"application/x-www-form-urlencoded");
			} else {
				httpCon.setRequestProperty("content-type", "application/json");
			}

			httpCon.setIfModifiedSince(99999999);
			httpCon.connect();
			// The body is written after connect(), and getBytes() encodes it with the platform
			// default charset.
			if (httpMethod.equals("POST")) {
				if (strParams != null && strParams.length() > 0) {
					outputStream = httpCon.getOutputStream();
					try{
						outputStream.write(strParams.getBytes());
					} catch(Exception e){
						
					}
					outputStream.flush();
					outputStream.close();
				}
			}
			Log.v("ddd->>>>", httpCon.getResponseCode()+"");
			// 非200时返回空数组
			if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				urlStream = httpCon.getInputStream();
				byte[] bufferByte = new byte[1024]; // 每次最大读取字节数
				int len;
				while ((len = urlStream.read(bufferByte, 0, 1024)) > 0) {
					bos.write(bufferByte, 0, len);
				}
				urlStream.close();
			}
			// A non-200 reply leaves bos empty, so callers get a zero-length array; null means an
			// exception was caught.
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("ddd->>>>", e.toString());
			return null;
		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
	}

	public static JSONObject getObj(Activity activity, String strUrl,
			String httpMethod, String strParams, String sid, int time,boolean isForm) {
		HttpClient.activity = activity;
		try {
			// A null buffer makes new String throw, and an empty one makes the JSONObject parse
			// fail; both end in the catch and return null.
			byte[] buffer = getResult(strUrl, httpMethod, strParams, sid,time,isForm);
			String json = new String(buffer, "UTF-8");
			Log.v("返回数据字节转换为字符串后", ""+json.length());
			JSONObject obj = new JSONObject(json);

			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getString(String name, String defaultString, JSONObject obj) {
		try {
			// A missing name or a null obj throws here and falls through to defaultString.
			Object key = obj.get(name);
			if (key == null)
				return defaultString;
			return key.toString();
		} catch (Exception e) {

		}
		return defaultString;
	}
}

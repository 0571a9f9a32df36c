/*
 * Uploads one image synchronously as a multipart form to the shared upload address and reports the
 * outcome through DataResponce. PostImage creates a single OkHttpClient on first use and reuses
 * it. Each result path ends in a callback: an HTTP failure, a non-zero JSON status, or an I/O or
 * JSON exception calls onFail, and only status 0 calls onSucc.
 */
package com.privevel.websocketim.helper;

import android.util.Log;

import com.privevel.websocketim.callback.AppUrlManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片帮助类
 *
 */

public class UploadHelper {

	/**
	 * Sent with every upload as the "imagetype" form field.
	 */
	private static String mImageType = "form-data";
	public static OkHttpClient mClient;
	// 上传图片
	public static void PostImage(File file, final DataResponce responce) {
		if (mClient == null) {
			mClient = getOkHttpClient();
		}
		// The part is always named "img" with type image/jpg, whatever the file's own name.
		RequestBody media = RequestBody.create(MediaType.parse("image/jpg"),file);
		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", "img", media)
				.addFormDataPart("imagetype", mImageType)
				.build();
		Request postRequest = new Request.Builder()
				.url(AppUrlManager.UPDATAIMG)
				.post(multipartBody)
				.build();
		try {
			// execute blocks the calling thread until a response or a timeout, so PostImage must
			// be called off the Android main thread.
			Response response = mClient.newCall(postRequest).execute();
			String res = response.body().string();
			// The body is read before the status check; any non-2xx response gets the fixed
			// failure text.
			if (!response.isSuccessful()) {
				responce.onFail("\u4e0a\u4f20\u5931\u8d25");
				Log.d("info","======\u4e0a\u4f20\u5931\u8d25==="+response.toString());
			} else {
				JSONObject result = new JSONObject(res);
				// getInt throws JSONException when "status" is missing, which ends in onFail; for
				// example, {"status":1,"msg":"x"} gives onFail("x"), and optString gives "" when
				// msg is absent.
				if (result.getInt("status") == 0) {
					responce.onSucc(result.getString("msg"));
					Log.i("info","======\u4e0a\u4f20\u6210\u529f====");
				} else {
					responce.onFail(result.optString("msg"));
				}
			}
		} catch (IOException e) {
			Log.d("info","======\u4e0a\u4f20\u5f02\u5e38====",e);
			responce.onFail(e.toString());
		}catch (JSONException e) {
			responce.onFail(e.toString());
			Log.d("info","======\u4e0a\u4f20\u5f02\u5e38====",e);
		}
	}

	private static OkHttpClient getOkHttpClient() {
		try {
			// Uploads get three minutes to connect and one minute each to write and to read; a
			// build failure is rethrown unchecked.
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(3, TimeUnit.MINUTES)//设置超时，不设置可能会报异常
					.writeTimeout(1, TimeUnit.MINUTES)
					.readTimeout(1, TimeUnit.MINUTES);
			OkHttpClient okHttpClient = builder.build();
			return okHttpClient;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

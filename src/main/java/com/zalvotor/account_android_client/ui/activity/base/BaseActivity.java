/*
 * Base activity that subclasses extend to get a fixed startup sequence, a set of HTTP helpers and
 * shared error handling. onCreate fills the shared fields, lets the subclass set its layout, then
 * calls the initView, initStyle, initData and BindComponentEvent hooks in that order. Each
 * getServerBy... method sets or clears the usertoken header and sends one request through
 * httpTool. It shows the progress dialog on start when asked and hides it on finish. A 200 reply
 * reaches the subclass through processSuccessResult, while failures go to processFalResult, which
 * shows a toast per status code and on 401 either stores a new token and calls reQuest or opens
 * the login screen. The class also reports push registration to the server and forwards RESULT_OK
 * activity results to doActivityResult.
 */
package com.zalvotor.account_android_client.ui.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.common.MainApplication;
import com.zalvotor.account_android_client.component.CustomProgress;
import com.zalvotor.account_android_client.component.MyAsyncHttpResponseHandler;
import com.zalvotor.account_android_client.component.SecurePreferences;
import com.zalvotor.account_android_client.info.BaseResponseBean;
import com.zalvotor.account_android_client.ui.activity.vpurse.LoginActivity;
import com.zalvotor.account_android_client.util.GsonUtil;
import com.zalvotor.account_android_client.util.HttpTool;
import com.zalvotor.account_android_client.util.IntentUtil;
import com.zalvotor.account_android_client.util.JsonUtils;
import com.zalvotor.account_android_client.util.LogUtil;
import com.zalvotor.account_android_client.util.StringUtil;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseActivity extends Activity implements View.OnClickListener {

	protected boolean dialogFlag = true; // 进度条开关

	/**
	 * Set to this in onCreate; the request callbacks, toasts and config reads all use it as their
	 * Context.
	 */
	protected Activity _context; // 上下文对象

	/**
	 * Created in onCreate only after setCustomLayout has run, so it is still null inside
	 * setCustomLayout; every request helper below goes through it.
	 */
	private HttpTool httpTool;// http对象

	public MainApplication application; // 全局应用对象

	/**
	 * Stays 0 until setTheme copies the application's iTheme during onCreate.
	 */
	protected int iThemeId = 0; // 主题id

	protected static final int HTTP_304 = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Null until onCreate reads it from config; from then on it holds the stored value, or "" when
	 * none is stored.
	 */
	public String userId = null; // 用户id

	/**
	 * Paging state for subclasses, starting at page 1 with 10 items per page; nothing in this
	 * class changes either value.
	 */
	protected int pageNum = 1;

	public String type = "";

	protected int pageSize = 10;

	/**
	 * 默认创建方法
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("BaseActivity", getClass().getSimpleName());
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		_context = this;
		application = (MainApplication) getApplication();
		application.addActivity(this);
		intent = new Intent();
		// At this point intent and application are set, but map, preferences, userId and httpTool
		// are not, so an override of setCustomLayout must not use them.
		setCustomLayout(savedInstanceState);
		map = new HashMap<String, String>();
		//可加密的SharedPreferences数据存储
		preferences = new SecurePreferences(getApplicationContext());
		userId = Utils.getConfigValue(_context, "userId", "");
		httpTool = new HttpTool();
		// The theme and the four hooks run last so that they can rely on every field set above.
		setTheme();
		initView();
		initStyle();
		initData();
		BindComponentEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics and push SDKs; onPause makes the matching calls, so
		// the two must stay paired.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	/**
	 * 从String文件中获取字符串
	 * 
	 * @param StringId
	 * @return
	 */
	protected String getStringResource(Integer StringId) {
		// The Integer is unboxed here, so a null id throws NullPointerException.
		return getResources().getString(StringId);
	}

	/**
	 * 请求delete方法
	 * 
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByDelete(final String httpUrl, final boolean isShowDialog,
			boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByDelete", "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		// The header is added or removed before each request, so the caller's isNeedToken alone
		// decides whether usertoken is sent. The token is read fresh from config each time and is
		// "" when none is stored.
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// The callbacks of this handler recur in most of the request helpers below; only the
		// success path, and in one case the finish path, differs between them.
		httpTool.delete(httpUrl, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				// The dialog is shown only when the caller asked for it, but onHttpFinish hides
				// any showing dialog regardless of isShowDialog.
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				// Both the status code and the raw body go to processFalResult, which decides what
				// the user sees.
				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				// A 304 returns with nothing passed on, and any other non-200 success code is
				// dropped as well, so processSuccessResult only ever receives 200 bodies here.
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				// A cancelled request is reported to the user as a lost network connection.
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}

	/**
	 * 请求post方法
	 * 
	 * @param obj
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByPostWithObject(final String obj, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByPostWithObject", "obj=" + obj + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		RequestParams params = new RequestParams(obj);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// Same callbacks as getServerByDelete; only the verb and the body built from obj differ.
		httpTool.post(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	/**
	 * Scratch map created in onCreate. setPushId clears and refills it before each use, so
	 * anything a subclass left in it is lost.
	 */
	public Map<String,String> map;
	/**
	 * 请求post方法
	 * @param obj
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByPost(final Map<String,String> obj, final String httpUrl,
									   final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByPost", "obj=" + obj + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		// Each entry of obj becomes one form field of the POST body.
		RequestParams params = new RequestParams(obj);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		httpTool.post(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1, String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1, String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}

	/**
	 * 请求post方法
	 * 
	 * @param file
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 * @throws FileNotFoundException
	 */
	public void getServerByPostWithPicture(File file, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) throws FileNotFoundException {
		LogUtil.i("getServerByPost", "file=" + file + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// Must run after the header step like the others. The file goes out as multipart field
		// "photos" with type image/jpeg whatever its real format, and put throws
		// FileNotFoundException when the file cannot be opened, which this method passes to its
		// caller.
		RequestParams params = new RequestParams();
		params.put("photos", file, "image/jpeg");
		httpTool.post(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	/**
	 * 请求postD方法
	 * 
	 * @param jsonObject2
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 * @throws UnsupportedEncodingException 
	 */
	public void getServerByPostD(JSONObject jsonObject2, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) throws UnsupportedEncodingException {
		LogUtil.i("getServerByPostD", "jsonObject2=" + jsonObject2 + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		// The JSON object is sent as the raw request body in UTF-8 bytes. The charset-name
		// overload of getBytes is why the method declares UnsupportedEncodingException, although
		// every Java runtime supports UTF-8.
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject2.toString().getBytes("UTF-8"));
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// Passes this activity as context and marks the body as application/json.
		httpTool.postJson(this, httpUrl, entity, "application/json", new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {
				// Unlike the form-based helpers, a failure is first logged field by field before
				// the shared handling runs.
				LogUtil.i("httpCode", httpCode);
				LogUtil.i("arg1", arg1);
				LogUtil.i("result", result);
				LogUtil.i("arg3", arg3);
				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	/**
	 * 请求post方法
	 * 
	 * @param obj
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByPostWithData(final Map<String,String> obj, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByPostWithData", "obj="+obj+"\n"+"httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		// Builds the same form body as getServerByPost and handles every reply the same way.
		RequestParams params = new RequestParams(obj);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		httpTool.post(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	/**
	 * 请求put方法
	 * 
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByPut(final Map<String,String> obj, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByPut", "obj=" + obj + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog  + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		RequestParams params = new RequestParams(obj);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// PUT with one form field per map entry; replies are handled as in getServerByPost.
		httpTool.put(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}

	/**
	 * 请求put方法
	 * 
	 * @param jsonObject2
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 * @throws UnsupportedEncodingException 
	 */
	public void getServerByPutD(JSONObject jsonObject2, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) throws UnsupportedEncodingException {
		LogUtil.i("getServerByPostD", "jsonObject2=" + jsonObject2 + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		ByteArrayEntity entity = new ByteArrayEntity(jsonObject2.toString().getBytes("UTF-8"));
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		// PUT counterpart of getServerByPostD: the same raw UTF-8 JSON body and failure logging.
		httpTool.putJson(this, httpUrl, entity, "application/json", new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {
				LogUtil.i("httpCode", httpCode);
				LogUtil.i("arg1", arg1);
				LogUtil.i("result", result);
				LogUtil.i("arg3", arg3);
				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					processSuccessResult(result);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	/**
	 * 请求put方法
	 * 
	 * @param obj
	 * @param httpUrl
	 *            请求地址
	 * @param isShowDialog
	 *            true 表示显示 false表示不显示
	 * @param isNeedToken
	 *            true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg
	 *            进度条提示信息
	 */
	public void getServerByPutWithData(final Map<String,String> obj, final String httpUrl,
			final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByPutWithData", "obj=" + obj + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		RequestParams params = new RequestParams(obj);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		httpTool.put(httpUrl, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1,
					String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) {
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {
					// Unlike the other PUT helpers, a 200 body is parsed into BaseResponseBean
					// first. If parsing yields null or its data is null, the subclass receives ""
					// instead of the body, so an override can test for "" to detect an empty
					// reply.
					BaseResponseBean baseResponseBean = GsonUtil.fromJson(result, BaseResponseBean.class);
					if (baseResponseBean != null && baseResponseBean.getData() != null) {
						processSuccessResult(result);
					}else {
						LogUtil.i("baseResponseBean.getData()", "baseResponseBean.getData()=null");
						processSuccessResult("");
					}
					
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}

	/**
	 * 请求get方法
	 * @param httpUrl 请求地址
	 * @param isShowDialog  true 表示显示 false表示不显示
	 * @param isNeedToken  true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg 进度条提示信息
	 */
	public void getServerByGet(final String httpUrl, final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByGet", "" + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		httpTool.get(httpUrl, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				hideProgressDialog();
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1, String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				LogUtil.i("onHttpSuccess", result);
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) { // 304
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {// 成功
					// Here the subclass receives only the Data member. The method returns with no
					// callback at all when the body does not map to a BaseResponseBean or its Data
					// is null.
					BaseResponseBean baseResponseBean = GsonUtil.fromJson(result, BaseResponseBean.class);
					if (null != baseResponseBean) {
						if (baseResponseBean.getData() == null) {
							return;
						}
					}else{
						return;
					}
					try {
						// result is replaced by the Data member as a string; if reading it throws
						// JSONException, the full body is passed on unchanged.
						result = JsonUtils.parseFromJson(result).getString("Data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					processSuccessResult(result);
					
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}
	
	
	/**
	 * 请求get方法
	 * @param httpUrl 请求地址
	 * @param isShowDialog  true 表示显示 false表示不显示
	 * @param isNeedToken  true 表示需要加请求头 false 表示不加请求头
	 * @param dialogMsg 进度条提示信息
	 */
	public void getServerByGetWithData(final String httpUrl, final boolean isShowDialog, boolean isNeedToken, final String dialogMsg) {
		LogUtil.i("getServerByGetWithData", "" + "\n" + "httpUrl=" + httpUrl + "\n" + "isShowDialog=" + isShowDialog + "\n" + "isNeedToken=" + isNeedToken + "\n" + "dialogMsg=" + dialogMsg);
		if(isNeedToken == true){
			httpTool.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
		}else{
			httpTool.getClient().removeHeader("usertoken");
		}
		httpTool.get(httpUrl, new MyAsyncHttpResponseHandler() {
			@Override
			public void OnHttpStart() {
				if (isShowDialog) {
					showProgressDialog(dialogMsg);
				}
			}

			@Override
			public void onHttpFinish() {
				// Hides the dialog only when this call showed it, so a dialog opened by another
				// request still in flight stays up.
				if (isShowDialog) {
					hideProgressDialog();
				}
			}

			@Override
			public void onHttpFailure(int httpCode, Header[] arg1, String result, Throwable arg3) {

				processFalResult(httpCode, result);

			}

			@Override
			public void onHttpSuccess(int httpCode, Header[] arg1,
					String result) {
				if (httpCode == HttpStatus.SC_NOT_MODIFIED) { // 304
					return;
				}
				if (httpCode == HttpStatus.SC_OK) {// 成功
					// Unlike getServerByGet, the whole body is passed on rather than just Data. ""
					// is sent when the body does not map or Data is null, so the subclass is
					// called on every 200.
					BaseResponseBean baseResponseBean = GsonUtil.fromJson(result, BaseResponseBean.class);
					if (null != baseResponseBean) {
						if (baseResponseBean.getData() == null) {
							processSuccessResult("");
						}else {
							processSuccessResult(result);
						}
					}else{
						processSuccessResult("");
					}
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				ToastUtil.showShort(_context,"网络断开连接，请检查网络！");
			}

		});
	}

	/**
	 * Created in onCreate and reused by processFalResult to open the login screen.
	 */
	protected Intent intent;

	//从服务端成功返回结果
	protected void processSuccessResult(String res) {
		// The default only logs; subclasses override it to read the body. null and "" are logged
		// apart because several helpers above pass "" on purpose when a reply carries no data.
		if (res != null) {
			LogUtil.i("processSuccessResult", res);
		}else{
			LogUtil.i("processSuccessResult", "res==null");
		}
		if ("".equals(res)) {
			LogUtil.i("processSuccessResult", "res==“”");
		}
		
	}

	//从服务端失败返回结果
	protected void processFalResult(int httpCode, String result) {
		LogUtil.i("processFalResult", httpCode + "");
		LogUtil.i("processFalResult", result + "");
		// Any code not listed here falls to the default network-error toast.
		switch (httpCode) {
		case 400:
			// A 400 never shows a toast: an empty body returns at once, and any other body just
			// leaves the switch.
			if(StringUtil.isEmpty(result)){
				return;
			}
			break;
		case 404:
			ToastUtil.showShort(_context,"服务器未找到请求！");
			break;
		case 401:
			// The stored token is cleared first, so when no new token can be read the user is left
			// logged out and sent to login.
			Utils.setConfigValue(_context, "userToken", "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// JSONObject.get throws JSONException for a missing key, so a body without
				// NewUserToken is handled in the catch block, like a body that is not JSON.
				if (jsonObject.get("NewUserToken") != null) {
					Utils.setConfigValue(_context, "userToken", jsonObject.getString("NewUserToken"));
					// reQuest re-runs initData with the new token stored, which repeats the
					// subclass's initial requests; a request made elsewhere is not repeated.
					reQuest();
				}else{
					ToastUtil.showShort(_context,"未授权，请登录！");
					IntentUtil.toActivity(intent, _context, LoginActivity.class);
				}
			} catch (JSONException e) {
				ToastUtil.showShort(_context,"未授权，请登录！");
				IntentUtil.toActivity(intent, _context, LoginActivity.class);
			}
			break;
		case 403:
			ToastUtil.showShort(_context,"禁止访问！");
			break;
		case 405:
			ToastUtil.showShort(_context,"该账号暂无权限使用！");
			break;
		case 408:
			ToastUtil.showShort(_context,"请求超时！");
			break;
		case 414:
			ToastUtil.showShort(_context,"请求的 URI 过长！");
			break;
		case 500:
			ToastUtil.showShort(_context,"数据出错，请稍后重试！");
			break;
		case 502:
			ToastUtil.showShort(_context,"错误网关！");
			break;
		case 503:
			ToastUtil.showShort(_context,"服务不可用！");
			break;
		case 504:
			// For 504 the server's own body text is shown as the message.
			ToastUtil.showShort(_context,result);
			break;
		default:
			ToastUtil.showShort(_context,"请求失败！请检查网络！");
			break;
		}
	}

	/**
	 * Built lazily by showProgressDialog and set back to null by hideProgressDialog, so all
	 * requests of this activity share at most one dialog at a time.
	 */
	protected CustomProgress progressDialog;
	/**
	 * Created in onCreate on the application context; no code in this class reads it.
	 */
	protected SecurePreferences preferences;

	// 显示进度条
	protected void showProgressDialog(String progressDialogMessage) {
		// The message is applied only when the dialog is built. A second call while a dialog is up
		// keeps the first message, but because hide drops the instance, the next request builds a
		// fresh dialog with its own text.
		if (progressDialog == null) {
			progressDialog = new CustomProgress(this, R.style.Custom_Progress);
			progressDialog.setTitle("");
			View viewToLoad = LayoutInflater.from(_context).inflate(
					R.layout.pd_custom, null);

			progressDialog.setContentView(viewToLoad);
			
			if (progressDialogMessage != null && progressDialogMessage.length() != 0) {
				TextView txt = (TextView) progressDialog
						.findViewById(R.id.tv_custom_pd);
				txt.setText(progressDialogMessage);
			}else{
				// With a null or empty message, the text view is set to View.GONE (8), so it takes
				// no space in the layout.
				progressDialog
				.findViewById(R.id.tv_custom_pd).setVisibility(8);
			}

			// Back and outside touches cannot close it; only hideProgressDialog does.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			WindowManager.LayoutParams lp = progressDialog.getWindow()
					.getAttributes();
			// The window behind the dialog is dimmed by 0.2 on the 0 to 1 scale.
			lp.dimAmount = 0.2f;
			progressDialog.getWindow().setAttributes(lp);
		}

		if (!progressDialog.isShowing()) {
			// A failure to show the dialog is logged and ignored, so the request itself still goes
			// ahead.
			try{
				progressDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	// 隐藏进度条
	protected void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// Only a showing dialog is dismissed and dropped; one that was built but is not
			// showing is kept and reused by the next show.
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//自定义布局
	public void setCustomLayout(Bundle savedInstanceState) {
	};

	// 设置主题
	protected void setTheme() {
		// Copies the application's theme id so that subclasses can apply it in their hooks.
		iThemeId = ((MainApplication) getApplication()).iTheme;
	}

	// 初始化视图
	public void initView() {

	}

	// 样式
	public void initStyle() {

	}

	// 绑定组件事件
	public void BindComponentEvent() {

	}

	// 初始化数据
	public void initData() {

	}
	
	//重新请求
	protected void reQuest() {
		// Called after a 401 that carried a new token; re-running initData repeats whatever
		// requests the subclass makes there.
		initData();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are forwarded, so canceled results never reach doActivityResult.
		// bundle stays null when data is null or carries no extras.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = null;
			if (data != null)
				bundle = data.getExtras();
			doActivityResult(requestCode, data, bundle);
		}
	}

	/**
	 * Hook for subclasses; nameTag receives the request code of the finished activity.
	 */
	protected void doActivityResult(int nameTag, Intent data, Bundle bundle) {

	}

	//隐藏软键盘
	public void CloseInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// swallowed, so the call then does nothing.
			imm.hideSoftInputFromWindow(_context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

	}

	// 设置pushId
	public void setPushId(String channelID, boolean isClosed){
		// The shared map is cleared first, so the body holds exactly the three fields set here.
		// IsClosed is sent as the text "true" or "false", and the request always carries the token
		// and never shows a dialog.
		map.clear();
		map.put("ChannelID", channelID);
		map.put("AppOSType", "1");
		map.put("IsClosed", isClosed+"");
		getServerByPostWithData(map, Constants.SET_PUSH_ID, false, true, "");
	}
	
	// 开启推送
	protected void openPush(boolean isOpen){
		try {
			// The registration ID is saved under channelId and read back before being sent. isOpen
			// is inverted because the server field states whether push is closed: openPush(true)
			// sends IsClosed=false. Any exception is logged and no request is made.
			Utils.setConfigValue("channelId", JPushInterface.getRegistrationID(MainApplication.appContext));
			setPushId(Utils.getConfigValue(this, "channelId", ""), !isOpen);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Matching pause calls for the analytics and push SDKs that onResume started.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
}

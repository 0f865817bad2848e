/*
 * Reads the installed version on launch and asks the server for the latest one. If the server
 * returns code 2, the versions match, or the request or parse fails, condition_just waits two
 * seconds and opens login when the saved "version" preference equals the installed version, or the
 * guide screen otherwise. A different server version shows an update dialog. "Later" falls through
 * to condition_just, while "update" downloads the package to a fixed path, shows progress on the
 * splash screen and opens the installer only if the archive's package and signatures match this
 * app's. The dialog views are inflated once in initView and reused.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.utils.PackageUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivityActivity extends BaseActivity {
	/**
	 * 闪屏页界面
	 */
	private String oldVersion;
	/**
	 * Shared by the version request and the download, with a 5000 ms connection timeout.
	 */
	HttpUtils httpUtils = new HttpUtils(5000);
	/**
	 * Holds the installed app's version from PackageUtil; it is compared with both the server
	 * version and the saved one.
	 */
	private String newVersion;
	private ProgressBar progressBar;
	private TextView tv_info;
	private TextView tv_version;
	private TextView tv_version_content;
	/**
	 * Inflated without a parent, so the update dialog can take it as its body.
	 */
	private View versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		//获取当前apk的版本
		newVersion = PackageUtil.getPackageVersion(this);
		initView();
		getVersion();
	}

	private void initView() {
		versionView = LayoutInflater.from(this).inflate(
				R.layout.layout_version_new, null);
		tv_version = (TextView) versionView.findViewById(R.id.tv_version);
		tv_version_content = (TextView) versionView
				.findViewById(R.id.tv_version_content);
		tv_info=(TextView) findViewById(R.id.tv_info);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading_sy);
	}
	//根据保存的版本跳转
	private void condition_just(){
		oldVersion = getSharedPreferences("version", MODE_PRIVATE).getString(
				"version", null);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				Thread.sleep(2000);
				Log.i("MAIN", "新的"+newVersion+"旧的"+oldVersion);
				if(newVersion.equals(oldVersion)){
					Intent intent = new Intent(SplashActivityActivity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(SplashActivityActivity.this, GuideActivity.class);
					startActivity(intent);
					oldVersion=newVersion;
					finish();
				}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	// 得到新的版本号
	private void getVersion() {
		RequestParams parames = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET,
				CommonUrl.VERSION_COUNT,
				parames, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MAIN", "获取版本号请求返回到的结果"+responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.get("code").toString();
							// Code 2 skips reading "data" and goes straight to navigation.
							if("2".equals(code)){
								condition_just();
							}else{
								// Missing keys throw JSONException, which the catch below turns
								// into normal navigation.
								JSONObject data = jsonObject.getJSONObject("data");
								String version_new = data.get("version").toString();
								String update_content = data.get("update_content").toString();
								String update_url = data.get("update_url").toString();
								Log.i("MAIN", "update_content"+update_content);
								// Only equality is checked, so an installed "1.3" against a server
								// "1.2" still shows the dialog.
								if (newVersion.equals(version_new)) {
									condition_just();
								} else {
									Log.i("MAIN", "newVersion"+newVersion+"version_new"+version_new);
									showUpdateDialog(update_url,version_new,update_content);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Navigation still happens on a bad reply, so the splash screen moves
							// on.
							condition_just();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						condition_just();
					}
				});
	}

	// 更新提示
	private void showUpdateDialog(final String update_url,String version,String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setView(versionView);
		tv_version.setText(version);
		tv_version_content.setText(content);
		// The negative slot carries the download action and the positive slot the skip action.
		// Choosing download does not call condition_just, so the splash stays until the download
		// fails or the installer opens.
		builder.setNegativeButton("去更新下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestUpdateVersion(update_url);
			}
		}).setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				condition_just();
			}
		}).show();
	}
	//下载
	private void requestUpdateVersion(String urlUpdate) {
			// The same fixed path is used for the download, the signature check and the installer
			// intent.
			httpUtils.download(urlUpdate, "/sdcard/info.apk",
					new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (total > current) {
								progressBar.setVisibility(View.VISIBLE);
								NumberFormat formatter = new DecimalFormat("0");//保留整数
								// For example, 3,500,000 of 10,000,000 bytes gives 35.0, shown as
								// "已下载35%". Once current reaches total, the text and bar are
								// hidden.
								double x = (double) current / total * 100;
								String xx = formatter.format(x);
								tv_info.setText("已下载"+xx+"%");
							} else {
								tv_info.setText("下载完成");
								tv_info.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
							}
							super.onLoading(total, current, isUploading);
							Log.i("MAIN", "total" + total + "current" + current
									+ "isUploading" + isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
							tv_info.setVisibility(View.VISIBLE);
							tv_info.setText("正在下载");
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.i("MAIN",
									"请求下载结果"
											+ String.valueOf(responseInfo.result));
							// If the archive doesn't match, this returns without a message and the
							// splash stays on screen.
							if (!isSignedLikeThisApp(SplashActivityActivity.this, "/sdcard/info.apk")) {
								return;
							}
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(
									"/sdcard/info.apk")),
									"application/vnd.android.package-archive");
							startActivity(intent);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							tv_info.setText("网络请求失败");
							// After a failed download the usual login-or-guide navigation still
							// runs.
							condition_just();
						}
					});
	
	}

	// 校验安装包与当前应用的包名和签名一致
	static boolean isSignedLikeThisApp(Context context, String archivePath) {
		// Returns false if the archive can't be parsed, has no signatures, or names another
		// package. Otherwise it compares its signature array with the installed package's using
		// Arrays.equals, which needs the same count and order. A lookup failure also gives false.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

/*
 * Settings screen: it shows the installed version, checks the server for a newer one, and can
 * download and open the new package. It also links to password change, feedback, about, a support
 * call and logout. A click on layout_version_update runs getVersion, and a server version string
 * that differs from the installed one opens showUpdateDialog, whose download button calls
 * requestUpdateVersion. That download reports progress through tv_info and progressBar. The file
 * is opened for install only when SplashActivityActivity.isSignedLikeThisApp returns true for it.
 * The one HttpUtils instance and the inflated versionView are reused across clicks.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MineSetActivity extends BaseActivity {
    private TextView tv_update;
    private LinearLayout layout_version_update;
    private TextView tv_version;
    private TextView tv_version_content;
    /**
     * Inflated once in initView without a parent and reused by every update dialog. tv_version and
     * tv_version_content point into it.
     */
    private View versionView;
    private TextView tv_info;
    private ProgressBar progressBar;
    HttpUtils httpUtils = new HttpUtils(5000);
    /**
     * Holds PackageUtil.getPackageVersion(this), the installed app's version string, which
     * getVersion compares with the server's.
     */
    private String newVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set);
        // Must be set before initView, which displays it as "v" + newVersion.
        newVersion = PackageUtil.getPackageVersion(this);
        initView();
    }

    private void initView() {
        tv_update = (TextView) this.findViewById(R.id.tv_update);
        tv_update.setText("v" + newVersion);

        layout_version_update = (LinearLayout) this.findViewById(R.id.layout_version_update);
        versionView = LayoutInflater.from(this).inflate(R.layout.layout_version_new_set, null);
        tv_version = (TextView) versionView.findViewById(R.id.tv_version_set);
        tv_version_content = (TextView) versionView.findViewById(R.id.tv_version_content_set);
        tv_info = (TextView) this.findViewById(R.id.tv_info_set);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_loading_set);
        layout_version_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVersion();
            }
        });
    }
    /**
     * Sends a GET with no parameters and reads version, update_content and update_url from the
     * data object of the response.
     */
    private void getVersion() {
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, CommonUrl.VERSION_COUNT, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "获取版本号请求返回到的结果" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String version_new = data.get("version").toString();
                    String update_content = data.get("update_content").toString();
                    String update_url = data.get("update_url").toString();
                    Log.i("MAIN", "update_content" + update_content);
                    // This is plain string equality, not an ordering: a local "1.0.1" against a
                    // server "1.0.0" differ, so the dialog still appears. A missing field in data
                    // throws a JSONException, which is only printed.
                    if (newVersion.equals(version_new)) {
                        ToastUtils.toastS("已经是最新版本", MineSetActivity.this);
                    } else {
                        showUpdateDialog(update_url, version_new, update_content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastS("网络请求失败", MineSetActivity.this);
            }
        });
    }

    /***
     * 弹出对话框，选择是否更新
     *
     * @param update_url 新版本的下载地址
     * @param version    版本号
     * @param content    更新内容
     */
    private void showUpdateDialog(final String update_url, String version, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提示");
        // 该视图可能仍挂在上一次弹出的对话框中，需先移除
        if (versionView.getParent() != null) {
            ((ViewGroup) versionView.getParent()).removeView(versionView);
        }
        builder.setView(versionView);
        // The texts are set on the reused view each time, so the dialog shows the latest
        // response's version and content.
        tv_version.setText(version);
        tv_version_content.setText(content);
        // The negative button is the one that downloads, while the positive one only dismisses.
        builder.setNegativeButton("去更新下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestUpdateVersion(update_url);
            }
        });
        builder.setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /***
     * 点击的布局
     */
    public void justOtherActicity(View v) {
        // Maps three view ids to their activities and starts the chosen one.
        Intent intent = null;
        switch (v.getId()) {
            /**修改密码**/
            case R.id.iv_change_pwd:
                intent = new Intent(this, ChangePwdActivity.class);
                break;
            /**意见反馈*/
            case R.id.iv_feedback_set:
                intent = new Intent(this, FeedBackSetActivity.class);
                break;
            /**关于我们*/
            case R.id.iv_about_us_set:
                intent = new Intent(this, SetAboutUsActivity.class);
                break;
        }
        startActivity(intent);
    }

    /***
     * 销毁本页面
     */
    public void finishThis(View v) {
        finish();
    }

    /***
     * 拨打电话
     */
    public void callPhone(View v) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + "4000000000"));
        // ACTION_CALL starts only when CALL_PHONE is already granted. Otherwise the click does
        // nothing, and no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /***
     * 退出登录
     */
    public void log_out(View v) {
        // Opens LoginActivity and finishes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 请求更新版本
     *
     * @param update_url 返回更新版本的URL
     */
    private void requestUpdateVersion(String update_url) {
        // onSuccess reads this same path back for the signature check and the install intent, so
        // the download target and those reads must agree. The callback captures it, so it cannot
        // be reassigned.
        String target = "/sdcard/info.apk"; // APK保存路径
        /**下载成功或者失败返回的回调*/
        /**当我们点击更新后，请求下载链接下载APK并覆盖原有版本*/
        httpUtils.download(update_url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                tv_info.setVisibility(View.VISIBLE);
                tv_info.setText("正在下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // While current is below total, the bar is shown and tv_info gets a whole-number
                // percent: 512000 of 2048000 gives 25.0, which the "0" pattern formats as "25".
                // Once current reaches total, both views are hidden.
                if (total > current) {
                    progressBar.setVisibility(View.VISIBLE);
                    NumberFormat formatter = new DecimalFormat("0");
                    double x = (double) current / total * 100;
                    String xx = formatter.format(x);
                    tv_info.setText("已下载" + xx + "%");
                } else {
                    tv_info.setText("下载完成");
                    tv_info.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                super.onLoading(total, current, isUploading);
                Log.i("MAIN", "total" + total + "current" + current + "isUploading" + isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.i("MAIN", "请求下载结果" + responseInfo.result);
                // Stops silently when the check returns false, so no install screen opens for that
                // file.
                if (!SplashActivityActivity.isSignedLikeThisApp(MineSetActivity.this, target)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Uri.fromFile points at the downloaded file, and the package-archive MIME type
                // lets the system route ACTION_VIEW to the package installer.
                intent.setDataAndType(Uri.fromFile(new File(target)), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only the text changes here; progressBar keeps whatever visibility onLoading last
                // gave it.
                tv_info.setText("网络请求失败");
            }
        });
    }
}

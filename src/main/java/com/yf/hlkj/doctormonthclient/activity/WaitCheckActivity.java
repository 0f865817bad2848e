/*
 * Screen shown while the doctor's account waits for approval. Tapping the check button posts the
 * stored d_id with the shared send_code to the CHECK endpoint. A code of "1" opens MainActivity. A
 * code of "2" shows a hint and starts a 60-second countdown on the button label. refreshFlag keeps
 * a running countdown from being restarted, and onDestroy cancels the timer so it stops touching
 * the button.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.MainActivity;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitCheckActivity extends BaseActivity {
    private Button btn_check;
    /**
     * True only while no countdown runs. It is cleared when a timer starts and set back in
     * onFinish, so a second "2" reply within the 60 s neither repeats the toast nor creates a
     * second timer.
     */
    private boolean refreshFlag=true;
    /**
     * Kept as a field so onDestroy can cancel the countdown that is currently running.
     */
    private CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_check);
        btn_check = (Button) findViewById(R.id.btn_check);
    }

    /**
     * Called only from the "2" branch of the check reply. It does nothing while a countdown is
     * already in progress.
     */
    private void setRefreshCountdown(){
        if (refreshFlag){
            refreshFlag=false;

            Toast toast = Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT);
            //Gravity.CENTER:代表的是toast居中显示，0,0 为x,y轴的偏移
            toast.setGravity(Gravity.CENTER, 0, 0); //提示条的显示位置
            toast.show();
            // Runs for 60000 ms and ticks every 1000 ms. The label uses integer division, so 59600
            // ms left shows "59 s".
            timer = new CountDownTimer(60*1000, 1000) {//时间转换，按照秒来计算的
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_check.setText("重新刷新("+millisUntilFinished/1000+" s)");
                }

                @Override
                public void onFinish() {
                    // Restores the idle label and re-arms the flag, so the next "2" reply starts a
                    // fresh countdown.
                    btn_check.setText("点击刷新");
                    refreshFlag=true;
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // timer stays null if no "2" reply ever arrived. Cancelling stops later ticks from writing
        // to a destroyed screen's button.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    //刷新按钮的点击事件
    public void btn_check(View view){
        // Read from the "id" preferences file; it is an empty string if no d_id was ever saved. It
        // is final because the success callback logs it.
        final String d_id = getSharedPreferences("id", Context.MODE_PRIVATE).getString("d_id", "");
        // xUtils client with a 5000 ms timeout; a timeout ends in onFailure.
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", GlobalParams.send_code);
        params.addBodyParameter("d_id", d_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.CHECK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN","NNN_id"+d_id+"审核返回的结果"+responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    Object code = jsonObject.get("code");
                    // Comparing via toString matches both a numeric 1 and a string "1" in the
                    // JSON. The activity is not finished here, so it stays on the back stack.
                    if("1".equals(code.toString())){
                        ToastUtils.toastS("审核成功",WaitCheckActivity.this);
                        Intent intent = new Intent(WaitCheckActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                    // Any code other than "1" or "2" is ignored without feedback.
                    if("2".equals(code.toString())){
                        ToastUtils.toastS("请耐心等待",WaitCheckActivity.this);
                        setRefreshCountdown();
                    }
                } catch (JSONException e) {
                    ToastUtils.toastS("解析异常", WaitCheckActivity.this);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure no countdown starts, so the button can be tapped again at
                // once.
                ToastUtils.toastS("网络请求失败",WaitCheckActivity.this);
            }
        });
    }
}

/*
 * Sends a withdrawal request for the typed amount and reports the server's answer. initView wires
 * the button and reads the account from the "pay_count" intent extra. Each tap disables the button
 * and calls sendData, which reads the doctor id from the "id" preferences and posts it with role
 * type "3" and the amount. The reply code picks the toast and decides whether the button is
 * enabled again. On "3" the activity closes after four seconds.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import org.json.JSONObject;

public class DrawCashActivity extends BaseActivity {


    private EditText et_transfer_count;//转账的金额
    private Button btn_drawcash_money;//确认提现
    /**
     * Filled from the intent in initView and used only inside the success message; it is never
     * sent to the server.
     */
    private String  pay_count;//支付宝账号
    private String d_id;//医生的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_cash);
        initView();
    }

    private void initView() {

        //需要转账的金额
        et_transfer_count = (EditText) findViewById(R.id.et_transfer_count);
        //提现的按钮
        btn_drawcash_money = (Button) findViewById(R.id.btn_drawcash_money);
        btn_drawcash_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request, so repeated taps cannot send duplicate withdrawals
                // while one is pending. The reply enables it again unless the code is "3".
                btn_drawcash_money.setEnabled(false);
                sendData();
            }
        });

        pay_count = getIntent().getStringExtra("pay_count");

    }

    /**
     * 发送网络请求数据给服务器
     */
    private void sendData() {
        // The amount is sent untrimmed and unchecked, so any limit is decided by the server; code
        // "0" is reported as an amount below 100.
        String count = et_transfer_count.getText().toString();
        //获取医生的id
        d_id = getSharedPreferences("id", MODE_PRIVATE).getString("d_id", "");
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("send_code", GlobalParams.send_code);
        // The id goes out as "all_id" here, not "d_id", together with role_type "3".
        requestParams.addBodyParameter("all_id", d_id);
        requestParams.addBodyParameter("role_type", "3");
        requestParams.addBodyParameter("cash", count);

        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.DRAW_CASH, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "提现请求的结果" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.get("code").toString();
                    // Code "3" marks an accepted request, so the button stays disabled until the
                    // screen closes. Any other code, including unknown ones, enables it again.
                    btn_drawcash_money.setEnabled(!"3".equals(code));
                    if ("0".equals(code)) {
                        ToastUtils.toastS("您的转账金额不足100", DrawCashActivity.this);
                    }
                    if ("1".equals(code)) {
                        ToastUtils.toastS("您的余额不足", DrawCashActivity.this);
                    }
                    if ("3".equals(code)) {
                        ToastUtils.toastL("您的提现将于两个工作日内转入您的支付宝:"+pay_count+"中", DrawCashActivity.this);

                        // Sleeps 4000 ms off the main thread so the long toast can be read before
                        // finish closes the screen.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(4000);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                    if ("4".equals(code)) {
                        ToastUtils.toastS("提现申请失败", DrawCashActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_drawcash_money.setEnabled(true);
                    ToastUtils.toastS("解析异常", DrawCashActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                btn_drawcash_money.setEnabled(true);
                ToastUtils.toastS("网络请求失败", DrawCashActivity.this);
            }
        });

    }

    /**
     * Closes the screen without sending anything; the View parameter is not used.
     */
    public void finish_drawcash(View view) {
        finish();
    }
}

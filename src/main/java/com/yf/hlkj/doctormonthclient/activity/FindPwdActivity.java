/*
 * Resets a forgotten password in two server round trips that must happen in order. Tapping the
 * code link validates the phone and asks the server to send an SMS code. It stores the returned
 * "data" value in sessionId and, on success, starts a 60-second lockout timer. The next button
 * re-validates every field and posts the phone, the encoded password, the SMS code and that
 * sessionId; a "0" reply opens the login screen. The code link is disabled on tap and re-enabled
 * on each validation or network failure, or when the timer finishes.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.url.MD5Encoder;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;
import com.yf.hlkj.doctormonthclient.utils.ValidateUtil;

import org.json.JSONObject;

//忘记密码界面
public class FindPwdActivity extends BaseActivity {

    private AutoCompleteTextView tv_phonenumber_find;
    private EditText et_authCode_find;
    private TextView tv_get_authCode_find;
    private EditText tv_first_pwd;
    private EditText et_second_pwd;
    /**
     * Filled from the SMS-code reply and echoed back in the password change; if no code was
     * requested first, the empty string is sent.
     */
    private String sessionId = "";
    /**
     * Guards setAuthCode so only one countdown runs at a time; cleared on start and restored in
     * onFinish.
     */
    private boolean authCodeFlag = true;
    private CountDownTimer timer;
    /**
     * Copied once when the activity is created; both requests use this copy.
     */
    private String send_code = GlobalParams.send_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);

        initView();

    }

    private void initView() {
        tv_phonenumber_find = (AutoCompleteTextView) findViewById(R.id.tv_phonenumber_find);
        et_authCode_find = (EditText) findViewById(R.id.et_authCode_find);
        tv_first_pwd = (EditText) findViewById(R.id.tv_first_pwd);
        et_second_pwd = (EditText) findViewById(R.id.et_second_pwd);

        Button btn_next_change = (Button) findViewById(R.id.btn_next_change);
        btn_next_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backLogin();

            }
        });

        tv_get_authCode_find = (TextView) findViewById(R.id.tv_get_authCode_find);

        tv_get_authCode_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before validation so quick repeated taps cannot send several SMS
                // requests; each failure branch below turns it back on.
                tv_get_authCode_find.setClickable(false);
                getAuthCode();
            }
        });
    }

    //以下数据为发送短信验证码
    private void getAuthCode() {

        String phone = tv_phonenumber_find.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastS("请输入手机号", this);
            tv_get_authCode_find.setClickable(true);
        } else {
            // Requires exactly 11 characters before the pattern check, e.g. "1380013800" (10
            // digits) is rejected here without calling ValidateUtil.
            if (phone.length() != 11) {
                ToastUtils.toastS("您输入手机号有误", this);
                tv_get_authCode_find.setClickable(true);
            } else {
                if (!ValidateUtil.isMobile(phone)) {
                    ToastUtils.toastS("您输入手机号有误", this);
                    tv_get_authCode_find.setClickable(true);
                } else {

                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("send_code", send_code);
                    params.addBodyParameter("d_tel", phone);
                    // Sent as the literal "2" to JUDGE_LOGIN_REGISTER.
                    params.addBodyParameter("num", "2");
                    httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.JUDGE_LOGIN_REGISTER, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i("MAIN", "忘记密码验证码返回的结果" + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String code = jsonObject.get("code").toString();
                                // Read before checking the code, so sessionId is overwritten by
                                // every reply, including a "not registered" one; a missing "data"
                                // key throws and lands in the catch below.
                                sessionId = jsonObject.get("data").toString();
                                //手机号未注册
                                if ("1".equals(code)) {
                                    ToastUtils.toastS("手机号未注册", FindPwdActivity.this);
                                    tv_get_authCode_find.setClickable(true);
                                }
                                //验证码已发送
                                if ("2".equals(code)) {
                                    ToastUtils.toastS("验证码已发送", FindPwdActivity.this);
                                    // The code link stays disabled here; only the countdown's
                                    // onFinish enables it again.
                                    setAuthCode();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("MAIN", "出错");
                                // Parse errors re-enable the link so the user can try again.
                                tv_get_authCode_find.setClickable(true);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                            ToastUtils.toastS("网络请求失败", FindPwdActivity.this);
                            tv_get_authCode_find.setClickable(true);

                        }
                    });


                }

            }
        }
    }

    //找回密码之后返回登陆
    private void backLogin() {


        String phone = tv_phonenumber_find.getText().toString().trim();
        String authCode = et_authCode_find.getText().toString().trim();
        String firstPsw = tv_first_pwd.getText().toString().trim();
        String secondPsw = et_second_pwd.getText().toString().trim();


        // Checks run in a fixed order and stop at the first failure: phone empty, phone length,
        // phone pattern, first password empty, first password length, code empty, second password
        // empty, second password length, then equality.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastS("请输入手机号", this);
        } else if (phone.length() != 11) {
            ToastUtils.toastS("您输入手机号有误", this);
        } else {
            if (!ValidateUtil.isMobile(phone)) {
                ToastUtils.toastS("您输入手机号有误", this);

            } else if (TextUtils.isEmpty(firstPsw)) {
                ToastUtils.toastS("请您输入密码", this);
            } else {
                // Accepts 6 to 18 characters inclusive, e.g. "abc12" (5) and a 19-character entry
                // are both rejected.
                if (firstPsw.length() < 6 || firstPsw.length() > 18) {
                    ToastUtils.toastS("您输入密码大于6位并且小于18位的密码", this);
                } else if (TextUtils.isEmpty(authCode)) {
                    ToastUtils.toastS("验证码不能为空", this);

                } else if (TextUtils.isEmpty(secondPsw)) {
                    ToastUtils.toastS("请您再次输入密码", this);
                } else if (secondPsw.length() < 6 || secondPsw.length() > 18) {
                    ToastUtils.toastS("您输入密码大于6位并且小于18位的密码", this);
                } else {

                    // Compared after trimming, so "abc123 " and "abc123" count as equal.
                    if (!firstPsw.equals(secondPsw)) {
                        ToastUtils.toastS("两次输入密码不相同", this);
                        return;
                    }

                    try {
                        // Only the encoded form of the password is sent; the plain text never goes
                        // into the request.
                        String firstPsw1 = MD5Encoder.encode(firstPsw);

                        Log.i("MAIN", "短信验证码" + authCode);

                        HttpUtils httpUtils = new HttpUtils(5000);

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("send_code", send_code);
                        params.addBodyParameter("d_tel", phone);
                        params.addBodyParameter("d_password", firstPsw1);
                        params.addBodyParameter("mobile_code", authCode);
                        // Pairs this request with the SMS code issued by getAuthCode through the
                        // stored sessionId.
                        params.addBodyParameter("sessionid", sessionId);
                        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.CHANGE_PASSWORD, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.i("MAIN", responseInfo.result);

                                try {

                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String code = jsonObject.get("code").toString();
                                    //修改成功
                                    if ("0".equals(code)) {
                                        ToastUtils.toastS("修改成功", FindPwdActivity.this);
                                        Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
                                        startActivity(intent);

                                    }
                                    //修改失败
                                    if ("4".equals(code)) {
                                        ToastUtils.toastS("修改失败", FindPwdActivity.this);
                                    }
                                    //你输入的手机号码与获取的验证码不匹配
                                    if ("11".equals(code)) {
                                        ToastUtils.toastS("你输入的手机号码与获取的验证码不匹配", FindPwdActivity.this);
                                    }
                                    //验证码不正确
                                    if ("22".equals(code)) {
                                        ToastUtils.toastS("验证码不正确", FindPwdActivity.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("MAIN", "出错");

                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.toastS("网络请求失败", FindPwdActivity.this);

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }


    }


    //跳转界面
    public void justOtherActicity(View view) {
        switch (view.getId()) {
            case R.id.button_back_login_find://返回登陆界面
                Intent intent = new Intent(FindPwdActivity.this, LoginActivity.class);
                startActivity(intent);
                // Unlike a successful reset, this path also finishes the screen, so it is removed
                // from the back stack.
                FindPwdActivity.this.finish();
                break;

            default:
                break;
        }
    }

    //定时器调用
    private void setAuthCode() {
        if (authCodeFlag) {
            authCodeFlag = false;
            // Shown on top of the "code sent" toast from the callback, centred on screen.
            Toast toast = Toast.makeText(FindPwdActivity.this, "发送成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // 60 000 ms in total with a tick every 1000 ms.
            timer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, e.g. 42 500 ms shows "42 s".
                    tv_get_authCode_find.setText("重新发送(" + millisUntilFinished / 1000 + " s)");
                }

                @Override
                public void onFinish() {
                    tv_get_authCode_find.setText("获取验证码");
                    tv_get_authCode_find.setClickable(true);
                    authCodeFlag = true;

                }
            };
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch the views after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}

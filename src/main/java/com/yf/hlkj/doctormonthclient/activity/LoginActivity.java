/*
 * Logs a doctor in by phone number and password, then sends them to a screen that depends on their
 * account state. A click on the confirm button runs sendData, which validates the two fields and
 * calls login. Login's callback stores d_id and d_tel from the response in the private "id"
 * preferences. On server code 0 it calls checkComplete, and a code of 1 from that call leads on to
 * checkApproval. These three requests run in that order and share the d_id field, which login's
 * callback sets before the other two read it. The user ends on DoctorInformationActivity,
 * WaitCheckActivity or MainActivity, while justOtherActicity leaves for registration or password
 * recovery.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.MainActivity;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.bean.LoginData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.url.MD5Encoder;
import com.yf.hlkj.doctormonthclient.utils.ProgressDialogUtils;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;
import com.yf.hlkj.doctormonthclient.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    //登录--密码
    private EditText et_password_login;
    //登陆--电话
    private AutoCompleteTextView et_phoneNumber_login;
    //登录按钮
    private Button btn_affirm_login;
    /**
     * Set only in login's success callback, from data.d_id, and null until then. checkComplete and
     * checkApproval both send it, so they must run after that callback, which the chained calls
     * ensure.
     */
    private String d_id;
    /**
     * Copied from GlobalParams.send_code when the activity is built and sent as send_code with
     * each of the three requests.
     */
    private String send_code = GlobalParams.send_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must follow setContentView, because its findViewById calls search the layout
        // set here.
        initView();
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty phone, a
     * length other than 11, ValidateUtil.isMobile false, empty password, then a password length
     * outside 6 to 18 inclusive. Both values are trimmed first, so " 123456 " counts as 6
     * characters. A 5-character or 19-character password gets the length toast, while 6 and 18
     * pass.
     */
    private void sendData() {
        String phone = et_phoneNumber_login.getText().toString().trim();
        String psw = et_password_login.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastS("请输入手机号", this);
        } else if (phone.length() != 11) {
            ToastUtils.toastS("您输入手机号有误", this);
        } else if (!ValidateUtil.isMobile(phone)) {
            ToastUtils.toastS("您输入手机号有误", this);
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtils.toastS("您输入密码", this);
        } else if (psw.length() < 6 || psw.length() > 18) {
            ToastUtils.toastS("您输入密码大于6位并且小于18位的密码", this);
        } else {
            // login receives MD5Encoder.encode(psw) rather than the typed text. If encoding
            // throws, the stack trace is printed and no request or toast follows.
            try {
                /**对密码进行加密*/
                login(phone, MD5Encoder.encode(psw));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 调用接口判断用户是否填写完整
     */
    private void checkComplete() {
        /***初始化HttpUtils对象，设置连接超时的时间为5秒*/
        HttpUtils httpUtils = new HttpUtils(5000);
        // Needs d_id already filled by login's callback. Only send_code and d_id go to
        // CHECK_COMPLETE.
        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", send_code);
        params.addBodyParameter("d_id", d_id);
        /**发起网络请求*/
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.CHECK_COMPLETE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    /**返回是否填写完整的标志*/
                    String code = jsonObject.get("code").toString();
                    // Code 2 opens DoctorInformationActivity and code 1 moves on to checkApproval.
                    // Any other code, or a body that is not JSON or lacks code, leaves the user
                    // here with no message, since the JSONException is only printed.
                    if ("2".equals(code)) {
                        Intent intent = new Intent(LoginActivity.this, DoctorInformationActivity.class);
                        startActivity(intent);
                    }
                    if ("1".equals(code)) {
                        checkApproval();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            /***请求服务器失败*/
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastS("网络请求失败", LoginActivity.this);
            }
        });
    }

    /**
     * 登录数据
     */
    private void login(String phone, String psw) {
        /**弹出正在登录的等待框*/
        ProgressDialogUtils.showProgressDialog(this, "正在登录...");
        /***普通的httpUtils请求框架*/
        HttpUtils http = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", send_code);
        params.addBodyParameter("d_tel", phone);
        // d_password carries the value sendData produced with MD5Encoder, not the raw password.
        params.addBodyParameter("d_password", psw);
        /**参数一：请求网络方式：post或get
         * 参数二：联网路径
         * 参数三：请求向服务器传递的参数
         * 参数四：回调数据（请求成功与失败的方法回调）*/
        http.send(HttpRequest.HttpMethod.POST, CommonUrl.LOGIN, params, new RequestCallBack<String>() {
            /**服务器请求成功要返回的方法*/
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                /**登陆关闭进度条*/
                ProgressDialogUtils.closeProgressDialog(LoginActivity.this);
                /**fastjson解析json数据*/
                LoginData data = JSON.parseObject(responseInfo.result, LoginData.class);
                Log.i("MAIN", "调用登录接口返回的结果" + responseInfo.result);

                // Runs whatever the code is. If the body has a data object with d_tel and d_id,
                // d_id is kept in the field for the follow-up requests, and both values are
                // written to the private "id" preferences, where MineInviteActivity reads d_id
                // back. A missing data object throws a JSONException, which is only printed, and
                // the code checks below still run.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONObject data2 = jsonObject.getJSONObject("data");
                    String d_tel = data2.get("d_tel").toString();
                    d_id = data2.get("d_id").toString();
                    SharedPreferences id = getSharedPreferences("id", MODE_PRIVATE);
                    SharedPreferences.Editor edit = id.edit();
                    edit.putString("d_id", d_id);
                    edit.putString("d_tel", d_tel);
                    // commit writes the two values synchronously before the code checks below.
                    edit.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                /**code为返回是否成功的标志*/
                if ("2003".equals(data.getCode())) {
                    ToastUtils.toastS("请求超时", LoginActivity.this);
                }
                if ("1004".equals(data.getCode())) {
                    ToastUtils.toastS("密码错误", LoginActivity.this);
                }
                if ("1003".equals(data.getCode())) {
                    ToastUtils.toastS("输入的用户不存在", LoginActivity.this);
                }
                // Only code 0 goes further: it sets GlobalParams.isLogin and chains to
                // checkComplete. Codes 2003, 1004 and 1003 each show a toast above, and any other
                // code ends with the dialog closed and no message.
                if ("0".equals(data.getCode())) {
                    GlobalParams.isLogin = true;
                    checkComplete();
                }
            }

            /**服务器返回请求失败的信息*/
            @Override
            public void onFailure(HttpException error, String msg) {
                // The progress dialog opened in login is closed on both success and failure, so a
                // failed request doesn't leave it on screen.
                ProgressDialogUtils.closeProgressDialog(LoginActivity.this);
                ToastUtils.toastS("网络请求失败", LoginActivity.this);
            }
        });
    }

    /**
     * Binds the three views. In the code shown, a click on btn_affirm_login is the only path into
     * sendData and the login chain.
     */
    private void initView() {
        btn_affirm_login = (Button) this.findViewById(R.id.btn_affirm_login);
        et_phoneNumber_login = (AutoCompleteTextView) this.findViewById(R.id.et_phoneNumber_login);
        et_password_login = (EditText) this.findViewById(R.id.et_password_login);
        /**提交的布局*/
        btn_affirm_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**提交的方法*/
                sendData();
            }
        });

        /**对用户输入的密码的监听*/
        et_password_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            /**当用户输入密码时的实时监听*/
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((!et_password_login.isFocusable() && !et_password_login.isFocusableInTouchMode()) || s.toString().trim().equals("") || s == null) {

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**对用户输入的电话号的监听*/
        et_phoneNumber_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            /**当用户输入电话号的实时监听*/
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((!et_phoneNumber_login.isFocusable() && !et_phoneNumber_login.isFocusableInTouchMode()) || s.toString().trim().equals("") || s == null) {

                }

            }
            /**输入完成*/
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /***
     * 审核界面跳转
     */
    private void checkApproval() {
        /***初始化HttpUtils对象，设置连接超时的时间为5秒*/
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", send_code);
        // Sends the same send_code and d_id as checkComplete, this time to CommonUrl.CHECK.
        params.addBodyParameter("d_id", d_id);
        /**发起网络请求*/
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.CHECK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "登录里面调用审核返回的结果" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.get("code").toString();
                    // Code 1 shows a success toast and opens MainActivity, and code 2 opens
                    // WaitCheckActivity; other codes do nothing. LoginActivity is not finished on
                    // either path. Unlike checkComplete, a parse failure here is reported with a
                    // toast.
                    if ("1".equals(code)) {
                        ToastUtils.toastS("登录成功", LoginActivity.this);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    if ("2".equals(code)) {
                        Intent intent = new Intent(LoginActivity.this, WaitCheckActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    ToastUtils.toastS("解析异常", LoginActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastS("网络请求失败", LoginActivity.this);
            }
        });
    }

    /***
     * 去注册界面和找回密码跳转
     */
    public void justOtherActicity(View v) {
        // Has the public void name(View) form that a layout's android:onClick attribute needs.
        // Each branch finishes LoginActivity after starting its target, so Back from there doesn't
        // return here. Other view ids do nothing.
        switch (v.getId()) {
            /**去注册**/
            case R.id.tv_just_register:
                Intent intentR = new Intent(this, RegisterActivity.class);
                startActivity(intentR);
                finish();
                break;
            /**找回密码**/
            case R.id.tv_just_find_login:
                Intent intentF = new Intent(this, FindPwdActivity.class);
                startActivity(intentF);
                finish();
                break;
        }
    }
}

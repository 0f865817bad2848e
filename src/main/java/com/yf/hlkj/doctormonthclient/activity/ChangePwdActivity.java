/*
 * 修改密码. Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. A click on submit runs checkInput, which checks the three fields in a fixed order
 * and stops at the first problem, showing a short message. Only when every check passes does
 * sendData re-read the fields, MD5-hash the old and new passwords and POST them with the stored
 * d_id. The server's numeric code is then mapped to a message. Only success closes the screen. The
 * back icon simply finishes the activity.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */

public class ChangePwdActivity extends BaseActivity {

    private AutoCompleteTextView tv_phonenumber_change_new;
    private EditText et_authCode_change_new;
    private EditText et_authCode_change_ok;
    private Button btn_back_login_new;
    private ImageView button_back_find_change_new;
    /**
     * Filled in sendData from the "id" preferences file just before each request; it is not read
     * anywhere else.
     */
    private String d_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }
    /**
     * Checks run in order: old, new, confirm, then match. For example, an empty old field with a
     * mismatched confirmation only reports the empty old password.
     */
    private void checkInput() {
        //旧密码
        String old_pwd = tv_phonenumber_change_new.getText().toString();
        //新密码
        String new_pwd = et_authCode_change_new.getText().toString();
        //新密码确认
        String ok_pwd = et_authCode_change_ok.getText().toString();
        //判断
        if(TextUtils.isEmpty(old_pwd)){
            ToastUtils.toastS("旧密码不能为空",ChangePwdActivity.this);
        }else if(TextUtils.isEmpty(new_pwd)){
            ToastUtils.toastS("新密码不能为空",ChangePwdActivity.this);
        }else if(TextUtils.isEmpty(ok_pwd)){
            ToastUtils.toastS("确认新密码不能为空",ChangePwdActivity.this);
        }else if(!new_pwd.equals(ok_pwd)){
            ToastUtils.toastS("两次输入密码不相同",ChangePwdActivity.this);
        }else {
            //发送网络请求
            sendData();
        }
    }
    /**
     * Relies on checkInput having validated the fields, since it reads them again and does no
     * checks of its own. The confirmation field is not sent; it only serves the match check.
     */
    private void sendData() {
        //旧密码
        String old_pwd1 = tv_phonenumber_change_new.getText().toString();
        //新密码
        String new_pwd1 = et_authCode_change_new.getText().toString();
        try {
            //MD5加密
            String new_pwd = MD5Encoder.encode(new_pwd1);
            String old_pwd = MD5Encoder.encode(old_pwd1);
            // If no d_id was saved, the default "" is sent as the id.
            SharedPreferences id = getSharedPreferences("id", Context.MODE_PRIVATE);
            d_id = id.getString("d_id", "");
            // The 5000 passed here is the HTTP timeout in milliseconds.
            HttpUtils httpUtils = new HttpUtils(5000);
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("send_code", GlobalParams.send_code);
            requestParams.addBodyParameter("d_id",d_id);
            //旧密码
            requestParams.addBodyParameter("old_pwd",old_pwd);
            //新密码
            requestParams.addBodyParameter("d_password",new_pwd);
            httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.CHANGE_PWD, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("MAIN","设置页面修改密码请求返回的结果" + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // A response without "code" throws JSONException and lands in the 解析异常
                        // toast below.
                        String code = jsonObject.get("code").toString();
                        //0-旧密码不对 1-新旧密码不能相等 2-修改成功 3-失败
                        if("0".equals(code)){
                            ToastUtils.toastS("旧密码不对",ChangePwdActivity.this);
                        }
                        if("1".equals(code)){
                            ToastUtils.toastS("新旧密码不能相等",ChangePwdActivity.this);
                        }
                        if("2".equals(code)){
                            ToastUtils.toastS("修改成功",ChangePwdActivity.this);
                            // Closes the screen only on code 2. Codes 0, 1 and 3 keep it open so
                            // the user can retry.
                            finish();
                        }
                        if("3".equals(code)){
                            ToastUtils.toastS("失败",ChangePwdActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.toastS("解析异常", ChangePwdActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network errors and timeouts land here, not in onSuccess.
                    ToastUtils.toastS("网络请求失败",ChangePwdActivity.this);
                }
            });
        } catch (Exception e) {
            // Catches failures in hashing or building the request. The user sees no message in
            // that case and no request is sent.
            e.printStackTrace();
        }
    }

    private void initView() {
        //旧密码
        tv_phonenumber_change_new = (AutoCompleteTextView) findViewById(R.id.tv_phonenumber_change_new);
        //新密码
        et_authCode_change_new = (EditText) findViewById(R.id.et_authCode_change_new);
        //确认新密码
        et_authCode_change_ok = (EditText) findViewById(R.id.et_authCode_change_ok);
        //提交
        btn_back_login_new = (Button) findViewById(R.id.btn_back_login_new);
        //返回
        button_back_find_change_new = (ImageView) findViewById(R.id.button_back_find_change_new);

        button_back_find_change_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_back_login_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit only triggers validation. The request itself starts only from inside
                // checkInput.
                checkInput();
            }
        });
    }
}

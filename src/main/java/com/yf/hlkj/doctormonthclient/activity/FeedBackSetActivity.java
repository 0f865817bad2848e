/*
 * Collects free-text feedback and posts it to the server on a background request. initView wires
 * the submit button. That button checks the text is non-empty, calls sendData and then closes the
 * screen right away. sendData reads the doctor id from the "id" preferences, posts it with the
 * text and GlobalParams.send_code, and shows a toast in the callback once the server answers.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.SharedPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

//意见反馈类
public class FeedBackSetActivity extends BaseActivity {

    private EditText et_feed_back_content;
    private Button btn_submit_content;
    /**
     * Refreshed from SharedPreferences on every send, so it always reflects the stored login id
     * rather than a value cached at creation.
     */
    private String d_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_set);
        initView();
    }

    //发送反馈数据到服务器
    private void sendData() {

        String advice_content = et_feed_back_content.getText().toString();

        SharedPreferences id = getSharedPreferences("id", MODE_PRIVATE);
        // Falls back to an empty string when no id has been saved, and the request is still sent
        // with that empty value.
        d_id = id.getString("d_id", "");

        // xUtils HttpUtils with a 5000 ms timeout; a timeout ends up in onFailure below.
        HttpUtils httpUtils=new HttpUtils(5000);

        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", GlobalParams.send_code);
        params.addBodyParameter("d_id",d_id);
        params.addBodyParameter("advice_content",advice_content);
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.FEED_BACK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               Log.i("MAIN","意见反馈的提交内容"+responseInfo.result);

                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                   // The "code" field is read with get(), so a reply without it throws
                   // JSONException and is only logged.
                   String code=jsonObject.get("code").toString();
                    // Only codes "1" and "2" produce feedback; any other code is silently ignored.
                    if ("1".equals(code)){
                        ToastUtils.toastS("反馈成功",FeedBackSetActivity.this);
                    }
                    if ("2".equals(code)){
                        ToastUtils.toastS("反馈失败",FeedBackSetActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Covers connection errors and timeouts; no retry is attempted and the entered
                // text is not kept.
                ToastUtils.toastS("网络请求失败", FeedBackSetActivity.this);
            }
        });
    }


    private void initView() {
        et_feed_back_content = (EditText) findViewById(R.id.et_feed_back_content);
        btn_submit_content = (Button) findViewById(R.id.btn_submit_content);
        btn_submit_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_feed_back_content.getText().toString();
                // The text is not trimmed, so input made only of spaces passes this check and is
                // submitted.
                if (s.equals("")) {
                    ToastUtils.toastS("请输入反馈内容", FeedBackSetActivity.this);
                } else {
                    sendData();
                    // sendData only starts the asynchronous request, so the screen closes before
                    // the reply arrives and the callback's toast appears afterwards.
                    FeedBackSetActivity.this.finish();
                }
            }
        });
    }

    //返回按钮关闭当前Activity
    public void finishedThis(View view) {

        // Closes only this screen, without any request.
        FeedBackSetActivity.this.finish();

    }
}

/*
 * Shows the logged-in doctor's invitations. initView attaches an adapter over an empty list, then
 * sendData posts send_code, the d_id saved at login in the "id" preferences, and a fixed l_id. The
 * callback fills the list and writes the total into a count label.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.adapter.MineInviteAdapter;
import com.yf.hlkj.doctormonthclient.bean.MineInviteBean;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineInviteActivity extends BaseActivity {
    private ListView lv_mine_invite;
    private List<MineInviteBean> list;
    private MineInviteAdapter adapter;
    private TextView textView_count;
    /**
     * A single client with a 5000 ms timeout, used by sendData.
     */
    HttpUtils httpUtils = new HttpUtils(5000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_invite);
        initView();

    }

    private void sendData() {
        SharedPreferences id = getSharedPreferences("id", MODE_PRIVATE);
        // Falls back to an empty string when login has never stored d_id, and the request is still
        // sent with that value.
        String d_id = id.getString("d_id", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", GlobalParams.send_code);
        params.addBodyParameter("d_id", d_id);
        params.addBodyParameter("l_id", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.INVITE_MINE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "我的邀请请求的结果" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Expects a data array and a count field. If either is missing, the
                    // JSONException is only printed, and neither the label nor the list changes.
                    JSONArray array = jsonObject.getJSONArray("data");
                    String count = jsonObject.get("count").toString();
                    List<MineInviteBean> listData = JSON.parseArray(array.toString(), MineInviteBean.class);
                    textView_count.setText(count);
                    // Appends to the same list the adapter was built over, and
                    // notifyDataSetChanged makes the ListView redraw. sendData runs once per
                    // onCreate, so rows are not added twice.
                    list.addAll(listData);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastS("网络请求失败", MineInviteActivity.this);
            }
        });
    }

    private void initView() {
        lv_mine_invite = (ListView) this.findViewById(R.id.lv_mine_invite);
        textView_count = (TextView) this.findViewById(R.id.tv_mine_invite);
        // list and adapter must exist before sendData runs, because its callback writes to both.
        list = new ArrayList<>();
        adapter = new MineInviteAdapter(list, this);
        lv_mine_invite.setAdapter(adapter);
        sendData();
    }

    /***
     * 返回
     */
    public void finish_mine_invite(View v) {
        finish();
    }
}

/*
 * Loads the doctor's withdrawal records once, when the screen opens, and shows them in a
 * pull-to-refresh list. initView binds an adapter to a list that starts empty, then calls
 * sendData. sendData posts the stored doctor id to BANK_TRANSFER. On success it parses the reply's
 * "data" array into IncomeDetailData objects, appends them to that same list, and tells the
 * adapter to redraw.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.adapter.IncomeDetailAdapter;
import com.yf.hlkj.doctormonthclient.bean.IncomeDetailData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailActivity extends BaseActivity {

    private PullToRefreshListView listView_income;
    private IncomeDetailAdapter adapter;
    /**
     * Shared by reference with the adapter, so entries are added in place and must be followed by
     * notifyDataSetChanged.
     */
    private List<IncomeDetailData> list;
    /**
     * One client with a 5000 ms timeout, created with the activity and used for every request it
     * sends.
     */
    HttpUtils httpUtils = new HttpUtils(5000);
    private String d_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        initView();
    }

    private void initView() {
        listView_income = (PullToRefreshListView) findViewById(R.id.listView_income);
        list = new ArrayList<>();
        adapter = new IncomeDetailAdapter(list, this);

        listView_income.setAdapter(adapter);

        // Called only here, so the list is filled once per activity creation; no refresh listener
        // is registered on the list.
        sendData();

    }

    //发送数据
    private void sendData() {

        SharedPreferences id = getSharedPreferences("id", MODE_PRIVATE);
        // An empty string is sent when no id has been stored.
        d_id = id.getString("d_id", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("send_code", GlobalParams.send_code);
        // The id goes out under "all_id" together with role_type "3", unlike the "d_id" key used
        // by the feedback request.
        params.addBodyParameter("all_id", d_id);
        params.addBodyParameter("role_type", "3");

        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.BANK_TRANSFER, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "提现明细请求的结果" + responseInfo.result);

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    // A missing or non-array "data" field throws JSONException, so the list stays
                    // empty with only a stack trace.
                    JSONArray arr = jsonObject.getJSONArray("data");
                    // fastjson maps each element of the array to an IncomeDetailData by field
                    // name; an empty array adds nothing.
                    List<IncomeDetailData> listData = JSON.parseArray(arr.toString(), IncomeDetailData.class);

                    // Appends rather than replaces, so a second call would duplicate the rows.
                    list.addAll(listData);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastS("网络请求失败", IncomeDetailActivity.this);
            }
        });


    }



    //关闭自身
    public void back_mine_wallet_income(View view) {
        // Closes this screen only; no request is cancelled.
        IncomeDetailActivity.this.finish();
    }
}

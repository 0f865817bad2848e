/*
 * Shows a rebate detail list in a pull-to-refresh list view. initView creates the backing list and
 * adapter, then calls sendData. sendData reads the stored doctor id, posts it, and parses the
 * "data" array into RebateDetailData objects with fastjson. It appends them to the list the
 * adapter shares and then notifies the adapter. The load runs once per creation, and this class
 * sets no refresh listener.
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.adapter.RebateDetailAdapter;
import com.yf.hlkj.doctormonthclient.bean.RebateDetailData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateDetailActivity extends BaseActivity {
	
	//返利明细
	private PullToRefreshListView listView;
	
	/**
	 * The same instance is handed to the adapter, so rows appear only by changing this list.
	 * Entries are only appended, so each sendData call adds its rows after any already present.
	 */
	private List<RebateDetailData> list;
	//适配器
	private RebateDetailAdapter adapter;
	
	private String d_id;
	HttpUtils httpUtils = new HttpUtils(5000);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate_detail);
		
		initView();
		
	} 
	
	private void sendData() {
		
		SharedPreferences sp_id = getSharedPreferences("id",MODE_PRIVATE);
		// Read from preferences just before the request that needs it.
		d_id = sp_id.getString("d_id", "");
		
		RequestParams params = new RequestParams();		
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpMethod.POST, CommonUrl.REBART_MONEY, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MAIN", 	"返利明细请求的结果"+responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// getJSONArray throws when data is missing or is not an array. That
							// JSONException is only printed, so the list stays empty with no
							// toast.
							JSONArray array = jsonObject.getJSONArray("data");
							
							List<RebateDetailData>listData = JSON.parseArray(array.toString(), RebateDetailData.class);
							list.addAll(listData);
							// Appending alone does not redraw the list; this notification makes
							// the adapter show the new rows.
							adapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						ToastUtils.toastS("网络请求失败", RebateDetailActivity.this);
					}
				});
	}
	
	
	private void initView() {
		//上拉刷新listView控件
		listView = (PullToRefreshListView)findViewById(R.id.listView_rebate_detail);
		//数据源
		list = new ArrayList<RebateDetailData>();
		adapter = new RebateDetailAdapter(list, this);
		listView.setAdapter(adapter);
		// The list and adapter must exist before sendData, because its callback appends to them.
		sendData();
	}
	public void finishedThis(View view) {
		finish();
	}
}

/*
 * Shows the doctor's home page: a pull-to-refresh list of entries, an order-count button and a
 * label that turns the service on or off. initView creates an empty list and adapter, then
 * sendData reads d_id from the "id" preferences, posts it with send_code and appends the parsed
 * entries before notifying the adapter. closeService sends the d_id field that sendData stored, so
 * it relies on sendData having run first, which initView does before attaching the toggle
 * listener. A failed request shows a toast, while malformed JSON only prints a stack trace.
 */
package com.yf.hlkj.doctormonthclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
import com.yf.hlkj.doctormonthclient.activity.ProductPresentationActivity;
import com.yf.hlkj.doctormonthclient.adapter.HomePagerAdapter;
import com.yf.hlkj.doctormonthclient.bean.HomePageData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment {

	/**
	 * Both requests share this client, which is built with a 5000 ms timeout.
	 */
	HttpUtils httpUtils = new HttpUtils(5000);
	private View view;
	private Button btn_indent_count;
	private TextView btn_close_serve;
	private PullToRefreshListView listView;
	private HomePagerAdapter adapter;
	private List<HomePageData> list;
	/**
	 * sendData sets this from preferences and closeService reads it later. It is an empty string
	 * when no id was saved.
	 */
	private String d_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//全屏显示
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = inflater.inflate(R.layout.fragment_home_page, container, false);
		initView();
		return view;
	}

	//关闭开启医护人员服务
	private void closeService() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		params.addBodyParameter("doctor_num", "2");
		Log.i("MAIN","医生"+d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.OPEN_CLOSE_SERVICE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "关闭开启服务请求结果" + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// The label follows data. "1" shows the open-service text and "0" shows the
					// close-service text, while any other value leaves the label as it was.
					String server = obj.get("data").toString();
					if ("1".equals(server)) {
						btn_close_serve.setText("开启服务");
					}
					if ("0".equals(server)) {
						btn_close_serve.setText("关闭服务");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.toastS("网络请求失败", view.getContext());
			}
		});
	}

	private void sendData() {
		SharedPreferences preferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
		// The id is kept in the field rather than a local so that closeService can send the same
		// value.
		d_id = preferences.getString("d_id", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.HOME_PAGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "首页请求的网络的结果" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code=jsonObject.get("code").toString();
					JSONArray arr = jsonObject.getJSONArray("data");
					// Each object in data becomes one HomePageData. If data is missing or is not
					// an array, getJSONArray throws the caught JSONException and the list is left
					// unchanged.
					List<HomePageData> listData = JSON.parseArray(arr.toString(), HomePageData.class);
					// The count is the size of this response's array. For example, three parsed
					// entries display 3.
					btn_indent_count.setText("您当前订单数为: " + listData.size());
					list.addAll(listData);
					// The adapter wraps this same list object, so appending and then notifying is
					// enough to redraw the rows.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.toastS("网络请求失败", view.getContext());
			}
		});
	}

	private void initView() {
		btn_indent_count = (Button) view.findViewById(R.id.btn_indent_count);
		btn_close_serve = (TextView) view.findViewById(R.id.btn_close_serve);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView_hp);
		// The view is inflated without a parent and set as the list's empty view. Its
		// product-introduction button is therefore visible only while the adapter has no rows.
		View page_pt=LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_page_pt,null);
		Button btn_product_presentation=(Button) page_pt.findViewById(R.id.btn_product_presentation);
		btn_product_presentation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(getActivity(),ProductPresentationActivity.class);
			startActivity(intent);
			}
		});
		// The list has to exist before sendData runs so that the callback has something to append
		// to. The adapter is built around this same instance.
		list = new ArrayList<>();
		adapter = new HomePagerAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setEmptyView(page_pt);
		sendData();

		//关闭开启医护人员服务
		btn_close_serve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends one request. The label changes only when a response arrives with
				// data "1" or "0".
				closeService();
			}
		});
	}
}

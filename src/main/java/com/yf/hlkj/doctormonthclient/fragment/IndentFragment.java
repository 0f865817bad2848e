/*
 * Lists the doctor's past orders in a pull-to-refresh list. initView prepares an empty view with
 * its product button hidden, binds IndentAdapter to an empty list and calls sendData. sendData
 * posts send_code and the d_id read from the "id" preferences to the history endpoint. The data
 * array of the response is parsed into IndentData objects and appended to the list the adapter
 * holds, and the adapter is then refreshed. A failed request shows a toast, while a JSON error
 * only prints its stack trace.
 */
package com.yf.hlkj.doctormonthclient.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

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
import com.yf.hlkj.doctormonthclient.adapter.IndentAdapter;
import com.yf.hlkj.doctormonthclient.adapter.IndentData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentFragment extends BaseFragment {

	/**
	 * The client is built with a 5000 ms timeout.
	 */
	HttpUtils httpUtils=new HttpUtils(5000);
	private View view;
	private PullToRefreshListView listView_indent;
	private List<IndentData> list;
	private IndentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//全屏显示
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = inflater.inflate(R.layout.fragment_indent, container, false);
		initView();
		return view;
	}

	private void initView() {
		View page_pt=LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_page_pt,null);
		Button btn_product_presentation=(Button) page_pt.findViewById(R.id.btn_product_presentation);
		// This empty layout is the one the home page also uses. Hiding its product button here
		// means an empty history shows the rest of the layout without that button.
		btn_product_presentation.setVisibility(View.GONE);
		listView_indent= (PullToRefreshListView) view.findViewById(R.id.listView_indent);
		list=new ArrayList<>();
		adapter=new IndentAdapter(getActivity(),list);
		listView_indent.setAdapter(adapter);
		listView_indent.setEmptyView(page_pt);
		sendData();
	}

	private void sendData() {

		SharedPreferences preferences=getActivity().getSharedPreferences("id",Context.MODE_PRIVATE);
		// When no id was saved, the request sends an empty string rather than leaving the
		// parameter out.
		String d_id=preferences.getString("d_id","");
		RequestParams params=new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id",d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.HISTORY_INDENT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN","历史订单请求的结果"+responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					// A missing or non-array data key throws the caught JSONException, and the
					// list stays as it was.
					JSONArray arr=obj.getJSONArray("data");
					List<IndentData> listData=JSON.parseArray(arr.toString(),IndentData.class);
					// New entries are appended rather than replacing the old ones, so each call
					// adds to the rows already held. The adapter wraps this same list.
					list.addAll(listData);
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
}

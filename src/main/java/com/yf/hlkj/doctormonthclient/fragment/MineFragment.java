/*
 * Builds the doctor's personal page: a round avatar, the name, a count of high-level experience
 * codes and three rows that open the wallet, invite and settings screens. Tapping the avatar opens
 * personal information. initView wires the click listeners and fires three POST requests, each
 * sending send_code and the doctor id, and their responses fill in the avatar, the count and the
 * name. show_high_ex stores d_id in the field that show_doctor_name sends, so those two calls must
 * keep their order. The avatar request also runs in onResume, so on first display it is sent
 * twice.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.activity.MineInviteActivity;
import com.yf.hlkj.doctormonthclient.activity.MineSetActivity;
import com.yf.hlkj.doctormonthclient.activity.MineWallentActivity;
import com.yf.hlkj.doctormonthclient.activity.PersonInformationActivity;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.RoundBitmap;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;
import com.yf.hlkj.doctormonthclient.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * All three requests share this client, which has a 5000 ms timeout.
	 */
	HttpUtils httpUtils = new HttpUtils(5000);
	private View view;
	private LinearLayout iv_just_mywallt;
	private LinearLayout iv_just_mine_invite;
	private LinearLayout iv_just_mine_set;
	private RoundBitmap icon_mine_fragment_head_img;
	private BitmapUtils bitmapUtils;
	private TextView tv_high_ex_num;
	/**
	 * show_high_ex fills this field and show_doctor_name sends it. show_headImg reads its own
	 * local copy instead.
	 */
	private String d_id;
	private TextView tv_name_nurse_minefragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//全屏显示
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		// The directory from Utils.getDirectory() is passed to BitmapUtils as its disk cache path.
		// The avatar callback calls display on this object, so it is created before initView
		// starts the requests.
		bitmapUtils = new BitmapUtils(getActivity(), Utils.getDirectory());
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the avatar again on every resume, reading the id fresh from preferences each
		// time.
		show_headImg();
	}

	private void initView() {
		tv_name_nurse_minefragment = (TextView) view.findViewById(R.id.tv_name_nurse_minefragment);
		iv_just_mywallt = (LinearLayout) view.findViewById(R.id.iv_just_mywallt);
		iv_just_mine_invite = (LinearLayout) view.findViewById(R.id.iv_just_mine_invite);
		iv_just_mine_set = (LinearLayout) view.findViewById(R.id.iv_just_mine_set);
		iv_just_mywallt.setOnClickListener(this);
		iv_just_mine_invite.setOnClickListener(this);
		iv_just_mine_set.setOnClickListener(this);
		icon_mine_fragment_head_img = (RoundBitmap) view.findViewById(R.id.icon_mine_fragment_head_img);
		icon_mine_fragment_head_img.setOnClickListener(this);
		show_headImg();
		//显示高级体验码的数量
		tv_high_ex_num = (TextView) view.findViewById(R.id.tv_high_ex_num);
		// These two calls must keep this order. show_high_ex loads d_id into the field that
		// show_doctor_name sends, so swapping them would send the name request before the field is
		// set.
		show_high_ex();
		show_doctor_name();
	}

	//显示医生的名字
	private void show_doctor_name() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.SHOW_PERSON_INF, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Expects data to be an object holding d_name. Any other shape throws the
					// caught JSONException, and the name text stays unchanged.
					String name = obj.getJSONObject("data").get("d_name").toString();
					tv_name_nurse_minefragment.setText(name);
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

	//显示高级体验码
	private void show_high_ex() {
		SharedPreferences preferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
		d_id = preferences.getString("d_id", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		//医生id
		params.addBodyParameter("d_id", d_id);
		params.addBodyParameter("l_id", "3");
		Log.i("MAIN", "护士id" + d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.HIGH_EX_NUM, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "显示邀请码返回的结果" + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// The count is read from data.ex_num and shown as text without any conversion.
					String ex_num = obj.getJSONObject("data").get("ex_num").toString();
					tv_high_ex_num.setText(ex_num);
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

	//显示头像
	private void show_headImg() {
		// The id goes into a local rather than the field, so this method works whether or not
		// show_high_ex has run. That matters because onResume also calls it.
		String d_id = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("d_id", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		//医生id
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.HEAD_IMAGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "显示头像返回的结果" + responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// data is expected to be the image URL itself, and BitmapUtils loads that URL
					// into the round avatar view.
					String urlImg = obj.get("data").toString();
					bitmapUtils.display(icon_mine_fragment_head_img, urlImg);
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

	@Override
	public void onClick(View v) {
		// Only the four views registered in initView call this method, and each one has a case
		// below that sets the intent.
		Intent intent = null;
		switch (v.getId()) {
			//进入个人信息主界面
			case R.id.icon_mine_fragment_head_img:
				intent = new Intent(getActivity(), PersonInformationActivity.class);
				break;

			//进入我的钱包
			case R.id.iv_just_mywallt:
				intent = new Intent(getActivity(), MineWallentActivity.class);
				break;

			//进入我的邀请
			case R.id.iv_just_mine_invite:
				intent = new Intent(getActivity(), MineInviteActivity.class);
				break;
			//进入我的设置
			case R.id.iv_just_mine_set:
				intent = new Intent(getActivity(), MineSetActivity.class);
				break;
		}
		startActivity(intent);
	}
}

/*
 * Shows the signed-in user's wallet figures and manages the Alipay account used for withdrawals.
 * Each onResume reads the user id from preferences and re-fetches balance, total income and count
 * from the server into three text views. The add-account icon asks the server whether an Alipay
 * account is bound: if so, it fills the account field, and if not, it opens a popup whose entry is
 * shown in that field and posted to the server. The withdraw button repeats the bound-account
 * check before opening the withdrawal screen. Every request after the first depends on d_id, which
 * is only set in sendData.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/**
 * 我的钱包
 * */

public class MineWallentActivity extends AppCompatActivity {

	private String code;
	/**
	 * Set only when the bound-account query returns code "2", so it stays null until then.
	 */
	private String pay_number;
	private TextView tv_income_detail;

	private Button btn_rebate_detail_just;
	private EditText et_admir_aliapy_acount;
	private TextView tv_remain_money;
	private TextView tv_general_income;
	private TextView tv_income_number;
	
	/**
	 * Recreated on each showPopupWindow call; the popup's button listeners dismiss whichever popup
	 * was created last.
	 */
	private PopupWindow popupWindow;
	
	// 支付宝账号可以修改的
	private EditText et_admir_account;
	private String show_alipay_acount;
	private ImageView iv_add_aliapy_account;

	// 用户的id号
	private String d_id;
	// xUtils框架对象
	HttpUtils httpUtils = new HttpUtils(5000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_wallent);
		initView();
	}

	/***
	 * 每次显示都需要去获取最新的数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendData();
	}

	/**
	 * Runs on every resume, so the figures refresh after returning from detail or withdrawal
	 * screens.
	 */
	private void sendData() {

		// Reading d_id here is what makes it available to show_account, save_pay_account and the
		// withdraw branch. If no "d_id" was ever stored, it becomes "" and is sent as an empty id.
		d_id = getSharedPreferences("id", MODE_PRIVATE).getString("d_id", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.MINE_WALLENT_UP, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN","我的钱包前半部分请求返回的结果"+responseInfo.result);
				// responseInfo.result返回的是str类型的
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// All three values are read before any view is updated. A missing key throws
					// JSONException before any setText runs, so the views keep their previous
					// values.
					String wealth = jsonObject.get("d_wealth").toString();
					String sum = jsonObject.get("d_sum").toString();
					// The response's "data" value is the cumulative income. "d_sum" goes to the
					// income-count view, not the total.
					String count = jsonObject.get("data").toString();
					tv_remain_money.setText(wealth);
					tv_general_income.setText(count);
					tv_income_number.setText(sum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast is shown, and the previously displayed figures stay as
				// they were.
				ToastUtils.toastS("网络请求失败", MineWallentActivity.this);
			}
		});

	}

	private void initView() {
		// 收益明细
		tv_income_detail = (TextView) findViewById(R.id.tv_income_detail);

		// 返点明细
		btn_rebate_detail_just = (Button) findViewById(R.id.btn_rebate_detail_just);
		btn_rebate_detail_just.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineWallentActivity.this, RebateDetailActivity.class);
				startActivity(intent);
			}
		});

		// 支付宝账号
		et_admir_aliapy_acount = (EditText) findViewById(R.id.et_admir_aliapy_acount);
		// 剩余金额
		tv_remain_money = (TextView) findViewById(R.id.tv_remain_money_up);
		// 累积收益
		tv_general_income = (TextView) findViewById(R.id.tv_general_income_up);
		// 收击人数
		tv_income_number = (TextView) findViewById(R.id.tv_income_number_up);

		// 添加支付宝账号
		iv_add_aliapy_account = (ImageView) findViewById(R.id.iv_add_aliapy_account);
		// 点击显示popuwindow
		iv_add_aliapy_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show_account();
				
			}

		});

	}

	
	/***
	 * 查询是否已绑定支付宝账号，没有则弹出添加窗口
	 */
	private void show_account() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.ALIPAY_QUERY, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN","支付宝账号查询显示的请求结果"+responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Only codes "1" (no bound account) and "2" (bound, account in "data") cause
					// any action. Any other code is just logged.
					String code = jsonObject.get("code").toString();
					if("1".equals(code)){
						// 说明没有这个人绑定的相应的支付宝账号
						showPopupWindow();
					}
					
					if("2".equals(code)){
						ToastUtils.toastS("已有支付宝账号", MineWallentActivity.this);
						pay_number = jsonObject.getString("data");
						// Fills the visible account field, which the withdraw branch later passes
						// on to DrawCashActivity.
						et_admir_aliapy_acount.setText(pay_number);
					}
					// Logs pay_number even on code "1", where it may still be null.
					Log.i("MAIN", "显示支付宝的解析账号"+pay_number);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("MAIN", "解析支付宝账号 异常");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.toastS("网络请求失败", MineWallentActivity.this);
			}
		});

	}
	
	/***
	 * 显示支付宝账号
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.alipay_admir_layout, null);
		// 支付宝账号
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		et_admir_account = (EditText) contentView.findViewById(R.id.et_admir_account);
		Button btn_complete_admir = (Button) contentView.findViewById(R.id.btn_complete_admir);
		Button btn_cancel_admir = (Button) contentView.findViewById(R.id.btn_cancel_admir);
		//  取消按钮
		btn_cancel_admir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 完成按钮
		btn_complete_admir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将输入的数据，填入到显示框中
				show_alipay_acount = et_admir_account.getText().toString();
				et_admir_aliapy_acount.setText(show_alipay_acount);
				// 并将相应的结果保存到服务器
				save_pay_account(show_alipay_acount);

				// Dismissing right after starting the request means the popup closes without
				// waiting for the save result.
				popupWindow.dismiss();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_mine_wallent, null);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/***
	 * 将输入的数据存储到服务器
	 */
	private void save_pay_account(String account) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		// The server expects the account under the parameter name "zhifu_number".
		params.addBodyParameter("zhifu_number", account);

		httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.ADD_ALIAPY_ACOUNT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "支付宝账号的添加请求网路结果"+responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.toastS("网路请求失败", MineWallentActivity.this);
			}
		});

	}

	/***
	 * 返回上一级按钮
	 */
	public void back_mine_fragment(View view) {
		// Closes this screen and returns to the previous one in the back stack.
		finish();
	}

	/***
	 * 返点提取，收益明细
	 */
	public void justOtherFunctionActivity(View view) {
		// Shared click handler that dispatches on the clicked view's id. Ids other than the two
		// handled do nothing.
		switch (view.getId()) {
		case R.id.tv_income_detail:
			Intent intent = new Intent(this, IncomeDetailActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_drawcash:
			RequestParams params = new RequestParams();
			params.addBodyParameter("send_code", GlobalParams.send_code);
			params.addBodyParameter("d_id", d_id);
			// Re-checks the binding with the same query as show_account instead of trusting the
			// text field. This means a bound account is required even if the field was filled
			// locally but never saved.
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.ALIPAY_QUERY, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("MAIN","支付宝账号查询显示的请求结果"+responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String code = jsonObject.get("code").toString();
						if("1".equals(code)){
							// 说明没有这个人绑定的相应的支付宝账号
							ToastUtils.toastS("请添加支付宝账号", MineWallentActivity.this);
						}
						if("2".equals(code)){
							Intent intent = new Intent(MineWallentActivity.this, DrawCashActivity.class);
							// Passes whatever the account field currently shows, not the "data"
							// from this response. If the add-account icon was never tapped during
							// this visit, the field holds only its layout content.
							intent.putExtra("pay_count", et_admir_aliapy_acount.getText().toString());
							startActivity(intent);
							
						}
						// Logs pay_number, which this branch never sets. It reflects only an
						// earlier show_account result.
						Log.i("MAIN", "显示支付宝的解析账号"+pay_number);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.toastS("网络请求失败", MineWallentActivity.this);
				}
			});
			
			break;
		default:
			break;
		}
	}

}

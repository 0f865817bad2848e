/*
 * Runs phone-number sign-up in two server calls. Tapping the code link checks the number and posts
 * it to ask for an SMS code. A reply that parses stores its "data" field as the session id, and a
 * success reply also starts a 60-second countdown on the link. The confirm button checks the
 * number again, then the password length, the code and the agreement tick, and posts everything
 * with the hashed password and the stored session id. Reply code 222 shows a prompt, then opens
 * login two seconds later. The link's clickable state is shared by the tap handler, the failure
 * paths and the timer.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.yf.hlkj.doctormonthclient.utils.ProgressDialogUtils;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;
import com.yf.hlkj.doctormonthclient.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private EditText et_authCode_register;
	private TextView tv_get_authCode_register;
	private AutoCompleteTextView tv_phonenumber_register;
	private EditText et_password_register;
	private EditText et_high_ex_register;
	private Button btn_affirm_register;
	/**
	 * Taken from the "data" field of any code-request reply that parses, before its code is
	 * checked, and sent as "sessionid" at registration. It stays empty if no code was ever
	 * requested.
	 */
	private String sessionId = "";
	/**
	 * Lets only one countdown run at a time: setAuthCode clears it when a countdown starts and
	 * onFinish sets it again.
	 */
	private boolean authCodeFlag = true;
	/**
	 * Kept so onDestroy can cancel a running countdown.
	 */
	private CountDownTimer timer;
	/**
	 * Read from GlobalParams when the activity is built and sent with both requests.
	 */
	private String send_code = GlobalParams.send_code;
	private Button btn_check_agree_read;
	/**
	 * Set only by the agreement button and never reset, so sendData refuses to register until that
	 * button has been tapped once.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Must follow setContentView, because initView looks its views up in that layout.
		initView();
	}

	// 获取验证码
	private void getAuthCode() {
		String phone = tv_phonenumber_register.getText().toString().trim();
		// The tap handler disabled the link before calling in, so each rejection path below makes
		// it clickable again.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastS("请输入手机号", this);
			tv_get_authCode_register.setClickable(true);
		} else {
			// The length is checked before ValidateUtil runs, so a 10-digit entry such as
			// "1380013800" is rejected here.
			if (phone.length() != 11) {
				ToastUtils.toastS("您输入手机号有误", this);
				tv_get_authCode_register.setClickable(true);
			} else {
				if (!ValidateUtil.isMobile(phone)) {
					ToastUtils.toastS("您输入手机号有误", this);
					tv_get_authCode_register.setClickable(true);
				} else {
					Log.i("MAIN", "++++++++" + phone);
					// The constructor argument is xUtils' connection timeout in milliseconds.
					HttpUtils httpUtils = new HttpUtils(5000);
					RequestParams params = new RequestParams();
					params.addBodyParameter("send_code", send_code);
					params.addBodyParameter("d_tel", phone);
					params.addBodyParameter("num", "1");
					httpUtils
							.send(HttpRequest.HttpMethod.POST,
									CommonUrl.JUDGE_LOGIN_REGISTER,
											params, new RequestCallBack<String>() {
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													Log.i("MAIN",
															"注册里面验证码返回的结果"
																	+ responseInfo.result);
													try {
														JSONObject jsonObject = new JSONObject(
																responseInfo.result);
														// Calling toString on the value lets the string
														// comparisons below work whether the server sends
														// the code as a number or as a string.
														String code = jsonObject
																.get("code")
																.toString();
														sessionId = jsonObject
																.get("data")
																.toString();
														// Code 0 means the number is already registered and
														// 4085 means more than five SMS have been sent. Both
														// re-enable the link.
														if ("0".equals(code)) {
															ToastUtils.toastS(
																	"手机号已注册",
																	RegisterActivity.this);
															tv_get_authCode_register.setClickable(true);
														}
														if ("4085".equals(code)) {
															ToastUtils
																	.toastS("您的手机短信已超五条",
																			RegisterActivity.this);
															tv_get_authCode_register.setClickable(true);
														}
														// On code 2 the link stays disabled; the countdown's
														// onFinish re-enables it.
														if ("2".equals(code)) {
															ToastUtils
																	.toastS("验证码已发送",
																			RegisterActivity.this);
															setAuthCode();
														}
													} catch (Exception e) {
														// A reply that isn't JSON, or lacks "code" or
														// "data", lands here and makes the link clickable
														// again.
														e.printStackTrace();
														Log.i("MAIN", "出错");
														tv_get_authCode_register.setClickable(true);
													}
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													ToastUtils
															.toastS("网络请求失败",
																	RegisterActivity.this);
													tv_get_authCode_register.setClickable(true);
												}
											});
				}
			}
		}
	}

	private void initView() {
		et_high_ex_register = (EditText) findViewById(R.id.et_high_ex_register);
		btn_check_agree_read = (Button) findViewById(R.id.btn_check_agree_read);
		btn_check_agree_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping only ever ticks; there is no way to untick once flag is true.
				btn_check_agree_read.setText("√");
				flag = true;
			}
		});
		tv_phonenumber_register = (AutoCompleteTextView) findViewById(R.id.tv_phonenumber_register);
		et_authCode_register = (EditText) findViewById(R.id.et_authCode_register);
		et_password_register = (EditText) findViewById(R.id.et_password_register);
		tv_get_authCode_register = (TextView) findViewById(R.id.tv_get_authCode_register);
		tv_get_authCode_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Disabled before the request so repeated taps can't send duplicate code requests
				// while one is pending.
				tv_get_authCode_register.setClickable(false);
				getAuthCode();
			}
		});
		btn_affirm_register = (Button) findViewById(R.id.btn_affirm_register);
		btn_affirm_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
	}

	private void sendData() {
		String phone = tv_phonenumber_register.getText().toString().trim();
		String authCode = et_authCode_register.getText().toString().trim();
		String psw = et_password_register.getText().toString().trim();
		String ex = et_high_ex_register.getText().toString().trim();
		// The checks run in order and the first that fails shows its toast and stops. The password
		// must be 6 to 18 characters inclusive, so "abc12" is rejected.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastS("请输入手机号", this);
		} else {
			if (phone.length() != 11) {
				ToastUtils.toastS("您输入手机号有误", this);
			} else {
				if (!ValidateUtil.isMobile(phone)) {
					ToastUtils.toastS("您输入手机号有误", this);
				} else {
					if (TextUtils.isEmpty(psw)) {
						ToastUtils.toastS("请您输入密码", this);
					} else {
						if (psw.length() >= 6 && psw.length() <= 18) {// 密码长度
							if (TextUtils.isEmpty(authCode)) {
								ToastUtils.toastS("验证码不能为空", this);
							} else {
								if (!flag) {
									ToastUtils.toastS("请阅读协议", RegisterActivity.this);
								} else {
									try {
										// The password is sent only as the MD5Encoder result. If
										// encoding throws, the trace is printed and nothing is
										// sent.
										goRegister(phone, MD5Encoder.encode(psw), authCode,ex);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} else {
							ToastUtils
									.toastS("您输入密码大于6位并且小于18位的密码", this);
						}
					}
				}
			}
		}
	}

	// 注册
	private void goRegister(String phone, String password, String authCode,String highExNum) {
		// Closed first thing in both callbacks, so it can't outlive the request.
		ProgressDialogUtils.showProgressDialog(this, "正在注册...");

		HttpUtils http = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", send_code);
		params.addBodyParameter("d_tel", phone);
		params.addBodyParameter("d_password", password);
		params.addBodyParameter("mobile_code", authCode);
		params.addBodyParameter("sessionid", sessionId);
		params.addBodyParameter("high_ex_num", highExNum);
		params.addBodyParameter("who", "0");
		http.send(HttpRequest.HttpMethod.POST, CommonUrl.REGISTER,
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtils.closeProgressDialog(RegisterActivity.this);
				Log.i("MAIN", "注册返回的结果" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.get("code").toString();
					// Code 56 means a wrong invitation code, 11 a number that doesn't match the
					// code, 22 a wrong code and 222 success. Any other code only gets logged.
					if ("56".equals(code)) {
						ToastUtils.toastS("您输入的邀请码错误！",
								RegisterActivity.this);
					}
					if ("11".equals(code)) {
						ToastUtils.toastS("你输入的手机号码与获取的验证码不匹配",
								RegisterActivity.this);
					}
					if ("22".equals(code)) {
						ToastUtils.toastS("验证码不正确", RegisterActivity.this);
					}
					if ("222".equals(code)) {
						View v = LayoutInflater.from(RegisterActivity.this)
								.inflate(R.layout.activity_prompt_cashback,
										(ViewGroup) findViewById(R.id.icon_prompt));
						AlertDialog.Builder builder = new AlertDialog.Builder(
								RegisterActivity.this);
						builder.setView(v);
						builder.show();

						// The two-second sleep keeps the prompt visible before LoginActivity
						// starts and this screen finishes.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									Intent intent = new Intent(
											RegisterActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
						thread.start();
					}
				} catch (JSONException e) {
					// A malformed reply is only printed; the progress dialog has already been
					// closed above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtils.closeProgressDialog(RegisterActivity.this);
				ToastUtils.toastS("网络请求失败！", RegisterActivity.this);
			}
		});
	}

	// 立即跳转到登录
	public void justOtherActicity(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	// 获取验证码倒计时
	private void setAuthCode() {
		// Only called on reply code 2. The countdown runs 60000 ms and ticks every 1000 ms.
		if (authCodeFlag) {
			authCodeFlag = false;
			Toast newToast = Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT);
			newToast.setGravity(Gravity.CENTER, 0, 0);
			newToast.show();
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division drops the fraction, so 45300 ms left shows as 45 s.
					tv_get_authCode_register.setText("重新发送("
							+ millisUntilFinished / 1000 + " s)");
				}

				@Override
				public void onFinish() {
					tv_get_authCode_register.setClickable(true);
					tv_get_authCode_register.setText("获取验证码");
					authCodeFlag = true;
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Stops the ticks from touching the link after the activity is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Shows the terms page from CommonUrl.READ_CLAUSE in a dialog. Confirming only dismisses it
	 * and does not set flag.
	 */
	public void read_clause_click(View view) {
		View v = LayoutInflater.from(this).inflate(R.layout.activity_read_clause, null);
		WebView webView = (WebView) v.findViewById(R.id.wv_read_clause);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		webView.loadUrl(CommonUrl.READ_CLAUSE);
		builder.setTitle("阅读条款");
		builder.setView(v);

		builder.setPositiveButton("确认已读",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();

	}
}

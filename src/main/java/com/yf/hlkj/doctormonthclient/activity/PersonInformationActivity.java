/*
 * Shows and edits the profile of the doctor whose id is stored in the "id" preferences. On
 * creation it fetches the avatar URL and the profile fields from the server and fills the views.
 * When the complete button is pressed, the four editable text fields are posted back, and the
 * activity closes on success code 1. Tapping the avatar opens a bottom popup that starts a gallery
 * pick or a camera capture. Both results go through a crop step, whose bitmap is shown, written
 * over tempFile and uploaded. Every request shares one HttpUtils instance and the d_id field.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.RoundBitmap;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInformationActivity extends BaseActivity {

	//头像
	private RoundBitmap img_person_head_bitmap;
	//性别
	private RadioGroup rg_person_sex;
	private RadioButton rb_man_sex_person,rb_women_sex_person;
	
	//所在医院
	private TextView tv_hospital_person;
	
	//职称
	private EditText et_status_person;
	//执业范围
	private EditText et_profession_person;
	//手机号码
	private TextView tv_phone_person;
	//护士级别
	private TextView tv_nurse_rank_person;
	//个人介绍
	private EditText et_introduce_person;
	//完成
	private Button btn_complete_person;
	//专业疾病
	private EditText et_adept_person;
	//配置下拉框内容
	private String[] rankNames = {"住院医生","主治医师","副主任医师","主任医师"};
	//所属医院服务项目
	private TextView tv_hospital_service;

	/**
	 * Shared by all four requests on this screen. The 5000 given to the xUtils constructor is its
	 * timeout in milliseconds.
	 */
	HttpUtils httpUtils = new HttpUtils(5000);
	//弹出窗口
	private PopupWindow popupWindow;
	//临时图片路径
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	/**
	 * Doctor id sent with every request here. It is assigned only in show_headImg, from the "id"
	 * preferences.
	 */
	private String d_id;

	//用时间戳命名图片
	private String getPhotoFileName() {  
        Date date = new Date(System.currentTimeMillis());  
        // The quoted 'PNG' is a literal in the pattern, so the name is PNG_ followed by the date
        // and the time to the second, then .png. This runs from the tempFile field initializer,
        // which fixes one file on external storage for each activity instance; the camera,
        // crop-save and upload steps all reuse that file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");  
        return dateFormat.format(date) + ".png";  
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
		
		// initView both finds the views and starts the network loads, so it must run after
		// setContentView, or findViewById would find nothing.
		initView();
	} 
	
	/**
	 * Posts the id and copies the nine fields of the "data" object into the views. Every key is
	 * read with get before any view is touched, so a response missing any key throws
	 * JSONException, shows the parse-error toast and leaves all fields unchanged.
	 */
	private void sendData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpMethod.POST, CommonUrl.SHOW_PERSON_INF, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "显示资料返回的结果"+responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					JSONObject json = jsonObject.getJSONObject("data");
					String d_sex = json.get("d_sex").toString();
					String d_tel = json.get("d_tel").toString();
					String d_unit = json.get("d_unit").toString();
					String d_level = json.get("d_level").toString();
					String d_qualification = json.get("d_qualification").toString();
					String d_practice = json.get("d_practice").toString();
					String d_troduce = json.get("d_troduce").toString();
					String d_skill = json.get("d_skill").toString();
					String d_service = json.get("d_service").toString();

					tv_hospital_service.setText(d_service);
					tv_hospital_person.setText(d_unit);
					et_status_person.setText(d_qualification);
					et_profession_person.setText(d_practice);
					tv_phone_person.setText(d_tel);
					tv_nurse_rank_person.setText(d_level);
					et_introduce_person.setText(d_troduce);
					et_adept_person.setText(d_skill);
					// Only these two exact values swap the background images. The radio buttons'
					// checked state is never changed, and any other value keeps the layout's
					// backgrounds.
					if ("男".equals(d_sex)) {
						rb_man_sex_person.setBackgroundResource(R.mipmap.man_ok);
						rb_women_sex_person.setBackgroundResource(R.mipmap.women_no);
					} else if("女".equals(d_sex)){
						rb_man_sex_person.setBackgroundResource(R.mipmap.man_no);
						rb_women_sex_person.setBackgroundResource(R.mipmap.women_ok);
					}
					Log.i("MAIN", "结果显示贴出"+d_sex);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.toastS("资料解析 异常", PersonInformationActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.toastS("网络请求个人资料失败", PersonInformationActivity.this);
			}
		});
	}
	
	
	private void initView() {
		// Must be found before show_headImg runs, because that request's callback displays the
		// downloaded image into this field.
		img_person_head_bitmap = (RoundBitmap)findViewById(R.id.img_person_head_bitmap);
		img_person_head_bitmap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		// show_headImg also assigns d_id from preferences. It therefore has to run before sendData
		// below and before any save request can be sent.
		show_headImg();
		//性别
		rg_person_sex = (RadioGroup)findViewById(R.id.rg_person_sex);
		rb_man_sex_person = (RadioButton)findViewById(R.id.rb_man_sex_person);
		rb_women_sex_person = (RadioButton)findViewById(R.id.rb_women_sex_person);
		
		//所在医院
		tv_hospital_person = (TextView)findViewById(R.id.tv_hospital_person);
		
		//职称
		et_status_person = (EditText)findViewById(R.id.et_status_person);
		
		//执业范围
		et_profession_person = (EditText)findViewById(R.id.et_profession_person);
		
		//手机号码
		tv_phone_person = (TextView)findViewById(R.id.tv_phone_person);
		
		//护士级别
		tv_nurse_rank_person = (TextView)findViewById(R.id.tv_nurse_rank_person);
		
		//个人介绍
		et_introduce_person = (EditText)findViewById(R.id.et_introduce_person);
		
		//完成
		btn_complete_person = (Button)findViewById(R.id.btn_complete_person);
		
		//专业疾病
		et_adept_person = (EditText)findViewById(R.id.et_adept_person);
		//所属医院服务项目
		tv_hospital_service = (TextView)findViewById(R.id.tv_hospital_service);
		
		//完成按钮也执行，保存信息的方法
		btn_complete_person.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveInformationPerson();
			}
		});
		// Called last, so every view the response fills has already been found.
		sendData();
	}

	/**
	 * 将用户输入的信息保存起来
	 */
	private void saveInformationPerson() {
		
		// Only these four editable fields are posted. Hospital, phone, level, sex and service are
		// displayed but never sent back.
		String status = et_status_person.getText().toString();
		String profession = et_profession_person.getText().toString();
		String adept = et_adept_person.getText().toString();
		String introduce = et_introduce_person.getText().toString();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		params.addBodyParameter("d_qualification", status);
		params.addBodyParameter("d_practice",profession);
		params.addBodyParameter("d_skill", adept);
		params.addBodyParameter("d_troduce", introduce);
		
		httpUtils.send(HttpMethod.POST, CommonUrl.CHANGE_PERSON_INF, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MAIN", 	"修改后的结果"+responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The code is compared as text, so a numeric 1 and a string "1" both
							// match after toString. Codes other than 1 and 2 give no feedback and
							// leave the screen open.
							String code = json.get("code").toString();
							if ("1".equals(code)) {
								ToastUtils.toastS("修改完成", PersonInformationActivity.this);
								PersonInformationActivity.this.finish();
							}
							
							if ("2".equals(code)) {
								ToastUtils.toastS("您未修改任何资料", PersonInformationActivity.this);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.toastS("解析异常", PersonInformationActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						ToastUtils.toastS("网络请求失败", PersonInformationActivity.this);
					}
		});
	}
	
	/**
	 * 显示头像
	 */
	private void show_headImg() {
		SharedPreferences sp_id = getSharedPreferences("id",MODE_PRIVATE);
		// The request below and the later sendData and save requests all depend on this assignment
		// having happened first.
		d_id = sp_id.getString("d_id", "");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		httpUtils.send(HttpMethod.POST, CommonUrl.HEAD_IMAGE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MAIN", "显示头像返回的结果"+responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The data value itself is taken as the image URL, and BitmapUtils loads it
					// into the round avatar view. A parse error is only printed, so the avatar
					// keeps its layout image.
					String urlImg = jsonObject.get("data").toString();
					BitmapUtils bitmapUtils = new BitmapUtils(PersonInformationActivity.this);
					bitmapUtils.display(img_person_head_bitmap, urlImg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.toastS("网络请求失败", PersonInformationActivity.this);
			}
		});
	}
	/**
	 * Public with a View argument, matching the signature used for layout click handlers. It only
	 * closes the screen.
	 */
	public void backTopInterface(View view) {
		finish();
	}
	
	/**弹出窗口*/
	private void showPopupWindow(View source) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_camera_changhead, null);
		// Full width and content height. The final true makes the popup focusable, and
		// setFocusable below repeats this.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		//弹出窗口
		Button btn_open_photo = (Button)contentView.findViewById(R.id.btn_open_photo);
		Button btn_open_camera = (Button)contentView.findViewById(R.id.btn_open_camera);
		Button btn_dismiss = (Button)contentView.findViewById(R.id.btn_dismiss);
		
		
		btn_open_photo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button dismisses the popup before acting, so it is gone by the time the
				// picker or camera returns. Request code 1 marks a gallery pick in
				// onActivityResult.
				popupWindow.dismiss();
				Intent intent1 = new Intent(Intent.ACTION_PICK, null);  
	            intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	            startActivityForResult(intent1, 1);
			}
		});
		btn_open_camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
                // Request code 2 marks a capture. The photo goes to tempFile through EXTRA_OUTPUT
                // rather than into the result intent, which is why case 2 checks resultCode
                // instead of data.
                startActivityForResult(intent2, 2);//采用ForResult打开
			}
		});
		btn_dismiss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
			
		
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		View  v = LayoutInflater.from(this).inflate(R.layout.activity_person_information,null);
        // Gravity.BOTTOM with zero offsets places the popup flush against the bottom edge.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three codes form one chain: 1 (gallery) and 2 (camera) both lead to cropPhoto, whose
		// result returns as 3 for setPicToView. Example: a camera shot returns 2 with RESULT_OK,
		// cropPhoto gets tempFile's uri and starts 3, and the 150 by 150 bitmap comes back in the
		// data extras.
		switch (requestCode) {
		case 1:
			// Here only a non-null result intent leads to cropping; resultCode is not checked for
			// a gallery pick.
			if (data != null) {  
                Uri uri = data.getData();  
                cropPhoto(uri);
            }  
			break;
						
		case 2:
			if (resultCode == Activity.RESULT_OK) {  
                cropPhoto(Uri.fromFile(tempFile));
            }  
			break;
		case 3:
			if (data != null) {  
                setPicToView(data);  
            }
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The bitmap arrives under the "data" extra because cropPhoto asks for return-data.
	 * saveCropPic must run before upload, so that the file sent is the cropped image rather than
	 * whatever tempFile held before.
	 */
	private void setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bmp = extras.getParcelable("data");
			//显示
			img_person_head_bitmap.setImageBitmap(bmp);
			//保存
			saveCropPic(bmp);
			//上传
			upload();
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}
	
	/**上传头像*/
	protected void upload() {
		RequestParams params = new RequestParams(); 
		// The file part is named after tempFile's path with every slash removed, so "/a/b.png"
		// becomes "ab.png". Its contents are whatever saveCropPic last wrote. role_level is always
		// the fixed value 3.
		params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);
		params.addBodyParameter("send_code", GlobalParams.send_code);
		params.addBodyParameter("d_id", d_id);
		params.addBodyParameter("role_level", "3");
		httpUtils.send(HttpMethod.POST, CommonUrl.UPLOAD_HEAD_PHOTO, params, new RequestCallBack<String>() {
			@Override  
            public void onFailure(HttpException e, String msg) {  
                Toast.makeText(PersonInformationActivity.this, "上传失败，检查一下服务器地址是否正确", Toast.LENGTH_SHORT).show();  
                System.out.println(msg);  
            }  
  
            @Override  
            public void onSuccess(ResponseInfo<String> responseInfo) {  
                Toast.makeText(PersonInformationActivity.this, "个人资料头像上传成功，马上去服务器看看吧！", Toast.LENGTH_SHORT).show();  
                Log.i("MainActivity", "===="+"head_img"+"====="+responseInfo.result);
            }  
        });  
	}
	
	public void cropPhoto(Uri uri) {
		// aspectX and aspectY at 1:1 keep the selection square, and outputX and outputY scale it
		// to 150 by 150 pixels. return-data true sends the bitmap back in the result extras
		// instead of a file, and the result arrives as request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 */
	private void saveCropPic(Bitmap bitmap) {
		// The bitmap is encoded to PNG in memory, then written to tempFile in one call, replacing
		// any camera shot stored there. Failures are only printed, so the upload still runs
		// afterwards with whatever the file holds.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		try {
			fos = new FileOutputStream(tempFile);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(baos!=null){
					baos.close();
				}
				if(fos!=null){
					fos.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}

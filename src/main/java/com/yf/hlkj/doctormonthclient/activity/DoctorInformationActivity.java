/*
 * Collects a doctor's profile on one form, shows the phone number fetched from the server, and
 * submits the form. init binds the views, starts the phone lookup (which also stores the doctor id
 * in d_id) and wires the listeners. sendData validates the fields in a fixed order, posts them,
 * and on code "1" opens WaitCheckActivity and closes. The avatar path runs popup → gallery or
 * camera → system crop → onActivityResult → setPicToView, which shows the bitmap, writes it to
 * tempFile and uploads that file. sendData and upload reuse the d_id read by getPhone, so both
 * depend on init having run first.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.yf.hlkj.doctormonthclient.utils.RoundBitmap;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;
import com.yf.hlkj.doctormonthclient.utils.ValidateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DoctorInformationActivity extends BaseActivity {
    /**
     * 等级
     */
    private TextView tv_nurse_rank;
    /**
     * 等级选择图标
     */
    private ImageView iv_nurse_rank_dialog;
    /**
     * 医生等级的选项
     */
    private String[] rankNames = {"住院医生", "主治医师", "副主任医师", "主任医师"};
    /**
     * 医生的手机号
     */
    private TextView et_nurseInformation_phone;
    /**
     * 完善资料
     */
    private Button btn_nurseInformation_complete;
    /**
     * 性别
     */
    private RadioGroup rg_nurseInformation_sex;
    /**
     * 姓名
     */
    private EditText et_nurseInformation_name;
    /**
     * 医生服务
     */
    private EditText et_nurseInformation_service;
    /**
     * Hospital is required by sendData, but the status, profession, adept and introduce fields
     * below are posted as typed, even when empty.
     */
    private EditText et_nurseInformation_hospital;
    private EditText et_nurseInformation_status;
    private EditText et_nurseInformation_profession;
    private EditText et_nurseInformation_adept;
    private EditText et_nurseInformation_introduce;

    /**
     * 头像上传的view
     */
    private RoundBitmap iv_upLoad_avator;
    /**
     * 上传的文件
     */
    private File tempFile = new File(Environment
            .getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Only upload uses this client; getPhone and sendData each build their own, passing 5000 as
     * the timeout.
     */
    HttpUtils httpUtils = new HttpUtils();

    /**
     * Holds the popup last built by showPopupWindow so its button listeners can dismiss it; each
     * avatar tap replaces it with a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Empty until getPhone reads it from the "id" preferences, where a missing key gives "". The
     * phone lookup, the form submit and the avatar upload all send it as the doctor's id.
     */
    private String d_id;
    /**
     * Copied from GlobalParams once, when the activity object is built, so a later reassignment of
     * GlobalParams.send_code is not seen here.
     */
    private String send_code = GlobalParams.send_code;
    /**
     * Stays "" until a sex radio button is checked, and sendData rejects the form while it is
     * empty. Only the two known button ids set it, to "男" or "女".
     */
    private String sex_selector = "";


    /**
     * The quoted 'PNG' is a literal, so the name is "PNG_", eight date digits, "_", six time
     * digits, then ".png". It runs during field initialization, so each activity instance gets one
     * file name. Every camera shot and crop save reuses it.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_information);
        init();
    }

    /**
     * 自动显示手机号
     */
    private void getPhone() {

        // Read here because getPhone is started from init; sendData and upload use this stored
        // value and do not read preferences again.
        d_id = getSharedPreferences("id", MODE_PRIVATE).getString("d_id", "");
        Log.i("MAIN", "d_id" + d_id);
        HttpUtils httpUtils = new HttpUtils(5000);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("send_code", send_code);
        requestParams.addBodyParameter("d_id", d_id);
        // The reply is parsed as JSON with a "code" and a "data" object holding "d_tel". d_tel is
        // read before code is checked, so a reply without data or d_tel lands in the catch and
        // shows the parse-error toast.
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.PHONE_URL, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MAIN", "显示手机号返回的结果" + responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    JSONObject jsond_tel = jsonObject.getJSONObject("data");
                    String d_tel = jsond_tel.get("d_tel").toString();
                    Log.i("MAIN", "SSSSSS" + d_tel);
                    String code = jsonObject.getString("code");
                    // Code "1" fills the phone view and "2" only shows a toast. Any other code
                    // leaves the view unchanged and shows no message.
                    if ("1".equals(code)) {
                        et_nurseInformation_phone.setText(d_tel);
                        ToastUtils.toastS("显示成功", DoctorInformationActivity.this);
                    }
                    if ("2".equals(code)) {
                        ToastUtils.toastS("显示失败", DoctorInformationActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.toastS("解析++++异常", DoctorInformationActivity.this);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toastS("网络请求失败", DoctorInformationActivity.this);
            }
        });

    }

    /**
     * 提交数据完善数据资料
     */
    private void sendData() {
        //需要提交数据
        String doctor_rank = tv_nurse_rank.getText().toString().trim();
        // Every value is trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String doctor_name = et_nurseInformation_name.getText().toString().trim();
        String doctor_phone = et_nurseInformation_phone.getText().toString().trim();
        String doctor_hospital = et_nurseInformation_hospital.getText().toString().trim();
        String doctor_status = et_nurseInformation_status.getText().toString().trim();
        String doctor_profession = et_nurseInformation_profession.getText().toString().trim();
        String doctor_adept = et_nurseInformation_adept.getText().toString().trim();
        String doctor_introduce = et_nurseInformation_introduce.getText().toString().trim();
        String doctor_service = et_nurseInformation_service.getText().toString().trim();
        //判断手机号
        if (TextUtils.isEmpty(doctor_phone)) {
            // The checks run in order and stop at the first failure with a single toast. The order
            // is: phone empty, phone not 11 characters, ValidateUtil.isMobile false, rank, name,
            // hospital, sex, then service.
            ToastUtils.toastS("请输入手机号", this);
        } else if (doctor_phone.length() != 11) {
            ToastUtils.toastS("您输入手机号有误", this);
        } else if (!ValidateUtil.isMobile(doctor_phone)) {
            ToastUtils.toastS("您输入手机号有误", this);

            //判断等级
        } else if (TextUtils.isEmpty(doctor_rank)) {
            ToastUtils.toastS("医生级别不能为空", this);

            //判断姓名
        } else if (TextUtils.isEmpty(doctor_name)) {
            ToastUtils.toastS("医生姓名不能为空", this);

        } else if (TextUtils.isEmpty(doctor_hospital)) {
            ToastUtils.toastS("请输入医院", this);

            //检查是否选择了性别
        } else if (TextUtils.isEmpty(sex_selector)) {
            ToastUtils.toastS("请选择性别", this);

        } else if (TextUtils.isEmpty(doctor_service)) {
            ToastUtils.toastS("科室不能为空", this);
        } else {

            //发送网络请求数据
            HttpUtils httpUtils = new HttpUtils(5000);
            // d_unit carries the hospital, d_level carries the rank text exactly as picked in the
            // dialog, and d_troduce carries the introduction. d_sex is the character set by the
            // radio listener.
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("send_code", send_code);
            requestParams.addBodyParameter("d_id", d_id);
            requestParams.addBodyParameter("d_name", doctor_name);
            requestParams.addBodyParameter("d_sex", sex_selector);
            requestParams.addBodyParameter("d_unit", doctor_hospital);

            requestParams.addBodyParameter("d_level", doctor_rank);
            requestParams.addBodyParameter("d_qualification", doctor_status);
            requestParams.addBodyParameter("d_practice", doctor_profession);
            requestParams.addBodyParameter("d_skill", doctor_adept);
            requestParams.addBodyParameter("d_troduce", doctor_introduce);
            requestParams.addBodyParameter("d_service", doctor_service);

            Log.i("MAIN", "d_id" + d_id + "ID和性别sex_selector" + sex_selector);

            httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.COMPLETE_INFOR, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String code = jsonObject.getString("code");
                        // On "1" the activity starts WaitCheckActivity and finishes itself, so
                        // Back does not return to this form. "2" only shows a toast, and other
                        // codes are ignored.
                        if ("1".equals(code)) {
                            ToastUtils.toastS("完善成功", DoctorInformationActivity.this);
                            Log.i("MAIN", "完善资料请求结果" + responseInfo.result);
                            Intent intent = new Intent(DoctorInformationActivity.this, WaitCheckActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if ("2".equals(code)) {
                            ToastUtils.toastS("上传失败", DoctorInformationActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.toastS("解析异常", DoctorInformationActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.toastS("网络请求失败", DoctorInformationActivity.this);
                }
            });
        }

    }

    /**
     * 初始化组件
     */
    private void init() {

        // Every view that getPhone's callback and sendData touch is looked up here, before the
        // phone request is started.
        tv_nurse_rank = (TextView) findViewById(R.id.tv_nurse_rank);
        et_nurseInformation_name = (EditText) findViewById(R.id.et_nurseInformation_name);
        rg_nurseInformation_sex = (RadioGroup) findViewById(R.id.rg_nurseInformation_sex);
        et_nurseInformation_phone = (TextView) findViewById(R.id.et_nurseInformation_phone);
        et_nurseInformation_hospital = (EditText) findViewById(R.id.et_nurseInformation_hospital);
        et_nurseInformation_status = (EditText) findViewById(R.id.et_nurseInformation_status);
        et_nurseInformation_profession = (EditText) findViewById(R.id.et_nurseInformation_profession);
        et_nurseInformation_adept = (EditText) findViewById(R.id.et_nurseInformation_adept);
        et_nurseInformation_introduce = (EditText) findViewById(R.id.et_nurseInformation_introduce);

        btn_nurseInformation_complete = (Button) findViewById(R.id.btn_nurseInformation_complete);
        et_nurseInformation_service = (EditText) findViewById(R.id.et_nurseInformation_service);

        //显示联系电话号码
        getPhone();

        // The rank icon is looked up here because the rank dialog hides it after a choice.
        iv_nurse_rank_dialog = (ImageView) findViewById(R.id.iv_nurse_rank_dialog);
        iv_upLoad_avator = (RoundBitmap) findViewById(R.id.iv_upLoad_avator);
        iv_upLoad_avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });


        //获取性别
        rg_nurseInformation_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // A checked id other than the two listed leaves sex_selector unchanged.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_nurseInforamtion_man:
                        sex_selector = "男";
                        break;
                    case R.id.rb_nurseInformation_women:
                        sex_selector = "女";
                        break;
                }
            }
        });

        //上传完成点击事件
        btn_nurseInformation_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendData();//提交数据
            }
        });
    }


    /**
     * 弹出菜单没的自定义界面
     */
    private void showPopupWindow(View view) {
        // Each call builds a fresh popup with gallery, camera and cancel buttons. The true flag
        // makes it focusable so it takes touches and Back; the setFocusable and setTouchable calls
        // below repeat that.
        View contentView = LayoutInflater.from(this).
                inflate(R.layout.popwin_camera_changhead, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        Button btn_open_photo = (Button) contentView.findViewById(R.id.btn_open_photo);
        Button btn_open_camera = (Button) contentView.findViewById(R.id.btn_open_camera);
        Button btn_dismiss = (Button) contentView.findViewById(R.id.btn_dismiss);

        //手机相册中选择
        btn_open_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Request code 1 marks a gallery pick, and onActivityResult sends its data URI to
                // cropPhoto.
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                DoctorInformationActivity.this.startActivityForResult(intent1, 1);
            }
        });

        //手机照相选择

        btn_open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The camera writes the full image to tempFile through EXTRA_OUTPUT. Request code
                // 2 makes onActivityResult crop that file, but only when the result is RESULT_OK.
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                startActivityForResult(intent2, 2);
            }
        });

        //取消弹出
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // The anchor is a newly inflated copy of the activity layout, not a view already on
        // screen. Gravity.BOTTOM with offsets 0, 0 places the popup at the bottom edge.
        View rootView = LayoutInflater.from(this)
                .inflate(R.layout.activity_doctor_information, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 监听返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 (gallery) and 2 (camera) both lead to cropPhoto, which returns here with code 3
        // and goes on to setPicToView. The gallery and crop branches only check that data is
        // non-null. The camera branch checks RESULT_OK instead, since its image is read from
        // tempFile rather than from data.
        switch (requestCode) {
            case 1: // 相册
                if (null != data) {
                    cropPhoto(data.getData());
                }
                break;
            case 2: // 相机
                if (resultCode == RESULT_OK) {
                    cropPhoto(Uri.fromFile(tempFile));
                }
                break;
            case 3: //裁剪后的图像
                if (null != data) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示截图在客户端，同时上传
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // The crop activity returns the bitmap in the "data" extra because cropPhoto asked for
        // return-data. The steps run in this order so the upload sends the cropped image: show the
        // bitmap, write it over tempFile, then upload.
        Bundle extras = picdata.getExtras();
        if (null != extras) {
            Bitmap bmp = extras.getParcelable("data");
            iv_upLoad_avator.setImageBitmap(bmp);
            saveCropPic(bmp);
            upload();
            Log.i("MainActivity", tempFile.getAbsolutePath());
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Asks the system crop action for a square selection (aspect 1:1) scaled to 150 by 150
        // pixels and returned inline as the "data" extra. The result comes back to
        // onActivityResult with request code 3.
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

    // 将裁剪完成的图片保存
    private void saveCropPic(Bitmap bitmap) {
        // PNG is lossless, so the quality value 100 changes nothing. The encoded bytes replace
        // whatever tempFile held, including a full camera shot. Errors are only printed, and
        // setPicToView still calls upload afterward.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != baos) {
                    baos.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传到服务器
     */
    protected void upload() {
        RequestParams params = new RequestParams();
        // The file part is named after its path with every "/" removed; for example,
        // "a/b/PNG_x.png" becomes "abPNG_x.png". role_level "3" is sent with d_id, the same value
        // DrawCashActivity sends as role_type.
        params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);

        params.addBodyParameter("send_code", send_code);
        params.addBodyParameter("d_id", d_id);
        params.addBodyParameter("role_level", "3");
        // Neither callback parses the reply. Any successful HTTP response shows the success toast
        // whatever its body says.
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.UPLOAD_HEAD_PHOTO, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Toast.makeText(DoctorInformationActivity.this, "上传失败，检查一下服务器地址是否正确", Toast.LENGTH_SHORT).show();
                        System.out.println(msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Toast.makeText(DoctorInformationActivity.this, "上传成功，马上去服务器看看吧！", Toast.LENGTH_SHORT).show();
                        Log.i("MainActivity", "====upload_success=====" + responseInfo.result);
                    }
                });

    }

    //点击让医生的等级弹出
    public void iv_nurse_rank_dialog(View view) {
        // The dialog opens with the first rank preselected. Tapping an item shows that rank's text
        // in tv_nurse_rank, hides the rank icon and closes the dialog. sendData later sends this
        // text as d_level.
        new AlertDialog.Builder(this).setSingleChoiceItems(rankNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String rankName = rankNames[which];
                tv_nurse_rank.setText(rankName);//显示等级
                tv_nurse_rank.setVisibility(View.VISIBLE);//把等级设置为可见
                iv_nurse_rank_dialog.setVisibility(View.GONE);//把图片设置为不可见
                dialog.dismiss();//让弹出框消失
            }
        }).show();

    }

}

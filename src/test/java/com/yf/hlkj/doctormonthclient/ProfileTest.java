package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.activity.DoctorInformationActivity;
import com.yf.hlkj.doctormonthclient.activity.WaitCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class ProfileTest extends AppTest {

    private DoctorInformationActivity completeProfile() throws Exception {
        loggedIn("3");
        DoctorInformationActivity info = Robolectric.buildActivity(DoctorInformationActivity.class).setup().get();
        waitText(info.getWindow().getDecorView(), R.id.et_nurseInformation_phone, "13800000003");
        return info;
    }

    private static void submit(Activity info) {
        info.findViewById(R.id.btn_nurseInformation_complete).performClick();
    }

    @Test
    public void completesProfileThenWaitsForApproval() throws Exception {
        DoctorInformationActivity info = completeProfile();
        info.findViewById(R.id.iv_nurse_rank_dialog).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("主治医师", ((TextView) info.findViewById(R.id.tv_nurse_rank)).getText().toString());
        ((RadioButton) info.findViewById(R.id.rb_nurseInformation_women)).setChecked(true);
        type(info, R.id.et_nurseInformation_name, "王芳");
        type(info, R.id.et_nurseInformation_hospital, "市中心医院");
        type(info, R.id.et_nurseInformation_service, "妇产科");
        submit(info);
        assertToast("完善成功");
        assertStarts(WaitCheckActivity.class, info);
    }

    @Test
    public void profileChecks() throws Exception {
        DoctorInformationActivity info = completeProfile();
        submit(info);
        assertToast("医生级别不能为空");
        info.findViewById(R.id.iv_nurse_rank_dialog).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        submit(info);
        assertToast("医生姓名不能为空");
        type(info, R.id.et_nurseInformation_name, "王芳");
        submit(info);
        assertToast("请输入医院");
        type(info, R.id.et_nurseInformation_hospital, "市中心医院");
        submit(info);
        assertToast("请选择性别");
        ((RadioButton) info.findViewById(R.id.rb_nurseInforamtion_man)).setChecked(true);
        submit(info);
        assertToast("科室不能为空");
    }

    /** Album -> crop -> the cropped image is shown, saved and uploaded; the server then serves it. */
    static void changeAvatar(Activity activity, int avatarId, String uploaded) throws Exception {
        activity.findViewById(avatarId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_open_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertTrue(((ImageView) activity.findViewById(avatarId)).getDrawable() instanceof BitmapDrawable);
        assertToast(uploaded);
    }

    @Test
    public void avatarIsCroppedShownAndUploaded() throws Exception {
        DoctorInformationActivity info = completeProfile();
        changeAvatar(info, R.id.iv_upLoad_avator, "上传成功，马上去服务器看看吧！");
        info.findViewById(R.id.iv_upLoad_avator).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_open_camera).performClick();
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", shadowOf(info).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pendingDoctorWaitsUntilApproved() throws Exception {
        loggedIn("2");
        final WaitCheckActivity wait = Robolectric.buildActivity(WaitCheckActivity.class).setup().get();
        wait.findViewById(R.id.btn_check).performClick();
        assertToast("请耐心等待");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) wait.findViewById(R.id.btn_check)).getText().toString().startsWith("重新刷新(");
            }
        });
        server.approve("13800000002");
        wait.findViewById(R.id.btn_check).performClick();
        assertToast("审核成功");
        assertStarts(MainActivity.class, wait);
    }
}

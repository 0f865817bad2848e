/*
 * Covers the Mine tab and the screens it leads to: profile viewing and editing, avatar upload,
 * settings with version check, update download, call and logout, password change, feedback, about,
 * and the rebate prompt. Most tests store doctor 1 with loggedIn, build an activity, type into its
 * fields and click. They then wait for a toast, a text or a started activity. Doctor 99 is used
 * where the server must refuse the request.
 */
package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.yf.hlkj.doctormonthclient.activity.ChangePwdActivity;
import com.yf.hlkj.doctormonthclient.activity.FeedBackSetActivity;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;
import com.yf.hlkj.doctormonthclient.activity.MineInviteActivity;
import com.yf.hlkj.doctormonthclient.activity.MineSetActivity;
import com.yf.hlkj.doctormonthclient.activity.MineWallentActivity;
import com.yf.hlkj.doctormonthclient.activity.PersonInformationActivity;
import com.yf.hlkj.doctormonthclient.activity.PromptCashbackActivity;
import com.yf.hlkj.doctormonthclient.activity.SetAboutUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MineTest extends AppTest {

    @Test
    public void mineShowsNameAndCodeAndOpensItsEntries() throws Exception {
        // Reuses MainTest's helpers to open the Mine tab inside a real MainActivity.
        MainActivity main = MainTest.main("1");
        View mine = MainTest.tab(main, R.id.rb_mine_fragment);
        // The name and code arrive from the server, so both are awaited before any entry is
        // clicked.
        waitText(mine, R.id.tv_name_nurse_minefragment, "张明");
        waitText(mine, R.id.tv_high_ex_num, "DOC001");
        // assertStarts consumes each started intent, so each following click is checked on its
        // own.
        mine.findViewById(R.id.icon_mine_fragment_head_img).performClick();
        assertStarts(PersonInformationActivity.class, main);
        mine.findViewById(R.id.iv_just_mywallt).performClick();
        assertStarts(MineWallentActivity.class, main);
        mine.findViewById(R.id.iv_just_mine_invite).performClick();
        assertStarts(MineInviteActivity.class, main);
        mine.findViewById(R.id.iv_just_mine_set).performClick();
        assertStarts(MineSetActivity.class, main);
    }

    /**
     * Waiting for the phone text means the profile answer has been shown before a test reads or
     * edits fields.
     */
    private static PersonInformationActivity profile() throws Exception {
        loggedIn("1");
        PersonInformationActivity person = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        waitText(person.getWindow().getDecorView(), R.id.tv_phone_person, "13800000001");
        return person;
    }

    @Test
    public void profileShownAndSaved() throws Exception {
        PersonInformationActivity person = profile();
        assertEquals("主治医师", text(person.getWindow().getDecorView(), R.id.tv_nurse_rank_person));
        assertEquals("高血压", text(person.getWindow().getDecorView(), R.id.et_adept_person));
        // The sex buttons show their state through background images: man_ok for the man button
        // and women_no for the woman button, as this doctor's profile is shown.
        assertEquals(R.mipmap.man_ok, shadowOf(person.findViewById(R.id.rb_man_sex_person).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.women_no, shadowOf(person.findViewById(R.id.rb_women_sex_person).getBackground()).getCreatedFromResId());
        // Saving without edits only raises a toast. After the specialty changes, saving succeeds
        // and closes the screen.
        person.findViewById(R.id.btn_complete_person).performClick();
        assertToast("您未修改任何资料");
        type(person, R.id.et_adept_person, "冠心病");
        person.findViewById(R.id.btn_complete_person).performClick();
        assertToast("修改完成");
        assertTrue(person.isFinishing());
        // A new profile screen loads again from the server and must show the saved specialty.
        PersonInformationActivity again = profile();
        waitText(again.getWindow().getDecorView(), R.id.et_adept_person, "冠心病");
        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void avatarChangeIsServedBack() throws Exception {
        PersonInformationActivity person = profile();
        // Changes the avatar through the shared helper, passing the image view id and the toast
        // that must appear.
        ProfileTest.changeAvatar(person, R.id.img_person_head_bitmap, "个人资料头像上传成功，马上去服务器看看吧！");
        final ImageView head = (ImageView) profile().findViewById(R.id.img_person_head_bitmap);
        // A freshly opened profile must end up showing a drawable other than the resource
        // xiaoyu_simida.
        waitUntil(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.xiaoyu_simida);
    }

    @Test
    public void settingsShowVersionAndOpenTheirScreens() throws Exception {
        // This first settings screen is only used to check that the back arrow finishes it.
        MineSetActivity closing = Robolectric.buildActivity(MineSetActivity.class).setup().get();
        closing.findViewById(R.id.iv_back).performClick();
        assertTrue(closing.isFinishing());
        MineSetActivity set = Robolectric.buildActivity(MineSetActivity.class).setup().get();
        assertEquals("v1.0", text(set.getWindow().getDecorView(), R.id.tv_update));
        set.findViewById(R.id.layout_version_update).performClick();
        // With no newer version published, the check answers 已经是最新版本.
        assertToast("已经是最新版本");
        set.findViewById(R.id.iv_change_pwd).performClick();
        assertStarts(ChangePwdActivity.class, set);
        set.findViewById(R.id.iv_feedback_set).performClick();
        assertStarts(FeedBackSetActivity.class, set);
        set.findViewById(R.id.iv_about_us_set).performClick();
        assertStarts(SetAboutUsActivity.class, set);
        // Without the CALL_PHONE permission the call link starts nothing. After it is granted, the
        // link starts an ACTION_CALL intent.
        set.findViewById(R.id.tv_call_phone).performClick();
        assertNull(shadowOf(set).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        set.findViewById(R.id.tv_call_phone).performClick();
        Intent call = nextStarted(set);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://4000000000", call.getDataString());
        // Logging out returns to LoginActivity and finishes the settings screen.
        set.findViewById(R.id.btn_log_out).performClick();
        assertStarts(LoginActivity.class, set);
        assertTrue(set.isFinishing());
    }

    @Test
    public void settingsUpdatePromptsAndDownloads() throws Exception {
        // Publishing version 2.0 before the screen opens makes the check find an update and show
        // it in a dialog.
        server.publish("2.0", "修复若干问题");
        MineSetActivity set = Robolectric.buildActivity(MineSetActivity.class).setup().get();
        set.findViewById(R.id.layout_version_update).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2.0", text(dialog.getWindow().getDecorView(), R.id.tv_version_set));
        // The positive button closes the dialog with no download. A second check opens a new
        // dialog, and its negative button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(set.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        set.findViewById(R.id.layout_version_update).performClick();
        // Comparing against the first dialog waits for a new one, since getLatestAlertDialog would
        // otherwise still return the dismissed dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> text(set.getWindow().getDecorView(), R.id.tv_info_set).equals("下载完成"));
        // the download is no package signed like this app: nothing is installed
        shadowOf(set.getMainLooper()).idle();
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    /**
     * The old password goes into tv_phonenumber_change_new, then the new one and its confirmation;
     * the fields are filled in that order before submitting.
     */
    private static void changePwd(ChangePwdActivity change, String old, String neu, String ok) {
        type(change, R.id.tv_phonenumber_change_new, old);
        type(change, R.id.et_authCode_change_new, neu);
        type(change, R.id.et_authCode_change_ok, ok);
        change.findViewById(R.id.btn_back_login_new).performClick();
    }

    @Test
    public void changesPasswordThenLogsInWithIt() throws Exception {
        loggedIn("1");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        changePwd(change, "123456", "abcdef", "abcdef");
        assertToast("修改成功");
        assertTrue(change.isFinishing());
        // Logging in with the new password shows the server stored the change.
        assertStarts(MainActivity.class, LoginTest.login("13800000001", "abcdef"));
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        loggedIn("1");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // One screen receives every refusal in turn: empty old password, empty new password, empty
        // confirmation, mismatched confirmation, wrong old password, and new equal to old.
        changePwd(change, "", "abcdef", "abcdef");
        assertToast("旧密码不能为空");
        changePwd(change, "123456", "", "abcdef");
        assertToast("新密码不能为空");
        changePwd(change, "123456", "abcdef", "");
        assertToast("确认新密码不能为空");
        changePwd(change, "123456", "abcdef", "abcdeg");
        assertToast("两次输入密码不相同");
        changePwd(change, "000000", "abcdef", "abcdef");
        assertToast("旧密码不对");
        changePwd(change, "123456", "123456", "123456");
        assertToast("新旧密码不能相等");
        // The same screen is reused after switching to doctor 99, whose request the server
        // refuses.
        loggedIn("99");
        changePwd(change, "123456", "abcdef", "abcdef");
        assertToast("失败");
        change.findViewById(R.id.button_back_find_change_new).performClick();
        assertTrue(change.isFinishing());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loggedIn("1");
        FeedBackSetActivity feedback = Robolectric.buildActivity(FeedBackSetActivity.class).setup().get();
        // An empty submit is refused on the spot and leaves the screen open.
        feedback.findViewById(R.id.btn_submit_content).performClick();
        assertToast("请输入反馈内容");
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.et_feed_back_content, "希望增加夜间服务");
        feedback.findViewById(R.id.btn_submit_content).performClick();
        assertToast("反馈成功");
        loggedIn("99");
        // A fresh screen is built for doctor 99, whose feedback the server refuses.
        feedback = Robolectric.buildActivity(FeedBackSetActivity.class).setup().get();
        type(feedback, R.id.et_feed_back_content, "希望增加夜间服务");
        feedback.findViewById(R.id.btn_submit_content).performClick();
        assertToast("反馈失败");
        feedback = Robolectric.buildActivity(FeedBackSetActivity.class).setup().get();
        feedback.findViewById(R.id.iv_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutUsAndPromptOpenAndClose() throws Exception {
        SetAboutUsActivity about = Robolectric.buildActivity(SetAboutUsActivity.class).setup().get();
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
        PromptCashbackActivity prompt = Robolectric.buildActivity(PromptCashbackActivity.class).setup().get();
        // The prompt's icon must be visible as soon as the screen is set up.
        assertTrue(prompt.findViewById(R.id.icon_prompt).isShown());
        prompt.finish();
        assertTrue(prompt.isFinishing());
    }
}

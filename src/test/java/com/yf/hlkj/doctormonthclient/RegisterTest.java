package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.activity.FindPwdActivity;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;
import com.yf.hlkj.doctormonthclient.activity.MineInviteActivity;
import com.yf.hlkj.doctormonthclient.activity.RegisterActivity;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class RegisterTest extends AppTest {

    private static RegisterActivity askCode(String phone) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.tv_phonenumber_register, phone);
        register.findViewById(R.id.tv_get_authCode_register).performClick();
        return register;
    }

    private static void submit(RegisterActivity register, String phone, String code, String invite) {
        type(register, R.id.tv_phonenumber_register, phone);
        type(register, R.id.et_authCode_register, code);
        type(register, R.id.et_password_register, "abcdef");
        type(register, R.id.et_high_ex_register, invite);
        register.findViewById(R.id.btn_affirm_register).performClick();
    }

    @Test
    public void registersWithSmsCodeAndInviteThenGoesToLogin() throws Exception {
        RegisterActivity register = askCode("13900000009");
        assertToast("发送成功");
        assertTrue(((TextView) register.findViewById(R.id.tv_get_authCode_register)).getText().toString().startsWith("重新发送("));

        register.findViewById(R.id.tv_read_clause).performClick();
        AlertDialog clause = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("阅读条款", shadowOf(clause).getTitle().toString());
        assertEquals(CommonUrl.READ_CLAUSE, shadowOf((WebView) clause.findViewById(R.id.wv_read_clause)).getLastLoadedUrl());
        clause.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        submit(register, "13900000009", server.smsCode("13900000009"), "DOC001");
        assertToast("请阅读协议");
        register.findViewById(R.id.btn_check_agree_read).performClick();
        assertEquals("√", ((TextView) register.findViewById(R.id.btn_check_agree_read)).getText().toString());
        submit(register, "13900000009", server.smsCode("13900000009"), "DOC001");
        assertStarts(LoginActivity.class, register);
        LoginActivity login = LoginTest.login("13900000009", "abcdef");
        assertStarts(com.yf.hlkj.doctormonthclient.activity.DoctorInformationActivity.class, login);
        loggedIn("1");
        MineInviteActivity invite = Robolectric.buildActivity(MineInviteActivity.class).setup().get();
        assertEquals("13900000009", text(rows(invite.getWindow().getDecorView(), R.id.lv_mine_invite, 2).getView(1, null, null), R.id.tv_tel_invite));
    }

    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity taken = askCode("13800000001");
        assertToast("手机号已注册");
        assertTrue(taken.findViewById(R.id.tv_get_authCode_register).isClickable()); // a code can be asked again
        for (int i = 0; i < 5; i++) {
            final TextView countdown = (TextView) askCode("13900000008").findViewById(R.id.tv_get_authCode_register);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return countdown.getText().toString().startsWith("重新发送(");
                }
            });
        }
        askCode("13900000008");
        assertToast("您的手机短信已超五条");

        RegisterActivity register = askCode("13900000009");
        assertToast("发送成功");
        register.findViewById(R.id.btn_check_agree_read).performClick();
        String code = server.smsCode("13900000009");
        submit(register, "13900000009", code, "NOSUCH");
        assertToast("您输入的邀请码错误！");
        submit(register, "13900000007", code, "");
        assertToast("你输入的手机号码与获取的验证码不匹配");
        submit(register, "13900000009", code.equals("000000") ? "111111" : "000000", "");
        assertToast("验证码不正确");
        register.findViewById(R.id.tv_just_login).performClick();
        assertStarts(LoginActivity.class, register);
    }

    @Test
    public void resetsPasswordWithSmsCodeThenLogsInWithIt() throws Exception {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.tv_phonenumber_find, "13800000001");
        find.findViewById(R.id.tv_get_authCode_find).performClick();
        assertToast("发送成功");
        type(find, R.id.et_authCode_find, server.smsCode("13800000001"));
        type(find, R.id.tv_first_pwd, "654321");
        type(find, R.id.et_second_pwd, "654321");
        find.findViewById(R.id.btn_next_change).performClick();
        assertToast("修改成功");
        assertStarts(LoginActivity.class, find);
        assertStarts(MainActivity.class, LoginTest.login("13800000001", "654321"));
    }

    @Test
    public void resetRefusals() throws Exception {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.tv_phonenumber_find, "13900000009");
        find.findViewById(R.id.tv_get_authCode_find).performClick();
        assertToast("手机号未注册");
        assertTrue(find.findViewById(R.id.tv_get_authCode_find).isClickable());
        type(find, R.id.tv_phonenumber_find, "13800000001");
        find.findViewById(R.id.tv_get_authCode_find).performClick();
        assertToast("发送成功");
        String code = server.smsCode("13800000001");
        type(find, R.id.et_authCode_find, code);
        type(find, R.id.tv_first_pwd, "654321");
        type(find, R.id.et_second_pwd, "654322");
        find.findViewById(R.id.btn_next_change).performClick();
        assertToast("两次输入密码不相同");
        type(find, R.id.et_second_pwd, "654321");
        type(find, R.id.et_authCode_find, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.btn_next_change).performClick();
        assertToast("验证码不正确");
        find.findViewById(R.id.button_back_login_find).performClick();
        assertStarts(LoginActivity.class, find);
    }
}

/*
 * Drives LoginActivity through its form. The login helper builds the activity, fills in phone and
 * password and clicks confirm. Each test then waits for the started activity, the toast or the
 * stored preferences that follow the server's answer. With password 123456, accounts 13800000001,
 * 13800000002 and 13800000003 lead to MainActivity, WaitCheckActivity and
 * DoctorInformationActivity respectively.
 */
package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;

import com.yf.hlkj.doctormonthclient.activity.DoctorInformationActivity;
import com.yf.hlkj.doctormonthclient.activity.FindPwdActivity;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;
import com.yf.hlkj.doctormonthclient.activity.RegisterActivity;
import com.yf.hlkj.doctormonthclient.activity.WaitCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    static LoginActivity login(String phone, String password) {
        // setup drives the activity through creation to resume, so the views exist before typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phoneNumber_login, phone);
        type(login, R.id.et_password_login, password);
        login.findViewById(R.id.btn_affirm_login).performClick();
        return login;
    }

    @Test
    public void approvedDoctorLogsInToMain() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        assertStarts(MainActivity.class, login);
        assertToast("登录成功");
        // A successful login stores the doctor id and phone in the preferences file id, which
        // loggedIn imitates for the other tests.
        assertEquals("1", login.getSharedPreferences("id", 0).getString("d_id", null));
        assertEquals("13800000001", login.getSharedPreferences("id", 0).getString("d_tel", null));
    }

    @Test
    public void pendingAndIncompleteDoctorsGoToTheirScreens() throws Exception {
        assertStarts(WaitCheckActivity.class, login("13800000002", "123456"));
        assertStarts(DoctorInformationActivity.class, login("13800000003", "123456"));
    }

    @Test
    public void inputChecksAndServerRefusals() throws Exception {
        // Each attempt reuses the helper, and assertToast clears the toasts between them. The
        // cases are an empty phone, ten digits, a 12 prefix, an empty password, a five-character
        // password, an unknown user and a wrong password.
        login("", "123456");
        assertToast("请输入手机号");
        login("1380000000", "123456");
        assertToast("您输入手机号有误");
        login("12800000001", "123456");
        assertToast("您输入手机号有误");
        login("13800000001", "");
        assertToast("您输入密码");
        login("13800000001", "12345");
        assertToast("您输入密码大于6位并且小于18位的密码");
        login("13900000000", "123456");
        assertToast("输入的用户不存在");
        login("13800000001", "654321");
        assertToast("密码错误");
    }

    @Test
    public void linksOpenRegisterAndPasswordReset() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each link is clicked on its own new activity, so only that click's started activity is
        // waited for.
        login.findViewById(R.id.tv_just_register).performClick();
        assertStarts(RegisterActivity.class, login);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_just_find_login).performClick();
        assertStarts(FindPwdActivity.class, login);
    }
}

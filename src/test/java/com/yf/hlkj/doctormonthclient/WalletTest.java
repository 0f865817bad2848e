package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import com.yf.hlkj.doctormonthclient.activity.DrawCashActivity;
import com.yf.hlkj.doctormonthclient.activity.IncomeDetailActivity;
import com.yf.hlkj.doctormonthclient.activity.MineInviteActivity;
import com.yf.hlkj.doctormonthclient.activity.MineWallentActivity;
import com.yf.hlkj.doctormonthclient.activity.RebateDetailActivity;

import com.yf.hlkj.doctormonthclient.url.CommonUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WalletTest extends AppTest {

    private static MineWallentActivity wallet() throws Exception {
        loggedIn("1");
        MineWallentActivity wallet = Robolectric.buildActivity(MineWallentActivity.class).setup().get();
        waitText(wallet.getWindow().getDecorView(), R.id.tv_remain_money_up, "500");
        return wallet;
    }

    private static void addAccount(MineWallentActivity wallet, final String account) throws Exception {
        wallet.findViewById(R.id.iv_add_aliapy_account).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.et_admir_account)).setText(account);
        popup.getContentView().findViewById(R.id.btn_complete_admir).performClick();
        // the account is stored in the background: wait until the server finds it, as a later screen would
        waitUntil(() -> {
            HttpURLConnection query = (HttpURLConnection) new URL(CommonUrl.ALIPAY_QUERY).openConnection();
            query.setDoOutput(true);
            query.getOutputStream().write("d_id=1".getBytes("UTF-8"));
            return new Scanner(query.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains(account);
        });
    }

    @Test
    public void walletShowsFiguresAndStoresAlipayAccount() throws Exception {
        MineWallentActivity wallet = wallet();
        assertEquals("1200", text(wallet.getWindow().getDecorView(), R.id.tv_general_income_up));
        assertEquals("3", text(wallet.getWindow().getDecorView(), R.id.tv_income_number_up));
        addAccount(wallet, "doctor@alipay.com");
        assertEquals("doctor@alipay.com", text(wallet.getWindow().getDecorView(), R.id.et_admir_aliapy_acount));
        MineWallentActivity again = wallet();
        again.findViewById(R.id.iv_add_aliapy_account).performClick();
        assertToast("已有支付宝账号");
        assertEquals("doctor@alipay.com", text(again.getWindow().getDecorView(), R.id.et_admir_aliapy_acount));
        again.findViewById(R.id.tv_income_detail).performClick();
        assertStarts(IncomeDetailActivity.class, again);
        again.findViewById(R.id.btn_rebate_detail_just).performClick();
        assertStarts(RebateDetailActivity.class, again);
        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withdrawsToTheAccountAndRecordsIt() throws Exception {
        MineWallentActivity wallet = wallet();
        wallet.findViewById(R.id.btn_drawcash).performClick();
        assertToast("请添加支付宝账号");
        addAccount(wallet, "doctor@alipay.com");
        wallet.findViewById(R.id.btn_drawcash).performClick();
        Intent next = nextStarted(wallet);
        assertEquals(DrawCashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("doctor@alipay.com", next.getStringExtra("pay_count"));

        final DrawCashActivity draw = Robolectric.buildActivity(DrawCashActivity.class, next).setup().get();
        type(draw, R.id.et_transfer_count, "50");
        draw.findViewById(R.id.btn_drawcash_money).performClick();
        assertFalse(draw.findViewById(R.id.btn_drawcash_money).isEnabled()); // no second request while one is out
        assertToast("您的转账金额不足100");
        assertTrue(draw.findViewById(R.id.btn_drawcash_money).isEnabled());
        type(draw, R.id.et_transfer_count, "1000");
        draw.findViewById(R.id.btn_drawcash_money).performClick();
        assertToast("您的余额不足");
        type(draw, R.id.et_transfer_count, "200");
        draw.findViewById(R.id.btn_drawcash_money).performClick();
        assertToast("您的提现将于两个工作日内转入您的支付宝:doctor@alipay.com中");
        waitUntil(draw::isFinishing);

        MineWallentActivity after = Robolectric.buildActivity(MineWallentActivity.class).setup().get();
        waitText(after.getWindow().getDecorView(), R.id.tv_remain_money_up, "300");
        IncomeDetailActivity records = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        ListAdapter rows = rows(records.getWindow().getDecorView(), R.id.listView_income, 3);
        assertEquals("收入200元", text(rows.getView(2, null, null), R.id.tv_money_icd));
        assertEquals("正在进行中", text(rows.getView(2, null, null), R.id.tv_status_icd));

        loggedIn("99");
        DrawCashActivity unknown = Robolectric.buildActivity(DrawCashActivity.class, next).setup().get();
        type(unknown, R.id.et_transfer_count, "200");
        unknown.findViewById(R.id.btn_drawcash_money).performClick();
        assertToast("提现申请失败");
        unknown.findViewById(R.id.iv_back).performClick();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void withdrawalRecordsShowDateAmountAndStatus() throws Exception {
        loggedIn("1");
        IncomeDetailActivity records = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        ListAdapter rows = rows(records.getWindow().getDecorView(), R.id.listView_income, 2);
        View done = rows.getView(0, null, null);
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(1762000000L * 1000)),
                text(done, R.id.tv_time_icd));
        assertEquals("收入200元", text(done, R.id.tv_money_icd));
        assertEquals("已完成", text(done, R.id.tv_status_icd));
        assertEquals("正在进行中", text(rows.getView(1, null, null), R.id.tv_status_icd));
        records.findViewById(R.id.iv_back).performClick();
        assertTrue(records.isFinishing());
    }

    @Test
    public void rebatesListed() throws Exception {
        loggedIn("1");
        RebateDetailActivity rebates = Robolectric.buildActivity(RebateDetailActivity.class).setup().get();
        ListAdapter rows = rows(rebates.getWindow().getDecorView(), R.id.listView_rebate_detail, 2);
        assertEquals("返利30元", text(rows.getView(0, null, null), R.id.tv_money_rbd));
        assertEquals("产后康复套餐", text(rows.getView(1, null, null), R.id.tv_product_rbd));
        rebates.findViewById(R.id.iv_back).performClick();
        assertTrue(rebates.isFinishing());
    }

    @Test
    public void invitationsListed() throws Exception {
        loggedIn("1");
        MineInviteActivity invite = Robolectric.buildActivity(MineInviteActivity.class).setup().get();
        waitText(invite.getWindow().getDecorView(), R.id.tv_mine_invite, "1");
        ListAdapter rows = rows(invite.getWindow().getDecorView(), R.id.lv_mine_invite, 1);
        assertEquals("13800000002", text(rows.getView(0, null, null), R.id.tv_tel_invite));
        assertEquals("2026-11-02", text(rows.getView(0, null, null), R.id.tv_time_invite));
        invite.findViewById(R.id.iv_back).performClick();
        assertTrue(invite.isFinishing());
    }
}

/*
 * Exercises MainActivity as a logged-in doctor. The main helper stores the doctor id and then
 * builds the activity. The tab helper clicks a bottom button, idles the looper so the fragment
 * transaction commits, and returns the view of the fragment now in frameLayout_main. Doctor 1 has
 * two current orders and doctor 2 has none. For doctor 3, the first of two orders leaves the list
 * when ended. Tests read the home list, the history list, the order counter and the service toggle
 * as the server's answers arrive.
 */
package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yf.hlkj.doctormonthclient.activity.ProductPresentationActivity;
import com.yf.hlkj.doctormonthclient.fragment.HomePageFragment;
import com.yf.hlkj.doctormonthclient.fragment.IndentFragment;
import com.yf.hlkj.doctormonthclient.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    static MainActivity main(String dId) {
        // Stored first, so the id is in place before the activity and its fragments start.
        loggedIn(dId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View tab(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Idling runs the pending fragment transaction. Without it, findFragmentById could still
        // return the previous tab's fragment.
        shadowOf(main.getMainLooper()).idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
        return shown.getView();
    }

    @Test
    public void tabsSwitchFragments() throws Exception {
        MainActivity main = main("1");
        // Lets the first fragment commit before checking that the home tab is shown by default.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomePageFragment);
        tab(main, R.id.rb_indent_fragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof IndentFragment);
        tab(main, R.id.rb_mine_fragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof MineFragment);
        tab(main, R.id.rb_orderIndent_fragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof HomePageFragment);
    }

    @Test
    public void currentOrdersListedAndPackageFiveHidesDates() throws Exception {
        MainActivity main = main("1");
        // Waiting for the counter first ensures the order request has answered before the list is
        // read.
        waitText(main.getWindow().getDecorView(), R.id.btn_indent_count, "您当前订单数为: 2");
        ListAdapter rows = rows(main.getWindow().getDecorView(), R.id.listView_hp, 2);
        // Rows are built with no convertView, so each view reflects only its own order.
        View normal = rows.getView(0, null, null);
        assertEquals("卡号 6001", text(normal, R.id.tv_u_name_hp));
        assertEquals("(30天)", text(normal, R.id.tv_server_days_hp));
        assertEquals("(￥3000)", text(normal, R.id.tv_o_d_sum_hp));
        assertEquals(View.VISIBLE, normal.findViewById(R.id.linearLayout_one).getVisibility());
        // The second order is the 体验套餐 package. Its date rows and its end button are hidden.
        View five = rows.getView(1, null, null);
        assertEquals("体验套餐", text(five, R.id.tv_product_name_hp));
        assertEquals(View.GONE, five.findViewById(R.id.linearLayout_one).getVisibility());
        assertEquals(View.GONE, five.findViewById(R.id.linearLayout_three).getVisibility());
        assertEquals(View.GONE, five.findViewById(R.id.btn_over_home_page).getVisibility());
    }

    @Test
    public void endingAnOrderEarlyMovesItToHistory() throws Exception {
        MainActivity main = main("1");
        final ListAdapter rows = rows(main.getWindow().getDecorView(), R.id.listView_hp, 2);
        rows.getView(0, null, null).findViewById(R.id.btn_over_home_page).performClick();
        // the order itself is marked: any view showing it later has no button
        waitUntil(() -> rows.getView(0, null, null).findViewById(R.id.btn_over_home_page).getVisibility() == View.GONE);
        // After the early end, history lists the already finished order 5001 followed by 6001.
        View history = tab(main, R.id.rb_indent_fragment);
        ListAdapter finished = rows(history, R.id.listView_indent, 2);
        assertEquals("卡号 5001", text(finished.getView(0, null, null), R.id.tv_u_name_in));
        assertEquals("卡号 6001", text(finished.getView(1, null, null), R.id.tv_u_name_in));
        View home = tab(main, R.id.rb_orderIndent_fragment);
        // Back on the home tab, the counter drops from 2 to 1.
        waitText(home, R.id.btn_indent_count, "您当前订单数为: 1");
    }

    @Test
    public void endedOrderOfStatusFourLeavesTheListAndItsViewShowsTheNext() throws Exception {
        MainActivity main = main("3");
        final ListAdapter rows = rows(main.getWindow().getDecorView(), R.id.listView_hp, 2);
        View row = rows.getView(0, null, null);
        row.findViewById(R.id.btn_over_home_page).performClick();
        waitUntil(() -> rows.getCount() == 1);
        // Passing the old row as convertView checks that a recycled view is refilled with the next
        // order, 7002, rather than left showing the ended one.
        assertEquals("卡号 7002", text(rows.getView(0, row, null), R.id.tv_u_name_hp));
    }

    @Test
    public void mineTabLeftBeforeItsRequestsFail() throws Exception {
        MainActivity main = main("1");
        waitText(main.getWindow().getDecorView(), R.id.btn_indent_count, "您当前订单数为: 2");
        // From here every request fails as it would with no network.
        serverDown();
        main.findViewById(R.id.rb_mine_fragment).performClick();
        // executePendingTransactions commits each tab switch at once, so the Mine fragment is
        // created and replaced without idling the looper in between.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.rb_orderIndent_fragment).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // four requests of the left Mine tab and the new list's one: each failure is told, none crashes
        waitUntil(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceToggles() throws Exception {
        MainActivity main = main("1");
        View toggle = main.findViewById(R.id.btn_close_serve);
        // The label flips between 开启服务 and 关闭服务. Each flip is awaited because the answer arrives
        // asynchronously.
        toggle.performClick();
        waitText(main.getWindow().getDecorView(), R.id.btn_close_serve, "开启服务");
        toggle.performClick();
        waitText(main.getWindow().getDecorView(), R.id.btn_close_serve, "关闭服务");
    }

    @Test
    public void noOrdersShowsProductButtonAndItsPageLeadsBack() throws Exception {
        MainActivity main = main("2");
        waitText(main.getWindow().getDecorView(), R.id.btn_indent_count, "您当前订单数为: 0");
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listView_hp);
        // With no orders the list shows its empty view, and the product button inside that view
        // opens ProductPresentationActivity.
        list.getRefreshableView().getEmptyView().findViewById(R.id.btn_product_presentation).performClick();
        assertStarts(ProductPresentationActivity.class, main);
        // The product page is built on its own; its back arrow must start MainActivity and finish
        // the page.
        ProductPresentationActivity product = Robolectric.buildActivity(ProductPresentationActivity.class).setup().get();
        product.findViewById(R.id.iv_back).performClick();
        assertStarts(MainActivity.class, product);
        assertTrue(product.isFinishing());
    }
}

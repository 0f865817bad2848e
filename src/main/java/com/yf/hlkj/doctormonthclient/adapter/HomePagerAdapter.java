/*
 * Binds HomePageData orders into list rows and drives each row's early-finish button. The button
 * shows unless button_show is "0". A tap posts the order's fields with the d_id from preferences
 * to BUTTON_MONERY. On success the item is marked button_show "0", removed from the shared list
 * when its status is "3" or "4", and the list is redrawn. Orders with package "5" use a compact
 * row that hides three lines and shows a default avatar.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.url.CommonUrl;
import com.yf.hlkj.doctormonthclient.bean.HomePageData;
import com.yf.hlkj.doctormonthclient.url.GlobalParams;
import com.yf.hlkj.doctormonthclient.utils.RoundBitmap;
import com.yf.hlkj.doctormonthclient.utils.Utils;
import com.yf.hlkj.doctormonthclient.utils.ToastUtils;

import java.util.List;

public class HomePagerAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageData> list;
    /**
     * Read once when the adapter is built; a d_id saved to preferences later is not seen by this
     * adapter.
     */
    private String d_id;
    /**
     * Loads avatars asynchronously and caches them in the directory returned by
     * Utils.getDirectory.
     */
    private final BitmapUtils bitmapUtils;

    public HomePagerAdapter(Context context, List<HomePageData> list) {
        this.context = context;
        // The caller's list itself is kept, not a copy; successful clicks remove items from it.
        this.list = list;
        bitmapUtils = new BitmapUtils(context, Utils.getDirectory());
        d_id = context.getSharedPreferences("id", Context.MODE_PRIVATE).getString("d_id", "");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
   final    ViewHolder vh;
        // Inflates and looks up the views only for a new row; recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_home_page_indent, null);
            vh = new ViewHolder();
            vh.tv_u_name = (TextView) convertView
                    .findViewById(R.id.tv_u_name_hp);//卡号
            vh.tv_product_name = (TextView) convertView
                    .findViewById(R.id.tv_product_name_hp);//套录名字
            vh.tv_o_d_sum = (TextView) convertView
                    .findViewById(R.id.tv_o_d_sum_hp);//套餐价格
            vh.tv_door_service_date = (TextView) convertView
                    .findViewById(R.id.tv_door_service_date_hp);//开始时间
            vh.tv_end_day = (TextView) convertView
                    .findViewById(R.id.tv_end_day_hp);//结束时间
            vh.tv_server_days = (TextView) convertView
                    .findViewById(R.id.tv_server_days_hp);//服务天数
            vh.tv_order_last_number = (TextView) convertView
                    .findViewById(R.id.tv_order_last_number_hp);//订单码
            vh.iv_u_image = (RoundBitmap) convertView
                    .findViewById(R.id.icon_u_image);//用户头像
            vh.layoutOne = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout_one);//服务时间
            vh.layoutTwo = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout_two);//结束时间
            vh.layoutThree = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout_three);//订单码
            vh.btn_over_home_page = (Button) convertView
                    .findViewById(R.id.btn_over_home_page);//提前结束
            vh.lin_Layout = (LinearLayout) convertView.findViewById(R.id.lin_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //给控件赋值
        final HomePageData homePageData = list.get(position);
        // These values are captured when the row is bound, so the click request always carries the
        // fields of the item shown at the last bind.
        final String pac = homePageData.getD_package();
        final String o_d_id = homePageData.getO_d_id();
        final String money_count = homePageData.getMoney_count();
        final String o_d_sum = homePageData.getO_d_sum();
        final String order_last_number = homePageData.getOrder_last_number();
        String button_show = homePageData.getButton_show();
        final String o_d_status = homePageData.getO_d_status();
        // Only "0" hides the button; null or any other value shows it. Visibility and enabled
        // state are reset in the else branch because a recycled row may carry a hidden or disabled
        // button from another item.
        if("0".equals(button_show)){
            vh.btn_over_home_page.setVisibility(View.GONE);//不显示
        }else{
            vh.btn_over_home_page.setVisibility(View.VISIBLE);
            vh.btn_over_home_page.setEnabled(true);
            // A new listener replaces the old one on every bind, so a recycled row never posts the
            // fields of the item it showed before.
            vh.btn_over_home_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Disabled right away so repeated taps do not send duplicate requests. It is
                    // re-enabled only on failure; after success the rebind hides it through
                    // button_show "0".
                    v.setEnabled(false);
                    Log.i("MAIN","点击button了");
                    HttpUtils httpUtils = new HttpUtils(5000);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("send_code", GlobalParams.send_code);
                    params.addBodyParameter("d_id", d_id);
                    params.addBodyParameter("o_d_id", o_d_id);
                    params.addBodyParameter("money_count", money_count);
                    params.addBodyParameter("o_d_sum",o_d_sum);
                    params.addBodyParameter("order_last_number", order_last_number);
                    params.addBodyParameter("product_id", pac);
                    httpUtils.send(HttpRequest.HttpMethod.POST, CommonUrl.BUTTON_MONERY, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The reply body is only logged, never parsed, so any HTTP success
                            // counts as done.
                            homePageData.setButton_show("0");
                            Log.i("MAIN", "确认提前请求的数据" + responseInfo.result);
                            // Orders with status "3" or "4" leave the list entirely; others stay
                            // with the button hidden. remove(Object) drops the first element equal
                            // to this item.
                            if("3".equals(o_d_status)||"4".equals(o_d_status)){
                                list.remove(homePageData);

                            }
                            // Triggers a rebind so the new button_show value and any removal
                            // appear on screen.
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i("MAIN", "确认提前请求的数据失败"+e);
                            // Lets the user retry after a failed request.
                            v.setEnabled(true);
                            ToastUtils.toastS("网络请求失败", context);
                        }
                    });

                }
            });
        }

        // Compact layout for package "5": the date, end-day and order-code lines are hidden, so
        // their text views are left unset.
        if ("5".equals(homePageData.getD_package())) {
            //隐藏第一行、第二行和第三行
            vh.layoutOne.setVisibility(View.GONE);
            vh.layoutTwo.setVisibility(View.GONE);
            vh.layoutThree.setVisibility(View.GONE);
            //设置套餐名字、卡号和价格
            vh.tv_product_name.setText(homePageData.getProduct_name());
            vh.tv_u_name.setText(homePageData.getU_name());
            // For example, an o_d_sum of "199" shows as "(￥199)".
            vh.tv_o_d_sum.setText("(" + "￥" + homePageData.getO_d_sum() + ")");
            vh.iv_u_image.setImageResource(R.mipmap.xiaoyu_simida);
        } else {
            //不隐藏，全部显示
            vh.layoutOne.setVisibility(View.VISIBLE);
            vh.layoutTwo.setVisibility(View.VISIBLE);
            vh.layoutThree.setVisibility(View.VISIBLE);
            vh.tv_u_name.setText(homePageData.getU_name());
            vh.tv_product_name.setText(homePageData.getProduct_name());
            vh.tv_o_d_sum.setText("(" + "￥" + homePageData.getO_d_sum() + ")");
            vh.tv_door_service_date.setText(homePageData.getDoor_service_date());
            // For example, a server_days of "30" shows as "(30天)".
            vh.tv_server_days.setText("("+homePageData.getServer_days()+"天"+")");
            vh.tv_end_day.setText(homePageData.getEnd_day());
            vh.tv_order_last_number.setText(homePageData.getOrder_last_number());
            // A null or empty image URL falls back to the bundled avatar instead of calling
            // bitmapUtils.
            if (TextUtils.isEmpty(homePageData.getU_image())) {
                vh.iv_u_image.setImageResource(R.mipmap.xiaoyu_simida);
            } else {
                //使用bitmapUtils加载图片
               bitmapUtils.display(vh.iv_u_image,homePageData.getU_image());
            }
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups; one instance is stored in each inflated row's tag.
     */
    private class ViewHolder {
        TextView tv_u_name;//卡号
        TextView tv_product_name;//套餐名字
        TextView tv_o_d_sum;//价格
        TextView tv_door_service_date;//开始时间
        TextView tv_end_day;//结束时间
        TextView tv_server_days;//服务天数
        TextView tv_order_last_number;//订单码
        RoundBitmap iv_u_image;//用户图像
        LinearLayout layoutOne,layoutTwo,layoutThree;
        Button btn_over_home_page;
        LinearLayout lin_Layout;
    }
}

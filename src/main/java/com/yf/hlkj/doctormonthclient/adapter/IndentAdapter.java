/*
 * Binds IndentData orders into list rows with an avatar, a name, a product, a price and a date
 * range. Rows whose package is "5" hide the two date lines. The text fields are filled the same
 * way for every row, and each avatar URL is handed to a BitmapUtils built once per adapter.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.utils.RoundBitmap;
import com.yf.hlkj.doctormonthclient.utils.Utils;

import java.util.List;

public class IndentAdapter extends BaseAdapter {
    private Context context;
    private List<IndentData> list;
    //在BaseAdapter类中使用Bitmap工具类bitmapUtils
    private final BitmapUtils bitmapUtils;
    public IndentAdapter(Context context, List<IndentData> list) {
        this.context = context;
        this.list = list;
        //---------------实例化bitmapUtils对象，使用xUtils框架-------------------------------
        bitmapUtils = new BitmapUtils(context, Utils.getDirectory());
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

        ViewHolder vh=null;
        // Views are looked up once per inflated row and reused through the tag afterwards.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_indent_layout,null);
            vh=new ViewHolder();
            vh.tv_u_name = (TextView)convertView.findViewById(R.id.tv_u_name_in);//卡号
            vh.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name_in);//套餐的名称
            vh.tv_o_d_sum = (TextView)convertView.findViewById(R.id.tv_o_d_sum_in);//套餐的价格
            vh.tv_door_service_date = (TextView)convertView.findViewById(R.id.tv_door_service_date_in);//开始时间
            vh.tv_end_day = (TextView)convertView.findViewById(R.id.tv_end_day_in);//结束时间
            vh.tv_server_days = (TextView)convertView.findViewById(R.id.tv_server_days_in);//服务天数
            vh.iv_u_image = (RoundBitmap)convertView.findViewById(R.id.icon_u_image);//用户头像
            vh.layout_one = (LinearLayout) convertView.findViewById(R.id.line_one);
            vh.layout_two = (LinearLayout) convertView.findViewById(R.id.line_two);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        IndentData indentData=list.get(position);
        // Package "5" hides line_one and line_two. The else branch shows them again, so a recycled
        // row from a "5" item does not keep them hidden.
        if("5".equals(indentData.getD_package())){
            // 如果套餐是5，那么显示的是套餐5的布局而不是正常的订单的那一行
            vh.layout_two.setVisibility(View.GONE);
            vh.layout_one.setVisibility(View.GONE);
            // The same two texts are set again after the branch for every row, so the final name
            // and price do not depend on the package.
            vh.tv_product_name.setText(indentData.getProduct_name());//套餐的名字
            vh.tv_o_d_sum.setText("("+"￥"+indentData.getO_d_sum()+")");
        }else{
            vh.layout_two.setVisibility(View.VISIBLE);
            vh.layout_one.setVisibility(View.VISIBLE);
        }
        //-------------给控件设置值---------------------
        vh.tv_u_name.setText(indentData.getU_name());//卡号
        vh.tv_product_name.setText(indentData.getProduct_name());//套餐的名字
        vh.tv_o_d_sum.setText("("+"￥"+indentData.getO_d_sum()+")");//套餐的价格
        vh.tv_door_service_date.setText(indentData.getDoor_service_date());//服务时间
        vh.tv_end_day.setText(indentData.getEnd_day());//结束时间
        //使用bitmapUtils加载图片
        bitmapUtils.display(vh.iv_u_image,indentData.getU_image());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_u_name;//卡号
        TextView tv_product_name;//套餐的名称
        TextView tv_o_d_sum;//套餐的价格
        TextView tv_door_service_date;//开始时间
        TextView tv_end_day;//结束时间
        TextView tv_server_days;//服务天数
        RoundBitmap iv_u_image;//用户头像
        LinearLayout layout_one, layout_two;
    }
}

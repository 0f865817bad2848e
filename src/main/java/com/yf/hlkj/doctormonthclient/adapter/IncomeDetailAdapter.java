/*
 * Binds IncomeDetailData records into rows that show a date, an income amount and a progress
 * status. The time string is read as seconds since the epoch and formatted as a year-month-day
 * date in the device's default time zone.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.bean.IncomeDetailData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {
    private List<IncomeDetailData> list;
    private Context context;
    public IncomeDetailAdapter(List<IncomeDetailData> list, Context context) {
        this.list = list;
        this.context = context;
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
        // Each row inflates the layout once and reuses the views found there through the tag.
        ViewHolder vh =null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_income_detail,null);
            vh=new ViewHolder();
            vh.tv_time_icd= (TextView) convertView.findViewById(R.id.tv_time_icd);
            vh.tv_money_icd= (TextView) convertView.findViewById(R.id.tv_money_icd);
            vh.tv_status_icd= (TextView) convertView.findViewById(R.id.tv_status_icd);
            convertView.setTag(vh);
        }else {
            vh= (ViewHolder) convertView.getTag();
        }
        //---------------------------给控件赋值-------------------------------------------
        IncomeDetailData incomeDetailData=list.get(position);
        String time = incomeDetailData.getTime();
        // A new formatter is created for each bind.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
        // Throws NumberFormatException if time is null or not a whole number. Multiplying by 1000
        // turns the seconds into the milliseconds that Date expects.
        long cc_time = Long.valueOf(time);
        String s = sdf.format(new Date(cc_time * 1000));
        vh.tv_time_icd.setText(s);
        // For example, a cash value of "50" shows as "收入50元".
        vh.tv_money_icd.setText("收入"+incomeDetailData.getCash()+"元");
        // Only "0" and "1" are mapped. Any other status leaves the text a recycled row already
        // had.
        if("0".equals(incomeDetailData.getStatus())){
            vh.tv_status_icd.setText("正在进行中");
        }else if("1".equals(incomeDetailData.getStatus())){
            vh.tv_status_icd.setText("已完成");
        }

        return convertView;
    }
    private class ViewHolder{
                TextView tv_time_icd,tv_money_icd,tv_status_icd;
    }
}

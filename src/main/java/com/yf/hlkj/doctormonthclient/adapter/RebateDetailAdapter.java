/*
 * Binds rebate records to list rows that show a date, an amount and a package name. Row views are
 * recycled through a holder tag, and each getView call refills the row from the record at that
 * position.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.bean.RebateDetailData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RebateDetailAdapter extends BaseAdapter {
    private List<RebateDetailData> list;
    private Context context;
    public RebateDetailAdapter(List<RebateDetailData> list, Context context) {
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
        ViewHolder vh =null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_rebate_detail,null);
            vh=new ViewHolder();
            vh.tv_time_rbd= (TextView) convertView.findViewById(R.id.tv_time_rbd);
            vh.tv_money_rbd= (TextView) convertView.findViewById(R.id.tv_money_rbd);
            vh.tv_product_rbd= (TextView) convertView.findViewById(R.id.tv_product_rbd);
            convertView.setTag(vh);
        }else {
            vh= (ViewHolder) convertView.getTag();
        }
        //---------------------------给控件赋值-------------------------------------------
        RebateDetailData rebateDetailData=list.get(position);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
        // add_time holds seconds since the epoch as text, so it is parsed to a long and multiplied
        // by 1000 to give Date its milliseconds. For example, 86400 becomes 86400000 ms, which
        // formats as 1970年01月02日 in UTC. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        long cc_time = Long.valueOf(rebateDetailData.getAdd_time());
        vh.tv_time_rbd.setText(sdf.format(new Date(cc_time * 1000)));
        // The amount string goes in unchanged between 返利 and 元, so money 12.5 shows as 返利12.5元.
        vh.tv_money_rbd.setText("返利"+rebateDetailData.getMoney()+"元");
        vh.tv_product_rbd.setText(rebateDetailData.getProduct_name());
        return convertView;
    }
    private class ViewHolder{
                TextView tv_time_rbd,tv_money_rbd,tv_product_rbd;
    }
}

/*
 * Binds a list of invite records to list rows, each showing a phone number and a time from one
 * record. Rows are recycled: a new row is inflated once, its two text views are cached in a holder
 * stored as the view's tag, and the row is then reused for later positions.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.bean.MineInviteBean;

import java.util.List;

public class MineInviteAdapter extends BaseAdapter {
    private List<MineInviteBean> list;
    private Context context;
    public MineInviteAdapter(List<MineInviteBean> list, Context context) {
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
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up. Otherwise the cached holder saves repeating findViewById.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_mine_invite,null);
            vh=new ViewHolder();
            vh.tv_tel_invite= (TextView) convertView.findViewById(R.id.tv_tel_invite);
            vh.tv_time_invite= (TextView) convertView.findViewById(R.id.tv_time_invite);
            convertView.setTag(vh);
        }else {
            vh= (ViewHolder) convertView.getTag();
        }
        MineInviteBean mineInviteBean=list.get(position);
        // Both texts are set on every call, recycled or not, so a reused row never keeps the
        // previous record's values.
        vh.tv_tel_invite.setText(mineInviteBean.getAll_tel());
        vh.tv_time_invite.setText(mineInviteBean.getAll_add_time());
        return convertView;
    }
    private class ViewHolder{
                TextView tv_tel_invite,tv_time_invite;
    }
}

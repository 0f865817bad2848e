/*
 * Shows one page of a two-page guide. The "id" argument picks the image, and only the second page
 * shows a button that opens login and finishes the hosting activity.
 */
package com.yf.hlkj.doctormonthclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {
	private List<Integer> list;
	private int id;
	private ImageButton goToSee;
	private ImageView imageView;

	public GuideFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		//全屏显示
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View v = inflater.inflate(R.layout.fragment_guide, container, false);
		// 获取传进来的id
		id = (int) getArguments().get("id");
		// id, read just above from the arguments, indexes this two-entry list in initView. It must
		// be an Integer of 0 or 1: a missing bundle or key fails before this point, and any other
		// number makes list.get throw.
		list = new ArrayList<Integer>();
		list.add(R.mipmap.yin_dao1);
		list.add(R.mipmap.yin_dao2);
		initView(v);
		return v;
	}

	private void initView(View v) {
		imageView = (ImageView) v.findViewById(R.id.guide_image);
		imageView.setImageResource(list.get(id));
		goToSee = (ImageButton) v.findViewById(R.id.goToSee);
		// The button is hidden first so that page 0 never shows it. Finishing the activity after
		// starting login keeps the guide off the back stack.
		goToSee.setVisibility(View.GONE);
		// 如果当前界面是第二个界面，现实去看按钮
		if (id == 1) {
			goToSee.setVisibility(View.VISIBLE);
			goToSee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
	}
}

/*
 * Shows the about-us layout; justOtherActicity simply finishes, returning to the screen that
 * launched it.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.os.Bundle;
import android.view.View;

import com.yf.hlkj.doctormonthclient.R;

/**
 * 关于我们
 */
public class SetAboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_about_us);
	}

	public void justOtherActicity(View view) {
		finish();
	}

}

/*
 * Only inflates activity_product_presentation. Its back handler starts MainActivity and finishes
 * this activity, so this screen does not stay beneath it.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yf.hlkj.doctormonthclient.MainActivity;
import com.yf.hlkj.doctormonthclient.R;

public class ProductPresentationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_presentation);
	}
	
	//返回
	public void btn_pp_back(View view) {
		Intent intent_main = new Intent(ProductPresentationActivity.this,MainActivity.class);
		startActivity(intent_main);
		finish();
	}
}

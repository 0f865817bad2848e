/*
 * Only inflates activity_prompt_cashback. It extends AppCompatActivity directly, not BaseActivity
 * like the other screens.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yf.hlkj.doctormonthclient.R;

public class PromptCashbackActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prompt_cashback);
	}
}

/*
 * Hosts the main screen, with one container and a three-button radio group acting as a tab bar. On
 * creation the views are bound, the home tab is pre-selected and the home fragment is placed into
 * the container. After that, each change of the selected radio button replaces the container's
 * content with a new fragment for that tab.
 */
package com.yf.hlkj.doctormonthclient;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.yf.hlkj.doctormonthclient.fragment.HomePageFragment;
import com.yf.hlkj.doctormonthclient.fragment.IndentFragment;
import com.yf.hlkj.doctormonthclient.fragment.MineFragment;

/**
 * 主页面
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Tab bar; its checked id picks which fragment fills R.id.frameLayout_main.
     */
    private RadioGroup radioGroup_mian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(savedInstanceState!=null){
            String FRAGMENTS_TAG = "com.yf.hlkj.nursemonthclient.fragment.MineFragment";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        // initView must run before initData; check() is called there before the listener is
        // attached, so it fires no transaction, and initData alone shows the first page.
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 将主页的页面添加进来
     */
    private void initData() {
        // Uses replace rather than add, so anything already in the container is removed and only
        // one fragment shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main,new HomePageFragment()).commit();
    }

    private void initView() {
        radioGroup_mian = (RadioGroup) findViewById(R.id.radioGroup_mian);
        radioGroup_mian.check(R.id.rb_orderIndent_fragment);
        radioGroup_mian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab switch builds a fresh fragment, so state held in the previous tab's
                // fragment is discarded.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                switch (checkedId){
                    case R.id.rb_orderIndent_fragment:
                        HomePageFragment orderIndentFragment = new HomePageFragment();
                        fragmentTransaction.replace(R.id.frameLayout_main,orderIndentFragment);
                        break;
                    case R.id.rb_indent_fragment:
                        IndentFragment indentFragment = new IndentFragment();
                        fragmentTransaction.replace(R.id.frameLayout_main,indentFragment);
                        break;
                    case R.id.rb_mine_fragment:
                        MineFragment mineFragment = new MineFragment();
                        fragmentTransaction.replace(R.id.frameLayout_main,mineFragment);
                        break;
                }
                // Commits even when checkedId matches no case, in which case the transaction is
                // empty and the container is unchanged.
                fragmentTransaction.commit();
            }
        });
    }


}

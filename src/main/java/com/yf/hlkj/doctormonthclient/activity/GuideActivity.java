/*
 * Shows a two-page swipe guide and records the current app version when it opens. onCreate saves
 * the package version under "version" in the "version" preferences before building the pages. The
 * pager and the RadioGroup indicator are kept in step by the page-change listener. The indicator
 * is hidden on the second page and shown again on the first.
 */
package com.yf.hlkj.doctormonthclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.yf.hlkj.doctormonthclient.R;
import com.yf.hlkj.doctormonthclient.adapter.GuideAdapter;
import com.yf.hlkj.doctormonthclient.fragment.GuideFragment;
import com.yf.hlkj.doctormonthclient.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

//引导页
public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioGroup guide_tabBar;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        SharedPreferences sp = getSharedPreferences("version", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Written with commit(), so the value is stored synchronously before the pages are built.
        version = PackageUtil.getPackageVersion(GuideActivity.this);
        editor.putString("version", version);
        editor.commit();
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
        guide_tabBar = (RadioGroup) findViewById(R.id.rg_guide);
        // Pre-selects the first dot, because onPageSelected is not called for the starting page.
        guide_tabBar.check(R.id.rb_one);

        List<Fragment> fragmentList = new ArrayList<>();
        // Builds two fragments, each given its index (0 or 1) under the "id" argument key, so a
        // GuideFragment can tell which page it is showing.
        for (int i = 0; i < 2; i++) {
            GuideFragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Defaults to the first dot, so any position other than 1 selects rb_one.
                int idRes=R.id.rb_one;
                switch (position) {
                    case 0:
                        idRes = R.id.rb_one;
                        break;

                    case 1:
                        idRes = R.id.rb_two;
                        break;

                }
                guide_tabBar.check(idRes);
                // The indicator is hidden on the last page and restored when swiping back to page
                // 0.
                if (position == 1) {
                    guide_tabBar.setVisibility(View.GONE);
                }else if (position==0){
                    guide_tabBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

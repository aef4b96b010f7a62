/*
 * Hosts a tabbed pager with one ChoseShareFragment page for each GroupEnum value. onCreateView
 * inflates the layout and binds the views, then setPager builds the pages and tabs. The page list
 * and the enum array are filled in the same order, so index i in each refers to the same group.
 * Tabs take their labels from the adapter, pages stay attached when scrolled away, and each resume
 * returns the pager to the first tab.
 */
package com.privolor.phonetool.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.privolor.phonetool.R;
import com.privolor.phonetool.Util.ActionData;
import com.privolor.phonetool.Util.StateBarUtil;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页，每个分组一页
 *
 */
@SuppressLint("ValidFragment")
public class LibFragment extends Fragment {

    private View mView;
    private Context mContext;
    private Activity mActivity;
    @Bind(R.id.id_title_bar)
    LmiotTitleBar mIdTitleBar;
    @Bind(R.id.id_remain)
    RelativeLayout mIdRemain;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.id_viewpager)
    ViewPager mIdViewpager;
    /**
     * Parallel to mValueList: entry i is the page for mValueList[i].
     */
    private List<ChoseShareFragment> mFragmentList;
    private ActionData.GroupEnum[] mValueList;

    @SuppressLint("ValidFragment")
    public LibFragment() {
    }

    @SuppressLint("ValidFragment")
    public LibFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView != null) {
            // view 已经存在
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            mView = null;
        }
        // Falls back to the activity recorded in onAttach when the no-arg constructor was used.
        if (mContext == null) {
            mContext = getMyActivity();
        }
        mView = View.inflate(mContext, R.layout.fragment_lib, null);
        ButterKnife.bind(this, mView);
        StateBarUtil.setPadding(mContext, mIdRemain);
        initTitle();
        setPager();
        return mView;
    }

    /**
     * Installs a listener whose back, menu and title callbacks all do nothing.
     */
    private void initTitle() {
        mIdTitleBar.setOnItemClickListener(new LmiotTitleBar.onItemClickListener() {
            @Override
            public void onBackClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the pager always reopens on the first group's page.
        mIdViewpager.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 设置ViewPager
     */
    private void setPager() {
        mFragmentList = new ArrayList<>();
        mValueList = ActionData.GroupEnum.values();
        // One page per group, passing the group's toString as the share type that page filters on.
        for (ActionData.GroupEnum each : mValueList) {
            mFragmentList.add(new ChoseShareFragment(mContext, each.toString()));
        }
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // 配置并绑定viewPager
        MyPagerAdpater myPagerAdpater = new MyPagerAdpater(getChildFragmentManager());
        mIdViewpager.setAdapter(myPagerAdpater);
        // ViewPager treats a limit below 1 as 1, so one page on each side of the current one is
        // still kept.
        mIdViewpager.setOffscreenPageLimit(0);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab and page
        // selection in step.
        mTabLayout.setupWithViewPager(mIdViewpager);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.grgray), getResources().getColor(R.color.colorAccent));
        // Only onPageSelected does anything, and it just logs the new position.
        mIdViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("LibFragment", "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private class MyPagerAdpater extends FragmentPagerAdapter {

        public MyPagerAdpater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on mValueList being in the same order as mFragmentList.
            return mValueList[position].getGroupName();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * FragmentPagerAdapter would detach the fragment here. Leaving this empty keeps every page
         * created so far attached, so its view is not rebuilt when the user swipes back to it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }
    }

}

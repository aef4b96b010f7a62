/*
 * Generated ButterKnife binder for LibFragment. bind finds four required views by id and casts
 * each into the matching field of the fragment: the title bar, the container passed to
 * StateBarUtil.setPadding, the tab strip and the pager. findRequiredView fails if one of these ids
 * is absent from the inflated layout. unbind sets the same four fields back to null so the
 * fragment no longer holds views that are being destroyed.
 */
package com.privolor.phonetool.Fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.privolor.phonetool.R;
import com.lmiot.tiblebarlibrary.LmiotTitleBar;

public class LibFragment$$ViewBinder<T extends LibFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_remain, "field 'mIdRemain'");
    target.mIdRemain = finder.castView(view, R.id.id_remain, "field 'mIdRemain'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.id_viewpager, "field 'mIdViewpager'");
    target.mIdViewpager = finder.castView(view, R.id.id_viewpager, "field 'mIdViewpager'");
  }

  @Override public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdRemain = null;
    target.mTabLayout = null;
    target.mIdViewpager = null;
  }
}

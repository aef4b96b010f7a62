/*
 * Generated ButterKnife binder for ChoseShareFragment. bind looks up the required grid view by id
 * and stores it in the fragment's field, and unbind clears that field again.
 */
package com.privolor.phonetool.Fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.privolor.phonetool.R;

public class ChoseShareFragment$$ViewBinder<T extends ChoseShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_gridview, "field 'mIdGridview'");
    target.mIdGridview = finder.castView(view, R.id.id_gridview, "field 'mIdGridview'");
  }

  @Override public void unbind(T target) {
    target.mIdGridview = null;
  }
}

/*
 * Binds rvData on a CheckRfidListFragment to the rv_data view found in the given root, and fails
 * if that view is missing or has the wrong type. unbind clears the field and drops the fragment
 * reference.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class CheckRfidListFragment_ViewBinding implements Unbinder {
  private CheckRfidListFragment target;

  public CheckRfidListFragment_ViewBinding(CheckRfidListFragment target, View source) {
    this.target = target;

    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CheckRfidListFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvData = null;
  }
}

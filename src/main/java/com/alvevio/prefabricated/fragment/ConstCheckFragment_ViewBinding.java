/*
 * Connects a ConstCheckFragment to its views. Each field is looked up by id in the root view and
 * cast, and the lookup fails if the view is missing or has the wrong type. The two tab buttons get
 * debounced click listeners that forward to onViewClicked. The button views are kept here so that
 * unbind can remove their listeners; unbind also nulls every field and the target, and may run
 * only once.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class ConstCheckFragment_ViewBinding implements Unbinder {
  private ConstCheckFragment target;

  /**
   * Kept only so that unbind can detach the listener from this view.
   */
  private View tvNoCheckView;

  private View tvCheckView;

  public ConstCheckFragment_ViewBinding(final ConstCheckFragment target, View source) {
    this.target = target;

    target.baseTvTitle = Utils.findRequiredViewAsType(source, R.id.base_tv_title, "field 'baseTvTitle'", TextView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_no_check, "field 'tvNoCheck' and method 'onViewClicked'");
    target.tvNoCheck = Utils.castView(view, R.id.tv_no_check, "field 'tvNoCheck'", TextView.class);
    tvNoCheckView = view;
    // Debounced clicks are forwarded to onViewClicked with the clicked view, and onViewClicked
    // switches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvData = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'rvData'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConstCheckFragment target = this.target;
    // Throws on a second call, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseTvTitle = null;
    target.tvLogout = null;
    target.tvNoCheck = null;
    target.tvCheck = null;
    target.rvData = null;

    // Removing the listeners stops clicks from reaching the fragment after unbinding.
    tvNoCheckView.setOnClickListener(null);
    tvNoCheckView = null;
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
  }
}

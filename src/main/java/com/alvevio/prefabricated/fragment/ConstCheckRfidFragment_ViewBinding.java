/*
 * Binds the views of a ConstCheckRfidFragment's inflated layout to the fragment's fields and
 * routes their clicks back to it. unbind undoes all of that. The constructor needs a view tree
 * that contains every required id. unbind may then be called once: after it the target's view
 * fields are null and the five click listeners are removed.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class ConstCheckRfidFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so it also serves as the flag that makes a second unbind throw.
   */
  private ConstCheckRfidFragment target;

  /**
   * These views are kept only so unbind can detach the click listeners set on them; the recycler
   * view gets no listener and so has no field here.
   */
  private View startBtnView;
  private View stopBtnView;
  private View clearBtnView;
  private View allCheckBoxView;
  private View allCheckBtnView;

  public ConstCheckRfidFragment_ViewBinding(final ConstCheckRfidFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws when the id is missing, so a layout without one of
    // these ids fails here instead of leaving a null field; the description string only feeds that
    // error message.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'mStartTextView' and method 'onViewClicked'");
    target.mStartTextView = Utils.castView(view, R.id.start_btn, "field 'mStartTextView'", TextView.class);
    startBtnView = view;
    // The listener is debounced so rapid repeat taps do not reach the fragment twice. All five
    // listeners call the same onViewClicked, which has to tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_btn, "field 'mStopTextView' and method 'onViewClicked'");
    target.mStopTextView = Utils.castView(view, R.id.stop_btn, "field 'mStopTextView'", TextView.class);
    stopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "field 'mClearTextView' and method 'onViewClicked'");
    target.mClearTextView = Utils.castView(view, R.id.clear_btn, "field 'mClearTextView'", TextView.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_check_box, "field 'allCheckBox' and method 'onViewClicked'");
    target.allCheckBox = Utils.castView(view, R.id.all_check_box, "field 'allCheckBox'", CheckBox.class);
    allCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.epc_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.all_check_btn, "field 'allCheckBtn' and method 'onViewClicked'");
    target.allCheckBtn = Utils.castView(view, R.id.all_check_btn, "field 'allCheckBtn'", Button.class);
    allCheckBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local before it is cleared, so the fragment's members can still be
    // reset below.
    ConstCheckRfidFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTextView = null;
    target.mStopTextView = null;
    target.mClearTextView = null;
    target.allCheckBox = null;
    target.mRecyclerView = null;
    target.allCheckBtn = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    stopBtnView.setOnClickListener(null);
    stopBtnView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    allCheckBoxView.setOnClickListener(null);
    allCheckBoxView = null;
    allCheckBtnView.setOnClickListener(null);
    allCheckBtnView = null;
  }
}

/*
 * Connects a HomeMainFragment to its inflated layout and later undoes that connection. The
 * constructor looks up each required child of source and stores it in the fragment's fields. It
 * also sends clicks on the three top rows to onViewClicked. The three saved view fields exist only
 * so unbind can detach those listeners after the fragment's fields are nulled.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class HomeMainFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private HomeMainFragment target;

  private View view7f080302;

  private View view7f080303;

  private View view7f080304;

  public HomeMainFragment_ViewBinding(final HomeMainFragment target, View source) {
    this.target = target;

    View view;
    // Throws, naming this field and method in the message, if the layout has no ll_top1, so a
    // layout change fails at bind time instead of as a null later.
    view = Utils.findRequiredView(source, R.id.ll_top1, "field 'llTop1' and method 'onViewClicked'");
    target.llTop1 = Utils.castView(view, R.id.ll_top1, "field 'llTop1'", LinearLayout.class);
    view7f080302 = view;
    // The listener captures target, so it must be removed in unbind or the view keeps the fragment
    // reachable; the debouncing base ignores a click that follows too closely on one being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows share onViewClicked and pass the clicked view, so the fragment has to
        // tell them apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_top2, "field 'llTop2' and method 'onViewClicked'");
    target.llTop2 = Utils.castView(view, R.id.ll_top2, "field 'llTop2'", LinearLayout.class);
    view7f080303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_top3, "field 'llTop3' and method 'onViewClicked'");
    target.llTop3 = Utils.castView(view, R.id.ll_top3, "field 'llTop3'", LinearLayout.class);
    view7f080304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These four views get no listener, so no reference is kept for unbind.
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.tvTop1 = Utils.findRequiredViewAsType(source, R.id.tv_top1, "field 'tvTop1'", TextView.class);
    target.tvTop2 = Utils.findRequiredViewAsType(source, R.id.tv_top2, "field 'tvTop2'", TextView.class);
    target.tvTop3 = Utils.findRequiredViewAsType(source, R.id.tv_top3, "field 'tvTop3'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeMainFragment target = this.target;
    // A second unbind call fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop1 = null;
    target.llTop2 = null;
    target.llTop3 = null;
    target.rvData = null;
    target.tvTop1 = null;
    target.tvTop2 = null;
    target.tvTop3 = null;

    // Listeners are detached through the saved views because the fragment's fields were already
    // nulled above.
    view7f080302.setOnClickListener(null);
    view7f080302 = null;
    view7f080303.setOnClickListener(null);
    view7f080303 = null;
    view7f080304.setOnClickListener(null);
    view7f080304 = null;
  }
}

/*
 * Connects a HomeMineFragment to its inflated layout and later undoes that connection. tvId and
 * tvName are bound as plain fields. The three clickable text views are also kept in this class's
 * own fields so unbind can remove their listeners. tv_logout calls the no-argument onViewClicked,
 * while tv_server and tv_privacy both call onClick with the clicked view.
 */
package com.alvevio.prefabricated.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevio.prefabricated.R;

public class HomeMineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means unbind has already run.
   */
  private HomeMineFragment target;

  private View view7f0801e8;

  private View view7f0801fc;

  private View view7f0801ff;

  public HomeMineFragment_ViewBinding(final HomeMineFragment target, View source) {
    this.target = target;

    View view;
    // Throws if tv_id is missing or is not a TextView, with the quoted field name in the message.
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view7f0801e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because onViewClicked takes no argument.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_server, "field 'tvServer' and method 'onClick'");
    target.tvServer = Utils.castView(view, R.id.tv_server, "field 'tvServer'", TextView.class);
    view7f0801fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both tv_server and tv_privacy reach this same method with the view, so the fragment
        // switches on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    view7f0801ff = view;
    // The debouncing base ignores a click that comes too close after one being handled, so quick
    // double taps do not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeMineFragment target = this.target;
    // Calling unbind twice throws here rather than silently returning.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvId = null;
    target.tvName = null;
    target.tvLogout = null;
    target.tvServer = null;
    target.tvPrivacy = null;

    // Removing each listener breaks the reference from the view back to the fragment held by the
    // anonymous listener.
    view7f0801e8.setOnClickListener(null);
    view7f0801e8 = null;
    view7f0801fc.setOnClickListener(null);
    view7f0801fc = null;
    view7f0801ff.setOnClickListener(null);
    view7f0801ff = null;
  }
}

/*
 * Binds HomeActivity's three view fields by looking up required views by id, in the window's decor
 * view by default. The lookup throws if a view is missing or has the wrong type. unbind sets the
 * fields back to null, and calling it a second time throws.
 */
package com.alvevio.prefabricated.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.alvevio.prefabricated.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.bnbMainBottomBar = Utils.findRequiredViewAsType(source, R.id.bnb_main_bottom_bar, "field 'bnbMainBottomBar'", BottomNavigationBar.class);
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // The cleared target marks that the bindings have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bnbMainBottomBar = null;
    target.activityMain = null;
    target.mainContent = null;
  }
}

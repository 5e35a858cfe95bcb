/*
 * Runs the home screen, which has a bottom bar with three tabs over a ViewPager that holds three
 * fragments in the same order. Picking a tab moves the pager to the page at that index. On a first
 * login, a dialog that cannot be dismissed asks the user to accept the terms and either clears the
 * first-login flag or closes the screen. While the activity is started, it listens on EventBus for
 * a LoginEvent, which wipes stored user data and returns to LoginActivity. Back exits only when
 * pressed twice within two seconds.
 */
package com.alvevio.prefabricated.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.VpMainAdapter;
import com.alvevio.prefabricated.base.BaseActivity;
import com.alvevio.prefabricated.fragment.HomeMainFragment;
import com.alvevio.prefabricated.fragment.HomeMineFragment;
import com.alvevio.prefabricated.fragment.HomeNewsFragment;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.UserKeeper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import flexible.xd.android_base.base.AppManager;
import flexible.xd.android_base.model.event.LoginEvent;
import flexible.xd.android_base.utils.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页Activity
 */

public class HomeActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, View.OnClickListener {


    /**
     * These view fields are filled by ButterKnife.bind in initView. They stay null until that
     * call.
     */
    @BindView(R.id.bnb_main_bottom_bar)
    BottomNavigationBar bnbMainBottomBar;
    @BindView(R.id.activity_main)
    RelativeLayout activityMain;
    @BindView(R.id.main_content)
    ViewPager mainContent;
    
    /**
     * The pages are in bar order, so tab position N shows fragments.get(N).
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fm;
    private TextBadgeItem numberBadgeItem;

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means Login only fires while the activity
        // is started. EventBus throws if the same subscriber registers twice, so the two calls
        // must stay paired.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because the binding looks up the
        // required views in the decor view and throws if they are missing.
        setContentView(R.layout.activity_home);

        ButterKnife.bind(this);

        // These flags draw the content behind a transparent status bar. LIGHT_STATUS_BAR takes
        // effect only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );

            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //设置底部导航的样式
        bnbMainBottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bnbMainBottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bnbMainBottomBar.setBackgroundColor(getResources().getColor(R.color.white));

        //圆点形式
        numberBadgeItem = new TextBadgeItem();
        numberBadgeItem.setBorderWidth(4)
                .setBackgroundColorResource(R.color.red)
                .setText("0");

        //设置Item
        bnbMainBottomBar
                .addItem(new BottomNavigationItem(R.mipmap.home_main, "首页")
                        .setActiveColorResource(R.color.home_choose)
                        .setInActiveColorResource(R.color.flexible_text_sup))
                .addItem(new BottomNavigationItem(R.mipmap.home_news, "消息")
                        .setActiveColorResource(R.color.home_choose)
                        .setInActiveColorResource(R.color.flexible_text_sup))
                .addItem(new BottomNavigationItem(R.mipmap.home_mine, "我的")
                        .setActiveColorResource(R.color.home_choose)
                        .setInActiveColorResource(R.color.flexible_text_sup))
                .initialise();

        //获取fragment对象
        fm = getSupportFragmentManager();
        // This is built once, and the same list is handed to the adapter.
        fragments = getFragments();

        //设置导航监听
        bnbMainBottomBar.setTabSelectedListener(this);

        //设置缓存fragment个数
        mainContent.setOffscreenPageLimit(3);
        // An offscreen limit of 3 with three pages keeps every fragment attached, so switching
        // tabs does not recreate a page.
        VpMainAdapter adapter = new VpMainAdapter(fm, fragments);
        mainContent.setAdapter(adapter);

        // The flag is cleared only by the agree button, so a user who cancels sees the dialog
        // again on the next launch.
        if (UserKeeper.getInstance().getFirstLogin()) {
            privacyDialog();
        }

    }

    private void privacyDialog() {
        QMUIDialog.CustomDialogBuilder builder = DialogUtils.customDialog(this);
        builder.setLayout(R.layout.view_privacy_dialog);
        QMUIDialog qmuiDialog = builder.create();
        // Back and outside taps are ignored, so the user must press agree or cancel.
        qmuiDialog.setCancelable(false);
        TextView tvGo = qmuiDialog.findViewById(R.id.tv_go);

        SpannableStringBuilder builder_go = new SpannableStringBuilder();

        builder_go.append("你可阅读");
        SpannableString userAgreement = new SpannableString("《软件服务协议》");
        ClickableSpan spanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(HomeActivity.this, UserServerActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This replaces the default link style with a fixed color and no underline.
                ds.setColor(Color.parseColor("#1766DF"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole bracketed title, 8 characters from 0 to 8, so tapping any part
        // of it opens UserServerActivity.
        userAgreement.setSpan(spanUser, 0, "《软件服务协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder_go.append(userAgreement);
        builder_go.append("和");
        SpannableString privacy = new SpannableString("《隐私协议》");
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(HomeActivity.this, UserPrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1766DF"));
                ds.setUnderlineText(false);
            }
        };
        // This span covers the whole title in the same way and opens UserPrivacyActivity.
        privacy.setSpan(spanPrivacy, 0, privacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder_go.append(privacy);
        builder_go.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");

        // Without LinkMovementMethod, the ClickableSpans would be drawn but their onClick would
        // never run.
        tvGo.setMovementMethod(LinkMovementMethod.getInstance());
        tvGo.setHighlightColor(Color.parseColor("#1766DF"));
        tvGo.setText(builder_go);

        Button button = qmuiDialog.findViewById(R.id.btn_ok);
        TextView tvCancel = qmuiDialog.findViewById(R.id.tv_cancel);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qmuiDialog.dismiss();
                // Agreeing is the only path that sets the stored first-login flag to false.
                UserKeeper.getInstance().keepFirstLogin(false);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qmuiDialog.dismiss();
                // Cancelling closes the home screen itself, not just the dialog.
                finish();
            }
        });

        qmuiDialog.show();
    }

    /**
     * 获取Fragment对象
     *
     * @return Fragment Arraylist集合
     */
    public ArrayList<Fragment> getFragments() {
        // Each call creates new fragment instances, so it is called once in initView and its
        // result is kept.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeMainFragment());
        fragments.add(new HomeNewsFragment());
        fragments.add(new HomeMineFragment());
        return fragments;
    }

    /**
     * super is not called, so the activity writes no view or fragment state into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onTabSelected(int position) {
        //改变点击底部导航，上方位置相应改变
        mainContent.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This holds the time of the last back press that showed the toast. Starting at 0 means the
     * first press always shows it.
     */
    long lastTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // For example, a press at 10000 ms stores 10000 and shows the toast. A press at 11500
        // gives a gap of 1500, so the app exits. A press at 12500 instead gives 2500, which shows
        // the toast again and stores 12500.
        if (currentTime - lastTime > 2000) {
            lastTime = currentTime;
            ToastUtil.showShort("再按一次退出");
        } else {
            // AppManager shuts down the app through appExit before the default back handling runs.
            AppManager.getAppManager().appExit(this);
            super.onBackPressed();
        }
    }

    /**
     * 退出登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Login(LoginEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Stored user data is cleared before LoginActivity starts, and finish removes this screen
        // from the back stack.
        UserKeeper.getInstance().clearAll();
        startActivity(intent);
        finish();
    }
}

/*
 * Base for the app's activities. It calls the subclass's initView once during onCreate and reports
 * resume and pause to the analytics agent. It also offers a long toast and a single loading dialog
 * that each activity creates lazily.
 */
package com.alvevio.prefabricated.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvevio.prefabricated.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final static String TAG = "BaseActivity";

    LoadingDialog mLoadingDialog;

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so subclasses set their layout and views in initView
        // instead of overriding onCreate.
        initView();
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void showToast(final String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 是否加载
     *
     * @param isShow isShow
     */
    public void isLoad(boolean isShow) {
        // The dialog is built on first use and then reused, so every show and dismiss call acts on
        // the same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BaseActivity.this);
        }
        if (isShow) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog.dismiss();
        }
    }
}

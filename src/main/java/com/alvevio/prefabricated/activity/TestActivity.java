/*
 * Uses the main layout as a bench for NFC reading. Foreground dispatch is switched on in onResume
 * and off in onPause, and each discovered tag id is only logged. The pending intent targets this
 * class with SINGLE_TOP, so tags arrive through onNewIntent. A LoginEvent received between onStart
 * and onStop clears the stored user data and restarts the app at the login screen.
 */
package com.alvevio.prefabricated.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import androidx.appcompat.app.ActionBar;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseActivity;
import com.alvevio.prefabricated.utils.NfcUtils;
import com.alvevio.prefabricated.utils.UserKeeper;

import flexible.xd.android_base.model.event.LoginEvent;
import flexible.xd.android_base.utils.LogUtils;
import flexible.xd.android_base.utils.ToastUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestActivity extends BaseActivity
{
    private PendingIntent mPendingIntent;
    @Override
    protected void initView()
    {
        // 隐藏导航
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_main);
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // Logs the result of isOpenNfC once, when the view is set up.
        LogUtils.LOGE("mainActivity", String.valueOf(NfcUtils.getInstance(this).isOpenNfC()));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtils.LOGE("mainActivity", "init");
        // Without an adapter, dispatch is skipped and a toast is shown on every resume.
        if (NfcUtils.getInstance(TestActivity.this).getNfcAdapter() != null)
        {
            NfcUtils.getInstance(TestActivity.this).getNfcAdapter().enableForegroundDispatch(TestActivity.this, mPendingIntent, null, null);
        }
        else
        {
            ToastUtil.showShort("初始化失败");
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The same toast also appears on every pause when no adapter exists.
        if (NfcUtils.getInstance(TestActivity.this).getNfcAdapter() != null)
        {
            NfcUtils.getInstance(TestActivity.this).getNfcAdapter().disableForegroundDispatch(TestActivity.this);
        }
        else
        {
            ToastUtil.showShort("初始化失败");
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        LogUtils.LOGE("mainActivity", "intent.getAction() " + intent.getAction());
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))
        {
            processIntent(intent);
        }
    }

    /**
     * Only logs the id; unlike the handler in MainActivity, it posts no event. A failed read
     * prints its trace.
     */
    public void processIntent(Intent intent)
    {
        try
        {
            final String id = NfcUtils.readNFCId(intent);

            LogUtils.LOGE("mainActivity", "processIntent--id: " + id);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent event)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 清除用户登录信息
        UserKeeper.getInstance().clearAll();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}

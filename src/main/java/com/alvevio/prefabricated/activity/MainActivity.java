/*
 * Hosts one fragment, chosen by the type extra of the starting intent, and relays NFC tag reads to
 * the rest of the app over EventBus. Foreground NFC dispatch starts off. An NfcOpenOrCloseEvent
 * with data 1 turns it on, any other value turns it off, and onPause always turns it off. While
 * dispatch is on, a discovered tag comes back as this activity's own intent through onNewIntent,
 * where the tag id is read and posted as an NfcEvent. EventBus registration lasts from onStart to
 * onStop. A LoginEvent clears the stored user data and restarts the app at the login screen in a
 * fresh task.
 */
package com.alvevio.prefabricated.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseActivity;
import com.alvevio.prefabricated.bean.event.NfcEvent;
import com.alvevio.prefabricated.bean.event.NfcOpenOrCloseEvent;
import com.alvevio.prefabricated.fragment.ConstCheckFragment;
import com.alvevio.prefabricated.fragment.ConstHideReportFragment;
import com.alvevio.prefabricated.fragment.ConstProgressFragment;
import com.alvevio.prefabricated.fragment.ProduceCreateProjectFragment;
import com.alvevio.prefabricated.fragment.ProduceMineProjectFragment;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.NfcUtils;
import com.alvevio.prefabricated.utils.UserKeeper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import flexible.xd.android_base.model.event.LoginEvent;
import flexible.xd.android_base.utils.LogUtils;
import flexible.xd.android_base.utils.ToastUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
{
    /**
     * Target for foreground dispatch; it is built once in initView and reused by every call to
     * open.
     */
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

        NfcUtils.getInstance(this);
        // The intent points back at this class with SINGLE_TOP, so a tag that arrives while this
        // activity is on top goes to onNewIntent instead of starting a new copy.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.activity_container);
        // Types 5 and 7 both open ConstHideReportFragment. Types 3 and 6 both open
        // ConstCheckFragment, with a second argument of 2 for type 3 and 1 for type 6.
        switch (getIntent().getStringExtra("type")) {
            case "1":
                fragment = new ProduceMineProjectFragment();
                break;
            case "2":
                fragment = new ProduceCreateProjectFragment();
                break;
            case "3":
                fragment = ConstCheckFragment.newInstance("", 2);
                break;
            case "4":
                fragment = new ConstProgressFragment();
                break;
            case "5":
                fragment = new ConstHideReportFragment();
                break;
            case "6":
                fragment = ConstCheckFragment.newInstance("", 1);
                break;
            case "7":
                fragment = new ConstHideReportFragment();
                break;
        }
        // A screen restored with a re-created activity is kept, not stacked under a new one.
        if (fm.findFragmentById(R.id.activity_container) == null) {
            fm.beginTransaction().add(R.id.activity_container, fragment).commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Dispatch is switched off whenever the activity leaves the foreground, so a fragment has
        // to send another open event after the activity resumes. close does nothing when there is
        // no adapter.
        close();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only ACTION_TAG_DISCOVERED intents are handled; any other new intent is ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()))
        {
            processIntent(intent);
        }
    }

    /**
     * Reads the tag id and posts it as an NfcEvent for any subscriber. If the read throws an
     * IOException, the trace is printed and nothing is posted.
     */
    public void processIntent(Intent intent)
    {
        try
        {
            final String id = NfcUtils.readNFCId(intent);

            LogUtils.LOGE("mainActivity", "processIntent--id: " + id);
            EventBus.getDefault().post(new NfcEvent(id));
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. NEW_TASK together with CLEAR_TASK removes every activity in the
     * task, so back cannot return here. The stored data is cleared before the login screen starts.
     */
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

    /**
     * Only the value 1 opens dispatch; every other value closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openOrClose(NfcOpenOrCloseEvent event) {
        if (event.getData() == 1) {
            open();
        }
        else {
            close();
        }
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

    /**
     * Shows a toast instead when the device has no NFC adapter.
     */
    private void open()
    {
        if (NfcUtils.getInstance(MainActivity.this).getNfcAdapter() != null)
        {
            NfcUtils.getInstance(MainActivity.this).getNfcAdapter().enableForegroundDispatch(MainActivity.this, mPendingIntent, null, null);
        }
        else
        {
            ToastUtil.showShort("开始失败");
        }
    }

    private void close()
    {
        if (NfcUtils.getInstance(MainActivity.this).getNfcAdapter() != null)
        {
            NfcUtils.getInstance(MainActivity.this).getNfcAdapter().disableForegroundDispatch(MainActivity.this);
        }
    }

    /**
     * Builds the same non-cancelable consent dialog as the login screen, with links to the service
     * and privacy screens. Agreeing clears the first-login flag, and cancelling closes this
     * activity.
     */
    private void privacyDialog() {
        QMUIDialog.CustomDialogBuilder builder = DialogUtils.customDialog(this);
        builder.setLayout(R.layout.view_privacy_dialog);
        final QMUIDialog qmuiDialog = builder.create();
        qmuiDialog.setCancelable(false);

        TextView tvGo = qmuiDialog.findViewById(R.id.tv_go);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("你可阅读");
        SpannableString text1 = new SpannableString("《软件服务协议》");
        text1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(MainActivity.this, UserServerActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1766DF"));
                ds.setUnderlineText(false);
            }
        },0,8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(text1);
        ssb.append("和");
        SpannableString text2 = new SpannableString("《隐私协议》");
        text2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(MainActivity.this, UserPrivacyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#1766DF"));
                ds.setUnderlineText(false);
            }
        },0,text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(text2);
        ssb.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        tvGo.setMovementMethod(LinkMovementMethod.getInstance());
        tvGo.setHighlightColor(Color.parseColor("#1766DF"));//选中时的字体背景色。
        tvGo.setText(ssb);

        Button btnOk = qmuiDialog.findViewById(R.id.btn_ok);
        TextView tvCancel = qmuiDialog.findViewById(R.id.tv_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                UserKeeper.getInstance().keepFirstLogin(false);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qmuiDialog.dismiss();
                finish();
            }
        });

        qmuiDialog.show();
    }
}

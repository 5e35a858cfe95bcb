/*
 * Shows the login screen, checks the two fields and signs in through two chained network calls
 * before opening the home screen. initView fills the fields from a saved JSON record when one
 * exists, and shows the consent dialog on first launch. login rejects empty input. loginRequest
 * then posts the credentials and stores the returned token, and getInfo fetches the user record.
 * loginSuccess saves the role, the user record and, only when the box is checked, the credentials;
 * gotoHomePage then replaces this screen. mIsChecked is the one flag that the checkbox listener,
 * the restore step and the save step all read or write.
 */
package com.alvevio.prefabricated.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.base.BaseActivity;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.bean.InfoBean;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.DialogUtils;
import com.alvevio.prefabricated.utils.PsUtils;
import com.alvevio.prefabricated.utils.SPUtil;
import com.alvevio.prefabricated.utils.UserKeeper;
import com.alvevio.prefabricated.view.CommonDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "LoginActivity";

    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private Button mLoginButton;
    private CheckBox mPasswordCheckBox;

    /**
     * Mirrors the remember checkbox and decides in loginSuccess and tempJudge whether credentials
     * are saved or cleared. It starts as false rather than null, so unboxing it in the if checks
     * cannot fail.
     */
    private Boolean mIsChecked = false;

    @Override
    protected void initView()
    {
        // 导航栏 使用全屏效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 隐藏导航
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_login);

        View tvServer = findViewById(R.id.tv_server);
        View tvPrivacy = findViewById(R.id.tv_privacy);

        tvServer.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        mUsernameEditText = findViewById(R.id.username_edit_text);
        mPasswordEditText = findViewById(R.id.password_edit_text);
        mLoginButton = findViewById(R.id.login_button);
        mPasswordCheckBox = findViewById(R.id.remember_password);

        mLoginButton.setOnClickListener(this);

        // Keeps mIsChecked in step with every change of the box, whether the user taps it or the
        // restore step below sets it.
        mPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsChecked = b;
            }
        });
        // 读取登录信息
        String loginInfo = UserKeeper.getInstance().getLoginInfo();
        // An empty or missing record means nothing was remembered. Otherwise the record is the
        // JSON object that loginSuccess writes, with the keys login_username and login_password.
        if (!TextUtils.isEmpty(loginInfo)){
            mIsChecked = true;
            mUsernameEditText.setText(JSON.parseObject(loginInfo).getString("login_username"));
            mPasswordEditText.setText(JSON.parseObject(loginInfo).getString("login_password"));
            // The box goes from false to true here, so the listener above fires and writes the
            // same true value again.
            mPasswordCheckBox.setChecked(mIsChecked);
        }
        // Only the dialog's agree button clears this flag, so a user who cancels sees the dialog
        // again on the next start.
        if (UserKeeper.getInstance().getFirstLogin()) {
            privacyDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.tv_server:
                startActivity(new Intent(this, UserServerActivity.class));

                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, UserPrivacyActivity.class));
                break;
        }
    }

    /**
     * Shows a toast for the first empty field, checking the username before the password. Text is
     * not trimmed, so a field holding only spaces passes. A request starts only when both fields
     * are non-empty.
     */
    public void login() {
        String username = mUsernameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (username.isEmpty()) {
            Toast.makeText(this, R.string.username_empty, Toast.LENGTH_SHORT).show();
        }
        else if (password.isEmpty()) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
        }
        else {
            loginRequest(username, password);
        }

    }

    /**
     * Maps three fixed user names to account types without a network call and then runs tempJudge.
     * Any other name shows an error toast and stores nothing.
     */
    public void tempLogin(String username) {
        if (username.equals( "admin")) {
            UserKeeper.getInstance().keepAccountType("prodadmin");
            tempJudge();
        }
        else if (username.equals("admin1")) {
            UserKeeper.getInstance().keepAccountType("jladmin");
            tempJudge();
        }
        else if (username.equals("admin2")) {
            UserKeeper.getInstance().keepAccountType("sgadmin");
            tempJudge();
        }
        else {
            Toast.makeText(this, "您输入的账号不正确",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Stores the remember flag through SPUtil and either writes both field texts or removes both
     * keys. It then stores a login record and opens the home screen.
     */
    private void tempJudge() {
        SPUtil.put(this, "isRememberPassword", mIsChecked);
        if (mIsChecked) {
            SPUtil.put(this,"login_username", mUsernameEditText.getText().toString());
            SPUtil.put(this,"login_password", mPasswordEditText.getText().toString());
        } else {
            SPUtil.remove(this,"login_username");
            SPUtil.remove(this,"login_password");
        }

        UserKeeper.getInstance().keepLoginInfo("123");
        gotoHomePage();
    }

    /**
     * Sends the username, the password and a type of app as the request body. On a 200 code the
     * token is stored before getInfo runs, so the second call starts only after the first
     * succeeds.
     */
    public void loginRequest(String username, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("type", "app");

        // Loading is switched off in both onFail and onSuccess, and getInfo switches it on again
        // for the second call.
        isLoad(true);
        //登录
        RtfUtils.getRtf().login(PsUtils.convertMapToBody(map))
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<BaseBean>(){
                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        isLoad(false);

                        // A reply can reach onSuccess yet carry a code other than 200. Such a
                        // reply shows the server's message and ends the chain, and no token is
                        // stored.
                        if (bean.getCode() == 200) {
                            UserKeeper.getInstance().keepToken(bean.getToken());
                            getInfo();
                        }
                        else {
                            showToast(bean.getMsg());
                        }
                    }
                });
    }

    private void initDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("这是一个自定义Dialog。")
                .setImageResId(R.mipmap.ic_launcher)
                .setSingle(true).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Takes the first role as the account type only when the list is non-empty; a user with no
     * roles keeps whatever type was stored before. The whole bean is stored as JSON. The
     * credentials are saved as the object that initView reads back, or cleared with an empty
     * string so the next start shows empty fields.
     */
    public void loginSuccess(InfoBean bean) {
        if (bean.getRoles() != null && bean.getRoles().size() != 0) {
            UserKeeper.getInstance().keepAccountType(bean.getRoles().get(0));
        }
        UserKeeper.getInstance().keepUserInfo(JSON.toJSONString(bean));
        if (mIsChecked) {
            JSONObject object = new JSONObject();
            object.put("login_username", mUsernameEditText.getText().toString());
            object.put("login_password", mPasswordEditText.getText().toString());
            UserKeeper.getInstance().keepLoginInfo(object.toJSONString());
        } else {
            UserKeeper.getInstance().keepLoginInfo("");
        }
        gotoHomePage();
    }


    /**
     * Second step of the sign-in chain, called only after a token has been stored. It follows the
     * same pattern as loginRequest: a failure or a non-200 code shows a message, and success hands
     * the bean to loginSuccess.
     */
    private void getInfo() {
        isLoad(true);
        RtfUtils.getRtf().getInfo()
                .compose(Transformer.schedule())
                .subscribe(new WorkObserver<InfoBean>(){
                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(InfoBean bean) {
                        isLoad(false);
                        if (bean.getCode() == 200) {
                            loginSuccess(bean);
                        } else {
                            showToast(bean.getMsg());
                        }
                    }
                });
    }


    /**
     * finish removes the login screen, so pressing back on the home screen does not return here.
     */
    public void gotoHomePage() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a consent dialog whose body text has two tappable links. Because it is not
     * cancelable, neither the back key nor an outside tap closes it, and the user must pick agree
     * or cancel.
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
        // The span from 0 to 8 covers the whole eight-character title, both brackets included.
        text1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(LoginActivity.this, UserServerActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour replaces the default one and the underline is removed.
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
                Intent intent = new Intent(LoginActivity.this, UserPrivacyActivity.class);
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
        // Taps on a ClickableSpan reach its onClick only when the TextView uses
        // LinkMovementMethod; without it the links do nothing.
        tvGo.setMovementMethod(LinkMovementMethod.getInstance());
        tvGo.setHighlightColor(Color.parseColor("#1766DF"));//选中时的字体背景色。
        tvGo.setText(ssb);

        Button btnOk = qmuiDialog.findViewById(R.id.btn_ok);
        TextView tvCancel = qmuiDialog.findViewById(R.id.tv_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the first-login flag here is what stops the dialog from showing on
                // later starts.
                qmuiDialog.dismiss();
                UserKeeper.getInstance().keepFirstLogin(false);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes the login screen as well, so the app cannot be used without
                // agreeing.
                qmuiDialog.dismiss();
                finish();
            }
        });

        qmuiDialog.show();
    }


}

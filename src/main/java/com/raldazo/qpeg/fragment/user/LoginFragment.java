/*
 * Login screen. It checks that both fields are filled, then sends the trimmed username and the MD5
 * hash of the trimmed password through LoginBl. On success it saves the returned LoginBean in
 * QpSession, broadcasts the login action and finishes. reg opens the registration screen for a
 * result, and a successful registration also broadcasts login and finishes. Each time the view is
 * created, it broadcasts the guest-login action and shows the app version.
 */
package com.raldazo.qpeg.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldazo.jnlibs.fragment.JnFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.jnlibs.utils.JnUtils;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.user.RegActivity;
import com.raldazo.qpeg.bean.LoginBean;
import com.raldazo.qpeg.bl.LoginBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpSession;

/**
 * 登录
 */
public class LoginFragment extends JnFragment {

    @Bind(R.id.etUname)
    EditText etUname;
    @Bind(R.id.etUpass)
    EditText etUpass;
    @Bind(R.id.tvVersion)
    TextView tvVersion;

    /**
     * The "logout" argument from newInstance. It stays null when the fragment has no arguments.
     */
    protected String logout;

    public static LoginFragment newInstance(String logout) {
        Bundle args = new Bundle();
        args.putString("logout", logout);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            logout = getArguments().getString("logout");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView  = inflater.inflate(R.layout.fragment_login, null);
        // Fills etUname, etUpass and tvVersion and attaches the button listeners. This must happen
        // before onViewCreated uses tvVersion.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guest-login broadcast goes out every time this view is created, before any login
        // attempt.
        sendBroadcast(new Intent("com.raldazo.qpeg.guest.login"));

        tvVersion.setText(JnUtils.getVersion(context));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GO_REGISTER is the request code used by reg(), and REGISTER_OK is the result code from the
        // registration screen. Together they mean registration succeeded. The same login broadcast
        // is then sent and the screen closes without saving a session here.
        if(requestCode == QpConstants.Code.GO_REGISTER && resultCode == QpConstants.Code.REGISTER_OK){
            Intent intent = new Intent();
            intent.setAction("com.raldazo.qpeg.login");
            sendBroadcast(intent);
            hideLoading();
            finish();
        }
    }

    @OnClick(R.id.bLogin)
    void login(){
        final CharSequence unameCs = etUname.getText();
        final CharSequence upassCs = etUpass.getText();

        // The username is checked before the password. The first empty field, null or zero length,
        // gets a toast and focus, and no request is sent.
        if(TextUtils.isEmpty(unameCs))   {showToast("请输入用户账号");    etUname.requestFocus();}
        else if(TextUtils.isEmpty(upassCs))    {showToast("请输入密码");    etUpass.requestFocus();}
        else {
            showLoading("登录中");
            // Only the hash of the trimmed password is sent, never the typed text itself.
            LoginBl.login(context, unameCs.toString().trim(),JnTextUtils.md5(upassCs.toString().trim()), new JnRequest.BaseCallBack<LoginBean>() {
                @Override
                public void onSuccess(LoginBean loginBean) {
                    //当手机号已经绑定时  要重新获取Token
                    if("手机号已绑定".equals(loginBean.getYxtoken())){
                        loginBean.setYxtoken("");
                    }
                    if("签名错误".equals(loginBean.getYxtoken())){
                        loginBean.setYxtoken("");
                    }
                    //saveLogin
                    QpSession.getInstance().save(loginBean);
                    Intent intent = new Intent();
                    intent.setAction("com.raldazo.qpeg.login");
                    sendBroadcast(intent);
                    hideLoading();
                    finish();
                }
                @Override
                public void onFailure(String msg) {
                    // On failure only a toast is shown; the screen stays open for another try.
                    showToast(msg);
                }
            });
        }
    }

    @OnClick(R.id.bReg)
    void reg(){
        Intent intent = new Intent(context, RegActivity.class);
        // This request code is the one onActivityResult checks to recognise a finished
        // registration.
        startActivityForResult(intent, QpConstants.Code.GO_REGISTER);
    }
}

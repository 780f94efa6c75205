/*
 * Registration screen: onCreateView inflates the form and binds five EditText fields, and
 * register(), tied to the register button, validates them and submits a new account through
 * LoginBl.reg. Fields are checked in the order user name, nickname, phone, password, confirmation.
 * The first empty one shows its own hint as the toast and takes focus, and then the two passwords
 * must match. On success the returned LoginBean is stored in the QpSession singleton and the
 * screen closes with the REGISTER_OK result code; on failure the server's description is shown.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldazo.jnlibs.fragment.JnFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.jnlibs.utils.JnTextUtils;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.LoginBean;
import com.raldazo.qpeg.bl.LoginBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpSession;

import java.util.HashMap;
import java.util.Map;

public class RegFragment extends JnFragment {

    //用户名
    @Bind(R.id.etUname)
    EditText etUname;

    //昵称
    @Bind(R.id.etNickname)
    EditText etNickname;

    //手机号码
    @Bind(R.id.etPhone)
    EditText etPhone;

    //密码
    @Bind(R.id.etUpass)
    EditText etUpass;

    //密码确认
    @Bind(R.id.etUpassRetry)
    EditText etUpassRetry;

    public static RegFragment newInstance() {
        Bundle args = new Bundle();
        RegFragment fragment = new RegFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.bRegister)
    void register() {

        // The map is created on every click but filled only once all checks pass. Its keys uname,
        // nickname, phone and upass are the parameters handed to LoginBl.reg.
        Map<String, String> map = new HashMap<String, String>();
        CharSequence cUname = etUname.getText();
        if (TextUtils.isEmpty(cUname)) {
            // The field's hint doubles as the error message, so changing a hint in the layout also
            // changes that field's empty-field toast.
            showToast(etUname.getHint());
            etUname.requestFocus();

        } else {
            CharSequence cNickname = etNickname.getText();
            if (TextUtils.isEmpty(cNickname)) {
                showToast(etNickname.getHint());
                etNickname.requestFocus();

            } else {
                CharSequence cPhone = etPhone.getText();
                if (TextUtils.isEmpty(cPhone)) {
                    showToast(etPhone.getHint());
                    etPhone.requestFocus();

                } else {
                    CharSequence cUpass = etUpass.getText();
                    if (TextUtils.isEmpty(cUpass)) {
                        showToast(etUpass.getHint());
                        etUpass.requestFocus();

                    } else {
                        CharSequence cUpassRetry = etUpassRetry.getText();
                        if (TextUtils.isEmpty(cUpassRetry)) {
                            showToast(etUpassRetry.getHint());
                            etUpassRetry.requestFocus();
                        } else {
                            // The raw, untrimmed text is compared, so "pw1" and "pw1 " fail here
                            // although trimming would make them equal.
                            if (!TextUtils.equals(cUpass, cUpassRetry)) {
                                showToast("输入的两次密码不一样");
                                etUpassRetry.requestFocus();
                            } else {
                                map.put("uname", cUname.toString().trim());
                                map.put("nickname", cNickname.toString().trim());
                                map.put("phone", cPhone.toString().trim());
                                // Only the password is hashed, after trimming. It is hashed the
                                // same way PassModFragment hashes the old password, so retyping
                                // the same characters there yields the same hash.
                                map.put("upass", JnTextUtils.md5(cUpass.toString().trim()));

                                showLoading("注册中");

                                LoginBl.reg(
                                        context,
                                        map,
                                        new JnRequest.BaseCallBack<LoginBean>() {

                                            @Override
                                            public void onSuccess(LoginBean loginBean) {
                                                // The loading indicator is hidden before the session
                                                // is written, so it is gone even while the result is
                                                // being stored.
                                                hideLoading();

                                                // yxtoken can arrive holding one of two message
                                                // strings instead of a token. Either string is
                                                // replaced with an empty string so that message text
                                                // is not saved in the session as a token.
                                                if ("手机号已绑定".equals(loginBean.getYxtoken())) {
                                                    loginBean.setYxtoken("");
                                                }
                                                if ("签名错误".equals(loginBean.getYxtoken())) {
                                                    loginBean.setYxtoken("");
                                                }

                                                QpSession.getInstance().save(loginBean);

                                                Intent intent = new Intent();
                                                // The intent carries no extras; the caller learns of
                                                // success only through the REGISTER_OK code and
                                                // reads the new user's data from QpSession.
                                                setResult(QpConstants.Code.REGISTER_OK, intent);
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(String desc) {
                                                showToast(desc);
                                            }
                                        }
                                );

                            }
                        }
                    }
                }
            }
        }
    }

}

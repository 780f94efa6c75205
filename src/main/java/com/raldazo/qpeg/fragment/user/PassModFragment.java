/*
 * Password-change screen: onCreateView inflates the form and has ButterKnife fill the three
 * EditText fields, and save(), fired by the save button, validates the form before sending the
 * change to the server. Validation stops at the first failing check, in the order old password,
 * new password, confirmation, match, showing a toast and focusing that field. Only when every
 * check passes are both passwords trimmed, MD5-hashed and handed with the session uid to
 * UserBl.modPwd, whose callback closes the screen on success or shows the server's message on
 * failure.
 */
package com.raldazo.qpeg.fragment.user;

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
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.single.QpSession;

public class PassModFragment extends JnFragment {

    //旧密码
    @Bind(R.id.etOldPass)
    EditText etOldPass;
    //输入的新密码
    @Bind(R.id.etUpass)
    EditText etUpass;
    //再输入的新密码
    @Bind(R.id.etUpassRetry)
    EditText etUpassRetry;

    /**
     * The arguments bundle stays empty; nothing in this class reads arguments.
     */
    public static PassModFragment newInstance() {
        Bundle args = new Bundle();
        PassModFragment fragment = new PassModFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_mod, null);
        // Binding must happen before the save button can be tapped, because the three EditText
        // fields stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.bSave)
    void save() {
        CharSequence etOldPassCs = etOldPass.getText();
        if (TextUtils.isEmpty(etOldPassCs)) {
            showToast("请输入旧密码");
            etOldPass.requestFocus();
        } else {
            CharSequence etUpassCs = etUpass.getText();
            if (TextUtils.isEmpty(etUpassCs)) {
                showToast("请输入新密码");
                etUpass.requestFocus();
            } else {
                CharSequence etUpassRetryCs = etUpassRetry.getText();
                if (TextUtils.isEmpty(etUpassRetryCs)) {
                    showToast("请再次输入新密码");
                    etUpassRetry.requestFocus();
                } else {
                    // TextUtils.equals compares character content rather than object identity, so
                    // typing "abc" twice passes. It uses the untrimmed text, so "abc " against
                    // "abc" is rejected here even though both would hash as "abc" below.
                    if (!TextUtils.equals(etUpassCs, etUpassRetryCs)) {
                        showToast("两次新密码输入不一致");
                        etUpassRetry.requestFocus();
                    } else {

                        //开始提交修改
                        showLoading("修改密码中");

                        // Only the old and new passwords are sent; the confirmation field served
                        // only the match check. Each value is trimmed before MD5, so leading or
                        // trailing spaces never reach the server.
                        UserBl.modPwd(
                                context,
                                QpSession.getInstance().getUid(),
                                JnTextUtils.md5(etOldPassCs.toString().trim()),
                                JnTextUtils.md5(etUpassCs.toString().trim()),
                                new JnRequest.BaseCallBack<BaseBean>() {

                                    @Override
                                    public void onSuccess(BaseBean baseBean) {
                                        showToast("密码修改成功");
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

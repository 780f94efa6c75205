/*
 * Nickname edit screen: the form is inflated and bound, onViewCreated pre-fills the field with the
 * session nickname, and save() sends a non-empty trimmed value to the server with the NICKNAME
 * edit tag. On success the trimmed text is written to QpSession and a user-update broadcast is
 * sent, so listeners such as UserFragment reload, before the screen closes. On failure the
 * server's message is shown.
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
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bl.UserBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpSession;

/**
 * 用户昵称修改
 */
public class UserModFragment extends JnFragment {

    //表单标题
    @Bind(R.id.tvLabel)
    TextView tvLabel;

    //表单内容
    @Bind(R.id.etValue)
    EditText etValue;

    public static UserModFragment newInstance() {
        Bundle args = new Bundle();
        UserModFragment fragment = new UserModFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_mod, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after ButterKnife.bind in onCreateView, so etValue is already set
        // here.
        etValue.setText(QpSession.getInstance().getNickname());
    }

    @OnClick(R.id.bSave)
    void save() {
        CharSequence csValue = etValue.getText();
        if (TextUtils.isEmpty(csValue)) {
            // An empty field only shows a toast; no request is sent and focus is not moved.
            showToast("请输入修改的内容");
        } else {
            //提交修改
            showLoading("修改中");

            // In onSuccess the text is read from etValue again, so the session stores whatever the
            // field holds when the response arrives.
            UserBl.modUserInfo(context, QpSession.getInstance().getUid(), QpConstants.EditTag.NICKNAME, etValue.getText().toString().trim(), new JnRequest.BaseCallBack<BaseBean>() {

                @Override
                public void onSuccess(BaseBean baseBean) {
                    hideLoading();

                    showToast("修改成功");

                    //修改本地保存的昵称信息
                    QpSession.getInstance().saveNickname(etValue.getText().toString().trim());

                    //发送消息进行刷新
                    Intent intent = new Intent();
                    // UserFragment's receiver listens for this action and reloads the nickname
                    // from the session just updated above.
                    intent.setAction("com.raldazo.qpeg.user.update");
                    sendBroadcast(intent);
                    finish();
                }

                @Override
                public void onFailure(String desc) {
                    showToast(desc);
                }
            });
        }
    }
}

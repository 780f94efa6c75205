/*
 * Edits a shop's delivery remark and delivery flag. newInstance passes the ShopBean in the
 * arguments, onCreate reads it, and onViewCreated fills the text field and checks the matching
 * radio button. Changing the radio group writes is_delivery straight into the same bean. save
 * copies the text into the bean and sends sid, flag and remark through ShopBl.addRemark. On
 * success the fragment returns the edited bean as its result, broadcasts a remark refresh and
 * finishes; on failure it hides loading and shows the message.
 */
package com.raldazo.qpeg.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raldazo.jnlibs.fragment.JnFragment;
import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.BaseBean;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bl.ShopBl;

public class RemarkFragment extends JnFragment {

    public static RemarkFragment newInstance(ShopBean shopBean) {
        Bundle args = new Bundle();
        args.putSerializable("bean",shopBean);

        RemarkFragment fragment = new RemarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These fields are package-private so that ButterKnife.bind in onCreateView can assign them.
     */
    @Bind(R.id.etValue)
    EditText etValue;
    @Bind(R.id.rbDelivery)
    RadioButton rbDelivery;
    @Bind(R.id.rbNoDelivery)
    RadioButton rbNoDelivery;
    @Bind(R.id.rgDelivery)
    RadioGroup rgDelivery;

    protected ShopBean shopBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null) {
            // onViewCreated and save use shopBean without a null check, so the fragment expects to
            // be created through newInstance.
            shopBean = (ShopBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout params from fragment_remark are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_remark,null);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etValue.setText(shopBean.getRemark());
        // Any is_delivery value other than 1, such as 0, checks rbNoDelivery.
        if (shopBean.getIs_delivery() == 1) {
            rbDelivery.setChecked(true);
        }else {
            rbNoDelivery.setChecked(true);
        }
        // The listener is attached after the initial check, so setting the starting button does
        // not write back to the bean.
        rgDelivery.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id matching neither button leaves the flag unchanged.
                if (checkedId == rbNoDelivery.getId()) {
                    shopBean.setIs_delivery(0);
                }
                else if(checkedId == rbDelivery.getId()){
                    shopBean.setIs_delivery(1);
                }
            }
        });
    }

    @OnClick(R.id.bSave)
    void save() {
        CharSequence csValue = etValue.getText();
        // isEmpty treats null and zero-length text alike; text of only spaces passes and is saved.
        if (TextUtils.isEmpty(csValue)) {
            showToast("请填写发货记录");
        }else {
            showLoading("保存中");
            // The remark is written into the bean before the request, so the bean holds the new
            // text even if the request fails.
            shopBean.setRemark(csValue.toString());
            ShopBl.addRemark(
                    context,
                    shopBean.getSid(),
                    shopBean.getIs_delivery(),
                    shopBean.getRemark(),
                    new JnRequest.BaseCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            showToast("保存成功");
                            Intent intent = new Intent();
                            intent.putExtra("bean",shopBean);
                            // The result carries the same bean, with the new remark and any flag
                            // change from the radio group.
                            setResult(Activity.RESULT_OK,intent);
                            sendBroadcast(new Intent("com.raldazo.qpeg.remark.shop"));// 刷新发货记录
                            finish();
                        }

                        @Override
                        public void onFailure(String desc) {
                            // Only the failure path hides loading; the success path ends with
                            // finish instead.
                            hideLoading();
                            showToast(desc);
                        }
                    }
            );
        }
    }
}

/*
 * Searches shops by keyword below a search header. getHeaderView inflates header_search, keeps its
 * EditText and makes the search button call loadData. loadData rejects an empty keyword with a
 * toast. Otherwise it shows loading and queries ShopBl.findShop, saves each shop found as a seller
 * chat contact, and passes the list to notifyDataSucceeded; on failure it toasts and calls
 * notifyDataFailed. onViewCreated enables the header divider and opens ShopActivity with the
 * tapped shop's sid and name.
 */
package com.raldazo.qpeg.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.raldazo.jnlibs.single.JnRequest;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.activity.shop.ShopActivity;
import com.raldazo.qpeg.bean.ShopBean;
import com.raldazo.qpeg.bean.ShopWrap;
import com.raldazo.qpeg.bl.ShopBl;
import com.raldazo.qpeg.constants.QpConstants;
import com.raldazo.qpeg.single.QpChat;

/**
 * 搜索结果
 */
public class SearchListFragment extends ShopListFragment {

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
    }

    /**
     * Assigned only in getHeaderView; loadData reads it, so getHeaderView must run before any
     * load.
     */
    private EditText etSearchValue;

    /**
     * This fragment starts no load in onViewCreated; a search starts when the header button calls
     * this method.
     */
    @Override
    protected void loadData() {
        CharSequence csKeyword = etSearchValue.getText();
        // An empty or null keyword calls neither notifyDataSucceeded nor notifyDataFailed; only
        // the toast appears.
        if (TextUtils.isEmpty(csKeyword)) {
            showToast("请输入搜索关键字");
        }else {
            showLoading("搜索中");
            ShopBl.findShop(
                    context,
                    csKeyword.toString(),
                    new JnRequest.BaseCallBack<ShopWrap>() {
                        @Override
                        public void onSuccess(ShopWrap shopWrap) {
                            //保存商家聊天对象信息
                            for (ShopBean shopBean : shopWrap.getList()) {
                                // Chat info for each result is stored before the list is handed
                                // on, as in the category lists.
                                QpChat.getInstance().saveChat(shopBean.getUid(), shopBean.getLogo(), shopBean.getName(), QpConstants.UserKind.SELLER);
                            }

                            notifyDataSucceeded(shopWrap.getList());
                        }

                        @Override
                        public void onFailure(String desc) {
                            showToast(desc);
                            notifyDataFailed();
                        }
                    }
            );
        }
    }

    @Override
    protected View getHeaderView() {
        // Inflated without a parent; the view is returned for the list to attach as its header.
        View headerView = inflater.inflate(R.layout.header_search, null);
        etSearchValue = (EditText) headerView.findViewById(R.id.etSearchValue);
        final View bSearch = headerView.findViewById(R.id.bSearch);
        bSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return  headerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //分割线
        listView.setHeaderDividersEnabled(true);

        //点击条目，跳转到商家详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id, not position, indexes the data because the search header takes the first
                // position.
                ShopBean shopInfoBean = adapter.getData().get((int) id);
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("sid",shopInfoBean.getSid());
                intent.putExtra("sname", shopInfoBean.getName());
                startActivity(intent);
            }
        });
    }

}

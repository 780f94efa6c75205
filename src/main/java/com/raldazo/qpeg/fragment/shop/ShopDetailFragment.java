/*
 * Shows one product image for a shop: newInstance stores the relative path in the arguments,
 * onCreate reads it back, onCreateView keeps the image view, and onViewCreated passes both to
 * QpRequest.displayImageWithCDN.
 */
package com.raldazo.qpeg.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldazo.jnlibs.fragment.JnFragment;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bl.QpRequest;

/**
 * 商家详情：显示商家的产品图（prod为服务器上的相对路径）
 */
public class ShopDetailFragment extends JnFragment {

	protected String uri;
	protected ImageView ivProd;

	public static ShopDetailFragment newInstance(String uri) {
		Bundle args = new Bundle();
		args.putString("uri", uri);
		ShopDetailFragment fragment = new ShopDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the path from the arguments lets it survive the system recreating the fragment;
		// getArguments() is null if the fragment was built without newInstance.
		uri = getArguments().getString("uri");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shop_detail, container, false);
		ivProd = (ImageView) rootView.findViewById(R.id.ivProd);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		QpRequest.displayImageWithCDN(context, ivProd, uri);// 产品图
	}
}

/*
 * Inflates the recommended-products list once and reuses it each time the fragment's view is
 * recreated, detaching it from any old parent before handing it back. The owning screen pushes a
 * list of HomeMenu into handlerProductrecommends1. That method shows or hides the section header
 * and divider, binds a CompetitiveProductsAdapter to the ListView, and resizes the list to fit its
 * rows. The view fields are looked up in onCreateView, so onCreateView must have run before the
 * handler is called.
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.CompetitiveProductsAdapter;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;

import java.util.List;

public class HomeRecommendFragment extends Fragment implements View.OnClickListener {

	private View mBaseView;
	private App myApplication;
	private DialogUtil dialogUtil;

	private ListView goodsLv;
	private LinearLayout recommendedLayout;
	private View recommendedLine;
	private CompetitiveProductsAdapter competitiveProductsAdapter;

	// 是否是首次使用Adapter
	private boolean isFirstUseAdapter = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogUtil = new DialogUtil();
		myApplication = App.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is kept in mBaseView, so a recreated view hierarchy gets the same
		// widgets back instead of a fresh inflation.
		if (mBaseView == null) {
			mBaseView = inflater.inflate(R.layout.fragment_home_reccoment_list, null);
		}
		// A kept view may still hang under the previous container; it must be removed first, or
		// Android throws IllegalStateException when the view is added to a new parent.
		ViewGroup parent = (ViewGroup) mBaseView.getParent();
		if (parent != null) {
			parent.removeView(mBaseView);
		}
		findViews(mBaseView);
		initViews(mBaseView);
		return mBaseView;
	}

	private void initViews(View v) {

	}

	private void findViews(View v) {
		recommendedLayout = (LinearLayout) v.findViewById(R.id.recommendedLayout);
		recommendedLine = v.findViewById(R.id.recommendedLine);
		goodsLv = (ListView) v.findViewById(R.id.goodsLv);
	}

	/**
	 * A null list hides both the header layout and the divider line. A non-null but empty list
	 * still shows them, with no rows.
	 */
	public void handlerProductrecommends1(List<HomeMenu> notices) {
		if (notices == null) {
			recommendedLayout.setVisibility(View.GONE);
			recommendedLine.setVisibility(View.GONE);
		} else {
			recommendedLayout.setVisibility(View.VISIBLE);
			recommendedLine.setVisibility(View.VISIBLE);
			if (isFirstUseAdapter) {
				// The list passed on this call becomes the adapter's data source.
				competitiveProductsAdapter = new CompetitiveProductsAdapter(getActivity(), notices);

				goodsLv.setAdapter(competitiveProductsAdapter);
				// Runs after setAdapter so the height is taken from the rows just bound.
				ListScrollUtil.setListViewHeightBasedOnChildren(goodsLv);// 自适应高度
			} else {
				// This path keeps the existing adapter and only signals a data change; the list
				// passed on this call is not handed to it.
				competitiveProductsAdapter.notifyDataSetChanged();
				ListScrollUtil.setListViewHeightBasedOnChildren(goodsLv);// 自适应高度
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}

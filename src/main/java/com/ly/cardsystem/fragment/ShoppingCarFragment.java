/*
 * Shopping-cart fragment whose views come from inflating fragment_shoppingcar.
 */
package com.ly.cardsystem.fragment;

import com.evsavik.cp.R;

public class ShoppingCarFragment extends BaseFragment {

	@Override
	protected void initViews() {
		v = inflater.inflate(R.layout.fragment_shoppingcar, null);
	}

}

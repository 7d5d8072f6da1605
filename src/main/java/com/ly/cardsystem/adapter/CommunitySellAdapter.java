/*
 * A subclass with only a pass-through constructor, so any change to QualityGoodsAdapter changes
 * this grid too.
 */
package com.ly.cardsystem.adapter;

import android.content.Context;

import com.ly.cardsystem.bean.Goods;

import java.util.List;

/**
 * Community goods grid: the same cards, click listener (OnItemClickLitener), getMyDatas and
 * addAllData as QualityGoodsAdapter.
 */
public class CommunitySellAdapter extends QualityGoodsAdapter {

	public CommunitySellAdapter(Context context, List<Goods> datas) {
		super(context, datas);
	}
}

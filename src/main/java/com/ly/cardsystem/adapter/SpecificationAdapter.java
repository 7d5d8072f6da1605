/*
 * Builds a list of product specification rows: each row shows one spec name with a FlowLayout of
 * clickable value labels, all derived from a list of GoodsSpecs. initData flattens every
 * ProductSpec, then collects the distinct names and, for each name, its distinct values in
 * first-seen order. getView builds each row once and registers its labels in shared lists indexed
 * by row. A click updates the selection, then repaints labels grey, black or blue according to
 * which goods still match the selections. Once every row has a selection that matches a goods
 * entry, its product ID is passed to the listener.
 */
package com.ly.cardsystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.cardsystem.bean.GoodsSpecs;
import com.ly.cardsystem.bean.ProductSpec;
import com.ly.cardsystem.view.FlowLayout;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecificationAdapter extends BaseAdapter {
	
	/**
	 * Called from the click handler with no null check, so it must be set before the user can
	 * complete a selection.
	 */
	public getGoodsDetails mGetGoodsDetils;
	
	public interface getGoodsDetails{
		void setGoodsDetails(String productID);
	}

	/** 不可选中 */
	private static final Integer DISABLE = 3;

	/** 可选中 */
	private static final Integer ABLE = 2;

	/** 选中 */
	private static final Integer SELECT = 1;

	/**
	 * One row per entry; an empty name is never added.
	 */
	private List<String> specsNameList = new ArrayList<String>();

	/**
	 * Parallel to specsNameList: index i holds the distinct values found for name i.
	 */
	private List<List<String>> specsValueList = new ArrayList<List<String>>();

	/**
	 * One single-entry map per ProductSpec across all goods; used only to group values by name in
	 * initData.
	 */
	List<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();

	private List<GoodsSpecs> mAllSpecs;

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Per row, that row's label views. Each first build of a row appends here, so an index equals
	 * the row position only when rows are first built in position order.
	 */
	List<List<TextView>> allTextViewLinesList = new ArrayList<List<TextView>>();

	List<TextView> allTextViewList = new ArrayList<TextView>();

	/**
	 * Rebuilt on every click: the labels to paint black and enable.
	 */
	List<TextView> availableTvList = new ArrayList<TextView>();

	List<TextView> disableList = new ArrayList<TextView>();

	/**
	 * Per row, the selected label view, or null when the row has no selection; kept parallel to
	 * selectedLabelList.
	 */
	List<TextView> selectedTvList = new ArrayList<TextView>();

	/**
	 * Per row, the selected label text; "" means nothing is selected in that row.
	 */
	List<String> selectedLabelList = new ArrayList<String>();

	/** Each row's view, built once and given back for its position, so rows are never rebuilt or reused. */
	List<View> rowViews = new ArrayList<View>();

	/** 是否已经选中全部规格 */
	private boolean isSelectedAll = true;

	/**
	 * Keeps the given list itself. Names and values are derived once here, so later changes to the
	 * list do not add rows.
	 */
	public SpecificationAdapter(Context context, List<GoodsSpecs> data) {
		this.context = context;
		mAllSpecs = data;
		mInflater = LayoutInflater.from(context);

		initData();
	}

	/**
	 * Example: goods A {color:red, size:S} and B {color:red, size:M} give names [color, size] and
	 * values [[red], [S, M]].
	 */
	private void initData() {
		for (int i = 0; i < mAllSpecs.size(); i++) {
			GoodsSpecs goodsSpecs = mAllSpecs.get(i);
			List<ProductSpec> productSpec = goodsSpecs.getProductSpec();

			for (int j = 0; j < productSpec.size(); j++) {
				ProductSpec spec = productSpec.get(j);
				String specName = spec.getName();
				String specValue = spec.getValue();
				if (!TextUtils.isEmpty(specName)
						&& !specsNameList.contains(specName)) {
					specsNameList.add(specName);
				}
				HashMap<String, String> specEntry = new HashMap<String, String>();
				specEntry.put(specName, specValue);
				map.add(specEntry);
			}
		}

		for (int i = 0; i < specsNameList.size(); i++) {
			String name = specsNameList.get(i);
			List<String> list = new ArrayList<String>();

			for (int j = 0; j < map.size(); j++) {
				HashMap<String, String> hashMap = map.get(j);
				String label = hashMap.get(name);

				// Empty values and repeated values are skipped, so each row shows each value once.
				if (!TextUtils.isEmpty(label) && !list.contains(label)) {
					list.add(label);
				}
			}
			specsValueList.add(list);
		}
	}

	@Override
	public int getCount() {
		return specsNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Views of this type are not kept by the list for reuse; rows come back from rowViews
		// instead.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position < rowViews.size()) {
			return rowViews.get(position);
		}

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.content_specs_linearlayout, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.specs_item_name);
			holder.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.flowlayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Labels are created and registered only while the flow layout is still empty, so a row's
		// labels are never added twice.
		if (holder.flowLayout.getChildCount() == 0) {
			holder.tvName.setText(specsNameList.get(position));
			final List<String> labelsOfOneLine = specsValueList.get(position);

			final List<TextView> tvList = new ArrayList<TextView>();
			for (int i = 0; i < labelsOfOneLine.size(); i++) {
				final TextView tv = (TextView) mInflater.inflate(
						R.layout.content_specification_value,
						holder.flowLayout, false);
				tv.setText(labelsOfOneLine.get(i));
				holder.flowLayout.addView(tv);
				tvList.add(tv);
				// Every label starts as ABLE. getProductID and specsText count only labels tagged
				// SELECT.
				tv.setTag(ABLE);

				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = (Integer) tv.getTag();

						// Picking a label sets every label in its row to 0 and then this one to
						// SELECT, so a row holds at most one SELECT. Clicking the selected label
						// again clears that row.
						if (tag != SELECT) {
							selectedLabelList.set(position, tv.getText().toString());
							selectedTvList.set(position, tv);

							for (int j = 0; j < tvList.size(); j++) {
								TextView textView = tvList.get(j);
								textView.setTag(0);
							}
							tv.setTag(SELECT);
						} else {
							selectedLabelList.set(position, "");
							selectedTvList.set(position, null);
							tv.setTag(ABLE);
						}

						availableTvList.clear();

						// Ends true only if every built row has a non-empty selection.
						isSelectedAll = true;

						for (int i = 0; i < selectedLabelList.size(); i++) {
							if (selectedLabelList.get(i).equals("")) {
								isSelectedAll = false;
							} 
						}

						// For a partial selection, the code starts from all labels and intersects
						// them with what each selected row allows. It then adds matching labels
						// from the rows that have no selection.
						if (!isSelectedAll) {
							availableTvList.addAll(allTextViewList);
							for (int i = 0; i < selectedLabelList.size(); i++) {
								if (!selectedLabelList.get(i).equals("")) {
									availableTvList.retainAll(findTempAvailableTvList(i));
								}
							}
							availableTvList.addAll(findRestAvailableTvList());
						} else {
							availableTvList.addAll(findRestAvailableTvList());
						}
						// Black is applied before blue, so a label that is both available and
						// selected ends up blue.
						for (int j = 0; j < availableTvList.size(); j++) {
							availableTvList.get(j)
									.setTextColor(
											context.getResources().getColor(
													R.color.black));
							availableTvList.get(j).setBackgroundResource(
									R.drawable.black_txt_bg);
							availableTvList.get(j).setClickable(true);
						}

						for (int j = 0; j < selectedTvList.size(); j++) {
							if (selectedTvList.get(j) != null) {
								selectedTvList.get(j)
										.setTextColor(
												context.getResources()
														.getColor(R.color.blue));
								selectedTvList.get(j).setBackgroundResource(
										R.drawable.blue_txt_bg);
								selectedTvList.get(j).setClickable(true);
							}
						}
						
						if (!TextUtils.isEmpty(getProductID())) {
							mGetGoodsDetils.setGoodsDetails(getProductID());
						}
					}

					// For each selected row other than tempposition, the code greys and disables
					// every label. All labels of row tempposition are kept. The code then adds any
					// selected-row label whose text appears as a value in a goods entry containing
					// tempposition's selection. The result can contain duplicates; the caller only
					// uses it for retainAll.
					private List<TextView> findTempAvailableTvList(int tempposition) {
						List<GoodsSpecs> tempAvailableSpecsList = new ArrayList<GoodsSpecs>();
						tempAvailableSpecsList.addAll(findTempAvailableSpecsList(tempposition));

						List<TextView> tempAvailableTvList = new ArrayList<TextView>();

						for (int j = 0; j < allTextViewLinesList.size(); j++) {
							if (!selectedLabelList.get(j).equals("")) {
								List<TextView> tvInOneLine = allTextViewLinesList.get(j);
								for (int k = 0; k < tvInOneLine.size(); k++) {
									TextView textView = tvInOneLine.get(k);
									if (j != tempposition) {
										textView.setTextColor(context.getResources().getColor(R.color.grey4));
										textView.setBackgroundResource(R.drawable.gray_txt_bg);
										textView.setClickable(false);
									} else {
										tempAvailableTvList.add(textView);
									}
									String label = textView.getText().toString();

									for (int l = 0; l < tempAvailableSpecsList.size(); l++) {
										GoodsSpecs goodsSpecs = tempAvailableSpecsList.get(l);
										List<ProductSpec> productSpec = goodsSpecs.getProductSpec();

										for (int m = 0; m < productSpec.size(); m++) {
											ProductSpec specs = productSpec.get(m);

											// Matches on the value text against any spec of the
											// goods, whatever that spec's name is.
											if (label.equals(specs.getValue())) {
												tempAvailableTvList.add(textView);
											}
										}
									}
								}
							}
						}
						return tempAvailableTvList;
					}

					// Returns the goods that have any spec value equal to that row's selected
					// text. A goods entry is added once for each of its specs that matches.
					private List<GoodsSpecs> findTempAvailableSpecsList(int tempposition) {

						List<GoodsSpecs> tempAvailableSpecsList = new ArrayList<GoodsSpecs>();
						String selectLabel = selectedLabelList.get(tempposition);

						for (int k = 0; k < mAllSpecs.size(); k++) {
							GoodsSpecs goodsSpecs = mAllSpecs.get(k);
							List<ProductSpec> productSpec = goodsSpecs
									.getProductSpec();

							for (int l = 0; l < productSpec.size(); l++) {
								ProductSpec spec = productSpec.get(l);
								if (spec.getValue().equals(selectLabel)) {
									tempAvailableSpecsList.add(goodsSpecs);
								}
							}
						}
						return tempAvailableSpecsList;
					}

					// For the rows with no selection, or for all rows once everything is selected,
					// every label is first greyed and disabled. The labels found in a goods entry
					// that still matches all selections are collected, and the caller repaints
					// these black.
					private List<TextView> findRestAvailableTvList() {

						
						List<GoodsSpecs> restAvailableSpecsList = new ArrayList<GoodsSpecs>();
						restAvailableSpecsList
								.addAll(findRestAvailableSpecsList());

						List<TextView> restAvailableTvList = new ArrayList<TextView>();

						for (int j = 0; j < allTextViewLinesList.size(); j++) {
							if (isSelectedAll || selectedLabelList.get(j)
									.equals("")) {
								List<TextView> tvInOneLine = allTextViewLinesList
										.get(j);
								for (int k = 0; k < tvInOneLine.size(); k++) {
									TextView textView = tvInOneLine.get(k);
									textView.setTextColor(context
											.getResources().getColor(
													R.color.grey4));
									textView.setBackgroundResource(R.drawable.gray_txt_bg);
									textView.setClickable(false);

									String label = textView.getText()
											.toString();

									for (int l = 0; l < restAvailableSpecsList
											.size(); l++) {
										GoodsSpecs goodsSpecs = restAvailableSpecsList
												.get(l);
										List<ProductSpec> productSpec = goodsSpecs
												.getProductSpec();

										for (int m = 0; m < productSpec.size(); m++) {
											ProductSpec specs = productSpec
													.get(m);

											if (label.equals(specs.getValue())) {
												restAvailableTvList
														.add(textView);
											}
										}
									}
								}
							}
						}
						return restAvailableTvList;

					}

					// Starts from all goods and, for each non-empty selection, keeps only the
					// goods containing that value. Example: A{red,S}, B{red,M} and C{blue,S} with
					// selections [red, ""] leave A and B, so S and M stay available.
					private List<GoodsSpecs> findRestAvailableSpecsList() {
						List<GoodsSpecs> restAvailableSpecsList = new ArrayList<GoodsSpecs>();
						restAvailableSpecsList.addAll(mAllSpecs);

						List<GoodsSpecs> tempAvailableSpecsList = new ArrayList<GoodsSpecs>();

						for (int j = 0; j < selectedLabelList.size(); j++) {
							tempAvailableSpecsList.clear();
							String selectLabel = selectedLabelList.get(j);

							if (selectLabel == null || selectLabel.equals(""))
								continue;

							for (int k = 0; k < mAllSpecs.size(); k++) {
								GoodsSpecs goodsSpecs = mAllSpecs.get(k);
								List<ProductSpec> productSpec = goodsSpecs
										.getProductSpec();

								for (int l = 0; l < productSpec.size(); l++) {
									ProductSpec spec = productSpec.get(l);
									if (spec.getValue().equals(selectLabel)) {
										tempAvailableSpecsList.add(goodsSpecs);
									}
								}
							}
							restAvailableSpecsList
									.retainAll(tempAvailableSpecsList);
						}

						return restAvailableSpecsList;
					}
				});
			}

			allTextViewLinesList.add(tvList);
			allTextViewList.addAll(tvList);
			selectedLabelList.add("");
			selectedTvList.add(null);
		}

		rowViews.add(convertView);
		return convertView;
	}

	/**
	 * Returns the product ID only when every row is built and has exactly one SELECT label;
	 * otherwise it returns null.
	 */
	public String getProductID() {

		int selectItem = 0;
		List<String> select = new ArrayList<String>();

		if (specsNameList.size() == allTextViewLinesList.size()) {
			for (int i = 0; i < specsNameList.size(); i++) {
				List<TextView> list = allTextViewLinesList.get(i);
				for (int j = 0; j < list.size(); j++) {
					TextView textView = list.get(j);
					int tag = (Integer) textView.getTag();
					if (tag == SELECT) {
						selectItem++;
						// The collected texts are in row order, which is the order of
						// specsNameList.
						select.add(textView.getText().toString());
					}
				}
			}
			if (selectItem == specsNameList.size()) {
				for (int i = 0; i < mAllSpecs.size(); i++) {
					GoodsSpecs goodsSpecs = mAllSpecs.get(i);
					List<ProductSpec> productSpec = goodsSpecs
							.getProductSpec();

					for (int j = 0; j < productSpec.size(); j++) {
						ProductSpec spec = productSpec.get(j);
						// A goods entry matches only when its j-th spec value equals the j-th
						// selected text for every j, so the specs must be listed in the same order
						// as the rows. Example: with select [red, M], A{red,S} breaks at j=1,
						// while B{red,M} reaches the last index and returns B's ID.
						if (spec.getValue().equals(select.get(j))) {
							if(j == productSpec.size() - 1) {
								return goodsSpecs.getProductID();
							} 
						} else {
							break;
						}
					}
				}
				return null;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/** 获取商品规格文字 */
	public String specsText() {

		// Starts as null so the first text gets no prefix. Every text keeps a trailing comma,
		// giving for example "red,M,". The result stays null unless every row has a selection.
		String specsText = null;
		int selectItem = 0;
		if (specsNameList.size() == allTextViewLinesList.size()) {
			for (int i = 0; i < specsNameList.size(); i++) {
				List<TextView> list = allTextViewLinesList.get(i);
				for (int j = 0; j < list.size(); j++) {
					TextView textView = list.get(j);
					int tag = (Integer) textView.getTag();
					if (tag == SELECT) {
						selectItem++;
						if (specsText == null) {
							specsText = textView.getText().toString() + ",";
						} else {
							specsText += textView.getText().toString() + ",";
						}
					}
				}
			}

			if (selectItem == specsNameList.size()) {
				return specsText;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Stored as the row view's tag so that a passed-in convertView can find its name and flow
	 * layout.
	 */
	class ViewHolder {
		TextView tvName;
		FlowLayout flowLayout;
	}
	
	/**
	 * Registers the receiver of the product ID that the click handler sends.
	 */
	public void setmGetGoodsDetils(getGoodsDetails mGetGoodsDetils) {
		this.mGetGoodsDetils = mGetGoodsDetils;
	}

}

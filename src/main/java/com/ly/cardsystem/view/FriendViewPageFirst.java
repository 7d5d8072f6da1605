/*
 * Shows one page of friends in a grid. initView inflates the layout and binds a CommonAdapter to
 * datas, and initData calls NetConn.getSalesFriendsList with the current page and a second
 * argument of 0. On success the callback replaces datas and the page info, then posts to the
 * handler, which toggles the empty placeholder and refreshes the grid. initView must run before
 * initData, which reads the list and page info it creates.
 */
package com.ly.cardsystem.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.LoginUser;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.ImageLoaderUtils;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FriendViewPageFirst extends BaseView{
	private static final int GETLISTSUCCESS = 0;
	private GridView mGridView;
	private ImageLoader loader;
	private List<LoginUser> datas;
	private CommonAdapter<LoginUser> adapter;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private PageInfo mPageInfo;
	public FriendViewPageFirst(Context context) {
			super(context);
	}
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.view_friends_viewpage, null);
		loader = ImageLoader.getInstance();
		mGridView = (GridView)view.findViewById(R.id.friends_gridview);
		datas = new ArrayList<LoginUser>();
		mPageInfo = new PageInfo();
		// The first request is for page 1. After a response, mPageInfo is the server's object, so
		// a later initData sends the current page it reports.
		mPageInfo.setCurrent(1);
		mGridView.setAdapter(adapter = new CommonAdapter<LoginUser>(context, datas,R.layout.content_friends_gridview) {
			@Override
			public void convert(ViewHolder helper, LoginUser item) {
				loader.displayImage(item.getImage(),
						(ImageView) helper.getView(R.id.roundIv),
						ImageLoaderUtils.getOptionsForUser());
				helper.setText(R.id.name, item.getUsername());
				Date d = new Date(item.getRegisterTime());
				helper.setText(R.id.time, sdf.format(d));
			}
		});
		return view;
	}

	public void initData() {
		getFriendList();
	}
	
	/**
	 * Built during field initialisation, so messages are handled on the looper of the thread that
	 * constructs this view, and the UI work below runs there.
	 */
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLISTSUCCESS:
				if(datas.size() == 0){
					view.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	private void getFriendList(){
		NetConn.getSalesFriendsList(mPageInfo.getCurrent(), 0, new CallBack<Map<String,Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				// A null map leaves datas and mPageInfo as they were but still posts, so the grid
				// redraws the previous list.
				if(data != null){
					datas.clear();
					datas.addAll((List<LoginUser>)data.get("userLists"));
					mPageInfo = (PageInfo) data.get("pageInfo");
				}
				hander.sendEmptyMessage(GETLISTSUCCESS);
			}
			// Errors post nothing, so the grid and placeholder keep their last state.
			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

}

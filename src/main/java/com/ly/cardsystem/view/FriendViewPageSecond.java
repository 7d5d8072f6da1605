/*
 * Same friend grid as the other pages, but it passes 1 as the second argument to
 * NetConn.getSalesFriendsList. initView creates datas, mPageInfo and the adapter, so it must
 * precede initData. Each successful response clears and refills datas, replaces mPageInfo, and
 * posts GETLISTSUCCESS. The handler then shows the empty placeholder when the list is empty and
 * notifies the adapter.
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

public class FriendViewPageSecond extends BaseView {
	private static final int GETLISTSUCCESS = 0;
	private GridView mGridView;
	private ImageLoader loader;
	private List<LoginUser> datas;
	private CommonAdapter<LoginUser> adapter;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	private PageInfo mPageInfo;
	public FriendViewPageSecond(Context context) {
			super(context);
	}
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.view_friends_viewpage, null);
		loader = ImageLoader.getInstance();
		mGridView = (GridView)view.findViewById(R.id.friends_gridview);
		datas = new ArrayList<LoginUser>();
		mPageInfo = new PageInfo();
		// Paging starts at 1. Once a response arrives, later requests use the current page from
		// the server's PageInfo.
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
	 * Created with the object, so it runs on the constructing thread's looper, and view updates
	 * happen there rather than in the network callback.
	 */
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETLISTSUCCESS:
				if(datas.size() == 0){
					view.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE hides the placeholder but keeps its space in the layout.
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
		NetConn.getSalesFriendsList(mPageInfo.getCurrent(),1, new CallBack<Map<String,Object>>() {
			@Override
			public void onSucces(Map<String, Object> data) {
				// With a null map the old list and page info stay, and the handler still refreshes
				// the grid with them.
				if(data != null){
					datas.clear();
					// A response without userLists hands null to addAll, which throws.
					datas.addAll((List<LoginUser>)data.get("userLists"));
					mPageInfo = (PageInfo) data.get("pageInfo");
				}
				hander.sendEmptyMessage(GETLISTSUCCESS);
			}
			// Failures are dropped and no message is posted, so the screen is not updated.
			@Override
			public void onErr(int code, String msg) {
			}
		});
	}

}

/*
 * Shows a paged, pull-to-refresh list of the shop's goods loaded with getShopGoodsList(false,
 * page), where each row shows its review state and offers put back on sale, edit and delete.
 * initView builds the list view, adapter, paging state and network object and must run before
 * initData, which requests page 1. Network callbacks change the shared datas list and mPageInfo
 * and then post to the internal handler, which stops the pull animation and redraws. The edit
 * button opens ReleaseGoodsActivity with the row's fields as extras. The parent handler given to
 * the constructor gets what=2 with a count after each load, 4 after putting goods on sale and 6
 * after a delete.
 */
package com.ly.cardsystem.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.ReleaseGoodsActivity;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.GoodsInStock;
import com.ly.cardsystem.bean.MarketedAmount;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.GoodsManagingNet;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品管理下架页面
 *
 */
public class GoodsManagingViewPageSecond extends BaseView {

    /**
     * Codes for the internal handler; only 0, 2 and 4 have cases, and the others fall to default,
     * where only the refresh indicator is stopped.
     */
    private static final int GETLISTSUCCESS = 0;
    private static final int GETLISTERROR = 1;
    private static final int SETONSELLSUCCESS = 2;
    private static final int SETONSELLERROR = 3;
    private static final int DELETEGOODSSUCCESS = 4;
    private static final int DELETEGOODSERROR = 5;
    /**
     * Backing list handed to the adapter in initView; the callbacks clear, append to and remove
     * from this one list.
     */
    private List<GoodsInStock> datas;
    private PullToRefreshListView mListView;
    private CommonAdapter<GoodsInStock> adapter;
    /**
     * Page to request; replaced by the server's PageInfo after every successful load, so later
     * reads of getCurrent and getMore come from that response.
     */
    private PageInfo mPageInfo;
    private Handler parentHander;
    private ImageLoader loader;
    private GoodsManagingNet mGoodsManagingNet;
    private MarketedAmount marketedAmount;
    /**
     * Built without a Looper, so it binds to the thread that creates this view and handleMessage
     * runs there rather than on the callback's thread.
     */
    private Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Done for every code, including a load error, so the pull indicator never stays
            // spinning after a reply.
            mListView.onRefreshComplete();
            switch (msg.what) {
                case GETLISTSUCCESS:
                    adapter.notifyDataSetChanged();
                    // getMore() of 0 leaves only pull-down refresh; any other value turns pull-up
                    // loading back on.
                    if (mPageInfo.getMore() == 0){
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                case SETONSELLSUCCESS:
                    adapter.notifyDataSetChanged();
                    break;
                case DELETEGOODSSUCCESS:
                    adapter.notifyDataSetChanged();
                    T.showShort(context, "删除商品成功!");
                    break;
                default:
                    break;
            }
            ;
        };
    };
    public GoodsManagingViewPageSecond(Context context, Handler handler) {
        super(context);
        parentHander = handler ;
    }
    @Override
    public View initView(LayoutInflater inflater) {
        // view and context come from BaseView; the fields set here are used by the handler, the
        // adapter and every callback.
        view = inflater.inflate(R.layout.view_transaction_viewpage, null);
        loader = ImageLoader.getInstance();
        mListView = (PullToRefreshListView) view.findViewById(R.id.transaction_listview);
        mGoodsManagingNet = new GoodsManagingNet();
        datas = new ArrayList<>();
        mPageInfo = new PageInfo();
        mListView.setAdapter(adapter = new CommonAdapter<GoodsInStock>(context,datas,R.layout.content_goods_managing_offsell_listview) {
            @Override
            public void convert(final ViewHolder helper, final GoodsInStock item) {
                // Below, checkStatus picks the row's state: unchecked shows shenhezhong, fail
                // shows weitongguo, pass shows tongguo plus the put_on button, so only passed
                // goods can be put on sale; any other status leaves all four views as they were.
                loader.displayImage(item.getThumbnail(),(ImageView) helper.getView(R.id.goods_img));
                ((TextView)helper.getView(R.id.name)).setText(item.getName());
                ((TextView)helper.getView(R.id.price)).setText("￥"+item.getCurrentPrice());
                ((TextView)helper.getView(R.id.inventory)).setText("库存: "+item.getStock());
                //审核状态（checkStatus）
                if (item.getCheckStatus().equals("unchecked")) {
                    ((TextView)helper.getView(R.id.weitongguo)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.shenhezhong)).setVisibility(View.VISIBLE);
                    ((TextView)helper.getView(R.id.tongguo)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.put_on)).setVisibility(View.GONE);
                }else if (item.getCheckStatus().equals("fail")) {
                    ((TextView)helper.getView(R.id.weitongguo)).setVisibility(View.VISIBLE);
                    ((TextView)helper.getView(R.id.shenhezhong)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.tongguo)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.put_on)).setVisibility(View.GONE);
                }else if (item.getCheckStatus().equals("pass")) {
                    ((TextView)helper.getView(R.id.weitongguo)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.shenhezhong)).setVisibility(View.GONE);
                    ((TextView)helper.getView(R.id.tongguo)).setVisibility(View.VISIBLE);
                    ((TextView)helper.getView(R.id.put_on)).setVisibility(View.VISIBLE);
                }
                ((TextView)helper.getView(R.id.put_on)).setOnClickListener(new View.OnClickListener() {
                    // The confirm listener only runs when the dialog's confirm button is pressed;
                    // cancel sends no request.
                    @Override
                    public void onClick(View v) {
                        TestingDialog dialog = new TestingDialog();
                        dialog.setCancleButton(true);
                        dialog.setMessage("确认上架该商品?");
                        dialog.setListener(new TestingDialog.DialogListener() {
                            @Override
                            public void click() {
                                // The success callback removes the goods with this ID from datas,
                                // wherever it is by then.
                                setGoodsOnSell(item.getGoodsID());
                            }
                        });
                        // The context must be an Activity, because it is cast to reach the
                        // fragment manager.
                        dialog.show(( (Activity)context).getFragmentManager(), "");
                    }
                });
                ((TextView)helper.getView(R.id.edit)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flag "edit" plus the goodsID and the item's fields go to
                        // ReleaseGoodsActivity; the photos cast requires getPhotos to return an
                        // ArrayList, otherwise this throws ClassCastException.
                        Intent intent = new Intent(context, ReleaseGoodsActivity.class);
                        intent.putExtra("flag", "edit");
                        intent.putExtra("goodsID", item.getGoodsID());
                        intent.putStringArrayListExtra("photos", (ArrayList<String>)item.getPhotos());
                        intent.putExtra("name", item.getName());
                        intent.putExtra("categoryID", item.getCategoryID());
                        intent.putExtra("categoryName", item.getCategoryName());
                        intent.putExtra("price", item.getCurrentPrice());
                        intent.putExtra("stock", item.getStock());
                        intent.putExtra("freight", item.getFreight());
                        intent.putExtra("brief", item.getBrief());
                        context.startActivity(intent);
                    }
                });
                ((TextView)helper.getView(R.id.delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TestingDialog dialog = new TestingDialog();
                        dialog.setCancleButton(true);
                        dialog.setMessage("确认删除该商品?");
                        dialog.setListener(new TestingDialog.DialogListener() {
                            @Override
                            public void click() {
                                // A successful delete removes the row and shows a toast through
                                // the handler.
                                deleteGoods(item.getGoodsID());
                            }
                        });
                        dialog.show(( (Activity)context).getFragmentManager(), "");
                    }
                });

            }
        });
        // Both directions start enabled; the first successful load can narrow this to pull-down
        // only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and redrawn before the request, so old rows vanish even if
                // the request fails.
                datas.clear();
                adapter.notifyDataSetChanged();
                mPageInfo.setCurrent(1);
                getGoodsList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, page 3 shown: pull-up asks for page 4, and if that fails onErr sets
                // current back to 3.
                mPageInfo.setCurrent(mPageInfo.getCurrent()+1);
                getGoodsList();
            }
        });
        return view;
    }

    /**
     * Must follow initView, which creates mPageInfo and mGoodsManagingNet.
     */
    public void initData() {
        mPageInfo.setCurrent(1);
        getGoodsList();
    }

    private void getGoodsList() {
        // false asks for the other list than GoodsManagingViewPageFirst, which passes true.
        mGoodsManagingNet.getShopGoodsList(false, mPageInfo.getCurrent() ,new CallBack<Map<String,Object>>() {

            @Override
            public void onErr(int code, String msg) {
                // The page asked for is not loaded, so the next pull-up asks for it again.
                mPageInfo.setCurrent(mPageInfo.getCurrent() - 1);
                Message msg1 = new Message();
                msg1.what = GETLISTERROR;
                msg1.obj = msg;
                hander.sendMessage(msg1);
            }

            @Override
            public void onSucces(Map<String, Object> data) {
                // Page 1 replaces the rows so a refresh shows no duplicates; any higher page is
                // appended.
                mPageInfo = (PageInfo) data.get("pageInfo");
                if (mPageInfo.getCurrent() == 1){
                    datas.clear();
                }
                datas.addAll((List<GoodsInStock>)data.get("goodsLists"));
                marketedAmount = (MarketedAmount) data.get("marketedAmount");
                hander.sendEmptyMessage(GETLISTSUCCESS);
                // what=2 carries the not-marketed amount in arg1 for the parent.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = marketedAmount.getNotMarktedAmount();
                parentHander.sendMessage(msg);
            }
        });
    }


    private void setGoodsOnSell(final String goodsid) {
        // true is the reverse of the false used when taking goods off sale in
        // GoodsManagingViewPageFirst.
        mGoodsManagingNet.setGoodsMarketale(true, goodsid, new CallBack<String>() {

            // Failure posts nothing: the row stays and the parent is not told.
            @Override
            public void onErr(int code, String msg) {

            }

            @Override
            public void onSucces(String data) {
                // Iterating from the end keeps remaining indices valid while removing, and every
                // entry with this ID is dropped, e.g. [x,y,x] becomes [y].
                for (int i = datas.size() - 1; i >= 0; i--)
                    if (datas.get(i).getGoodsID().equals(goodsid))
                        datas.remove(i);
                hander.sendEmptyMessage(SETONSELLSUCCESS);

                // what=4 reports goods put on sale; the parent gets no count here.
                parentHander.sendEmptyMessage(4);
            }
        });
    }

    private void deleteGoods(final String goodsid) {
        mGoodsManagingNet.deleteShopGoods(goodsid, new CallBack<String>() {

            @Override
            public void onErr(int code, String msg) {
            }

            @Override
            public void onSucces(String data) {
                // Same backward removal as above, so duplicated IDs are all removed.
                for (int i = datas.size() - 1; i >= 0; i--)
                    if (datas.get(i).getGoodsID().equals(goodsid))
                        datas.remove(i);
                hander.sendEmptyMessage(DELETEGOODSSUCCESS);

                // what=6 tells the parent a goods item was deleted from this list.
                parentHander.sendEmptyMessage(6);
            }
        });
    }

}

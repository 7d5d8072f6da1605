/*
 * Lists the user's favorite goods in a paged pull-to-refresh list. Pulling down resets to page 1
 * and pulling up asks for the next page; getFavoriteGoodsList fetches mPageInfo's current page,
 * replaces mPageInfo with the server's page info and appends the goods, clearing first on page 1.
 * Each row offers removal behind a confirmation dialog and opens one of two detail screens chosen
 * by isPlatformGoods. Every network result ends in a handler message, and handlerMsg closes the
 * progress dialog, toggles the empty view, ends the refresh and turns pull-up on or off from
 * getMore.
 */
package com.ly.cardsystem;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.Goods;
import com.ly.cardsystem.bean.PageInfo;
import com.ly.cardsystem.dialog.TestingDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.FavoriteGoodsNet;
import com.ly.cardsystem.utils.T;
import com.evsavik.cp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CellectActivity extends BaseActivity {
    private ImageLoader loader;
    private PullToRefreshListView mListView;
    private CommonAdapter<Goods> adapter;
    private List<Goods> datas;
    private FavoriteGoodsNet mFavoriteGoodsNet = new FavoriteGoodsNet();
    /**
     * Holds the page being requested; a successful fetch replaces it with the server's object.
     */
    private PageInfo mPageInfo;
    /**
     * Message codes for handlerMsg; a failed fetch sends 0, which only runs the shared cleanup.
     */
    private final static int MSG_GET_DATAS = 1;
    private final static int DELETE_FAVORITE = 2;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_orderform_query);
        ((TextView) findViewById(R.id.title_tv)).setText("我的收藏");
        loader = ImageLoader.getInstance();
        datas = new ArrayList<>();
        mPageInfo = new PageInfo();
        mListView = (PullToRefreshListView) findViewById(R.id.my_listview);
        // The adapter is built over datas, so changes to that list show after
        // notifyDataSetChanged.
        mListView.setAdapter(adapter = new CommonAdapter<Goods>(context, datas, R.layout.content_collect_listview) {
            @Override
            public void convert(ViewHolder helper, final Goods item) {
                loader.displayImage(item.getThumbnail(), (ImageView) helper.getView(R.id.order_img));
                ((TextView) helper.getView(R.id.name)).setText(item.getName());
                ((TextView) helper.getView(R.id.price)).setText("￥" + item.getCurrentPrice());
                ((TextView) helper.getView(R.id.stock)).setText("库存: " + item.getStock());
                ((TextView) helper.getView(R.id.shopname_txt)).setText(item.getShopName());
                // Removal waits for confirmation in the dialog.
                helper.getView(R.id.delete_txt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TestingDialog dialog = new TestingDialog();
                        dialog.setCancleButton(true);
                        dialog.setMessage("取消收藏该商品?");
                        dialog.setListener(new TestingDialog.DialogListener() {
                            @Override
                            public void click() {
                                deleteFavoriteGoods(item.getGoodsID());
                            }
                        });
                        dialog.show(getFragmentManager(), "");
                    }
                });
                helper.getView(R.id.goods_detail_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGoods(item);
                    }
                });
            }
        });
        // Both pull directions start enabled; handlerMsg narrows to pull-down once no more pages
        // remain.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied on screen before the request, so stale rows vanish at once.
                datas.clear();
                adapter.notifyDataSetChanged();
                mPageInfo.setCurrent(1);
                getFavoriteGoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; onErr lowers it again if that page
                // fails.
                mPageInfo.setCurrent(mPageInfo.getCurrent() + 1);
                getFavoriteGoodsList();
            }
        });
    }

    @Override
    protected void initDatas() {
        // First load starts at page 1.
        mPageInfo.setCurrent(1);
        getFavoriteGoodsList();
    }

    private void getFavoriteGoodsList() {
        showDialog("数据请求中...");
        mFavoriteGoodsNet.getFavoriteGoodsList(mPageInfo.getCurrent(), new CallBack<Map<String, Object>>() {

            @Override
            public void onSucces(Map<String, Object> data) {
                // The current page now comes from the server's reply, not from the local count.
                mPageInfo = (PageInfo) data.get("pageInfo");
                // Page 1 replaces the list rather than appending, so a refresh never duplicates
                // rows.
                if (mPageInfo.getCurrent() == 1)
                    datas.clear();
                datas.addAll((List<Goods>) data.get("goodsLists"));
                hander.sendEmptyMessage(MSG_GET_DATAS);
            }

            @Override
            public void onErr(int code, String msg) {
                // The page asked for is not loaded, so the next pull-up asks for it again.
                mPageInfo.setCurrent(mPageInfo.getCurrent() - 1);
                // Code 0 matches no case in handlerMsg, yet still closes the dialog and ends the
                // refresh animation.
                hander.sendEmptyMessage(0);
                showErrMsg(code, msg);
            }
        });
    }

    /**
     * On success the entry with goodsid is removed, wherever the list holds it by then.
     */
    private void deleteFavoriteGoods(final String goodsid) {
        mFavoriteGoodsNet.deleteFavoriteGoods(goodsid, new CallBack<String>() {

            @Override
            public void onSucces(String data) {
                // Walking backwards lets remove(i) run without skipping the entry that shifts into
                // slot i; every entry with a matching id is removed.
                for (int i = datas.size() - 1; i >= 0; i--)
                    if (datas.get(i).getGoodsID().equals(goodsid))
                        datas.remove(i);
                hander.sendEmptyMessage(DELETE_FAVORITE);
            }

            @Override
            public void onErr(int code, String msg) {

            }
        });
    }

    private void showGoods(Goods item) {
        // Platform goods open QualityGoodsDetailActivity, others CommunityGoodsDetailActivity;
        // both get the goods id under "goodsID".
        if (item.isPlatformGoods()) {
            Intent intent = new Intent(context, QualityGoodsDetailActivity.class);
            intent.putExtra("goodsID", item.getGoodsID());
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, CommunityGoodsDetailActivity.class);
            intent.putExtra("goodsID", item.getGoodsID());
            startActivity(intent);
        }

    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void handlerMsg(Message msg) {
        // This cleanup runs for every message code, including the 0 sent on error.
        dialogCancle();
        // The empty view is shown whenever datas holds nothing after the change.
        if (datas.size() == 0) {
            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_layout).setVisibility(View.INVISIBLE);
        }
        mListView.onRefreshComplete();
        switch (msg.what) {
            case MSG_GET_DATAS:
                adapter.notifyDataSetChanged();
                // getMore of 0 means no further page, so pull-up is switched off; any other value
                // re-enables it.
                if (mPageInfo.getMore() == 0) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                break;
            case DELETE_FAVORITE:
                // The row was already removed from datas in the delete callback; this only redraws
                // and confirms.
                adapter.notifyDataSetChanged();
                T.showShort(context, "取消收藏成功");
                break;
            default:
                break;
        }
    }
}

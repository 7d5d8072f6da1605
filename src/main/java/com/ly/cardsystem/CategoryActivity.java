/*
 * Shows a two-pane category browser: top-level categories on the left, and the selected category's
 * second-level groups on the right, each group drawn as a heading row followed by rows of up to
 * three pictures. initViews wires both adapters and fetches the top-level data, then fills the
 * left items and binds the first category's groups into the right list. A left click either
 * rebinds groups already stored on that Category or fetches them by category id and stores them
 * there first. Every list change reaches the screen through a handler message that handlerMsg
 * turns into notifyDataSetChanged on the matching adapter.
 */
package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CategoryLeftAdapter;
import com.ly.cardsystem.adapter.CategoryRightAdapter;
import com.ly.cardsystem.bean.Category;
import com.ly.cardsystem.bean.CategoryLeftItem;
import com.ly.cardsystem.bean.CategoryRightItem;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.CategoryNet;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类页面
 */

public class CategoryActivity extends BaseActivity {
    private ListView categoryLeftListView, categoryRightListView;
    private CategoryLeftAdapter mCategoryLeftAdapter;
    private CategoryRightAdapter mCategoryRightAdapter;
    private CategoryNet mCategoryNet;
    /**
     * Top-level categories, index-aligned with mCategoryLeftItems because both are filled in the
     * same loop; each Category's second-level map starts null and is filled on demand.
     */
    private List<Category> mCategoryList=new ArrayList<>();
    private List<CategoryLeftItem> mCategoryLeftItems=new ArrayList<>();
    /**
     * Backing list shared with the right adapter; a left click clears it before BondRightData
     * appends the new rows.
     */
    private List<CategoryRightItem> mCategoryRightItems=new ArrayList<>();
    /**
     * Index of the last clicked left item. The on-demand fetch callback stores its result under
     * the position captured at click time, and shows it only if that item is still this one.
     */
    private int pressedPosition=0;
    /**
     * Message codes for handlerMsg; 0 refreshes the left list and 1 the right list.
     */
    private final int UPDATELEFTLIST=0,UPDATERIGHTLIST=1;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_goods_category);
        ((TextView)findViewById(R.id.title_tv)).setText("商品分类");
        categoryLeftListView = (ListView) findViewById(R.id.category_left_list);
        categoryRightListView = (ListView) findViewById(R.id.category_right_List);
        mCategoryLeftAdapter = new CategoryLeftAdapter(context, mCategoryLeftItems);
        mCategoryRightAdapter = new CategoryRightAdapter(context, mCategoryRightItems);
        // The intent's flag string is handed to the right adapter unchanged.
        String flag = getIntent().getStringExtra("flag");
        mCategoryRightAdapter.setFlag(flag);
        // Two row layouts are registered, one for picture rows and one for heading rows.
        mCategoryRightAdapter.AddType(R.layout.content_category_right_item_with_picture);
        mCategoryRightAdapter.AddType(R.layout.content_category_right_item_title);
        categoryLeftListView.setAdapter(mCategoryLeftAdapter);
        categoryLeftListView.setOnItemClickListener(new CategoryLeftItemClickListener());
        categoryRightListView.setAdapter(mCategoryRightAdapter);
        mCategoryNet=new CategoryNet();
        dialog=new CustomProgressDialog(context,"数据请求中...");
        mCategoryNet.fetchCategoryFirstData(new CallBack<List<Category>>() {
            @Override
            public void onSucces(List<Category> data) {
                // The progress dialog is cancelled only on success; onErr leaves it to showErrMsg.
                if (dialog!=null) dialog.cancel();
                mCategoryList = data;
                for (int i=0;i<mCategoryList.size();i++)
                {
                    Category category=mCategoryList.get(i);
                    CategoryLeftItem itemleft=new CategoryLeftItem(category.getCategoryIName(),category.getCategoryID());
                    // Only index 0 has its groups bound at load, which matches pressedPosition's
                    // starting value of 0.
                    if (i==0)
                    {
                        BondRightData(category.getSecondCategory());
                    }
                    mCategoryLeftItems.add(itemleft);
                }
                // The left adapter is told about the new items through the handler rather than
                // directly.
                hander.sendEmptyMessage(UPDATELEFTLIST);
            }
            @Override
            public void onErr(int code, String msg) {
                showErrMsg(code, msg);
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    private class CategoryLeftItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            pressedPosition=position;
            mCategoryLeftAdapter.setSelectItem(position);
            mCategoryLeftAdapter.notifyDataSetChanged();
            // A null map means this category's groups have never been fetched.
            if (mCategoryList.get(position).getSecondCategory()==null)
            {
                dialog=new CustomProgressDialog(context,"数据请求中...");
                // position is final and captured, so the callback knows which category the result
                // belongs to even after other clicks.
                mCategoryNet.fetchCategoryOtherData(mCategoryLeftItems.get(position).getCategoryId(), new CallBack<Map<String, List<Category>>>() {
                    @Override
                    public void onSucces(Map<String, List<Category>> data) {
                        if (dialog!=null) dialog.cancel();
                        // The result is stored on the Category even if the user has moved on, so a
                        // later click on it skips the fetch.
                        mCategoryList.get(position).setSecondCategory(data);
                        // Stale results are not shown: if the user clicked elsewhere meanwhile,
                        // pressedPosition no longer equals position.
                        if (position==pressedPosition) {
                            mCategoryRightItems.clear();
                            BondRightData(data);
                        }
                    }

                    @Override
                    public void onErr(int code, String msg) {
                        showErrMsg(code, msg);
                    }
                });
                // The right list is emptied at once, before the fetch returns; the callback clears
                // it again before binding.
                mCategoryRightItems.clear();
            }
            else {
                mCategoryRightItems.clear();
                BondRightData(mCategoryList.get(position).getSecondCategory());
            }

        }
    }


    /**
     * Builds one picture row's data keyed by view id; unused cells in a short row get null photo
     * and name entries.
     */
    private HashMap<Integer, Object> setLevel3Category(String photo1,String photo2,String photo3,String name1,String name2,String name3) {
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(R.id.category_item_with_picture_image_1, photo1);
        map.put(R.id.category_item_with_picture_image_2, photo2);
        map.put(R.id.category_item_with_picture_image_3, photo3);
        map.put(R.id.category_item_with_picture_text_1, name1);
        map.put(R.id.category_item_with_picture_text_2, name2);
        map.put(R.id.category_item_with_picture_text_3,name3);
        return map;
    }

    private HashMap<Integer, Object> setLevel2Category(String title) {
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(R.id.category_right_item_title, title);
        return map;
    }


    /**
     * Appends rows for each group key: a heading row made with 1, then picture rows made with 0,
     * three categories each. With 5 categories under one key, i takes 0 and 3, giving a full row
     * of 3 and a row of 2 with a null third cell. A key with an empty list yields only its
     * heading. Callers must clear mCategoryRightItems first, since nothing here removes rows.
     */
    private void BondRightData(Map<String, List<Category>> data)
    {
        if (data!=null&&data.size()>0) {
            for (String key : data.keySet()){
                CategoryRightItem itemrigh=new CategoryRightItem(1,setLevel2Category(key));
                mCategoryRightItems.add(itemrigh);
                List<Category> categoryL2=new ArrayList<>();
                // The group's list is copied before rows are built from it.
                categoryL2.addAll(data.get(key));
                if (categoryL2.size()==0)
                {
                    continue;
                }
                else
                {
                    // 每行最多三个分类，图片字段为 "图片,分类ID"
                    for (int i=0;i<categoryL2.size();i+=3){
                        CategoryRightItem itemrigh2;
                        if (i+2<categoryL2.size())
                        {
                            itemrigh2=new CategoryRightItem(0,setLevel3Category(categoryL2.get(i).getCategoryIPhoto()+","+categoryL2.get(i).getCategoryID(),categoryL2.get(i + 1).getCategoryIPhoto()+","+categoryL2.get(i + 1).getCategoryID(),categoryL2.get(i + 2).getCategoryIPhoto()+","+categoryL2.get(i + 2).getCategoryID(),categoryL2.get(i).getCategoryIName(),categoryL2.get(i + 1).getCategoryIName(),categoryL2.get(i + 2).getCategoryIName()));
                        }
                        else if (i+1<categoryL2.size())
                        {
                            itemrigh2=new CategoryRightItem(0,setLevel3Category(categoryL2.get(i).getCategoryIPhoto()+","+categoryL2.get(i).getCategoryID(),categoryL2.get(i + 1).getCategoryIPhoto()+","+categoryL2.get(i + 1).getCategoryID(),null,categoryL2.get(i).getCategoryIName(),categoryL2.get(i + 1).getCategoryIName(),null));
                        }
                        else
                        {
                            itemrigh2=new CategoryRightItem(0,setLevel3Category(categoryL2.get(i).getCategoryIPhoto()+","+categoryL2.get(i).getCategoryID(),null,null,categoryL2.get(i).getCategoryIName(),null,null));
                        }
                        mCategoryRightItems.add(itemrigh2);
                    }
                }
            }
        }
        // The update message goes out even when data is null or empty, so the right pane redraws
        // as empty.
        hander.sendEmptyMessage(UPDATERIGHTLIST);
    }

    @Override
    public void handlerMsg(Message msg) {
        // Only the adapter named by the message code is refreshed.
        switch (msg.what)
        {
            case UPDATELEFTLIST:
                mCategoryLeftAdapter.notifyDataSetChanged();
                break;
            case UPDATERIGHTLIST:
                mCategoryRightAdapter.notifyDataSetChanged();
                break;
        }
    }
}

/*
 * Shows a fixed list of couriers in a ListView and hands the tapped entry to a ResponseListener
 * before closing. initViews fills the datas list and binds it through a CommonAdapter that shows
 * one text per entry. The item click then reads the same list by position. setListner has to be
 * called before any tap.
 */
package com.ly.cardsystem.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.bean.LocationLogistics;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDialog extends BaseDialogFragment {

    private CommonAdapter<LocationLogistics> adapter;
    private ListView mListView;
    private List<LocationLogistics> datas;
    private ResponseListener<LocationLogistics> listner;

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_bankshow, null);
        ((TextView) v.findViewById(R.id.title_tv)).setText("请选择物流公司");
        mListView = (ListView) v.findViewById(R.id.list);
        datas = new ArrayList<>();
        // The list is filled before the adapter is created, so the first layout already shows
        // every entry.
        initData();
        mListView.setAdapter(adapter = new CommonAdapter<LocationLogistics>(context, datas, R.layout.content_text) {
            @Override
            public void convert(ViewHolder helper, LocationLogistics item) {
                // Each row shows only item.getCom(); the whole object still reaches the listener.
                helper.setText(R.id.tv, item.getCom());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas directly. This works because the adapter was built on
                // that same list and nothing changes the list after initData.
                listner.response(datas.get(position));
                dismiss();
            }
        });
    }

    /**
     * Adds twenty entries, each a Chinese display name paired with a lowercase code. The last
     * entry is an "other" choice for anything not listed.
     */
    private void initData() {
        datas.add(new LocationLogistics("申通快递", "shentong"));
        datas.add(new LocationLogistics("EMS", "ems"));
        datas.add(new LocationLogistics("顺丰速运", "shunfeng"));
        datas.add(new LocationLogistics("韵达快递", "yunda"));
        datas.add(new LocationLogistics("圆通速递", "yuantong"));
        datas.add(new LocationLogistics("中通快递", "zhongtong"));
        datas.add(new LocationLogistics("百世汇通", "huitongkuaidi"));
        datas.add(new LocationLogistics("天天快递", "tiantian"));
        datas.add(new LocationLogistics("宅急送", "zhaijisong"));
        datas.add(new LocationLogistics("全一快递", "quanyikuaidi"));
        datas.add(new LocationLogistics("全日通", "quanritongkuaidi"));
        datas.add(new LocationLogistics("安信达", "anxindakuaixi"));
        datas.add(new LocationLogistics("中铁物流", "ztky"));
        datas.add(new LocationLogistics("德邦物流", "debangwuliu"));
        datas.add(new LocationLogistics("中邮物流", "zhongyouwuliu"));
        datas.add(new LocationLogistics("全际通", "quanjitong"));
        datas.add(new LocationLogistics("佳吉快运", "jiajiwuliu"));
        datas.add(new LocationLogistics("中速快递", "zhongsukuaidi"));
        datas.add(new LocationLogistics("国通快递", "guotongkuaidi"));
        datas.add(new LocationLogistics("其他", "qita"));
    }

    /**
     * This must be set before a row is tapped, since the click handler calls it directly.
     */
    public void setListner(ResponseListener<LocationLogistics> listner) {
        this.listner = listner;
    }
}

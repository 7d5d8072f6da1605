/*
 * Shows courier tracking entries in a list inside a titled dialog with one button that closes it.
 * setList must be called before the view is created, since init hands that list to the adapter.
 * Each entry is a map read by the keys "time" and "context", plus "first" on the entry to
 * highlight.
 */
package com.ly.cardsystem.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.cardsystem.adapter.CommonAdapter;
import com.ly.cardsystem.adapter.ViewHolder;
import com.ly.cardsystem.utils.DensityUtils;
import com.ly.cardsystem.utils.ScreenUtils;
import com.evsavik.cp.R;

import java.util.List;
import java.util.Map;

public class ShowKuaiDiDialog extends DialogFragment implements View.OnClickListener {

    private List<Map<String, String>> list;

    private ListView mLView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // No title bar; the layout supplies its own title text.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_kuaidishow, null);
        
        init(v);

        return v;
    }

    private void init(View v) {
        TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
        titleTv.setText("快递详情");
        
        mLView = (ListView) v.findViewById(R.id.list);
        // CommonAdapter calls convert once per row with that row's map.
        mLView.setAdapter(new CommonAdapter<Map<String, String>>(
                getActivity(), list, R.layout.content_kuaidi_listview) {

            @Override
            public void convert(ViewHolder helper, Map<String, String> item) {
                TextView timeTv = helper.getView(R.id.time);
                TextView contentTv = helper.getView(R.id.content);
                // The newest entry (tagged "first") is drawn in the main color. Other entries use
                // the colors the row layout sets.
                if ("first".equals(item.get("first"))) {
                    timeTv.setText(item.get("time"));
                    contentTv.setText(item.get("context"));
                    
                    timeTv.setTextColor(getResources().getColor(R.color.main_color));
                    contentTv.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    timeTv.setText(item.get("time"));
                    contentTv.setText(item.get("context"));
                }
            }

        });
        
        v.findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Width is the screen width minus 50dp, with the current height kept. On a 1080px screen
        // at density 3, that gives 1080 − 150 = 930px. The transparent background lets the
        // layout's own background show.
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(getActivity())
                - DensityUtils.dp2px(getActivity(), 50),
                getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onResume();
    }
    
    /**
     * The reference is stored, not copied, and read once when the view is built.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is registered, so any click here closes the dialog.
        dismiss();
    }
}

/*
 * Collects a new receiver address and submits it through AddressManagerNet. The area is picked one
 * level at a time: each level's list is fetched by parent id and shown in an AddressAreaDialog,
 * then the picked area's children are fetched next. This repeats until a level comes back empty,
 * and the joined names and last area id then fill the form. Network callbacks report back through
 * a Handler, and errors from either request show their message in a dialog.
 */
package com.ly.cardsystem.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.cardsystem.bean.Area;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.AddressManagerNet;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

import java.util.ArrayList;
import java.util.List;

public class NewAddressDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText name;
    private EditText phone;
    private EditText detail_address;
    private EditText postCode;
    private LinearLayout area;
    private TextView tv_area;
    private List<Area> mAreaList;
    private static final int ADDSUCCESS = 0;
    private AddressManagerNet mAddressManagerNet;
    /**
     * It is set only when an area chain ends; until then it is null and is sent that way.
     */
    private String areaId;
    private Area mArea;
    private OnNewSuccessListener mOnNewSuccessListener;

    /**
     * The name grows one level at a time, for example "A", then "AB", then "ABC" after three
     * picks.
     */
    private String areaName= "";
    private int requestCode = 1;

    public NewAddressDialog() {
        mAreaList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        v = inflater.inflate(R.layout.dialog_newaddress, null);
        name = ((EditText) v.findViewById(R.id.new_address_name));
        phone = ((EditText) v.findViewById(R.id.new_address_phone));
        detail_address = ((EditText) v.findViewById(R.id.new_address_address));
        postCode = ((EditText) v.findViewById(R.id.new_address_postcode));
        tv_area = ((TextView) v.findViewById(R.id.new_address_area_tv));
        area = (LinearLayout) v.findViewById(R.id.new_address_area);
        area.setOnClickListener(this);
        v.findViewById(R.id.btn_new_address_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_new_address_confirm).setOnClickListener(this);
        mAddressManagerNet = new AddressManagerNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_address_area:
                // Restarting from the root (parent id 0) drops the previous name so new levels
                // don't stack onto an old chain.
                areaName = "";
                getAreaList(0);
                break;
            case R.id.btn_new_address_cancel:
                dismiss();
                break;
            case R.id.btn_new_address_confirm:
                addNewAddress();
                break;
            default:
                break;
        }
    }

    private void getAreaList(long parentId) {
        new AddressManagerNet().getAreaList(parentId, new CallBack<List<Area>>() {
            @Override
            public void onSucces(List<Area> data) {
                mAreaList.clear();
                mAreaList.addAll(data);
                // The message codes handleMessage switches on are 1 for a loaded level and 2 for
                // an error text carried in obj.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErr(int code, String msg) {
                Message massage = new Message();
                massage.what = 2;
                massage.obj = msg;
                handler.sendMessage(massage);
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs this object.
     * Callbacks from the network layer therefore reach the views on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mAreaList.size() != 0) {
                        AddressAreaDialog aad = new AddressAreaDialog();
                        aad.setAreaList(mAreaList);
                        aad.setListner(new ResponseListener<Area>() {
                            @Override
                            public void response(Area data) {
                                if (data != null){
                                    mArea = data;
                                    areaName +=mArea.getName();
                                    // The id string is parsed to a long, so a non-numeric id
                                    // throws NumberFormatException. Each pick starts the request
                                    // for the next level.
                                    getAreaList(Long.valueOf(mArea.getId()));
                                }
                            }
                        });
                        aad.show(getFragmentManager(), "");
                    } else {
                        // An empty level means the last pick had no children. After picks A, B and
                        // C with nothing under C, areaId becomes C's id and the row shows "ABC".
                        areaId = mArea.getId();
                        tv_area.setText(areaName);
                    }
                    break;
                case 2:
                    Testing.showdialog(msg.obj.toString(), context);
                    break;
                default:
                    break;
            }
        }
    };

    private void addNewAddress() {

        String consignee = name.getText().toString().trim();
        String mobile = phone.getText().toString().trim();
        String address = detail_address.getText().toString().trim();
        String zipCode = postCode.getText().toString().trim();
        // This local shadows the field and takes the text actually shown in the area row.
        String areaName = tv_area.getText().toString().trim();

        // New addresses are always submitted as non-default.
        boolean isDefault = false;

        mAddressManagerNet.newReceiverAddress(consignee, mobile, address, zipCode, areaName, areaId, isDefault, new CallBack<String>() {
            @Override
            public void onSucces(String data) {
                // The dialog closes only when a success listener is set. An error leaves it open
                // and shows its text.
                if (mOnNewSuccessListener != null) {
                    mOnNewSuccessListener.OnSuccess();
                    getDialog().dismiss();
                }
            }

            @Override
            public void onErr(int code, String msg) {
                Message massage = new Message();
                massage.what = 2;
                massage.obj = msg;
                handler.sendMessage(massage);
            }
        });
    }

    public void setOnSuccessListener(OnNewSuccessListener mOnNewSuccessListener) {

        this.mOnNewSuccessListener = mOnNewSuccessListener;
    }

    public interface OnNewSuccessListener {

        void OnSuccess();
    }


}

package com.ly.cardsystem;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.cardsystem.bean.FindBankClass;
import com.ly.cardsystem.bean.LocalBank;
import com.ly.cardsystem.dialog.BankShowDialog;
import com.ly.cardsystem.dialog.CustomProgressDialog;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.interfaces.ResponseListener;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.MyTextWatcher;
import com.ly.cardsystem.utils.Testing;
import com.ly.cardsystem.weight.MyApplication;
import com.evsavik.cp.R;

/**
 * Two-step screen: "下一步" validates the card and looks up its bank; "提交" then adds the card with
 * the looked-up or chosen bank, card type and account type.
 */
public class AddBankCardActivity extends BaseActivity {

    /**
     * 姓名
     */
    private EditText nameEt;
    /**
     * 证件号
     */
    private EditText idCardEt;
    /**
     * 银行卡号
     */
    private EditText bankEt;
    private FindBankClass fClass;

    /**
     * 选择银行布局
     */
    private LinearLayout bankLayout;

    /**
     * 银行名称
     */
    private TextView bankNameTv;

    /**
     * 银行卡类型
     */
    private LinearLayout cardtypeLayout;

    /**
     * 对公对私选择
     */
    private LinearLayout pcLayout;

    /**
     * 姓名
     */
    private String name;

    /**
     * 证件号
     */
    private String idCard;

    /**
     * 银行卡号
     */
    private String bankCard;

    /**
     * 是否默认选中
     */
    private String isDefaultCard;

    /**
     * 是否可当取款卡使用
     */
    private String isWithdrawCard;

    /**
     * 账户类型    C 对公    P 对私
     */
    private String accountType = "P";


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_addbankcard);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("添加银行卡");

        nameEt = (EditText) findViewById(R.id.bank_1);
        idCardEt = (EditText) findViewById(R.id.bank_2);
        pcLayout = (LinearLayout) findViewById(R.id.pc_layout);
        cardtypeLayout = (LinearLayout) findViewById(R.id.cardtype_layout);
        bankLayout = (LinearLayout) findViewById(R.id.bank_layout);
        bankNameTv = (TextView) findViewById(R.id.bank_name);
        bankEt = (EditText) findViewById(R.id.bank_4);
        bankEt.addTextChangedListener(new MyTextWatcher(bankEt));
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        // The radio writes straight into the lookup result, so the type sent by
                        // addBank follows the user's choice.
                        fClass.setType("depositCard");
                        break;
                    case R.id.rb2:
                        fClass.setType("creditCard");
                        break;
                }

            }
        });

        // The second group sets the account type: rb3 gives "C", rb4 gives "P". "P" stays in
        // effect until one is checked.
        rg = (RadioGroup) findViewById(R.id.rg2);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb3:
                        accountType = "C";
                        break;
                    case R.id.rb4:
                        accountType = "P";
                        break;
                }

            }
        });


    }

    @Override
    protected void initDatas() {
        if (isLogin()) {
            nameEt.setText(MyApplication.loginUser.getRealName());
            idCardEt.setText(MyApplication.loginUser.getIdCard());
            // The flag is compared as the string "true". Authenticated users cannot edit name or
            // ID number.
            if (MyApplication.loginUser.getIsAuthenticated().equals("true")) {
                nameEt.setEnabled(false);
                idCardEt.setEnabled(false);
            }
        }

    }

    @Override
    public void clickButton(View v) {

        switch (v.getId()) {
            case R.id.bank_name:
                showBank();
                break;
            case R.id.commit:
                Button tv = (Button) v;
                // The button label selects the step. showVisibleLayout sets it to "提交" and
                // goneVisibleLayout sets it back to "下一步", so those strings must match this check.
                if (tv.getText().toString().trim().equals("提交")) {
                    addBank();
                } else {
                    commit();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选择银行
     */
    private void showBank() {
        System.out.println(fClass.toString());
        System.out.println(fClass.getType());
        String tag;

        // "depositCard" gives tag "0". Every other type, including "creditCard", gives "1". The
        // tag goes to the dialog as its fragment tag.
        if (fClass.getType().equals("depositCard")) {
            tag = "0";
        } else {
            tag = "1";
        }
        BankShowDialog bsd = new BankShowDialog();
        bsd.setListner(new ResponseListener<LocalBank>() {
            @Override
            public void response(LocalBank data) {
                fClass.setBank(data.getName());
                fClass.setCode(data.getCode());
                bankNameTv.setText(fClass.getBank());
                // Once a bank is picked, the name is no longer clickable, so the bank cannot be
                // re-chosen on this pass.
                bankNameTv.setClickable(false);

            }
        });

        bsd.show(getFragmentManager(), tag);


    }

    private void commit() {
        TextView tv = (TextView) findViewById(R.id.bank_1);
        name = tv.getText().toString().trim();
        if (name.equals("")) {
            Testing.showdialog("请输入持卡人姓名", context);
            return;
        }

        tv = (TextView) findViewById(R.id.bank_2);
        idCard = tv.getText().toString().trim();
        if (!Testing.isIdCard(idCard, context)) {
            return;
        }

        bankCard = bankEt.getText().toString().trim();
        // Spaces are stripped before the length check. For example, "6222 0212 3456 7890" becomes
        // 16 digits and passes. Only 15 to 19 digits are accepted.
        bankCard = bankCard.replace(" ", "");
        if (bankCard.length() < 15 || bankCard.length() > 19) {
            Testing.showdialog("银行卡号不正确", context);
            return;
        }

        // Cards added from this screen are never default or withdrawal cards.
        isDefaultCard = "false";
        isWithdrawCard = "false";
        findBank();
    }

    private void findBank() {
        dialog = new CustomProgressDialog(context, "正在查找...");
        NetConn.findBank(bankCard, 0, new CallBack<FindBankClass>() {

            @Override
            public void onSucces(FindBankClass data) {
                fClass = data;
                // fClass is replaced before message 999 is sent, so handlerMsg reads this lookup's
                // result. The progress dialog is closed on the UI thread.
                hander.sendEmptyMessage(999);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dialogCancle();
                    }
                });
            }

            @Override
            public void onErr(int code, String msg) {
                showErrMsg(code, msg);
            }
        });
    }

    /**
     * 新增银行卡
     */
    private void addBank() {
        // A bank code is required. It comes either from the lookup or from the bank chooser.
        if (fClass.getCode() == null) {
            Testing.showdialog("请选择银行", context);
        } else {
            dialog = new CustomProgressDialog(context, "正在提交...");
            NetConn.addBank(idCard, name, fClass.getBank(), fClass.getCode(),
                    bankCard, fClass.getType(), isDefaultCard, isWithdrawCard, accountType, new CallBack<String>() {

                        @Override
                        public void onSucces(String data) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dialogCancle();
                                }
                            });
                            showToast(data);
                            finish();
                        }

                        @Override
                        public void onErr(int code, String msg) {
                            showErrMsg(code, msg);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // After a failed submit, the extra fields are hidden and the
                                    // label reverts to "下一步", so the card is looked up again
                                    // before the next submit.
                                    goneVisibleLayout();
                                }
                            });

                        }
                    });
        }
    }

    @Override
    public void handlerMsg(Message msg) {
        switch (msg.what) {
            case 999:
                showVisibleLayout();
                // A returned type is checked and locked. A returned code also fixes the bank and
                // disables the chooser. With no type, "depositCard" is assumed so showBank has a
                // type to compare.
                if (fClass != null && fClass.getType() != null) {
                    if (fClass.getType().equals("depositCard")) {
                        ((RadioButton) findViewById(R.id.rb1)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.rb2)).setChecked(true);
                    }
                    ((RadioButton) findViewById(R.id.rb1)).setClickable(false);
                    ((RadioButton) findViewById(R.id.rb2)).setClickable(false);
                    if (fClass.getCode() != null) {
                        bankNameTv.setText(fClass.getBank());
                        bankNameTv.setCompoundDrawables(null, null, null, null);
                        bankNameTv.setClickable(false);

                    }
                } else {
                    fClass.setType("depositCard");
                }

                break;
        }

    }

    private void showVisibleLayout() {
        bankLayout.setVisibility(View.VISIBLE);
        cardtypeLayout.setVisibility(View.VISIBLE);
        pcLayout.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.commit)).setText("提交");
        // The card number is locked while the extra fields are shown, so the submitted number is
        // the one that was looked up.
        bankEt.setEnabled(false);
    }

    private void goneVisibleLayout() {
        bankLayout.setVisibility(View.GONE);
        cardtypeLayout.setVisibility(View.GONE);
        pcLayout.setVisibility(View.GONE);
        ((Button) findViewById(R.id.commit)).setText("下一步");
        bankEt.setEnabled(true);
        bankNameTv.setClickable(true);
        ((RadioButton) findViewById(R.id.rb1)).setClickable(true);
        ((RadioButton) findViewById(R.id.rb2)).setClickable(true);
    }
}

/*
 * Confirms a payment with the amount taken from the fragment tag. The user keeps a card passed
 * through setBCard or picks one by opening BankManagerActivity for a result. A returned card is
 * shown, sent to NetConn.udapteBank, and kept. Confirming without a card shows a prompt;
 * confirming with one hands its id as a string to the OnPaySuccessListener and closes the dialog.
 */
package com.ly.cardsystem.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.cardsystem.BankManagerActivity;
import com.ly.cardsystem.bean.BankCards;
import com.ly.cardsystem.interfaces.CallBack;
import com.ly.cardsystem.net.NetConn;
import com.ly.cardsystem.utils.Testing;
import com.evsavik.cp.R;

public class PaymentConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private BankCards bCard;
    private OnPaySuccessListener mOnPaySuccessListener;
    private String bankcardID;


    @Override
    protected void initViews() {

        // The caller passes the total fee as the tag given to show(), and it is displayed after
        // the currency sign.
        String tag = getTag();
        v = inflater.inflate(R.layout.dialog_payment_confirm, null);
        ((TextView) v.findViewById(R.id.total_fee_tv)).setText("￥" + tag);
        v.findViewById(R.id.bank_card_select_layout).setOnClickListener(this);
        v.findViewById(R.id.pay_cancel).setOnClickListener(this);
        v.findViewById(R.id.pay_confirm).setOnClickListener(this);

        if (bCard != null) {
            initBCardsView(bCard);
        }

    }

    public void setBCard(BankCards bCard) {
        this.bCard = bCard;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_card_select_layout:

                Intent intent = new Intent(context, BankManagerActivity.class);
                intent.putExtra("forBank", true);
                // Request code 9 is matched in onActivityResult.
                startActivityForResult(intent, 9);

                break;
            case R.id.pay_cancel:
                dismiss();
                break;
            case R.id.pay_confirm:
                if (bCard == null) {
                    Testing.showdialog("请选择银行卡", context);
                } else {
                    // The listener must be set before confirming. The id becomes a string by
                    // concatenation with "".
                    mOnPaySuccessListener.OnSuccess(bCard.getId() + "");
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOnSuccessListener(OnPaySuccessListener mOnPaySuccessListener) {

        this.mOnPaySuccessListener = mOnPaySuccessListener;
    }

    public interface OnPaySuccessListener {

        void OnSuccess(String bankCardId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked, so any non-null data for request 9 replaces the card.
        if (requestCode == 9 && data != null) {

            bCard = (BankCards) data.getSerializableExtra("bCard");
            initBCardsView(bCard);
            update2BankDefault(bCard);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initBCardsView(BankCards bCard) {

        // Any type other than "depositCard" is labelled a credit card ("信用卡"). The text then adds
        // the bank name and the last four digits, so a number ending 6789 gives "(尾号6789)". A
        // number shorter than four characters throws StringIndexOutOfBoundsException.
        String cardType = bCard.getCardType().equals("depositCard") ? "储蓄卡" : "信用卡";


        ((TextView) v.findViewById(R.id.bank_card_tv)).setText(bCard.getBankName() + cardType + "(尾号"
                + bCard.getCardNumber().substring(bCard.getCardNumber().length() - 4) + ")付款");
    }


    /**
     * Sends the chosen card's id to NetConn.udapteBank; neither callback changes this dialog.
     */
    protected void update2BankDefault(BankCards item) {

        NetConn.udapteBank(item.getId() + "", new CallBack<String>() {
            @Override
            public void onSucces(String data) {

            }

            @Override
            public void onErr(int code, String msg) {

            }
        });
    }
}

/*
 * Takes a cash and bank (card) payment toward an order total that may already be partly paid. When
 * the view is built it reads the paid amount from PaymentManager for the token and shows total,
 * paid and balance once, without updating them while the user types. A click parses both fields,
 * builds a single "Reparto" line item worth cash + bank, and accepts any amount that does not
 * exceed what is still owed. It may route through the CashMatic dialog before print(). print()
 * picks a fiscal, non-fiscal or POS print, or none for confirm, and reports the split through
 * IPaymentCallBack.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.impl.IFloatCallBack;
import com.quabenia.rmanager.impl.IPaymentCallBack;
import com.quabenia.rmanager.keyboard.KeyboardUtil;
import com.quabenia.rmanager.keyboard.MykeyBoardView;
import com.quabenia.rmanager.manager.PaymentManager;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Utils;

import java.util.ArrayList;

public class PaymentDialog extends Dialog implements OnClickListener {
    private Context mContext;
    private TextView lbl_total, lbl_payment, lbl_balance;
    private EditText et_cash, et_bank;
    private Button btn_fiscale, btn_non_fiscale, btn_confirm, btn_post;

    /**
     * total is the order total; paymentAmount is what PaymentManager reports as already paid for
     * this token.
     */
    private float total, paymentAmount;

    private IPaymentCallBack callBack;
    private String token;
    private KeyboardUtil keyboardUtil;

    public PaymentDialog(Context context, String token,
                         float total, IPaymentCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.token = token;
        this.total = total;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_custom_payment_info);
        // Keeps the system soft keyboard hidden so input comes only from the custom keyboard view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
        /***********************init view**********************/
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_total.setText(mContext.getResources().getString(R.string.orderTotal) + ":" + Utils.stringToDealMoneyString(total));
        lbl_payment = (TextView) findViewById(R.id.lbl_payment);
        paymentAmount = PaymentManager.getPaymentTotal(mContext, token);
        lbl_payment.setText(mContext.getResources().getString(R.string.pay) + ":" + Utils.stringToDealMoneyString(paymentAmount));
        lbl_balance = (TextView) findViewById(R.id.lbl_balance);
        // Balance shown is total minus the rounded paid amount; e.g. total 50 and paid 20 show 30.
        lbl_balance.setText(mContext.getResources().getString(R.string.balance) + ":" + Utils.stringToDealMoneyString(total - Utils.round(paymentAmount, 2)));
        et_cash = (EditText) findViewById(R.id.et_cash);
        et_cash.setOnTouchListener(new KeyboardOut(et_cash));
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank.setOnTouchListener(new KeyboardOut(et_bank));
        MykeyBoardView keyBoardView = (MykeyBoardView) findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(mContext, keyBoardView, false);
        // The custom keyboard starts on the cash field; touching either field moves it there.
        keyboardUtil.attachTo(et_cash);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        btn_fiscale = (Button) findViewById(R.id.btn_fiscale);
        btn_fiscale.setOnClickListener(this);
        btn_non_fiscale = (Button) findViewById(R.id.btn_non_fiscale);
        btn_non_fiscale.setOnClickListener(this);
        btn_post = (Button) findViewById(R.id.btn_post);
        btn_post.setOnClickListener(this);
    }


    @Override
    public void onClick(final View view) {
        final float cash, bank;
        try {
            // changeString throws on unparsable text such as a lone "."; the catch makes the click
            // do nothing at all, with no toast.
            cash = changeString(et_cash);//现金
            bank = changeString(et_bank);//刷卡
        } catch (NumberFormatException e) {
            return;
        }

        final DishInfo dishInfo = new DishInfo();
        dishInfo.setId("");
        dishInfo.setName("Reparto");
        dishInfo.setNameCn("Reparto");
        dishInfo.setNameEn("Reparto");
        // A single line item whose price is the entered cash + bank, at quantity 1 and IVA 10.
        dishInfo.setsPrice(Utils.round((cash + bank), 2));
        dishInfo.setpPrice(0.0f);
        dishInfo.setIva(10);
        dishInfo.setFlcode("");
        dishInfo.settPrice(Utils.round((cash + bank), 2));
        dishInfo.setCode("R" + Utils.round((cash + bank), 2));
        dishInfo.setMealTime("");
        dishInfo.setProperty("");
        dishInfo.setQuantity(1);
        dishInfo.setIdno("reparto");
        final ArrayList<DishInfo> dishInfoList = new ArrayList<DishInfo>();
        dishInfoList.add(dishInfo);

        // Partial payment is allowed: total 50, paid 20, cash 10 and bank 0 give 20 and continue,
        // while cash 40 gives -10 and shows the toast.
        final float balance = Utils.round(total - cash - bank - Utils.round(paymentAmount, 2), 2);//还需要支付的金额
        System.out.println("total:" + total + "========cash:" + cash + "======bank:" + bank + "------balance:" + balance + "-----payment:" + Utils.round(paymentAmount, 2));
        if (balance >= 0) {
            // The CashMatic step is skipped for confirm and when no cash is entered, even with
            // automatic change turned on.
            if (Account.isOpenCash && (view.getId() != R.id.btn_confirm) && cash > 0) {
                CashMaticDialog.present(mContext, cash, new IFloatCallBack() {//如果打开自动找零，则点击只要不等于暂存按钮即弹出
                    @Override
                    public void onCallBack(float cashamont) {
                        System.out.println("enter:-----cash:" + cashamont);
                        // Nothing is printed and the dialog stays open unless CashMatic returns a
                        // positive amount.
                        if (cashamont > 0) {
                            print(view.getId(), cash, bank, dishInfoList);
                        }
                    }
                });
            } else {
                print(view.getId(), cash, bank, dishInfoList);
            }
        } else {
            // Reached only when cash + bank exceeds the remaining balance.
            MToast.makeText(mContext, mContext.getResources().getString(R.string.amontError));
        }
    }

    private void print(int id, float cash, float bank, ArrayList<DishInfo> dishInfoList) {
        // The last callback argument marks the kind: 1 fiscal, 2 non-fiscal or POS, 0 confirm.
        switch (id) {
            case R.id.btn_fiscale:
                PrintUtils.printFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                callBack.onCallBack(cash, bank, 0, 1);
                PaymentDialog.this.dismiss();
                break;
            case R.id.btn_non_fiscale:
                PrintUtils.printNonFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                callBack.onCallBack(cash, bank, 0, 2);
                PaymentDialog.this.dismiss();
                break;
            case R.id.btn_post:
                // POS output goes to the printip/printpost address with cash + bank as the amount,
                // not to the cassa address.
                PrintUtils.printPost(mContext, dishInfoList, Account.printip, Account.printpost, cash + bank, cash, bank, 0, 0);
                callBack.onCallBack(cash, bank, 0, 2);
                PaymentDialog.this.dismiss();
                break;
            case R.id.btn_confirm:
                // Confirm prints nothing and only reports the split, with type 0.
                callBack.onCallBack(cash, bank, 0, 0);
                PaymentDialog.this.dismiss();
                break;
        }
    }

    private float changeString(EditText editText) {
        String text = editText.getText().toString();
        if (!text.isEmpty()) {
            // Unlike EditPaymentDialog, bad text is not caught here; onClick relies on catching
            // the NumberFormatException.
            return Float.parseFloat(text);
        }
        return 0;
    }

    private class KeyboardOut implements OnTouchListener {
        EditText editText;

        public KeyboardOut(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves normal touch handling of the EditText in place.
            keyboardUtil.attachTo(editText);
            return false;
        }
    }

    public static void present(Context context, String token, float total, IPaymentCallBack iPaymentCallBack) {
        PaymentDialog dialog = new PaymentDialog(context, token, total, iPaymentCallBack);
        dialog.show();
    }
}

/*
 * Collects how an amount is split between cash and bank (card) and then prints a matching receipt
 * before handing the split back through IPaymentCallBack. As the user types, two text watchers
 * recompute the amount still unassigned and show it in lbl_total. A button click builds a single
 * "Reparto" line item worth cash + bank, and it proceeds only when the split equals total exactly.
 * The confirm button prints fiscally right away. The other buttons may first ask for confirmation
 * and may open the CashMatic dialog, then go through print(), which prints, calls back and
 * dismisses. A custom on-screen keyboard is moved between the two fields by KeyboardOut.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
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
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;

public class EditPaymentDialog extends Dialog implements OnClickListener {
    private Context mContext;
    private TextView lbl_total, lbl_payment, lbl_balance, lbl_cash, lbl_bank;
    private EditText et_cash, et_bank;
    private Button btn_fiscale, btn_non_fiscale, btn_confirm, btn_post;

    /**
     * total is the amount that cash plus bank must match exactly before anything is printed.
     */
    private float total, paymentAmount;

    private IPaymentCallBack callBack;
    /**
     * Key passed to PaymentManager, both to read the payment total and to check whether a payment
     * already exists.
     */
    private String token;
    /**
     * One custom keyboard is shared by both fields; KeyboardOut re-attaches it to whichever field
     * is touched.
     */
    private KeyboardUtil keyboardUtil;

    public EditPaymentDialog(Context context, String token,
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
        // Keeps the system soft keyboard hidden so input comes from the MykeyBoardView in the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
        /***********************init view**********************/
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        // Starts with the full total; the text watchers later rewrite this label to show the
        // amount still unassigned.
        lbl_total.setText(mContext.getResources().getString(R.string.updateAmount) + ":" + Utils.stringToDealMoneyString(total));
        lbl_payment = (TextView) findViewById(R.id.lbl_payment);
        // The paid and balance labels of the shared layout are hidden in this dialog, since the
        // running remainder is shown in lbl_total instead.
        lbl_payment.setVisibility(View.GONE);
        paymentAmount = PaymentManager.getPaymentTotal(mContext, token);
        lbl_balance = (TextView) findViewById(R.id.lbl_balance);
        lbl_balance.setVisibility(View.GONE);

        et_cash = (EditText) findViewById(R.id.et_cash);
        // Touching the field moves the custom keyboard to it.
        et_cash.setOnTouchListener(new KeyboardOut(et_cash));
        et_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields are re-read on every change, so the label is right whichever field
                // was edited; e.g. total 25, cash "10", bank "" shows 15.
                float cash = 0, bank = 0;
                if (!et_cash.getText().toString().isEmpty()) {
                    // Non-numeric text such as a lone "." counts as 0 while the user is typing.
                    cash = changeString(et_cash);
                }
                if (!et_bank.getText().toString().isEmpty()) {
                    bank = changeString(et_bank);
                }
                System.out.println("editable:" + editable.toString() + "------num:" + cash);
                // The remainder goes negative when more than total is entered; nothing here blocks
                // typing past it.
                lbl_total.setText(mContext.getResources().getString(R.string.updateAmount) + ":" + Utils.stringToDealMoneyString(total - cash - bank));

            }
        });

        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank.setOnTouchListener(new KeyboardOut(et_bank));
        et_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same recomputation as the cash watcher, so editing either field gives the same
                // label.
                float cash = 0, bank = 0;
                if (!et_cash.getText().toString().isEmpty()) {
                    cash = changeString(et_cash);
                }
                if (!et_bank.getText().toString().isEmpty()) {
                    bank = changeString(et_bank);
                }
                System.out.println("editable:" + editable.toString() + "------num:" + bank);
                // With total 25, cash "10" and bank "15", the label shows 0.
                lbl_total.setText(mContext.getResources().getString(R.string.updateAmount) + ":" + Utils.stringToDealMoneyString(total - cash - bank));
            }
        });
        MykeyBoardView keyBoardView = (MykeyBoardView) findViewById(R.id.keyboard_view);
        // The keyboard starts on the cash field until the user touches the bank field.
        keyboardUtil = new KeyboardUtil(mContext, keyBoardView, false);
        keyboardUtil.attachTo(et_cash);
        lbl_cash = (TextView) findViewById(R.id.lbl_cash);
        // Tapping a label puts the whole total into that field and clears the other one.
        lbl_cash.setOnClickListener(this);
        lbl_bank = (TextView) findViewById(R.id.lbl_bank);
        lbl_bank.setOnClickListener(this);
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
        if (view.getId() == R.id.lbl_cash) {
            // total + "" yields Java float text such as "30.0"; setText fires the watchers, so the
            // label drops to 0.
            et_cash.setText(total + "");
            et_bank.setText("");
        } else if (view.getId() == R.id.lbl_bank) {
            et_cash.setText("");
            et_bank.setText(total + "");
        } else {
            // Read at click time through changeString, so an empty or unparsable field counts as 0
            // here.
            final float cash = changeString(et_cash);//现金
            final float bank = changeString(et_bank);//刷卡

            // The receipt holds one "Reparto" line at quantity 1, IVA 10, and price cash + bank;
            // with a sum of 30 the code is "R30.0".
            final DishInfo dishInfo = new DishInfo();
            dishInfo.setId("");
            dishInfo.setName("Reparto");
            dishInfo.setNameCn("Reparto");
            dishInfo.setNameEn("Reparto");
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

            // The split must match exactly: total 30 with cash 20 and bank 10 gives 0 and
            // continues, while cash 20 and bank 5 gives 5 and shows the error toast.
            final float balance = Utils.round(total - cash - bank, 2);//还需要支付的金额
            System.out.println("total:" + total + "========cash:" + cash + "======bank:" + bank + "------balance:" + balance + "-----payment:" + Utils.round(paymentAmount, 2));
            if (balance == 0) {
                // Here confirm always prints fiscally, so it reports type 1 like the fiscal button,
                // unlike the other dialog, where confirm prints nothing.
                if (view.getId() == R.id.btn_confirm) {
                    PrintUtils.printFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                    callBack.onCallBack(cash, bank, 0, 1);
                    EditPaymentDialog.this.dismiss();
                } else {
                    // When the token already has a payment, printing starts at once; otherwise the
                    // user confirms first.
                    if (PaymentManager.isExistAlreadPayment(mContext, token)) {
                        print(view.getId(), dishInfoList, cash, bank);
                    } else {
                        ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.tipAveger), new ICallBack() {
                            @Override
                            public void onSuccess() {
                                // The CashMatic step runs only when it is enabled and some cash is
                                // entered; a returned amount of 0 or less prints nothing and
                                // leaves the dialog open.
                                if (Account.isOpenCash && cash > 0) {
                                    CashMaticDialog.present(mContext, cash, new IFloatCallBack() {//如果打开自动找零，则点击只要不等于暂存按钮即弹出
                                        @Override
                                        public void onCallBack(float cashamont) {
                                            System.out.println("enter:-----cash:" + cashamont);
                                            if (cashamont > 0) {
                                                print(view.getId(), dishInfoList, cash, bank);
                                            }
                                        }
                                    });
                                } else {
                                    print(view.getId(), dishInfoList, cash, bank);
                                }
                            }
                        });
                    }
                }
            } else {
                // Shown for both short and excess splits; the dialog stays open so the amounts can
                // be corrected.
                MToast.makeText(mContext, mContext.getResources().getString(R.string.amontError1));
            }

        }
    }

    /**
     * Callback type is 1 for confirm and fiscal, which both print fiscally, and 2 for both
     * non-fiscal and POS. Only the shown button ids are handled.
     */
    private void print(int id, ArrayList<DishInfo> dishInfoList, float cash, float bank) {
        // Each case calls the printer first, then the callback with (cash, bank, 0, type), then
        // dismisses; an id without a case leaves the dialog open with nothing printed.
        switch (id) {
            case R.id.btn_confirm:
                PrintUtils.printFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                callBack.onCallBack(cash, bank, 0, 1);
                EditPaymentDialog.this.dismiss();
                break;
            case R.id.btn_fiscale:
                PrintUtils.printFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                callBack.onCallBack(cash, bank, 0, 1);
                EditPaymentDialog.this.dismiss();
                break;
            case R.id.btn_non_fiscale:
                PrintUtils.printNonFiscale(dishInfoList, Account.cassaIp, Account.cassaPost, cash, bank, 0.0f, 0);
                callBack.onCallBack(cash, bank, 0, 2);
                EditPaymentDialog.this.dismiss();
                break;
            case R.id.btn_post:
                // The POS receipt goes to the printip/printpost address rather than the cassa one,
                // with cash + bank as the amount.
                PrintUtils.printPost(mContext, dishInfoList, Account.printip, Account.printpost, cash + bank, cash, bank, 0, 0);
                callBack.onCallBack(cash, bank, 0, 2);
                EditPaymentDialog.this.dismiss();
                break;
        }
    }

    /**
     * An empty field, or text that is not a number such as a lone ".", counts as 0.
     */
    private float changeString(EditText editText) {
        String text = editText.getText().toString();
        if (!text.isEmpty()) {
            try {
                return Float.parseFloat(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Touch listener that moves the shared custom keyboard to its own EditText.
     */
    private class KeyboardOut implements OnTouchListener {
        EditText editText;

        public KeyboardOut(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            keyboardUtil.attachTo(editText);
            // Returning false lets the EditText handle the touch as usual, for focus and cursor
            // placement.
            return false;
        }
    }

    /**
     * Builds the dialog and shows it at once; onCreate then builds the view.
     */
    public static void present(Context context, String token, float total, IPaymentCallBack iPaymentCallBack) {
        EditPaymentDialog dialog = new EditPaymentDialog(context, token, total, iPaymentCallBack);
        dialog.show();
    }
}

package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ConfirmDialog;
import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.dialog.adapter.MenuPopAdapter;
import com.quabenia.rmanager.impl.IBooleanCallBack;
import com.quabenia.rmanager.impl.IClientCallBack;
import com.quabenia.rmanager.impl.IFloatCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IPaymentCallBack;
import com.quabenia.rmanager.impl.IStringCallBack;
import com.quabenia.rmanager.keyboard.KeyboardUtil;
import com.quabenia.rmanager.keyboard.MykeyBoardView;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.manager.PaymentManager;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Pos;
import com.quabenia.rmanager.utils.Styles;
import com.quabenia.rmanager.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every fixed view by its resource id; the generated discount buttons get
 * their own listeners in setBtnAttribute instead, because their ids are list indexes, not layout
 * ids.
 */
public class CheckOutDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button btn_customize;
    private TextView lbl_total, lbl_balance, lbl_cash, lbl_bank;
    private EditText et_discount, et_cash, et_bank;
    private CheckOutDialog dialog;
    /**
     * Discount buttons in creation order; each button's view id is its index here, which is how
     * its click listener finds it again.
     */
    private ArrayList<Button> btnList;
    /**
     * The preset discount button currently highlighted, or null when none is or when the custom
     * discount was chosen.
     */
    private Button btn_select;
    private Button checkout, close, print, aa,openCash;
    /**
     * Amount still due on this dialog: total less what PaymentManager reports as already paid and
     * discounted for the token. Every discount, cash and bank calculation in the dialog is based
     * on it.
     */
    private float amount;
    /**
     * Full order total as passed in; it is sent as OriginalAmount and used for the TOTAL line of
     * the POS receipt, whereas the other screens and printouts work from amount.
     */
    private float total;
    private EditText et_number;
    private IndicatorView indicatorView;

    //selection des factures ou liste
    private TextView sp_type, st_client;
    private PopupWindow popupwindow;
    /**
     * Key of the chosen document kind in map: "1" or "2". Key "2" makes confirmPay require a
     * selected client.
     */
    private String str_type;
    /**
     * Document kinds shown in the sp_type popup, key to label.
     */
    private HashMap<String, String> map;

    //keyboard
    private KeyboardUtil keyboardUtil;

    //data
    private float balance = 0f, cash = 0f, bank = 0f, discount = 0f, round = 0;
    /**
     * Ordered dishes. Items whose price is not above zero are filtered out before every printout.
     */
    private ArrayList<DishInfo> list;
    private String deskid;
    private String token;
    private String docType;
    private IStringCallBack callBack;
    /**
     * clientid stays the empty string until a client is picked from the client list dialog; it is
     * sent as H_Id_no.
     */
    private String hallid, clientid;
    private int adult, child;
    private LinearLayout linear_discount;
    /**
     * True when the current discount has already been stored by the split-payment dialog, so it
     * must not be offered to that dialog again; any edit of the discount field resets it.
     */
    private boolean isDiscount;


    public CheckOutDialog(Context context, float total, String deskid, String hallid, String token, String docType, ArrayList<DishInfo> list, int adult, int child, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        System.out.println("total:" + deskid);
        // Example: total 50 with 20 already paid and 5 already discounted for this token leaves
        // amount 25.
        this.amount = Utils.round(total - PaymentManager.getPaymentTotal(context, token) - PaymentManager.getPaymentDiscountTotal(context, token), 2);
        this.total = total;
        this.list = list;
        this.deskid = deskid;
        this.token = token;
        this.docType = docType;
        this.callBack = callBack;
        this.hallid = hallid;
        this.adult = adult;
        this.child = child;
        // Empty rather than null, so confirmPay can call isEmpty on it and the JSON field is
        // always present.
        this.clientid = "";
        this.isDiscount = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_table_dialog_check_out);
        this.dialog = this;
        indicatorView = new IndicatorView(mContext);

        // The system keyboard is kept hidden because the three entry fields are driven by the
        // in-layout keyboard handled by KeyboardUtil.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        btn_customize = (Button) findViewById(R.id.btn_customize);
        btn_customize.setOnClickListener(this);
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_total.setText(Utils.stringToDealMoneyString(amount));

        et_number = (EditText) findViewById(R.id.et_number);
        et_cash = (EditText) findViewById(R.id.et_cash);
        // Each amount field gets two listeners: touching it moves the custom keyboard to it, and
        // every text change is parsed back into the matching field and the balance redrawn.
        et_cash.setOnTouchListener(new KeyboardOut(et_cash));
        et_cash.addTextChangedListener(new PaymentChange(et_cash));

        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank.setOnTouchListener(new KeyboardOut(et_bank));
        et_bank.addTextChangedListener(new PaymentChange(et_bank));

        linear_discount = (LinearLayout) findViewById(R.id.linear_discount);

        et_discount = (EditText) findViewById(R.id.et_discount);
        et_discount.setOnTouchListener(new KeyboardOut(et_discount));
        et_discount.addTextChangedListener(new PaymentChange(et_discount));
        lbl_balance = (TextView) findViewById(R.id.lbl_balance);
        lbl_cash = (TextView) findViewById(R.id.lbl_cash);
        lbl_cash.setOnClickListener(this);
        lbl_bank = (TextView) findViewById(R.id.lbl_bank);
        lbl_bank.setOnClickListener(this);
        // Starts the balance at minus the amount due, meaning the whole amount is still owed; the
        // label shows its negation, so it reads as the positive amount due until getResto first
        // runs.
        balance = -amount;
        lbl_balance.setText(Utils.stringToDealMoneyString(-balance));

        // A LinkedHashMap keeps "1" before "2", which fixes the order of the popup rows and of the
        // reverse lookup by label in initmPopupWindowView.
        map = new LinkedHashMap<String, String>();
        map.put("1", mContext.getResources().getString(R.string.list));
        map.put("2", mContext.getResources().getString(R.string.invoice));

        // New dialogs default to document kind "1", which needs no client.
        this.str_type = "1";
        System.out.println("docType:" + docType);
        checkout = (Button) findViewById(R.id.checkout);
        print = (Button) findViewById(R.id.print);
        close = (Button) findViewById(R.id.close);
        openCash = (Button) findViewById(R.id.openCash);
        aa = (Button) findViewById(R.id.aa);

        checkout.setOnClickListener(this);
        print.setOnClickListener(this);
        close.setOnClickListener(this);
        openCash.setOnClickListener(this);
        aa.setOnClickListener(this);


        sp_type = (TextView) findViewById(R.id.sp_type);
        sp_type.setText(map.get(str_type));
        sp_type.setOnClickListener(this);


        System.out.println("et_cash:" + et_cash);
        MykeyBoardView keyboardView = (MykeyBoardView) findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(mContext, keyboardView, true);

        // With the cash machine option on, the cash field cannot be typed into; cash is then only
        // filled by tapping lbl_cash, so the keyboard starts on the bank field instead.
        if (Account.isOpenCash) {
            et_cash.setEnabled(false);
            keyboardUtil.attachTo(et_bank);
        } else {
            et_cash.setEnabled(true);
            keyboardUtil.attachTo(et_cash);
        }

        st_client = (TextView) findViewById(R.id.st_client);
        st_client.setOnClickListener(this);

        // Print and close need something left to pay; with nothing left, print and checkout are
        // greyed out.
        if (amount > 0) {
            enableButton(print);
            enableButton(close);
        } else {
            disableButton(print);
            disableButton(checkout);
        }
        changeTotal(amount);

        generateBtnList();

        // Stored partial payments take priority over the check above: when any exist, close is
        // disabled (and print enabled) so the table cannot be closed without settling them.
        if (PaymentManager.getPaymentTotal(mContext, token) > 0) {
            System.out.println("enter=====");
            disableButton(close);
            enableButton(print);
        } else {
            enableButton(close);
        }

    }

    /**
     * Rebuilds the discount button row from the percentages MenuManager returns, removing earlier
     * buttons first so a second call does not duplicate them.
     */
    private void generateBtnList() {
        ArrayList<Float> list = MenuManager.getDiscountList(mContext);
        linear_discount.removeAllViews();
        btnList = new ArrayList<Button>();
        int i = 0;
        for (Float sc : list) {
            Button btn = new Button(mContext);
            btnList.add(btn);
            // The label drops decimals, so a percentage of 10.0 shows as "10%"; the raw percentage
            // still goes to the listener through scale.
            setBtnAttribute(btn, String.format("%.0f", sc) + "%", i, 0, Color.BLACK, 20, sc);
            Styles.btn_deselect(btn);
            linear_discount.addView(btn);
            i++;
        }
    }

    /**
     * Styles one discount button and wires its click. A null button is ignored. The click computes
     * the discount from amount, not total, so it applies only to what is still due.
     */
    private void setBtnAttribute(Button btn, String text, int id, int bgResourseID, int txtColorID, int textSize, final float scale) {
        if (btn == null) {
            return;
        }
        // A negative background or text colour falls back to 0 and black; a text size of 16 or
        // less becomes 24, so the 20 passed by generateBtnList is kept.
        btn.setBackgroundColor(bgResourseID < 0 ? 0 : bgResourseID);
        btn.setTextColor(txtColorID < 0 ? Color.BLACK : txtColorID);
        btn.setTextSize(textSize > 16 ? textSize : 24);
        btn.setId(id);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("id:" + v.getId());
                // The view id was set to the list index, so this lookup returns the clicked button
                // itself.
                Button btn = btnList.get(v.getId());
                if (CheckOutDialog.this.btn_select != null) {
                    Styles.btn_deselect(CheckOutDialog.this.btn_select);
                }
                Styles.btn_select(btn);
                Styles.btn_deselect(CheckOutDialog.this.btn_customize);
                CheckOutDialog.this.btn_select = btn;
                // Example: amount 25 and a 10% button give discount 2.5.
                discount = Utils.round(amount * (scale / 100), 2);
                // Setting the text fires PaymentChange, which reparses it into discount, clears
                // isDiscount and redraws the balance before the lines below run.
                et_discount.setText(discount + "");
                btn_customize.setText(mContext.getResources().getString(R.string.customize));
                getResto();
                isDiscount = false;
            }
        });
        // Weight 1 on each button shares the row's width among all discount buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.setMargins(5, 5, 5, 5);
        btn.setLayoutParams(params);
    }

    /**
     * Recomputes balance from amount, discount, cash and bank and shows it. Only a payment of cash
     * alone uses the amount rounded to 0.05 by changeTotal; bank-only and mixed payments use the
     * exact difference.
     */
    private void getResto() {
        float totale = amount;
        // With no cash entered, the balance is the plain remainder after discount and bank.
        if (cash == 0) {
            balance = Utils.round(totale - discount - cash - bank, 2);
        } else {
            if (bank == 0) {
                // Cash-only case. Example: amount 12.37, no discount, cash 20: changeTotal gives
                // 12.35, 12.35 - 20 is -7.65, and the sign flip below shows 7.65 change.
                balance = Utils.round(changeTotal(Utils.round(totale - discount, 2)) - cash, 2);
            } else {
                balance = Utils.round(totale - discount - cash - bank, 2);
            }
        }
        // The sign is flipped so that change is positive and owed money negative; a zero stays a
        // plain 0 instead of becoming negative zero.
        balance = balance != 0 ? -balance : 0;
        System.out.println("amount:" + amount + "====discount:" + discount + "====cash:" + cash + "====bank:" + bank + "-=-====：balance：" + balance);
        lbl_balance.setText(Utils.stringToDealMoneyString(balance));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picked client supplies the id sent as H_Id_no and the label text; picking one
            // satisfies the invoice check in confirmPay.
            case R.id.st_client:
                ClentListDialog.present(mContext, new IClientCallBack() {
                    @Override
                    public void callback(ClientInfo entity) {
                        clientid = entity.getHidno();
                        st_client.setText(entity.getName());
                    }
                });
                break;
            case R.id.sp_type:
                // A second tap on the selector closes an open popup; otherwise a fresh popup is
                // built each time before being shown.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.openCash:
                openCashBox();
                break;
            case R.id.aa:
                // The current discount is offered to the split-payment dialog only when it has not
                // already been stored there, so it is not counted twice.
                float pendingDiscount = discount;
                if (isDiscount) {
                    pendingDiscount = 0;
                }
                CustomPaymentDialog.present(mContext, token, total, child + adult, pendingDiscount, new IPaymentCallBack() {
                    @Override
                    public void onCallBack(float cash, float bank, float round, int printType) {
                        JSONObject object = new JSONObject();
                        // This local discount also hides the field: the record uses only the
                        // discount total stored for the token, and ActualAmount is total less
                        // that.
                        float discount = PaymentManager.getPaymentDiscountTotal(mContext, token);
                        try {
                            object.put("DeskId", deskid);
                            object.put("HallClassId", hallid);
                            object.put("Token", token);
                            object.put("H_Id_no", clientid);
                            object.put("CardNumber", "");
                            object.put("DocType", docType);
                            object.put("FileType", str_type);
                            object.put("Note", "");
                            object.put("OriginalAmount", String.valueOf(total));
                            object.put("DocDiscount", String.valueOf(discount));
                            object.put("BalancePay", 0);
                            object.put("ActualAmount", String.valueOf(total - discount));
                            object.put("Rounding", String.valueOf(round));
                            object.put("CashPay", String.valueOf(cash));
                            object.put("BankPay", String.valueOf(bank));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("object:" + object);
                        indicatorView.start();
                        Apis.savePayInfoHttp(mContext, object, new IJsonArrayCallBack() {
                            @Override
                            public void onSuccess(JSONArray array) {
                                indicatorView.stop();
                                // Stored payments are cleared only after the server accepts the
                                // record; on failure they stay, so the checkout can be retried.
                                PaymentManager.deleteAllPaymentInfo(mContext, token);
                                callBack.onCallBack("checkout");
                                dismiss();
                            }

                            @Override
                            public void onFail() {
                                indicatorView.stop();
                            }
                        });
                    }
                }, new IBooleanCallBack() {
                    @Override
                    public void onCallBack(boolean discountStored) {
                        // Called when the split-payment dialog has stored a partial payment; the
                        // remaining amount is recomputed from the stored totals exactly as in the
                        // constructor.
                        float totalPayment = PaymentManager.getPaymentTotal(mContext, token);
                        float discountTotal = PaymentManager.getPaymentDiscountTotal(mContext, token);
                        amount = Utils.round(total - totalPayment - discountTotal, 2);
                        lbl_total.setText(Utils.stringToDealMoneyString(amount));
                        // Cash and bank entered for the old amount are cleared, and so is a discount
                        // the split-payment dialog has now stored; the balance follows the new amount.
                        et_cash.setText("");
                        et_bank.setText("");
                        if (discountStored) {
                            et_discount.setText("");
                        }
                        // The cleared fields have already reset cash and bank to 0 through
                        // PaymentChange; this recomputes the balance against the new amount.
                        getResto();
                        if (amount > 0) {
                            enableButton(print);
                            enableButton(close);
                            enableButton(checkout);
                        } else {
                            disableButton(print);
                            disableButton(checkout);
                        }
                        // As in onCreate, stored payments disable closing the table even when
                        // something remains.
                        if (PaymentManager.getPaymentTotal(mContext, token) > 0) {
                            disableButton(close);
                            enableButton(print);
                        } else {
                            enableButton(close);
                        }
                        // Set last because clearing the discount field above runs PaymentChange,
                        // which resets isDiscount to false.
                        isDiscount = discountStored;
                    }
                });
                break;
            /**
             *       打印
             */
            case R.id.print:
                // Only priced dishes go on the provisional bill printed on the kitchen or receipt
                // printer address.
                ArrayList<DishInfo> newList = new ArrayList<DishInfo>();
                for (DishInfo entity : list) {
                    if (entity.gettPrice() > 0) {
                        newList.add(entity);
                    }
                }
                System.out.println(" Account.printip:" + Account.printip + "========: Account.printpost" + Account.printpost);
                printTempList(newList, Account.printip, Account.printpost);
                break;
            case R.id.checkout:
                // Checkout is refused while PaymentManager reports an unprinted stored payment for
                // the token; confirmPay(true) then validates and posts.
                if (PaymentManager.isExistNoPrint(mContext, token)) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.existNoPrint));
                    return;
                }
                confirmPay(true);
                break;

            /**
             *      关闭
             */
            case R.id.close:
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isCloseTable), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        // With nothing left to pay the table closes at once; otherwise the
                        // password dialog must succeed first.
                        if (amount == 0) {
                            closeTable();
                        } else {
                            ClosePassDialog.present(mContext, new com.quabenia.rmanager.impl.ICallBack() {
                                @Override
                                public void callback() {
                                    closeTable();
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.btn_customize:
                // The custom percentage replaces any preset: the preset highlight is cleared,
                // btn_select becomes null, and the custom button shows the percentage in brackets.
                EnterDiscountDialog.present(mContext, new IFloatCallBack() {
                    @Override
                    public void onCallBack(float sc) {
                        System.out.println("sc:" + sc);
                        if (CheckOutDialog.this.btn_select != null) {
                            Styles.btn_deselect(CheckOutDialog.this.btn_select);
                        }
                        CheckOutDialog.this.btn_select = null;
                        Styles.btn_select(btn_customize);
                        // Same formula as the presets, on the remaining amount; setting the field
                        // text below also resets isDiscount through PaymentChange.
                        discount = Utils.round(amount * (sc / 100), 2);
                        et_discount.setText(discount + "");
                        getResto();
                        btn_customize.setText(mContext.getResources().getString(R.string.customize) + "(" + sc + "%)");
                    }
                });
                break;
            // Tapping the cash label either starts the cash machine (when Account.isOpenCash) or
            // fills the cash field with the full amount due, rounded by changeTotal, and clears
            // the bank field.
            case R.id.lbl_cash:
                //是否是打开钱箱
                if (Account.isOpenCash) {
                    //验证是否有未打印的
                    if (PaymentManager.isExistNoPrint(mContext, token)) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.existNoPrint));
                        return;
                    }
                    // The cash machine is asked for what the bank part leaves. Example: amount
                    // 12.37, discount 0, bank 0 give cash 12.35.
                    cash = Utils.round(changeTotal(Utils.round(amount - discount - bank, 2)), 2);
                    // A zero cash share means the bank amount already covers everything, so the
                    // machine is not started.
                    if (cash == 0) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.allBank));
                        return;
                    }
                    System.out.println("cash:" + cash);
                    // paid is what the machine reports as taken; 0 or less means nothing was paid
                    // and the cash field is cleared.
                    CashMaticDialog.present(mContext, cash, new IFloatCallBack() {
                        @Override
                        public void onCallBack(float paid) {
                            System.out.println("enter:-----cash:" + paid);
                            if (paid > 0) {
                                // When a bank part exists, the cash field gets the computed share
                                // rather than the paid sum; otherwise the paid sum goes in, so an
                                // overpayment such as 20 against 12.35 becomes 7.65 change in
                                // balance.
                                if (bank > 0) {
                                    et_cash.setText(cash + "");
                                } else {
                                    et_cash.setText(paid + "");
                                }
                                // false is passed where the checkout button passes true; the value
                                // is only forwarded to SelectPrintDialog.
                                confirmPay(false);
                            } else {
                                et_cash.setText("");
                            }

                        }
                    });
                } else {
                    System.out.println("discount:" + (amount - discount) + "=====:amount:" + amount + "=======:" + discount);
                    // Manual mode fills the whole amount due as cash, rounded by changeTotal, and
                    // empties the bank field so the cash-only branch of getResto applies.
                    cash = Utils.round(changeTotal(Utils.round(amount - discount, 2)), 2);
                    bank = 0;
                    et_cash.setText(cash + "");
                    et_bank.setText("");
                }

                break;
            case R.id.lbl_bank:
                // The bank amount is the exact remainder after discount, with no 0.05 rounding,
                // and cash is cleared so getResto uses the mixed formula with zero cash.
                bank = Utils.round(amount - discount, 2);
                cash = 0;
                getResto();
                et_bank.setText(bank + "");
                et_cash.setText("");
                break;
        }
    }

    /**
     * Closes the table by posting a record with no payment, no discount, no client and document
     * kind "1", with the remaining amount as both original and actual amount.
     */
    private void closeTable() {
        JSONObject object = new JSONObject();
        try {
            object.put("DeskId", deskid);
            object.put("HallClassId", hallid);
            object.put("Token", token);
            object.put("H_Id_no", "");
            object.put("CardNumber", "");
            object.put("DocType", docType);
            object.put("FileType", "1");
            object.put("Note", "");
            object.put("OriginalAmount", amount);
            object.put("DocDiscount", 0);
            object.put("BalancePay", 0);
            object.put("ActualAmount", amount);
            object.put("Rounding", 0);
            object.put("CashPay", 0);
            object.put("BankPay", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        indicatorView.start();
        Apis.savePayInfoHttp(mContext, object, new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray array) {
                indicatorView.stop();
                // The dialog is dismissed before the stored payments are cleared and the caller is
                // told "checkout"; on failure the dialog stays open with its state intact.
                dismiss();
                PaymentManager.deleteAllPaymentInfo(mContext, token);
                callBack.onCallBack("checkout");
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * Validates the entry fields, builds the final payment record, shows the amount due on the
     * customer display, and after the print choice posts the record and prints. Each rejected
     * check shows a toast and returns without posting.
     */
    private void confirmPay(boolean ispost) {
        // The number field may be left empty, but when filled it must be exactly 8 characters.
        if (!et_number.getText().toString().isEmpty() && et_number.getText().toString().length() != 8) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.numberLength));
            return;
        }
        if (discount > amount) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.discountError));
            return;
        }
        System.out.println("bank:" + bank + "======amount - discount:" + Utils.round(amount - discount, 2) + "=====amount:" + amount + "=====discount:" + discount);
        // A card payment may not leave change: positive balance with any bank amount is refused.
        if (bank > 0 && balance > 0) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.bankError));
            return;
        }
        // The bank amount alone may not exceed what is due after discount.
        if (bank > Utils.round(amount - discount, 2)) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.bankError));
            return;
        }
        System.out.println("amount:=====balance:" + balance);
        // Negative balance means the entered payments do not cover the amount due.
        if (balance < 0) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.enterPayMoney));
            return;
        }
        // Document kind "2" needs a client chosen through st_client.
        if (str_type.equals("2") && clientid.isEmpty()) {
            MToast.makeText(mContext, mContext.getResources().getString(R.string.selectClient));
            return;
        }
        float round = 0;

        // Rounding is recorded only when no bank amount is entered. Example: due 12.37 rounds to
        // 12.35, so round is -0.02; with any bank amount it stays 0.
        if (bank == 0) {
            round = Utils.round(changeTotal(Utils.round(amount - discount, 2)) - Utils.round(amount - discount, 2), 2);
        }
        // Totals sent to the server include the partial payments and discounts already stored for
        // this token.
        float finalCash = cash + PaymentManager.getPaymentCashTotal(mContext, token);
        float finalBank = bank + PaymentManager.getPaymentBankTotal(mContext, token);
        float finalDiscount = discount + PaymentManager.getPaymentDiscountTotal(mContext, token);
        JSONObject object = new JSONObject();
        try {
            object.put("DeskId", deskid);
            object.put("HallClassId", hallid);
            object.put("Token", token);
            object.put("H_Id_no", clientid);
            object.put("CardNumber", "");
            object.put("DocType", docType);
            object.put("FileType", str_type);
            object.put("Note", "");
            object.put("OriginalAmount", String.valueOf(total));
            object.put("DocDiscount", String.valueOf(finalDiscount));
            object.put("BalancePay", 0);
            object.put("ActualAmount", String.valueOf(total - finalDiscount));
            object.put("Rounding", String.valueOf(round));
            object.put("CashPay", String.valueOf(finalCash));
            object.put("BankPay", String.valueOf(finalBank));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("object:" + object);
        // The customer display is updated before the print choice is made, independently of
        // whether posting later succeeds.
        showTotale();
        // The chosen string decides the printer after posting: "fiscale" and "nofiscale" go to the
        // cash register address, "pos" to the receipt printer; any other value posts but prints
        // nothing.
        SelectPrintDialog.present(mContext, str_type, ispost, new IStringCallBack() {

            @Override
            public void onCallBack(final String str) {
                indicatorView.start();
                Apis.savePayInfoHttp(mContext, object, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray array) {
                        indicatorView.stop();
                        // The stored partial payments are already counted into finalCash,
                        // finalBank and finalDiscount, so they are cleared once the server has the
                        // record.
                        PaymentManager.deleteAllPaymentInfo(mContext, token);
                        final ArrayList<DishInfo> newList = new ArrayList<DishInfo>();
                        for (DishInfo entity : list) {
                            if (entity.gettPrice() > 0) {
                                newList.add(entity);
                            }
                        }
                        System.out.println("str:" + str);
                        if (str.equals("fiscale")) {
                            // Receipts get the combined totals, including earlier partial
                            // payments, not just this dialog's entries.
                            printFiscale(newList, Account.cassaIp, Account.cassaPost, finalCash, finalBank, finalDiscount);
                        } else if (str.equals("nofiscale")) {
                            printNonFiscale(newList, Account.cassaIp, Account.cassaPost, finalCash, finalBank, finalDiscount);
                        } else if (str.equals("pos")) {
                            printPost(newList, Account.printip, Account.printpost, finalCash, finalBank, finalDiscount);
                        }
                    }

                    @Override
                    public void onFail() {
                        indicatorView.stop();
                    }
                });
            }
        });


    }

    /**
     * Rounds a money amount to the nearest 0.05, e.g. for cash payment. It cuts the amount to tenths
     * to get a base, then compares against base+0.025 and base+0.075.
     * Example: 12.37 → base 12.3, t1 12.325, t2 12.375; 12.37 lies between, so it returns 12.35.
     * For 12.32, which is below t1, it floors to 12.3.
     */
    public float changeTotal(float totale) {
        // base is the amount cut down to tenths, e.g. 12.37 gives 12.3.
        float base = (float) Math.floor(totale * 10) / 10;
        float t1 = base + 0.025f;
        float t2 = base + 0.075f;
        // Amounts below base + 0.025 round down to the tenth; a whole tenth like 12.30 stays 12.3.
        if (totale < t1) {
            return (float) Math.floor(totale * 10) / 10;
        } else if (totale > t1 && totale < t2) {
            return base + 0.05f;
        } else {
            // Amounts at or above base + 0.075 round up, e.g. 12.38 gives 12.4.
            return (float) Math.ceil(totale * 10) / 10;
        }
    }


    /**
     * Prints a provisional bill on a background thread without posting anything and without
     * closing the dialog. The TOTAL line uses amount, so it shows what is still due rather than
     * the full order total.
     */
    private void printTempList(final ArrayList<DishInfo> list, final String ip, final int port) {
        //打印临时账单
        new Thread() {
            @Override
            public void run() {
                Pos pos = null;
                try {
                    // The receipt printer connection is opened with the gb2312 encoding, unlike
                    // the cash register calls which use utf-8.
                    pos = new Pos(ip, port, "gb2312");
                    System.out.println("pos:" + pos);
                    // Header lines T1 to T5 and footer lines W1 and W2 come from the print title
                    // map; the first header line is printed at size 1, the rest at size 0.
                    HashMap<String, String> map = MenuManager.getPrintTitleInfo(mContext);
                    pos.initPos();
                    pos.setSize(1);
                    pos.printText(PrintUtils.printDataCenter(map.get("T1")));
                    pos.setSize(0);
                    pos.printText(PrintUtils.printDataCenter(map.get("T2")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T3")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T4")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T5")));
                    pos.printRow(1);
                    pos.setTextSize(16);
                    pos.bold(true);
                    // Only the provisional bill carries the table number, printed bold at text
                    // size 16.
                    pos.printText(PrintUtils.printDataCenter("Table Number " + deskid));
                    pos.bold(false);
                    pos.setSize(0);
                    pos.printRow(1);
                    pos.printTwoData("", "EURO");
                    DishInfo dishInfo;
                    String name;
                    for (int i = 0, length = list.size(); i < length; i++) {
                        dishInfo = list.get(i);
                        // Dishes with more than one unit get an extra centred line with quantity
                        // and unit price above the name and line total.
                        if (dishInfo.getQuantity() > 1) {
                            pos.printText(PrintUtils.printDataCenter(dishInfo.getQuantity() + " X " + String.format("%.2f", dishInfo.gettPrice())));
                        }
                        name = PrintUtils.getPrintLanguage(1, dishInfo);
                        // Names from PrintUtils.getPrintLanguage are cut to 30 characters to fit
                        // the two-column line.
                        if (name.length() > 30) {
                            name = name.substring(0, 30);
                        }
                        pos.printTwoData(name, String.format("%.2f", dishInfo.getQuantity() * dishInfo.gettPrice()));

                    }
                    pos.printLine();
                    pos.printTwoData("TOTAL EURO", String.format("%.2f", amount));
                    pos.printRow(1);
                    pos.printTwoData("", Utils.getTime());
                    pos.printRow(1);
                    pos.printText(PrintUtils.printDataCenter(map.get("W1")));
                    pos.printText(PrintUtils.printDataCenter(map.get("W2")));
                    pos.feedAndCut();
                    pos.closeIOAndSocket();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds a non-fiscal receipt as one command string for the cash register and sends it over a
     * raw socket on a new thread; the dialog closes and the caller gets "checkout" whether or not
     * sending succeeds.
     */
    private void printNonFiscale(final ArrayList<DishInfo> list, final String ip, final int port, final float cash, final float bank, final float discount) {
        indicatorView.start();
        // Every receipt line is wrapped in double quotes and followed by "@", between a leading
        // "j" and a trailing "JA".
        String str = "j\"" + PrintUtils.printTwoData("", "EURO") + "\"@";
        // This local total hides the field of the same name: it is summed from the printed dishes,
        // and the TOTAL line is that sum less the discount passed in.
        double total = 0;
        DishInfo entity;
        String name;

        for (int i = 0, length = list.size(); i < length; i++) {
            entity = list.get(i);
            if (entity.getQuantity() > 1) {
                str = str + "\"" + PrintUtils.printDataCenter(entity.getQuantity() + " X " + String.format("%.2f", entity.gettPrice())) + "\"@";
            }
            name = entity.getName();
            // Names are cut to 40 characters here, longer than the 30 used on the receipt printer.
            name = entity.getName().length() > 40 ? name.substring(0, 40) : name;
            str = str + "\"" + PrintUtils.printTwoData(name, String.format("%.2f", entity.getQuantity() * entity.gettPrice())) + "\"@";
            total += entity.getQuantity() * entity.gettPrice();
        }
        // The discount line is printed as a negative amount and only when a discount exists.
        if (discount > 0) {
            str += "\"" + PrintUtils.printTwoData("SCONTO", String.format("%.2f", -discount)) + "\"@";
        }

        //线

        str = str + "\"" + PrintUtils.printLine() + "\"@";
        //总金额
        str = str + "\"" + PrintUtils.printTwoData("TOTAL EURO", String.format("%.2f", total - discount)) + "\"@";

        if (cash > 0) {
            str += "\"" + PrintUtils.printTwoData("CONTANTI", String.format("%.2f", cash)) + "\"@";
        }
        if (bank > 0) {
            str += "\"" + PrintUtils.printTwoData("CARTE DI CREDITO", String.format("%.2f", bank)) + "\"@";
        }

        // The change line uses the dialog's current balance field, not the combined totals, and is
        // left out when there is no change.
        if (balance > 0) {
            str += "\"" + PrintUtils.printTwoData("RESTO", String.format("%.2f", balance)) + "\"@";
        }

        str = str + "JA";
        final String finalStr = str;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A new socket per receipt; the register address and port come from
                    // Account.cassaIp and Account.cassaPost.
                    Socket socket = new Socket(ip, port);
                    OutputStream os = socket.getOutputStream();    //获取一个输出流，向服务端发送信息
                    String s1 = new String(finalStr.getBytes(), "UTF-8");
                    os.write(s1.getBytes());
                    os.flush();
                    // Shutting down output marks the end of the request so the register can reply,
                    // and the read loop below ends when the register closes its side.
                    socket.shutdownOutput();// 关闭输出流

                    InputStream is = socket.getInputStream(); //获取一个输入流，接收服务端的信息
                    System.out.println("s1:" + s1.length());
                    byte[] buf = new byte[1024];
                    int lenRead;
                    StringBuffer sb = new StringBuffer();
                    // The reply is read to the end before the socket is closed.
                    while ((lenRead = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, lenRead, "UTF-8"));

                    }

                    is.close();   //关闭输入流
                    os.close();   //关闭输出流
                    socket.close();   //关闭Socket
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                } catch (IOException e) {
                    e.printStackTrace();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                }

            }
        }.start();
    }

    /**
     * Builds the fiscal receipt command for the cash register from the dishes, discount and
     * payment split, then sends it over a socket exactly as printNonFiscale does, closing the
     * dialog and calling back on success or failure.
     */
    private void printFiscale(final ArrayList<DishInfo> list, final String ip, final int port, final float cash, final float bank, final float discount) {
        indicatorView.start();
        String str = "";
        // A filled number field is sent first, quoted, followed by "@" and "37F"; without it the
        // string starts with the first dish.
        if (!et_number.getText().toString().isEmpty()) {
            str = "\"" + et_number.getText().toString() + "\"@" + "37F";
        }
        DishInfo entity;
        String name;
        for (int i = 0; i < list.size(); i++) {
            entity = list.get(i);
            name = entity.getName();
            name = name.length() > 40 ? name.substring(0, 40) : name;
            // Each dish is its quoted name, quantity, "*" and unit price in cents followed by "H".
            // Example: 2 units at 3.50 give "name"2*350H.
            str += "\"" + name + "\"" + entity.getQuantity() + "*" + (int) Utils.round(entity.gettPrice() * 100, 0) + "H";
            System.out.println("iva:" + entity.getIva());
            // The tax rate picks the suffix: 10 gives "2R", 4 gives "3R", 22 gives "1R", and any
            // other rate "4R".
            if (entity.getIva() == 10) {
                str += "2R";
            } else if (entity.getIva() == 4) {
                str += "3R";
            } else if (entity.getIva() == 22) {
                str += "1R";
            } else {
                str += "4R";
            }
        }
        // Any nonzero discount is appended as "=" and its amount in cents, then "H4M"; 2.5 becomes
        // =250H4M.
        if (discount != 0) {
            str += "=" + (int) Utils.round(discount * 100, 0) + "H4M";
        }
        // Cash alone ends with "1T". The cash amount in cents is written before it only when
        // changeTotal would move the cash value or there is change; e.g. cash 20 with 7.65 change
        // gives 2000H1T.
        if (cash > 0 && bank == 0) {
            if (changeTotal(cash) - cash > 0 || balance != 0) {
                str += (int) Utils.round(cash * 100, 0) + "H";
            }
            str += "1T";
        } else if (cash == 0 && bank > 0) {
            str += (int) Utils.round(bank * 100, 0) + "H";
            str += "4T";
        } else {
            if (cash > 0) {
                str += (int) Utils.round(cash * 100, 0) + "H";
                str += "1T";
            }
            System.out.println("discount：" + discount + "======cash：" + cash);
            if (bank > 0) {
                str += (int) Utils.round(bank * 100, 0) + "H";
                str += "4T";
            }
        }
        System.out.println("str:" + str);
        System.out.println("cash:" + cash + "-------");

        final String finalStr = str;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Socket socket = new Socket(ip, port);
                    OutputStream os = socket.getOutputStream();    //获取一个输出流，向服务端发送信息
                    String s1 = new String(finalStr.getBytes(), "UTF-8");
                    os.write(s1.getBytes());
                    os.flush();
                    socket.shutdownOutput();// 关闭输出流

                    InputStream is = socket.getInputStream(); //获取一个输入流，接收服务端的信息
                    System.out.println("s1:" + s1.length());
                    byte[] buf = new byte[1024];
                    int lenRead;
                    StringBuffer sb = new StringBuffer();
                    while ((lenRead = is.read(buf)) != -1) {
                        sb.append(new String(buf, 0, lenRead, "UTF-8"));

                    }

                    is.close();   //关闭输入流
                    os.close();   //关闭输出流
                    socket.close();   //关闭Socket
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                } catch (IOException e) {
                    e.printStackTrace();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                }

            }
        }.start();

    }

    /**
     * Prints the final receipt on the receipt printer. The total is the order total minus discount.
     * The dialog closes even if printing fails.
     */
    private void printPost(final ArrayList<DishInfo> list, final String ip, final int port, final double cash, final double bank, final double discount) {
        indicatorView.start();
        new Thread() {
            @Override
            public void run() {
                Pos pos = null;
                try {
                    pos = new Pos(ip, port, "gb2312");
                    System.out.println("pos:" + pos);
                    HashMap<String, String> map = MenuManager.getPrintTitleInfo(mContext);
                    pos.initPos();
                    pos.setSize(1);
                    pos.printText(PrintUtils.printDataCenter(map.get("T1")));
                    pos.setSize(0);
                    pos.printText(PrintUtils.printDataCenter(map.get("T2")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T3")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T4")));
                    pos.printText(PrintUtils.printDataCenter(map.get("T5")));
                    pos.printRow(1);

                    // Unlike the provisional bill, the final receipt has no table number line and
                    // uses the size-0 font throughout the body.
                    pos.printTwoData("", "EURO");
                    DishInfo dishInfo;
                    String name;
                    for (int i = 0, length = list.size(); i < length; i++) {
                        dishInfo = list.get(i);
                        if (dishInfo.getQuantity() > 1) {
                            pos.printText(PrintUtils.printDataCenter(dishInfo.getQuantity() + " X " + String.format("%.2f", dishInfo.gettPrice())));
                        }
                        name = PrintUtils.getPrintLanguage(1, dishInfo);
                        if (name.length() > 30) {
                            name = name.substring(0, 30);
                        }
                        pos.printTwoData(name, String.format("%.2f", dishInfo.getQuantity() * dishInfo.gettPrice()));

                    }
                    // The passed discount already includes earlier stored discounts, so the SCONTO
                    // line shows the whole discount on the order.
                    if (discount > 0) {
                        pos.printTwoData("SCONTO", String.format("%.2f", -discount));
                    }
                    pos.printLine();

                    // total here is the dialog's full order total field, so this line shows the
                    // whole order less the combined discount, not only the part paid in this
                    // dialog.
                    pos.printTwoData("TOTAL EURO", String.format("%.2f", total - discount));
                    if (cash > 0) {
                        pos.printTwoData("CONTANTI", String.format("%.2f", cash));
                    }
                    if (bank > 0) {
                        pos.printTwoData("CARTE DI CREDITO", String.format("%.2f", bank));
                    }
                    // The change line is always printed, even at zero, using the current balance
                    // field.
                    pos.printTwoData("RESTO", String.format("%.2f", balance));
                    pos.printRow(1);
                    pos.printTwoData("", Utils.getTime());
                    pos.printRow(1);
                    pos.printText(PrintUtils.printDataCenter(map.get("W1")));
                    pos.printText(PrintUtils.printDataCenter(map.get("W2")));
                    pos.feedAndCut();
                    pos.closeIOAndSocket();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");

                } catch (IOException e) {
                    e.printStackTrace();
                    indicatorView.stop();
                    dismiss();
                    callBack.onCallBack("checkout");
                }
            }
        }.start();
    }

    //打开钱箱
    private void openCashBox() {
        // Sends a single "A" command to the cash register address on a new thread. The dialog is
        // dismissed both after sending and after a failure, and the caller is not called back.
        indicatorView.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    Pos pos = new Pos(Account.cassaIp, Account.cassaPost, "utf-8");
                    pos.initPos();
                    pos.printText("A");
                    pos.closeIOAndSocket();
                    indicatorView.stop();
                    dismiss();
                } catch (IOException e) {
                    indicatorView.stop();
                    dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends the amount due to the cash register for display on a new thread. It does not close the
     * dialog, and a failure is only logged after stopping the indicator.
     */
    private void showTotale() {
        indicatorView.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The text shows the amount due, the remaining amount less the discount.
                    String str = "\"TOTAL EURO:" + Utils.round(amount - discount, 2) + "\"1%";
                    System.out.println("str:" + str);
                    Pos pos = new Pos(Account.cassaIp, Account.cassaPost, "utf-8");
                    pos.initPos();
                    pos.print(str);
                    pos.closeIOAndSocket();
                    indicatorView.stop();
                } catch (IOException e) {
                    indicatorView.stop();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Moves the custom keyboard to whichever amount field is touched.
     */
    private class KeyboardOut implements View.OnTouchListener {
        EditText editText;

        public KeyboardOut(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            keyboardUtil.attachTo(editText);
            // Returning false leaves the touch unconsumed, so the field still handles it normally,
            // such as taking focus and placing the cursor.
            return false;
        }
    }

    /**
     * Keeps the cash, bank and discount fields in step with their text fields and redraws the
     * balance after every edit; only afterTextChanged does any work.
     */
    private class PaymentChange implements TextWatcher {
        EditText editText;

        public PaymentChange(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("s:" + s);
            float money = 0;
            // Empty or unparsable text leaves money at 0, so clearing a field sets its value to 0.
            if (!s.toString().isEmpty() & Utils.isDoubleOrFloat(s.toString())) {
                System.out.println("s.toString().indexOf(\".\"):" + s.toString().indexOf("."));
                // Text starting with a dot is rewritten to "0." with the cursor after it. That
                // setText runs this watcher again before the outer call finishes, and the outer
                // call then stores 0 for the field.
                if (s.toString().indexOf(".") == 0) {
                    editText.setText("0.");
                    editText.setSelection(2);
                } else {
                    money = Float.parseFloat(s.toString());
                }

            }
            switch (editText.getId()) {
                case R.id.et_bank:
                    bank = Utils.round(money, 2);
                    break;
                case R.id.et_cash:
                    cash = Utils.round(money, 2);
                    break;
                // Any discount edit, whether typed or set by a button, means the discount is no
                // longer one stored by the split-payment dialog.
                case R.id.et_discount:
                    isDiscount = false;
                    discount = Utils.round(money, 2);
                    break;

            }
            // The balance is recomputed after every change, so the label always reflects the three
            // fields together.
            getResto();
        }
    }

    /**
     * Builds the document kind popup under sp_type, listing the labels from map and writing the
     * chosen key into str_type.
     */
    public void initmPopupWindowView() {
        // 获取自定义布局的视图
        View customView = getLayoutInflater().inflate(R.layout.dialog_fragment_setting_menu_pop, null, false);
        // 创建PopupWindow实例
        final int height = map.size() * Utils.sp2px(mContext, 60);
        // The popup is as wide as the selector and one 60sp row tall per map entry, two rows here.
        popupwindow = new PopupWindow(customView, sp_type.getWidth(), height);
        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the popup's own view closes it and drops the reference, so the next
                // selector tap builds a new one.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                return false;
            }
        });

        // Outside touch, focus and a background drawable together let a tap outside the popup
        // close it.
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        ListView listView = (ListView) customView.findViewById(R.id.listView);
        MenuPopAdapter adapter = new MenuPopAdapter(mContext, new ArrayList<String>(map.values()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:" + parent.getItemAtPosition(position));
                sp_type.setText((String) parent.getItemAtPosition(position));
                // The key is found by comparing labels, so if two labels were equal the first key
                // in insertion order would win; the popup is closed once the key is set.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue().equals(parent.getItemAtPosition(position))) {
                        str_type = entry.getKey();
                        break;
                    }
                }
                System.out.println("str_type:" + str_type);
                popupwindow.dismiss();
            }
        });


    }


    /**
     * Convenience entry point: builds the dialog with the given order data and shows it; the
     * caller learns of a finished checkout only through callBack receiving "checkout".
     */
    public static void present(Context context, float total, String deskid, String hallid, String token, String docType, ArrayList<DishInfo> list, int adult, int child, IStringCallBack callBack) {
        CheckOutDialog dialog = new CheckOutDialog(context, total, deskid, hallid, token, docType, list, adult, child, callBack);
        dialog.show();
    }

    /**
     * Enabled look: white text with the normal button background.
     */
    private void enableButton(Button button) {
        button.setTextColor(Color.WHITE);
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn);
    }

    /**
     * Disabled look: grey text with the alternate background; setEnabled(false) also stops the
     * button from receiving clicks.
     */
    private void disableButton(Button button) {
        button.setTextColor(Color.parseColor("#bbbbbb"));
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn_enable);
    }

}

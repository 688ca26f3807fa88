/*
 * Shows a dialog that splits the bill of one order, keyed by token, into payment rows. Rows are
 * either entered one at a time on the first tab or split evenly among a number of people on the
 * second. Every row is written through PaymentManager first and then copied into list (type 0
 * rows) or list1 (type 1 rows), which back the two swipe lists. After each change, calculate()
 * reads the stored totals back to refresh the order, paid and balance labels and to enable or lock
 * the buttons. Confirm hands the stored cash, bank and rounding totals to the caller, and every
 * dismiss reports whether the pending discount was stored.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PaymentInfo;
import com.quabenia.rmanager.impl.IBooleanCallBack;
import com.quabenia.rmanager.impl.IFloatCallBack;
import com.quabenia.rmanager.impl.IPaymentCallBack;
import com.quabenia.rmanager.impl.OnBtnClickListener;
import com.quabenia.rmanager.manager.PaymentManager;
import com.quabenia.rmanager.table.adapter.PaymentListAdpter;
import com.quabenia.rmanager.table.utils.PrintUtils;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.util.ArrayList;

/**
 * Implements the tab, click, swipe-menu and row-button listener interfaces itself. The swipe-menu
 * ones serve only the custom-amount list, because the split list gets the inner SplitMenuCreator
 * and SplitMenuItemClick instead.
 */
public class CustomPaymentDialog extends Dialog implements TabLayout.BaseOnTabSelectedListener, View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener, OnBtnClickListener {

    private Context mContext;
    /**
     * Order key passed to every PaymentManager lookup, insert and delete, so all rows and totals
     * shown here belong to this one order.
     */
    private String token;
    /**
     * Order amount before any discount; it is the first figure of the order total label.
     */
    private float amount;
    /**
     * Amount owed once stored and pending discounts are taken off; the balance, insert and split
     * arithmetic all count down from it, and it is set only in the constructor.
     */
    private float total;
    /**
     * Initial head count placed in the people field for the even split.
     */
    private int people;
    /**
     * Discount from the caller that is not yet stored; the first insert or split writes it as its
     * own row.
     */
    private float discount;
    /**
     * Receives the stored cash, bank and rounding totals when confirm is pressed.
     */
    private IPaymentCallBack callBack;
    /**
     * Receives isDiscount each time the dialog is dismissed.
     */
    private IBooleanCallBack dismissCallBack;
    private boolean isDiscount;


    private PaymentListAdpter adapter;

    /**
     * Index of the visible tab, 0 for custom amounts and 1 for the even split; it tags every new
     * row and decides which list a row print button reads from.
     */
    private int type;
    private TabLayout mTablayout;
    private LinearLayout layout1;
    private Button btn_insert;
    private SwipeMenuListView mListView;
    private LinearLayout layout2;
    private EditText et_people;
    private Button btn_average;
    private ImageView btn_clear;
    private SwipeMenuListView listView1;
    private PaymentListAdpter adapter1;
    private TextView lbl_total;
    private TextView lbl_payment;
    private TextView lbl_balance;
    private Button btn_confirm;
    /**
     * Type 0 rows shown in mListView; the discount row is also added here.
     */
    private ArrayList<PaymentInfo> list;
    /**
     * Type 1 rows shown in listView1; replaced by a fresh list whenever a split is redone or
     * cleared.
     */
    private ArrayList<PaymentInfo> list1;

    public CustomPaymentDialog(Context mContext, String token, float amount, int people, float discount, IPaymentCallBack callBack, IBooleanCallBack dismissCallBack) {
        super(mContext, R.style.mydialog);
        this.mContext = mContext;
        this.token = token;
        this.amount = amount;
        // The stored discount total is read before the new discount is saved, so the new one is
        // counted only once. Example: amount 50, stored discounts 5 and a new discount 3 give
        // total = round(50 - 8, 2) = 42.00.
        this.total = Utils.round(amount - (PaymentManager.getPaymentDiscountTotal(mContext, token) + discount), 2);
        this.people = people;
        this.discount = discount;
        this.callBack = callBack;
        this.dismissCallBack = dismissCallBack;
        // isDiscount is true once no pending discount remains to persist. A positive discount
        // starts it false, and the first payment that gets added inserts the discount row and
        // flips it to true. The flag is reported back through dismissCallBack on dismiss.
        if (discount > 0) {
            this.isDiscount = false;
        } else {
            this.isDiscount = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because a window rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_custom_payment);
        // Keeps the soft keyboard closed when the dialog opens, even though the dialog holds the
        // people field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();

    }

    private void initView() {

        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mTablayout.addTab(mTablayout.newTab().setText(mContext.getResources().getString(R.string.amountCustom)));
        mTablayout.addTab(mTablayout.newTab().setText(mContext.getResources().getString(R.string.averageNumber)));
        mTablayout.addOnTabSelectedListener(this);

        // Opens on a tab that already has stored rows. Custom rows take priority, then split rows;
        // with no rows at all it falls back to the custom tab.
        if (PaymentManager.isExistPaymentType(mContext, token, 0)) {
            type = 0;
        } else if (PaymentManager.isExistPaymentType(mContext, token, 1)) {
            type = 1;
        } else {
            type = 0;
        }

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        btn_insert = (Button) findViewById(R.id.btn_insert);
        btn_insert.setOnClickListener(this);

        // The custom list uses the dialog itself as swipe menu creator and handler, so create()
        // and onMenuItemClick() below serve only this list.
        mListView = (SwipeMenuListView) findViewById(R.id.mListView);
        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
        adapter = new PaymentListAdpter(mContext);
        // Both adapters send row print-button taps to onClick(int, int).
        adapter.setClickListener(this);
        mListView.setAdapter(adapter);

        layout2 = (LinearLayout) findViewById(R.id.layout2);
        et_people = (EditText) findViewById(R.id.et_people);
        et_people.setText(people + "");
        btn_average = (Button) findViewById(R.id.btn_average);
        btn_average.setOnClickListener(this);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);

        listView1 = (SwipeMenuListView) findViewById(R.id.listview1);
        adapter1 = new PaymentListAdpter(mContext);
        adapter1.setClickListener(this);
        listView1.setAdapter(adapter1);
        // The split list gets its own menu with edit and delete, handled by the inner classes
        // further down.
        listView1.setMenuCreator(new SplitMenuCreator());
        listView1.setOnMenuItemClickListener(new SplitMenuItemClick());

        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_payment = (TextView) findViewById(R.id.lbl_payment);
        lbl_balance = (TextView) findViewById(R.id.lbl_balance);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        // Loads the stored rows of each type, so reopening the dialog for the same order shows the
        // earlier payments.
        list = PaymentManager.getPaymentList(mContext, token, 0);
        System.out.println("list:" + list.size());
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();

        list1 = PaymentManager.getPaymentList(mContext, token, 1);
        System.out.println("list:" + list.size());
        adapter1.setDatas(list1);
        adapter1.notifyDataSetChanged();

        // The starting tab is selected through the TabLayout, where onTabSelected sets type and
        // the visible layout on a change of selection. calculate then fills the labels and button
        // states from storage.
        mTablayout.getTabAt(type).select();
        calculate();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // type follows the visible tab, so rows added afterwards carry this tab's type and row
        // clicks read from the matching list.
        type = tab.getPosition();
        switch (tab.getPosition()) {
            case 0:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void dismiss() {
        // The callback runs after the window closes, on every dismiss including the one after
        // confirm, and passes whether the pending discount has been stored.
        super.dismiss();
        dismissCallBack.onCallBack(isDiscount);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_insert:

                // PaymentDialog is given total; its callback stores one new row and mirrors it
                // into list.
                PaymentDialog.present(mContext, token, total, new IPaymentCallBack() {
                    @Override
                    public void onCallBack(float cash, float bank, float rounding, int printType) {

                        // With no card part, the rounding from the entry dialog is replaced by
                        // changeTotal of the cash rounded to two places, minus that same rounded
                        // cash. With a card part, the passed rounding is kept.
                        if (bank == 0) {
                            float roundedCash = Utils.round(cash, 2);
                            rounding = Utils.round(PrintUtils.changeTotal(roundedCash) - roundedCash, 2);
                        }

                        System.out.println("rounding:" + rounding + "-------change:" + PrintUtils.changeTotal(Utils.round(cash, 2)) + "-------:" + Utils.round(cash, 2));

                        // The pending discount is stored as its own row before the first payment,
                        // with zero cash and bank and state -1. Setting isDiscount afterwards
                        // stops later inserts and splits from storing it again.
                        if (!isDiscount) {

                            String paymentID = PaymentManager.insertPaymentDiscount(mContext, token, discount);
                            PaymentInfo paymentInfo = new PaymentInfo();
                            paymentInfo.setId(paymentID);
                            paymentInfo.setCash(0);
                            paymentInfo.setBank(0);
                            paymentInfo.setDiscount(discount);
                            paymentInfo.setState(-1);
                            paymentInfo.setType(type);
                            paymentInfo.setRounding(0);
                            list.add(paymentInfo);
                            isDiscount = true;
                        }

                        // The row is stored first so its returned id can be kept on the in-memory
                        // copy, which later deletes and print-state updates rely on.
                        String paymentID = PaymentManager.insertPaymentInfo(mContext, token, 1, cash, bank, printType, type, rounding);

                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.setId(paymentID);
                        paymentInfo.setCash(cash);
                        paymentInfo.setBank(bank);
                        // The state takes the printType chosen in the entry dialog.
                        paymentInfo.setState(printType);
                        paymentInfo.setType(type);
                        paymentInfo.setRounding(rounding);
                        paymentInfo.setDiscount(0);
                        list.add(paymentInfo);
                        adapter.notifyDataSetChanged();
                        calculate();

                    }
                });
                break;
            case R.id.btn_average:

                // A new split replaces any earlier split rows of the current type before the new
                // ones are inserted; the list shows none of them, even when no new split follows.
                PaymentManager.deleteAvergerPaymentInfo(mContext, token, type);

                // The old split rows leave the screen and the totals refresh before the head count
                // is checked. An empty or zero count therefore still leaves the split cleared.
                hideKeyBoard();
                list1 = new ArrayList<>();
                adapter1.setDatas(list1);
                adapter1.notifyDataSetChanged();
                calculate();
                // Empty input skips the split and shows the enterNum prompt.
                if (!et_people.getText().toString().isEmpty()) {

                    int num = Integer.parseInt(et_people.getText().toString());

                    // A count of zero would divide by zero in the share calculation below, so it
                    // stops here with the prompt.
                    if (num == 0) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.enterNum));
                        return;
                    }

                    // Same discount step as for an insert. The discount row goes into list, not
                    // list1, so the custom adapter is the one refreshed.
                    if (!isDiscount) {

                        String paymentID = PaymentManager.insertPaymentDiscount(mContext, token, discount);
                        PaymentInfo paymentInfo = new PaymentInfo();
                        paymentInfo.setId(paymentID);
                        paymentInfo.setCash(0);
                        paymentInfo.setBank(0);
                        paymentInfo.setDiscount(discount);
                        paymentInfo.setState(-1);
                        paymentInfo.setType(type);
                        paymentInfo.setRounding(0);
                        list.add(paymentInfo);
                        isDiscount = true;
                        adapter.notifyDataSetChanged();

                    }


                    System.out.println("discont:" + PaymentManager.getPaymentDiscountTotal(mContext, token));

                    // This local amount hides the field. It is what remains owed after the rows
                    // already stored; for example, total 42 with 12 stored leaves 30.
                    float amount = Utils.round(total - PaymentManager.getPaymentTotal(mContext, token), 2);

                    // Even share rounded to two places. Example: 10.00 over 3 people gives 3.33,
                    // and the final loop pass makes the third share 10.00 - 2 * 3.33 = 3.34.
                    float money = Utils.round((float) (1.0 * (amount) / num), 2);
                    System.out.println("money:" + money + "-----amount:" + amount);
                    // A share of zero or less means nothing remains to split, so no rows are made
                    // and noAverage is shown.
                    if (money > 0) {
                        for (int i = 0; i < num; i++) {

                            // the last share takes the remainder so the shares add up to the amount
                            if (i == num - 1) {
                                money = Utils.round(amount - (num - 1) * money, 2);
                            }


                            float roundedShare = Utils.round(money, 2);
                            // Each share gets its own rounding, worked out from the share the same
                            // way as for a cash-only insert.
                            float rounding = Utils.round(PrintUtils.changeTotal(roundedShare) - Utils.round(money, 2), 2);


                            // Split rows are stored as cash only, with state 0, under the current
                            // tab's type.
                            String paymentID = PaymentManager.insertPaymentInfo(mContext, token, 1, money, 0, 0, type, rounding);

                            PaymentInfo paymentInfo = new PaymentInfo();
                            paymentInfo.setId(paymentID);
                            paymentInfo.setCash(money);
                            paymentInfo.setBank(0);
                            paymentInfo.setState(0);
                            paymentInfo.setType(type);
                            paymentInfo.setRounding(rounding);
                            // Rows go only into list1; the adapter is handed the list again after
                            // the loop.
                            list1.add(paymentInfo);

                            System.out.println("cash:" + rounding);

                        }

                        adapter1.setDatas(list1);
                        adapter1.notifyDataSetChanged();

                    } else {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.noAverage));
                    }

                    calculate();
                } else {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterNum));
                }


                break;
            case R.id.btn_confirm:
                // Confirm sends the stored totals, each rounded to two places, with print type 0,
                // and then closes the dialog.
                float cash = Utils.round(PaymentManager.getPaymentCashTotal(mContext, token), 2);
                float bank = Utils.round(PaymentManager.getPaymentBankTotal(mContext, token), 2);
                float rounding = Utils.round(PaymentManager.getPaymentRoundingTotal(mContext, token), 2);
                this.callBack.onCallBack(cash, bank, rounding, 0);
                dismiss();
                break;

            case R.id.btn_clear:

                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isClear), new ICallBack() {
                    @Override
                    public void onSuccess() {

                        // Clearing always deletes type 1 rows whatever tab is showing, while the
                        // split button deletes rows of the current type.
                        PaymentManager.deleteAvergerPaymentInfo(mContext, token, 1);
                        list1 = new ArrayList<PaymentInfo>();
                        adapter1.setDatas(list1);
                        adapter1.notifyDataSetChanged();
                        calculate();

                    }
                });
                break;

        }
    }


    /**
     * Called before a split so a keyboard opened for the people field closes. It does nothing when
     * no view in the dialog holds focus.
     */
    public void hideKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Builds the custom list's swipe menus from the view type the adapter reports for each row.
     * Type 1 rows get a single delete item with id 0, and type 2 rows get no menu.
     */
    @Override
    public void create(SwipeMenu menu) {
        // Create different menus depending on the view type
        switch (menu.getViewType()) {
            case 1:
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
                deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setId(0);
                deleteItem.setWidth(180);
                menu.addMenuItem(deleteItem);

                break;
            case 2:
                break;
        }
    }


    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

        // position indexes list, since this handler is attached only to the custom list.
        final PaymentInfo paymentInfo = list.get(position);

        // Switches on the item's position in the menu; delete is the only item in this menu, so
        // index 0 means delete.
        switch (index) {

            case 0:
                ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                    @Override
                    public void onSuccess() {

                        // Deletion waits for confirmation, then removes the stored row before the
                        // in-memory copy, so the totals read by calculate no longer include it.
                        PaymentManager.deletePaymentInfo(mContext, paymentInfo.getId());
                        list.remove(paymentInfo);
                        adapter.notifyDataSetChanged();
                        calculate();
                    }
                });

                break;
            default:
                break;
        }


        return false;
    }


    /**
     * Recomputes every label and button state from stored totals rather than from the in-memory
     * lists, so it is safe to call after any change.
     */
    private void calculate() {

        float paymentTotal = PaymentManager.getPaymentTotal(mContext, token);
        lbl_payment.setText(mContext.getResources().getString(R.string.pay) + ":" + Utils.stringToDealMoneyString(paymentTotal));
        // Balance is total minus the stored payment total rounded to two places; for example,
        // 42.00 - 30.00 shows 12.00.
        lbl_balance.setText(mContext.getResources().getString(R.string.balance) + ":" + Utils.stringToDealMoneyString(total - Utils.round(paymentTotal, 2)));

        // With no discount pending or stored, the label shows only the plain order amount.
        if (discount + PaymentManager.getPaymentDiscountTotal(mContext, token) == 0) {
            lbl_total.setText(mContext.getResources().getString(R.string.orderTotal) + ":" + Utils.stringToDealMoneyString(amount));
        } else {

            float money = 0;
            // The pending discount counts only while it is unstored; once saved it is part of the
            // stored discount total, and adding it here as well would count it twice. Amount 50
            // with discount 3 shows 50 - 3 = 47 both before and after the discount row is saved.
            if (!isDiscount) {
                money = discount;
            }
            lbl_total.setText(mContext.getResources().getString(R.string.orderTotal) + ":" + Utils.stringToDealMoneyString(amount)
                    + " - " + Utils.stringToDealMoneyString(money + PaymentManager.getPaymentDiscountTotal(mContext, token))
                    + " = " + Utils.stringToDealMoneyString(Utils.round(amount - (money + PaymentManager.getPaymentDiscountTotal(mContext, token)), 2)));
        }


        // An exact zero balance blocks further inserts, and confirm is then enabled only when
        // PaymentManager.isExistAlreadNoPayment reports false. Any other balance, above or below
        // zero, keeps confirm off and insert on.
        if (total - Utils.round(paymentTotal, 2) == 0) {

            if (PaymentManager.isExistAlreadNoPayment(mContext, token)) {
                disableButton(btn_confirm);
            } else {
                enableButton(btn_confirm);
            }

            disableButton(btn_insert);
        } else {
            disableButton(btn_confirm);
            enableButton(btn_insert);
        }


        // While PaymentManager.isExistAlreadPayment reports true, the split button, clear icon and
        // people field are locked, and the clear icon is tinted to match.
        if (PaymentManager.isExistAlreadPayment(mContext, token)) {
            disableButton(btn_average);
            btn_clear.setEnabled(false);
            btn_clear.setColorFilter(Color.parseColor("#f0f0f0"));
            et_people.setEnabled(false);
        } else {
            enableButton(btn_average);
            btn_clear.setEnabled(true);
            et_people.setEnabled(true);
            btn_clear.setColorFilter(Color.parseColor("#333333"));
        }

    }

    /**
     * Handles a row's print button from either list. position is read against list or list1
     * according to the current tab, so type must match the list that was tapped.
     */
    @Override
    public void onClick(int position, final int printType) {

        PaymentInfo payment;
        if (type == 0) {
            payment = list.get(position);
        } else {
            payment = list1.get(position);
        }
        final float cash = payment.getCash();
        final float bank = payment.getBank();

        System.out.println("type:" + printType);

        // The whole row prints as one item whose sale and total prices are cash plus bank, with
        // iva 10 and quantity 1. For example, cash 10.5 and bank 0 give the code R10.5.
        final DishInfo dishInfo = new DishInfo();
        dishInfo.setId("");
        dishInfo.setName("Reparto");
        dishInfo.setNameCn("Reparto");
        dishInfo.setNameEn("Reparto");
        dishInfo.setsPrice(Utils.round(cash + bank, 2));
        dishInfo.setpPrice(0);
        dishInfo.setIva(10);
        dishInfo.setQuantity(1);
        dishInfo.setFlcode("");
        dishInfo.settPrice(Utils.round(cash + bank, 2));
        dishInfo.setCode("R" + Utils.round(cash + bank, 2));
        dishInfo.setMealTime("");
        dishInfo.setProperty("");
        dishInfo.setIdno("reparto");

        final ArrayList<DishInfo> dishes = new ArrayList<>();
        dishes.add(dishInfo);

        System.out.println("type1:" + printType);

        final PaymentInfo payment1 = payment;
        // Rows print straight away unless the split tab is showing and
        // PaymentManager.isExistAlreadPayment reports false. In that case the same steps run only
        // after the tipAveger confirmation.
        if (PaymentManager.isExistAlreadPayment(mContext, token) || type != 1) {

            // With the cash machine on, an unprinted row (state 0) holding cash goes first to
            // CashMaticDialog. Printing then happens only if that dialog returns a value above
            // zero; otherwise the row prints at once.
            if (Account.isOpenCash && payment1.getState() == 0 && cash > 0) {
                CashMaticDialog.present(mContext, cash, new IFloatCallBack() {
                    @Override
                    public void onCallBack(float value) {

                        System.out.println("enter:-----cash:" + value);

                        if (value > 0) {
                            print(printType, cash, bank, payment1, dishes);
                        }

                        if (type == 0) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter1.notifyDataSetChanged();
                        }
                        calculate();
                    }
                });
            } else {
                print(printType, cash, bank, payment1, dishes);
            }


            // This refresh runs right away without waiting for the cash machine dialog, whose
            // callback refreshes again when it returns.
            if (type == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter1.notifyDataSetChanged();
            }
            calculate();


        } else {


            // Same steps as the branch above, run only once the user accepts the prompt.
            ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.tipAveger), new ICallBack() {
                @Override
                public void onSuccess() {


                    if (Account.isOpenCash && payment1.getState() == 0 && cash > 0) {
                        CashMaticDialog.present(mContext, cash, new IFloatCallBack() {
                            @Override
                            public void onCallBack(float value) {

                                System.out.println("enter:-----cash:" + value);

                                if (value > 0) {
                                    print(printType, cash, bank, payment1, dishes);
                                }

                                if (type == 0) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter1.notifyDataSetChanged();
                                }
                                calculate();
                            }
                        });
                    } else {
                        print(printType, cash, bank, payment1, dishes);
                    }


                    if (type == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter1.notifyDataSetChanged();
                    }
                    calculate();

                }
            });

        }
    }

    /**
     * Prints one row and moves its state. Print type 0 prints fiscally and sets state 1. Types 1
     * and 2 print non-fiscally or to the other printer and set state 2, but never lower a row
     * already at state 1.
     */
    private void print(int printType, float cash, float bank, PaymentInfo payment, ArrayList<DishInfo> dishes) {
        switch (printType) {

            case 0:
                // Fiscal prints go to the cassa address in Account, with the row's cash and bank
                // passed separately.
                PrintUtils.printFiscale(dishes, Account.cassaIp, Account.cassaPost, cash, bank, 0, 0);
                PaymentManager.updatePaymentInfo(mContext, payment.getId(), 1);
                payment.setState(1);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                System.out.println("bank:" + bank);
                PrintUtils.printNonFiscale(dishes, Account.cassaIp, Account.cassaPost, cash, bank, 0, 0);

                if (payment.getState() != 1) {
                    PaymentManager.updatePaymentInfo(mContext, payment.getId(), 2);
                    payment.setState(2);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 2:

                // Type 2 goes to the printer at Account.printip, with cash plus bank as the total.
                PrintUtils.printPost(mContext, dishes, Account.printip, Account.printpost, cash + bank, cash, bank, 0.0, 0);
                if (payment.getState() != 1) {
                    PaymentManager.updatePaymentInfo(mContext, payment.getId(), 2);
                    payment.setState(2);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Swipe handler for the split list. It switches on the menu item's id rather than its index,
     * because SplitMenuCreator places edit (id 1) before delete (id 0).
     */
    private class SplitMenuItemClick implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

            // position indexes list1, the list this handler is attached to.
            final PaymentInfo paymentInfo = list1.get(position);

            switch (menu.getMenuItem(index).getId()) {

                case 0:
                    ConfirmDialog.present(mContext, mContext.getResources().getString(R.string.isDelete), new ICallBack() {
                        @Override
                        public void onSuccess() {

                            PaymentManager.deletePaymentInfo(mContext, paymentInfo.getId());
                            list1.remove(paymentInfo);
                            adapter1.notifyDataSetChanged();
                            calculate();
                        }
                    });

                    break;
                case 1:

                    // Edit opens EditPaymentDialog with the row's current total. The result is
                    // stored first and then copied onto the row, whose state becomes the chosen
                    // print type.
                    EditPaymentDialog.present(mContext, token, paymentInfo.getCash() + paymentInfo.getBank(), new IPaymentCallBack() {
                        @Override
                        public void onCallBack(float cash, float bank, float rounding, int printType) {

                            PaymentManager.updatePaymentAmount(mContext, paymentInfo.getId(), cash, bank, rounding, printType);

                            paymentInfo.setCash(cash);
                            paymentInfo.setBank(bank);
                            paymentInfo.setRounding(rounding);
                            paymentInfo.setState(printType);

                            adapter1.notifyDataSetChanged();
                            calculate();
                        }
                    });
                    break;
                default:
                    break;
            }

            return false;
        }
    }


    /**
     * The look and the enabled flag change together, so calculate can switch a button fully in one
     * call.
     */
    private void enableButton(Button button) {

        button.setTextColor(Color.WHITE);
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn);

    }

    private void disableButton(Button button) {

        button.setTextColor(Color.parseColor("#bbbbbb"));
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.fragment_setting_table_btn_enable);
    }

    /**
     * Every split row gets the same menu whatever its view type: edit with id 1 shown first, then
     * delete with id 0.
     */
    private class SplitMenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu) {

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#E53935")));
            deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            deleteItem.setId(0);
            deleteItem.setWidth(180);


            SwipeMenuItem editItem = new SwipeMenuItem(mContext);
            editItem.setBackground(new ColorDrawable(Color.parseColor("#388E3C")));
            editItem.setTitle(mContext.getResources().getString(R.string.update));
            editItem.setTitleSize(16);
            editItem.setTitleColor(Color.WHITE);
            editItem.setWidth(180);
            editItem.setId(1);
            menu.addMenuItem(editItem);
            menu.addMenuItem(deleteItem);
        }
    }


    /**
     * Builds the dialog and shows it at once; onCreate then loads the stored rows for token.
     */
    public static void present(Context context, String token, float amount, int people, float discount, IPaymentCallBack callBack, IBooleanCallBack dismissCallBack) {
        new CustomPaymentDialog(context, token, amount, people, discount, callBack, dismissCallBack).show();
    }
}

/*
 * Checks the Orders tab, the order detail screen and the order history on paid orders that each
 * test creates through the app's own API calls. `paidOrder` logs in once, opens a Terrazza table,
 * saves a Bistecca and pays it, and records the token in `made`, which the teardown uses to delete
 * whatever is still on the server. The tests then open the tab or the history, wait for the list
 * to show their orders, and search, tap, print or swipe-delete them, comparing rows, footers,
 * server lists and the commands received by the printer and the cassa. Every list wait goes
 * through `rows`, which skips header views, so positions and row views are always worked out with
 * the header count added.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.Refused.FAILS;
import static com.quabenia.rmanager.Steps.Refused.WAITS;
import static com.quabenia.rmanager.Steps.arrayAnswer;
import static com.quabenia.rmanager.Steps.deleteSale;
import static com.quabenia.rmanager.Steps.fragmentView;
import static com.quabenia.rmanager.Steps.listAnswer;
import static com.quabenia.rmanager.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.order.HistoryOrderActivity;
import com.quabenia.rmanager.order.OrderDishActivity;
import com.quabenia.rmanager.order.OrderFragment;
import com.quabenia.rmanager.table.dialog.SelectPrintDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.TipDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppStart;

/**
 * The Orders tab, an order's lines with its reprint, the swipe delete behind the password and the
 * order history, run from the login against the stand-ins on paid orders of tables 9 and 10 of
 * "Terrazza" (hall 2) that the tests make themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private IndexActivity index;
    /**
     * Tokens of the orders this test created, in creation order.
     */
    private final List<String> made = new ArrayList<>();

    @After
    public void deleteMyOrders() throws Exception {
        // Without a login no order was made; orders already deleted by a test are skipped, because
        // the check asks the server first.
        for (String token : index == null ? new ArrayList<String>() : made) {
            if (find(sales(""), token) != null) {
                deleteSale(index, token);
            }
        }
    }

    /** Today's orders with their footer totals; the keyword and the advanced search narrow them. */
    @Test
    public void ordersTabListsTodaysOrdersAndSearchesNarrowIt() throws Exception {
        // Table 9 paid 26 in cash on file type 1; table 10 below paid 2.60 off and 23.40 by card
        // on file type 2.
        String cash = paidOrder("9", "1", 0, 26, 0);
        String card = paidOrder("10", "2", 2.6f, 0, 23.4f);
        SwipeMenuListView list = ordersTab();
        waitRows(list, r -> find(r, cash) != null && find(r, card) != null);

        List<SalesInfo> rows = rows(list);
        // The sums run over every listed row, other orders of the day included, as the footer's
        // totals do.
        float cashSum = 0, bankSum = 0, discountSum = 0;
        int adults = 0;
        for (SalesInfo s : rows) {
            cashSum += s.getCashPay();
            bankSum += s.getBankPay();
            discountSum += s.getDiscount();
            adults += s.getAdult();
        }
        View tab = footer(list);
        assertEquals(String.valueOf(rows.size()), text(tab, R.id.lbl_count));
        assertEquals(String.valueOf(adults), text(tab, R.id.lbl_adult));
        assertEquals(Utils.stringToDealMoneyString(cashSum), text(tab, R.id.lbl_cash));
        assertEquals(Utils.stringToDealMoneyString(bankSum), text(tab, R.id.lbl_bank));
        assertEquals(Utils.stringToDealMoneyString(discountSum), text(tab, R.id.lbl_discount));
        View cardRow = row(list, card);
        // 26.00 is two covers at 2.00 plus the 22.00 Bistecca, less the 2.60 discount.
        assertEquals("26.00 - 2.60 = 23.40", text(cardRow, R.id.lbl_amount));
        assertEquals("23.40", text(cardRow, R.id.lbl_bank));
        assertEquals("2", text(cardRow, R.id.lbl_adult));

        // Each order's note carries `System.nanoTime()`, so its remark matches that order alone.
        String word = find(rows, card).getRemark();
        EditText search = list.getRootView().findViewById(R.id.search);
        search.setText(word);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitRows(list, r -> find(r, cash) == null && find(r, card) != null);

        list.getRootView().findViewById(R.id.advancedSearch).performClick();
        Dialog advanced = ShadowDialog.getLatestDialog();
        advanced.findViewById(R.id.spinner4).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.listView);
        choices.performItemClick(null, 1, 0); // "1": list (scontrino)
        advanced.findViewById(R.id.search).performClick();
        // Only the cash order has file type 1, so it comes back and the card order goes.
        waitRows(list, r -> find(r, cash) != null && find(r, card) == null);
        for (SalesInfo s : rows(list)) {
            assertEquals("1", s.getFileType());
        }

        list.getRootView().findViewById(R.id.advancedSearch).performClick();
        advanced = ShadowDialog.getLatestDialog();
        advanced.findViewById(R.id.endDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // An end date of yesterday leaves out both orders made today.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        advanced.findViewById(R.id.search).performClick();
        waitRows(list, r -> find(r, cash) == null && find(r, card) == null);

        // a search by order source whose answer comes after the user has gone to the Settings tab
        list.getRootView().findViewById(R.id.advancedSearch).performClick();
        advanced = ShadowDialog.getLatestDialog();
        advanced.findViewById(R.id.spinner1).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, 1, 0);
        advanced.findViewById(R.id.search).performClick();
        // Switching to Settings before the answer arrives makes the search callback land after the
        // Orders fragment has been replaced; `executePendingTransactions` carries out the switch
        // now rather than later.
        index.findViewById(R.id.settings).performClick();
        index.getSupportFragmentManager().executePendingTransactions();
        Steps.quiet();
    }

    /** A tapped order opens with its lines, and its print button reprints it on each channel. */
    @Test
    public void tappedOrderShowsItsLinesAndReprintsThem() throws Exception {
        String token = paidOrder("9", "1", 0, 26, 0);
        SwipeMenuListView list = ordersTab();
        waitRows(list, r -> find(r, token) != null);
        list.performItemClick(row(list, token), position(list, token), 0);
        Intent tapped = shadowOf(index).getNextStartedActivity();
        // The session token is swapped so that the order's lines fail to load, and the finally
        // block restores it even if no tip is shown.
        String session = Account.token;
        OrderDishActivity unloaded;
        try {
            Account.token = "refused"; // its lines fail to load
            unloaded = Robolectric.buildActivity(OrderDishActivity.class, tapped).setup().get();
            Steps.shown(TipDialog.class);
        } finally {
            Account.token = session;
        }
        // With no lines loaded, the print button must not open the print choice dialog.
        unloaded.findViewById(R.id.btn_print).performClick(); // nothing to print
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectPrintDialog);
        OrderDishActivity order = open(list, token);
        View lines = footer(order.findViewById(R.id.listview));
        assertEquals(getString(R.string.orderTotal) + " : 26.00", text(lines, R.id.lbl_total));
        // The count is 2 because there are two lines, the covers and the Bistecca.
        assertEquals(getString(R.string.dishCount) + " : 2", text(lines, R.id.lbl_count));

        String fiscal = print(order, R.id.btn_fiscale);
        // The fiscal command must hold both the Bistecca and the cover line.
        assertTrue(fiscal, fiscal.contains("\"Bistecca\"1*2200H2R") && fiscal.contains("\"Coperto adulto\"2*200H2R"));
        String nonFiscal = print(order, R.id.btn_non_fiscale);
        assertTrue(nonFiscal, nonFiscal.startsWith("j") && nonFiscal.contains("Bistecca") && nonFiscal.endsWith("JA"));
        // The receipt is read from the first job added after this count.
        int jobs = AppStart.devices.printer.jobs().size();
        order.findViewById(R.id.btn_print).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_post).performClick();
        assertTrue(AppStart.devices.printer.await(5000, () -> AppStart.devices.printer.jobs().size() > jobs));
        String receipt = AppStart.devices.printer.text(jobs);
        assertTrue(receipt, receipt.contains("Bistecca") && receipt.contains("26.00"));
    }

    /** A swiped order is deleted on the server only after the confirmation and the login password. */
    @Test
    public void swipeDeleteNeedsThePasswordAndRemovesTheOrder() throws Exception {
        // Only the order's presence on the list and then its absence are checked, so file type and
        // payment do not matter here.
        String token = paidOrder("10", "1", 0, 26, 0);
        SwipeMenuListView list = ordersTab();
        waitRows(list, r -> find(r, token) != null);
        swipeDelete(list, token);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.et_pass)).setText("wrong");
        pass.findViewById(R.id.btn_confirm).performClick();
        // A wrong password keeps the dialog open and the order on the server.
        assertTrue(pass.isShowing());
        assertNotNull(find(sales(""), token));
        ((EditText) pass.findViewById(R.id.et_pass)).setText(AppStart.PASS);
        pass.findViewById(R.id.btn_confirm).performClick();
        waitRows(list, r -> find(r, token) == null);
        assertEquals(null, find(sales(""), token));
    }

    /** The title's right button on the Orders tab opens the history; an order opened there prints. */
    @Test
    public void historyOpensFromTheOrdersTabAndItsOrdersPrint() throws Exception {
        // File type 2 with the whole 26 paid by card.
        String token = paidOrder("9", "2", 0, 0, 26);
        HistoryOrderActivity history = history();
        SwipeMenuListView list = history.findViewById(R.id.listview);
        waitRows(list, r -> find(r, token) != null);

        OrderDishActivity order = open(list, token);
        int jobs = AppStart.devices.printer.jobs().size();
        order.findViewById(R.id.btn_print).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        // For file type 2 the fiscal button is off, so the receipt goes out through the post
        // button.
        assertFalse(select.findViewById(R.id.btn_fiscale).isEnabled()); // an invoice is not fiscalised again
        select.findViewById(R.id.btn_post).performClick();
        assertTrue(AppStart.devices.printer.await(5000, () -> AppStart.devices.printer.jobs().size() > jobs));
        String receipt = AppStart.devices.printer.text(jobs);
        assertTrue(receipt, receipt.contains("CARTE DI CREDITO") && receipt.contains("26.00"));
    }

    /** The history's keyword search narrows, a pull to refresh lists all again, a swipe deletes. */
    @Test
    public void historySearchRefreshAndDelete() throws Exception {
        String kept = paidOrder("9", "1", 0, 26, 0);
        String gone = paidOrder("10", "1", 0, 26, 0);
        HistoryOrderActivity history = history();
        SwipeMenuListView list = history.findViewById(R.id.listview);
        waitRows(list, r -> find(r, kept) != null && find(r, gone) != null);

        EditText search = history.findViewById(R.id.search);
        search.setText(find(rows(list), gone).getRemark());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitRows(list, r -> find(r, kept) == null && find(r, gone) != null);
        // Called straight on the activity, as a pull would; it must clear the keyword and list
        // every order again.
        history.onRefresh();
        waitRows(list, r -> find(r, kept) != null);
        assertEquals("", search.getText().toString());

        swipeDelete(list, gone);
        // Unlike the Orders tab, the history deletes after the confirmation alone, with no
        // password dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitRows(list, r -> find(r, gone) == null && find(r, kept) != null);
        assertEquals(null, find(sales(""), gone));
        // The footer count ends with " : " and the number of rows now listed.
        assertTrue(text(footer(list), R.id.lbl_count).endsWith(" : " + rows(list).size()));
    }

    // ------------------------------------------------------------------ steps

    /**
     * Opens a table of Terrazza on the dine-in menu with two adult covers and a note of its own (to search it by), orders a
     * Bistecca and pays it as CheckOutDialog does.
     */
    private String paidOrder(String desk, String fileType, float discount, float cash, float bank) throws Exception {
        // The login happens once per test, for its first order.
        if (index == null) {
            index = AppStart.login(AppStart.USER, AppStart.PASS);
        }
        // The table opens with 2 adult covers at 2.00 (total 4); the note with `System.nanoTime()`
        // makes the order's remark unique.
        JSONArray opened = send(Apis::openTableHttp, new JSONObject("{djb:{OrderSource:'1',H_Id_no:'',DocType:'1',CardNumber:'',"
                + "ME_id:'1',TakeDate:'',Note:'OrdersTest " + System.nanoTime() + "',Adult:2,Child:0},cplb:[{CpflCode:'',id_no:'service',Code:'1',NameIt:'Coperto adulto',"
                + "NameCn:'',NameEn:'',P_Price:'0',Iva:'10.0',S_Price:'2.0',D_Amount:'0',S_Discount:'0',T_Price:2,Quantity:2,Total:4}],"
                + "Desk:[{HallClassId:'2',DeskId:'" + desk + "'}]}"));
        String token = opened.getJSONObject(0).getString("Token");
        // Recorded right away, so the teardown deletes the order even if the later calls fail.
        made.add(token);
        // The 22.00 Bistecca brings the order to 26.00 with the covers.
        send(Apis::saveTableDishHttp, new JSONObject("{djb:{DeskId:'" + desk + "',Token:'" + token + "',HallClassId:'2',H_Id_no:'',"
                + "CardNumber:'',OriginalAmount:22,OrderSource:'1',DocType:'1',Adult:2,Child:0,PrintType:'1'},cplb:[{Type:'add',id:0,"
                + "CpflCode:'3',id_no:'5',Code:'301',NameIt:'Bistecca',NameCn:'',NameEn:'',P_Price:9,Iva:10,S_Price:22,D_Amount:'0',"
                + "S_Discount:'0',T_Price:22,Quantity:1,Total:22,Property:''}]}"));
        // ActualAmount is 26 less the discount, so 26 - 2.6 = 23.4 for the card order; cash and
        // card should add up to it.
        send(Apis::savePayInfoHttp, new JSONObject("{DeskId:'" + desk + "',HallClassId:'2',Token:'" + token + "',H_Id_no:'"
                + (fileType.equals("2") ? "1" : "") + "',CardNumber:'',DocType:'1',FileType:'" + fileType + "',Note:'',"
                + "OriginalAmount:'26.0',DocDiscount:'" + discount + "',BalancePay:0,ActualAmount:'" + (26 - discount) + "',"
                + "Rounding:'0.0',CashPay:'" + cash + "',BankPay:'" + bank + "'}"));
        return token;
    }

    /**
     * Matches the signature of the `Apis` calls used here, so they can be passed as method
     * references.
     */
    private interface Api {
        void call(Context c, JSONObject json, IJsonArrayCallBack callBack);
    }

    private JSONArray send(Api api, JSONObject json) throws Exception {
        return arrayAnswer(FAILS, cb -> api.call(index, json, cb));
    }

    /** What the server lists for a keyword, over all dates. */
    @SuppressWarnings("unchecked")
    private List<SalesInfo> sales(String word) throws Exception {
        // All other filters are empty strings, so the server answers for every date.
        return (List<SalesInfo>) listAnswer(WAITS, cb -> Apis.getSalesListHttp(index, word, "", "", "", "", "", "", cb));
    }

    /** Taps the Orders tab of the bottom bar and answers its list. */
    private SwipeMenuListView ordersTab() throws Exception {
        index.findViewById(R.id.order).performClick();
        // The list is looked up in the view of the OrderFragment the tab shows.
        return fragmentView(index, OrderFragment.class).findViewById(R.id.listview);
    }

    /** Taps the title's right button ("historyOrder") on the Orders tab and opens the activity it starts. */
    private HistoryOrderActivity history() throws Exception {
        ordersTab();
        assertEquals(View.VISIBLE, index.right.getVisibility());
        assertEquals(getString(R.string.historyOrder), index.right.getText().toString());
        index.right.performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HistoryOrderActivity.class, next).setup().get();
    }

    /** The totals bar under a screen's list (row views carry labels with the same ids). */
    private static View footer(View list) {
        // The list sits three levels under the screen's root, and the totals bar is that root's
        // last child; finding it by position avoids the row labels that share its ids.
        ViewGroup screen = (ViewGroup) list.getParent().getParent().getParent();
        return screen.getChildAt(screen.getChildCount() - 1);
    }

    private static List<SalesInfo> rows(ListView list) {
        List<SalesInfo> rows = new ArrayList<>();
        // Adapter positions start after the header views, which carry no SalesInfo.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add((SalesInfo) list.getAdapter().getItem(i));
        }
        return rows;
    }

    private static void waitRows(ListView list, java.util.function.Predicate<List<SalesInfo>> what) throws Exception {
        AppStart.waitFor(() -> what.test(rows(list)));
    }

    private static SalesInfo find(List<SalesInfo> rows, String token) {
        for (SalesInfo s : rows) {
            if (s.getToken().equals(token)) return s;
        }
        return null;
    }

    private static int position(ListView list, String token) {
        // Adds the header count back to turn a row index into a ListView position.
        return rows(list).indexOf(find(rows(list), token)) + list.getHeaderViewsCount();
    }

    /** The row view the list shows for an order (laid out, so that it can be swiped). */
    private static View row(ListView list, String token) throws Exception {
        int position = position(list, token);
        // Scrolls the row into view, then waits until it is laid out among the visible children.
        list.setSelection(position);
        return AppStart.waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()
                ? list.getChildAt(position - list.getFirstVisiblePosition()) : null);
    }

    /** Taps an order and opens the OrderDishActivity it starts, once its lines are in. */
    private OrderDishActivity open(ListView list, String token) throws Exception {
        list.performItemClick(row(list, token), position(list, token), 0);
        // The host is the index activity for the Orders tab and the history activity for the
        // history, so the started intent is read from that one.
        Activity host = (Activity) list.getContext();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(OrderDishActivity.class.getName(), next.getComponent().getClassName());
        OrderDishActivity order = Robolectric.buildActivity(OrderDishActivity.class, next).setup().get();
        ListView lines = order.findViewById(R.id.listview);
        // The detail screen is ready once its list has at least one line.
        AppStart.waitFor(() -> lines.getAdapter().getCount() > 0);
        return order;
    }

    /** Swipes an order's row to the left and taps the Delete button it shows. */
    private static void swipeDelete(ListView list, String token) throws Exception {
        View row = row(list, token);
        // The drag runs from 90% to 10% of the list's width across the row's middle, with one move
        // halfway.
        float y = row.getTop() + row.getHeight() / 2f, from = list.getWidth() * 0.9f, to = list.getWidth() * 0.1f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Child 1 of the swiped row holds the menu strip; its first button must read "delete".
        ViewGroup strip = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(getString(R.string.delete), ((TextView) strip.getChildAt(0)).getText().toString());
        strip.getChildAt(0).performClick();
    }

    /** Prints the open order on the cassa through the given button of SelectPrintDialog and answers the command. */
    private static String print(OrderDishActivity order, int button) throws Exception {
        // The cassa's commands are counted first, so the command this print adds is the one
        // returned.
        int before = AppStart.devices.cassa.commands().size();
        order.findViewById(R.id.btn_print).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertTrue(AppStart.devices.cassa.await(5000, () -> AppStart.devices.cassa.commands().size() > before));
        return AppStart.devices.cassa.commands().get(before);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

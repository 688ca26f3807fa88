/*
 * Drives the checkout of a table from start to finish: openCheckout logs in, opens a free table,
 * orders and sends dishes and returns the shown CheckOutDialog, and each test then pays or closes
 * through that dialog and its child dialogs. Results are checked in three places: the text of
 * printer jobs and the commands the cassa and cash machine in AppStart.devices received, the
 * closed order the server lists for the token kept by openCheckout, and the table's status on the
 * server and in the table grid. openCheckout and tableGrid set the fields index, order, hallId and
 * token, and paidOrder and assertTableFree read them, so those helpers only work after a checkout
 * was opened in the same test. Device counts are read before an action and later output is taken
 * from that offset, so earlier jobs and commands don't disturb the checks.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.Refused.FAILS;
import static com.quabenia.rmanager.Steps.arrayAnswer;
import static com.quabenia.rmanager.Steps.listAnswer;
import static com.quabenia.rmanager.Steps.menuButton;
import static com.quabenia.rmanager.Steps.shown;
import static com.quabenia.rmanager.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.android.material.tabs.TabLayout;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.PaymentInfo;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.keyboard.MykeyBoardView;
import com.quabenia.rmanager.manager.TableManager;
import com.quabenia.rmanager.table.OrderFoodActivity;
import com.quabenia.rmanager.table.dialog.CashMaticDialog;
import com.quabenia.rmanager.table.dialog.CheckOutDialog;
import com.quabenia.rmanager.table.dialog.ClentListDialog;
import com.quabenia.rmanager.table.dialog.ClosePassDialog;
import com.quabenia.rmanager.table.dialog.CustomPaymentDialog;
import com.quabenia.rmanager.table.dialog.EnterDiscountDialog;
import com.quabenia.rmanager.table.dialog.NewClientDialog;
import com.quabenia.rmanager.table.dialog.OrderSelectMenuDialog;
import com.quabenia.rmanager.table.dialog.PaymentDialog;
import com.quabenia.rmanager.table.dialog.EditPaymentDialog;
import com.quabenia.rmanager.table.dialog.SelectPrintDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppStart;
import standin.devices.Cashmatic;

/**
 * Checkout and payment of a table, from an open table with dishes through CheckOutDialog
 * and its dialogs, against the server, printer, cassa and cash machine stand-ins. Uses table 6 of
 * "Sala 1" and tables 7 and 8 of "Terrazza" only, and frees each table it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPaymentTest {
    /**
     * Replaced on each login in openCheckout; the table grid and every server call in the helpers
     * go through it.
     */
    private IndexActivity index;
    /**
     * The order screen of the open table; paidOrder and the close-without-payment tests wait for
     * it to finish.
     */
    private OrderFoodActivity order;
    /**
     * hallId is the hall picked in tableGrid and is compared with each table's layout id; token
     * comes from the intent that starts the order screen and identifies the closed order in
     * paidOrder.
     */
    private String hallId, token;

    @Test
    public void percentButtonsAndATypedDiscountLowerTheAmountDue() throws Exception {
        CheckOutDialog checkout = openCheckout("Sala 1", "6", "Bruschetta", "Caprese");
        // Bruschetta 5.00 plus Caprese 8.00 make the 13.00 due before any discount.
        assertEquals("13.00", text(checkout, R.id.lbl_balance));
        ArrayList<View> tenPercent = new ArrayList<>();
        // The 10% button is found by its text inside the discount row, and the first match is
        // clicked.
        checkout.findViewById(R.id.linear_discount).findViewsWithText(tenPercent, "10%", View.FIND_VIEWS_WITH_TEXT);
        tenPercent.get(0).performClick();
        // 10% of 13.00 gives a discount of 1.3; with nothing paid yet the balance is the paid
        // amount minus the 11.70 due, hence negative.
        assertEquals("1.3", text(checkout, R.id.et_discount));
        assertEquals("-11.70", text(checkout, R.id.lbl_balance));

        checkout.findViewById(R.id.btn_customize).performClick();
        EnterDiscountDialog typed = shown(EnterDiscountDialog.class);
        ((EditText) typed.findViewById(R.id.et_sc)).setText("15");
        typed.findViewById(R.id.btn_confirm).performClick();
        // A typed 15 replaces the 10%: 15% of 13.00 is 1.95, and 13.00 - 1.95 leaves 11.05 due.
        assertEquals("1.95", text(checkout, R.id.et_discount));
        assertEquals("-11.05", text(checkout, R.id.lbl_balance));

        checkout.findViewById(R.id.lbl_bank).performClick();
        // Clicking the card label fills the card field with the whole 11.05 still due.
        assertEquals("11.05", text(checkout, R.id.et_bank));
        // The job count is taken before checkout so that printed reads the receipt from this
        // payment and not an earlier job.
        int jobs = AppStart.devices.printer.jobs().size();
        checkout.findViewById(R.id.checkout).performClick();
        shown(SelectPrintDialog.class).findViewById(R.id.btn_post).performClick();
        String receipt = printed(jobs);
        // With (?s) the pattern spans lines, so only the order of the discount, total and card
        // lines matters, not what lies between them.
        assertTrue(receipt, receipt.matches("(?s).*SCONTO +-1\\.95\n.*TOTAL EURO +11\\.05\n.*CARTE DI CREDITO +11\\.05\n.*"));
        SalesInfo paid = paidOrder();
        // The server's closed order keeps the discount, the amount after it and the card payment.
        assertEquals(1.95f, paid.getDiscount(), 0.001);
        assertEquals(11.05f, paid.getActualAmount(), 0.001);
        assertEquals(11.05f, paid.getBankPay(), 0.001);
        assertTableFree("6");
    }

    @Test
    public void keypadCashAndCardGiveChangeRoundedTo5CentsAndAnInvoiceNeedsAClient() throws Exception {
        CheckOutDialog checkout = openCheckout("Terrazza", "7", "Bruschetta", "Caprese");
        // Touching the discount field before typing sends the keypad keys into it; 0.02 off 13.00
        // leaves 12.98 due.
        touch(checkout.findViewById(R.id.et_discount));
        type(checkout, "0.02");
        assertEquals("-12.98", text(checkout, R.id.lbl_balance));
        touch(checkout.findViewById(R.id.et_cash));
        type(checkout, "20");
        assertEquals("7.00", text(checkout, R.id.lbl_balance)); // 12.98 is paid in cash as 13.00
        // The two deletes clear the 20 and 10 is typed in its place: 10.00 cash against 13.00
        // gives -3.00.
        type(checkout, "<<10");
        assertEquals("-3.00", text(checkout, R.id.lbl_balance));
        touch(checkout.findViewById(R.id.et_bank));
        type(checkout, "2.98");
        // Cash 10.00 plus card 2.98 covers exactly 12.98, so with a card part the balance reaches
        // 0.00 against the unrounded total.
        assertEquals("0.00", text(checkout, R.id.lbl_balance));

        checkout.findViewById(R.id.sp_type).performClick();
        // The sp_type spinner opens a popup, so its list is taken from the latest popup window and
        // the Invoice row is clicked there.
        AdapterView<?> types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        click(types, item(types, o -> o.equals("Invoice")));
        checkout.findViewById(R.id.checkout).performClick();
        // An invoice can't be checked out until a client is chosen.
        assertEquals("Please choose a client for the invoice", ShadowToast.getTextOfLatestToast());

        checkout.findViewById(R.id.st_client).performClick();
        ClentListDialog clients = shown(ClentListDialog.class);
        clients.findViewById(R.id.btn_add).performClick();
        NewClientDialog form = shown(NewClientDialog.class);
        // Every field of the new client form gets the same value, which is how the new client is
        // found in the list below.
        int[] fields = {R.id.et_last, R.id.et_name, R.id.et_comName, R.id.et_comCountry, R.id.et_comProvince, R.id.et_comCity,
                R.id.et_comSmallCity, R.id.et_comZip, R.id.et_comAddress, R.id.et_comTel, R.id.et_comEmail, R.id.et_comPiva,
                R.id.et_comCF, R.id.et_SDI};
        for (int field : fields) {
            ((EditText) form.findViewById(field)).setText("Checkout7");
        }
        form.findViewById(R.id.ok).performClick();
        AdapterView<?> list = clients.findViewById(R.id.listView);
        // The client list reloads after saving, so the test waits until a row with that last name
        // appears and takes its position.
        int made = AppStart.waitFor(() -> {
            ListAdapter a = (ListAdapter) list.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (((ClientInfo) a.getItem(i)).getLast().equals("Checkout7")) return i;
            }
            return null;
        });
        // The client is kept so that deleteClient can remove it at the end of the test.
        ClientInfo client = (ClientInfo) list.getAdapter().getItem(made);
        click(list, made);
        assertEquals("Checkout7", text(checkout, R.id.st_client));

        int cassa = AppStart.devices.cassa.commands().size();
        checkout.findViewById(R.id.checkout).performClick();
        SelectPrintDialog print = shown(SelectPrintDialog.class);
        // With an invoice the fiscal receipt button is disabled, so the non-fiscal one is used.
        assertFalse(print.findViewById(R.id.btn_fiscale).isEnabled());
        print.findViewById(R.id.btn_non_fiscale).performClick();
        // Checkout sends two cassa commands: the display total first, then the receipt text.
        List<String> sent = cassaAfter(cassa, 2);
        assertEquals("\u001b@\"TOTAL EURO:12.98\"1%", sent.get(0)); // the display shows the amount due
        String receipt = sent.get(1);
        // The receipt lists each dish, the discount, the total and both payment lines, in that
        // order.
        assertTrue(receipt, receipt.matches("j\"\\s*EURO\"@\"Bruschetta +5\\.00\"@\"Caprese +8\\.00\"@\"SCONTO +-0\\.02\"@\"-+\"@"
                + "\"TOTAL EURO +12\\.98\"@\"CONTANTI +10\\.00\"@\"CARTE DI CREDITO +2\\.98\"@JA"));
        SalesInfo paid = paidOrder();
        // An invoice is stored with file type "2".
        assertEquals("2", paid.getFileType());
        assertEquals(10f, paid.getCashPay(), 0.001);
        assertEquals(2.98f, paid.getBankPay(), 0.001);
        assertTableFree("7");
        deleteClient(client);
    }

    @Test
    public void checkoutSendsTheDisplayTotalAndAFiscalReceiptRecordsThePaymentAndFreesTheTable() throws Exception {
        CheckOutDialog checkout = openCheckout("Terrazza", "8", "Bruschetta", "Caprese");
        int cassaBefore = AppStart.devices.cassa.commands().size();
        // Clicking the cash label fills the cash field with all 13.00 due, so the balance drops to
        // 0.00.
        checkout.findViewById(R.id.lbl_cash).performClick();
        assertEquals("0.00", text(checkout, R.id.lbl_balance));
        checkout.findViewById(R.id.checkout).performClick();
        shown(SelectPrintDialog.class).findViewById(R.id.btn_fiscale).performClick();

        List<String> cassa = cassaAfter(cassaBefore, 2);
        // On this path the display total is sent as 13.0, unformatted, unlike the 12.98 sent in
        // the invoice test.
        assertEquals("\u001b@\"TOTAL EURO:13.0\"1%", cassa.get(0));
        // Both dishes go to the cassa in one fiscal command.
        assertEquals("\"Bruschetta\"1*500H2R\"Caprese\"1*800H2R1T", cassa.get(1));
        SalesInfo paid = paidOrder();
        assertEquals(13f, paid.getCashPay(), 0.001);
        assertEquals(13f, paid.getActualAmount(), 0.001);
        assertTableFree("8");
    }

    @Test
    public void provisionalBillGoesToThePrinterAndTheDrawerOpensOnTheCassa() throws Exception {
        CheckOutDialog checkout = openCheckout("Sala 1", "6", "Bruschetta", "Caprese");
        int jobs = AppStart.devices.printer.jobs().size();
        // The provisional bill goes to the printer and leaves checkout open, since nothing is
        // paid.
        checkout.findViewById(R.id.print).performClick();
        String bill = printed(jobs);
        assertTrue(bill, bill.matches("(?s).*Table Number 6 *\n.*Bruschetta +5\\.00\n.*Caprese +8\\.00\n.*TOTAL EURO +13\\.00\n.*"));
        assertTrue(checkout.isShowing());

        int cassa = AppStart.devices.cassa.commands().size();
        // The drawer button sends its command to the cassa, not to the printer.
        checkout.findViewById(R.id.openCash).performClick();
        assertEquals("\u001b@A\n", cassaAfter(cassa, 1).get(0));
        order.findViewById(R.id.btn_checkout).performClick(); // leaves the table free again
        // The table is closed without payment using the correct password, and the test then waits
        // for the order screen to finish.
        closeWithPassword(shown(CheckOutDialog.class), AppStart.PASS);
        AppStart.waitFor(order::isFinishing);
    }

    @Test
    public void splitBillPartsAreReceiptedEditedAndDeletedAndConfirmPaysTheRest() throws Exception {
        CheckOutDialog checkout = openCheckout("Terrazza", "7", "Bruschetta", "Caprese");
        checkout.findViewById(R.id.aa).performClick();
        CustomPaymentDialog split = shown(CustomPaymentDialog.class);

        int cassa = AppStart.devices.cassa.commands().size();
        // On the first tab a single part is inserted; typing 5 with no field touched puts it in
        // cash, as the final totals show (5 + 1 = 6 cash), and the fiscal button sends it as one
        // Reparto line.
        split.findViewById(R.id.btn_insert).performClick();
        PaymentDialog part = shown(PaymentDialog.class);
        type(part, "5");
        part.findViewById(R.id.btn_fiscale).performClick();
        assertEquals("\"Reparto\"1*500H2R1T", cassaAfter(cassa, 1).get(0));

        ((TabLayout) split.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((EditText) split.findViewById(R.id.et_people)).setText("2");
        // The second tab splits what is left, 13.00 - 5.00 = 8.00, evenly over 2 people, so each
        // share is 4.00 in cash.
        split.findViewById(R.id.btn_average).performClick();
        AdapterView<?> shares = split.findViewById(R.id.listview1);
        assertEquals(2, shares.getAdapter().getCount());
        assertEquals(4f, ((PaymentInfo) shares.getAdapter().getItem(1)).getCash(), 0.001);

        // Editing share 0 pays its 4.00 as 1 in cash and 3 by card; confirming sends one fiscal
        // command for that share.
        menuButton(shares, 0, "Edit").performClick();
        EditPaymentDialog edit = shown(EditPaymentDialog.class);
        type(edit, "1");
        touch(edit.findViewById(R.id.et_bank));
        type(edit, "3");
        cassa = AppStart.devices.cassa.commands().size();
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("\"Reparto\"1*400H2R100H1T300H4T", cassaAfter(cassa, 1).get(0));
        assertEquals("recorded as fiscally printed", 1, ((PaymentInfo) shares.getAdapter().getItem(0)).getState());
        // Deleting share 1 leaves its 4.00 unpaid, so the balance shows 4.00 again.
        menuButton(shares, 1, "Delete").performClick();
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        assertEquals(1, shares.getAdapter().getCount());
        assertEquals("Balance:4.00", text(split, R.id.lbl_balance));

        ((TabLayout) split.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Back on the first tab, the remaining 4 is inserted as a card part and printed
        // non-fiscally through btn_post.
        split.findViewById(R.id.btn_insert).performClick();
        part = shown(PaymentDialog.class);
        touch(part.findViewById(R.id.et_bank));
        type(part, "4");
        int jobs = AppStart.devices.printer.jobs().size();
        part.findViewById(R.id.btn_post).performClick();
        String receipt = printed(jobs);
        assertTrue(receipt, receipt.matches("(?s).*Reparto +4\\.00\n.*TOTAL EURO +4\\.00\n.*CARTE DI CREDITO +4\\.00\n.*"));

        assertTrue("every part is paid, so confirm is on", split.findViewById(R.id.btn_confirm).isEnabled());
        // Confirm pays the whole order from the parts: cash 5 + 1 = 6 and card 3 + 4 = 7, together
        // the 13.00 due.
        split.findViewById(R.id.btn_confirm).performClick();
        SalesInfo paid = paidOrder();
        assertEquals(6f, paid.getCashPay(), 0.001);
        assertEquals(7f, paid.getBankPay(), 0.001);
        assertTableFree("7");
    }

    @Test
    public void cashMachineCollectsTheCashThenThePaymentCompletesAndClosingCancels() throws Exception {
        // The userInfo preference is set before openCheckout logs in; with it on, the cash field
        // is disabled and the cash label goes through the machine.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isOpenCash", true).commit();
        try {
            CheckOutDialog checkout = openCheckout("Terrazza", "8", "Bruschetta", "Caprese");
            Cashmatic machine = AppStart.devices.cashmatic;
            assertFalse(checkout.findViewById(R.id.et_cash).isEnabled());
            int started = machine.transactions().size();
            // The first click on the cash label starts a machine transaction and shows its dialog.
            checkout.findViewById(R.id.lbl_cash).performClick();
            CashMaticDialog collecting = shown(CashMaticDialog.class);
            AppStart.waitFor(() -> machine.transactions().size() > started);
            // Closing the dialog ends the open transaction; the test waits until the machine
            // reports none open.
            collecting.findViewById(R.id.btn_close).performClick();
            AppStart.waitFor(() -> !machine.transactionOpen());
            assertFalse(collecting.isShowing());

            // The second click starts another transaction that completes, so the print choice
            // appears and the cash field shows 13.0 collected.
            checkout.findViewById(R.id.lbl_cash).performClick();
            SelectPrintDialog print = shown(SelectPrintDialog.class);
            // Both transactions since the start carry the same amount, and none is left open.
            assertEquals(List.of(1300, 1300), machine.transactions().subList(started, started + 2));
            assertFalse(machine.transactionOpen());
            assertEquals("13.0", text(checkout, R.id.et_cash));
            int cassa = AppStart.devices.cassa.commands().size();
            print.findViewById(R.id.btn_fiscale).performClick();
            assertEquals("\"Bruschetta\"1*500H2R\"Caprese\"1*800H2R1T", cassaAfter(cassa, 1).get(0));
            assertEquals(13f, paidOrder().getCashPay(), 0.001);
            assertTableFree("8");
        } finally {
            // Account.isOpenCash is a static flag, so it is reset in finally even when an
            // assertion fails, keeping the machine out of the other tests.
            Account.isOpenCash = false;
        }
    }

    @Test
    public void aCashMachinePaidInFullSettlesOnceThoughStatusRepliesCrossAndTheCancelFails() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isOpenCash", true).commit();
        Cashmatic machine = AppStart.devices.cashmatic;
        // The port is saved so that the finally block can restore it after it points at a closed
        // port.
        int port = Account.cashPort;
        // The machine is set to report full payment after a single status poll.
        machine.setPollsToPay(1);
        try {
            CheckOutDialog checkout = openCheckout("Terrazza", "8", "Bruschetta", "Caprese");
            // Polls are counted from here so the loop below can wait for two more.
            int polls = statusPolls(machine);
            checkout.findViewById(R.id.lbl_cash).performClick();
            shown(CashMaticDialog.class);
            Thread.sleep(4500); // two status polls come due while the screen is busy
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to about 10 seconds for the machine to answer two more status polls.
            for (int i = 0; i < 1000 && statusPolls(machine) < polls + 2; i++) {
                Thread.sleep(10); // both replies say "paid in full", neither has reached the screen yet
            }
            // A server socket on port 0 takes a free port and is closed at once, which leaves a
            // port that nothing listens on.
            try (ServerSocket gone = new ServerSocket(0)) {
                Account.cashPort = gone.getLocalPort(); // the cancel that ends the paid transaction fails
            }
            // The print choice is shown despite the failed cancel.
            SelectPrintDialog print = shown(SelectPrintDialog.class);
            // Idles the main looper for about half a second so that any second report still queued
            // is handled before the dialogs are counted.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("the payment is reported once", 1,
                    ShadowDialog.getShownDialogs().stream().filter(SelectPrintDialog.class::isInstance).count());
            assertEquals("13.0", text(checkout, R.id.et_cash));
            print.findViewById(R.id.btn_fiscale).performClick();
            assertEquals(13f, paidOrder().getCashPay(), 0.001);
            assertTableFree("8");
        } finally {
            Account.isOpenCash = false;
            // The port and the poll count are put back whatever happened.
            Account.cashPort = port;
            machine.setPollsToPay(2);
        }
    }

    @Test
    public void aPartPaidInTheSplitBillLeavesTheRestToEnterAndItsStoredDiscountIsSent() throws Exception {
        CheckOutDialog checkout = openCheckout("Sala 1", "6", "Bruschetta", "Caprese");
        ArrayList<View> tenPercent = new ArrayList<>();
        checkout.findViewById(R.id.linear_discount).findViewsWithText(tenPercent, "10%", View.FIND_VIEWS_WITH_TEXT);
        // 10% off 13.00 leaves 11.70.
        tenPercent.get(0).performClick();
        checkout.findViewById(R.id.lbl_cash).performClick(); // 11.70 for the whole bill
        // The split bill is opened after the cash field was already filled.
        checkout.findViewById(R.id.aa).performClick();
        CustomPaymentDialog split = shown(CustomPaymentDialog.class);
        split.findViewById(R.id.btn_insert).performClick();
        PaymentDialog part = shown(PaymentDialog.class);
        // A part of 5 goes into cash and is printed non-fiscally, then the split dialog is left.
        type(part, "5");
        part.findViewById(R.id.btn_non_fiscale).performClick();
        split.onBackPressed();

        // Checkout now shows 11.70 - 5.00 = 6.70 still to pay.
        assertEquals("6.70", text(checkout, R.id.lbl_total));
        checkout.findViewById(R.id.checkout).performClick();
        // The cash entered before the split no longer covers the rest, so checkout is refused.
        assertEquals("The amount paid is not enough", ShadowToast.getTextOfLatestToast());
        checkout.findViewById(R.id.lbl_cash).performClick();
        // Clicking cash again fills exactly the 6.7 that is left.
        assertEquals("6.7", text(checkout, R.id.et_cash));
        int jobs = AppStart.devices.printer.jobs().size();
        checkout.findViewById(R.id.checkout).performClick();
        shown(SelectPrintDialog.class).findViewById(R.id.btn_post).performClick();
        String receipt = printed(jobs);
        // The final receipt still lists the whole discount and total, with 5.00 + 6.70 = 11.70 in
        // cash.
        assertTrue(receipt, receipt.matches("(?s).*SCONTO +-1\\.30\n.*TOTAL EURO +11\\.70\n.*CONTANTI +11\\.70\n.*"));
        SalesInfo paid = paidOrder();
        assertEquals(1.3f, paid.getDiscount(), 0.001);
        assertEquals(11.7f, paid.getActualAmount(), 0.001);
        assertEquals(11.7f, paid.getCashPay(), 0.001);
        assertTableFree("6");
    }

    @Test
    public void aLoneDecimalPointIsRefusedAndAnEmptySplitEmptiesTheList() throws Exception {
        CheckOutDialog checkout = openCheckout("Terrazza", "7", "Bruschetta", "Caprese");
        checkout.findViewById(R.id.btn_customize).performClick();
        EnterDiscountDialog typed = shown(EnterDiscountDialog.class);
        ((EditText) typed.findViewById(R.id.et_sc)).setText(".");
        // A discount of only a decimal point is refused with a toast, and the dialog stays open.
        typed.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please enter the discount", ShadowToast.getTextOfLatestToast());
        typed.onBackPressed();

        checkout.findViewById(R.id.aa).performClick();
        CustomPaymentDialog split = shown(CustomPaymentDialog.class);
        split.findViewById(R.id.btn_insert).performClick();
        PaymentDialog part = shown(PaymentDialog.class);
        // The same lone point typed into a split part.
        type(part, ".");
        part.findViewById(R.id.btn_fiscale).performClick();
        assertTrue("the click is lost", part.isShowing());
        part.onBackPressed();

        ((TabLayout) split.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((EditText) split.findViewById(R.id.et_people)).setText("2");
        split.findViewById(R.id.btn_average).performClick();
        AdapterView<?> shares = split.findViewById(R.id.listview1);
        menuButton(shares, 0, "Edit").performClick();
        EditPaymentDialog edit = shown(EditPaymentDialog.class);
        // In the share editor a lone point ends with the remainder toast.
        type(edit, ".");
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("The amount is greater than the remainder", ShadowToast.getTextOfLatestToast());
        edit.onBackPressed();

        ((EditText) split.findViewById(R.id.et_people)).setText("0");
        // Averaging over 0 people is checked to clear the share list.
        split.findViewById(R.id.btn_average).performClick();
        assertEquals("the split rows are gone", 0, shares.getAdapter().getCount());
        split.onBackPressed();
        // With nothing paid, the table is closed by password and the order screen finishes.
        closeWithPassword(checkout, AppStart.PASS);
        AppStart.waitFor(order::isFinishing);
        assertTableFree("7");
    }

    @Test
    public void closingWithoutPaymentNeedsTheLoginPassword() throws Exception {
        // A wrong password leaves the password dialog open with a toast, so the table stays open.
        ClosePassDialog pass = closeWithPassword(openCheckout("Sala 1", "6", "Bruschetta"), "demo124");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(pass.isShowing());

        ((EditText) pass.findViewById(R.id.et_pass)).setText(AppStart.PASS);
        // The right password closes the order with no payment: cash and card add up to 0, while
        // the amount stays the 5.00 of the single dish.
        pass.findViewById(R.id.btn_confirm).performClick();
        SalesInfo closed = paidOrder();
        assertEquals(0f, closed.getCashPay() + closed.getBankPay(), 0.001);
        assertEquals(5f, closed.getActualAmount(), 0.001);
        assertTableFree("6");
    }

    // ------------------------------------------------------------------ steps

    /** Logs in, opens the table on the dine-in menu, orders the dishes, sends them and opens checkout. */
    private CheckOutDialog openCheckout(String hall, String number, String... dishes) throws Exception {
        // Each call logs in again and replaces index, so the grid and the server calls below use
        // the new screen.
        index = AppStart.login(AppStart.USER, AppStart.PASS);
        AdapterView<?> grid = tableGrid(hall, number);
        // The table must be free at the start; a table left open by an earlier failure stops the
        // test here.
        assertEquals("table " + number + " should be free", 0, table(grid, number).getStatus());
        click(grid, item(grid, o -> ((TableInfo) o).getNumber().equals(number)));
        OrderSelectMenuDialog open = shown(OrderSelectMenuDialog.class);
        AdapterView<?> menus = open.findViewById(R.id.grid);
        // The dine-in menu is picked by name, then next and confirm open the table.
        click(menus, item(menus, o -> ((MenuInfo) o).getName().equals("Pranzo e Cena")));
        open.findViewById(R.id.btn_next).performClick();
        open.findViewById(R.id.btn_confirm).performClick();
        // Opening the table starts the order screen; its intent carries the token that later finds
        // the closed order.
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        token = intent.getStringExtra("token");
        // Robolectric builds the order activity from that intent and takes it through its setup
        // lifecycle.
        order = Robolectric.buildActivity(OrderFoodActivity.class, intent).setup().get();
        // Waits for the dish grid to have items before clicking dishes by name.
        AdapterView<?> food = AppStart.waitFor(() -> {
            AdapterView<?> g = order.findViewById(R.id.dGridView);
            return g.getAdapter() != null && g.getAdapter().getCount() > 0 ? g : null;
        });
        for (String dish : dishes) {
            click(food, item(food, o -> ((DishInfo) o).getName().equals(dish)));
        }
        int jobs = AppStart.devices.printer.jobs().size();
        // Sending the order prints a job; the test waits for it before checkout.
        order.findViewById(R.id.btn_print).performClick();
        AppStart.waitFor(() -> AppStart.devices.printer.jobs().size() > jobs);
        AdapterView<?> lines = order.findViewById(R.id.orderList);
        // Waits until the list has exactly one line per dish and none has an empty meal time; the
        // same dish named twice would need two lines.
        AppStart.waitFor(() -> {
            ListAdapter a = (ListAdapter) lines.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                if (((DishInfo) a.getItem(i)).getMealTime().isEmpty()) return false;
            }
            return a.getCount() == dishes.length;
        });
        order.findViewById(R.id.btn_checkout).performClick();
        return shown(CheckOutDialog.class);
    }

    /** Closes the table without payment: confirms, then gives the password. */
    private static ClosePassDialog closeWithPassword(CheckOutDialog checkout, String password) throws Exception {
        // Closing without payment asks for confirmation first, then for the password; the dialog
        // is returned so callers can check whether it stayed open.
        checkout.findViewById(R.id.close).performClick();
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        ClosePassDialog pass = shown(ClosePassDialog.class);
        ((EditText) pass.findViewById(R.id.et_pass)).setText(password);
        pass.findViewById(R.id.btn_confirm).performClick();
        return pass;
    }

    /** Deletes the client the way the client settings do. */
    private void deleteClient(ClientInfo client) throws Exception {
        // Deletion goes through the same save call as new clients, with Type del choosing the
        // delete.
        JSONObject del = new JSONObject().put("Type", "del").put("H_Id_no", client.getHidno());
        arrayAnswer(FAILS, cb -> Apis.saveClientInfoHttp(index, del, cb));
    }

    /** The printable text of the printer's next job after `before` jobs. */
    private static String printed(int before) throws InterruptedException {
        // Returns the job at index before, which is the first job after the count was taken, not
        // the latest.
        AppStart.waitFor(() -> AppStart.devices.printer.jobs().size() > before);
        return AppStart.devices.printer.text(before);
    }

    private static void touch(View view) {
        // Only a down event is sent, with no up; the tests call this on a field before type() so
        // that the keys go into that field.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The table grid of the hall, once it lists the table. */
    private AdapterView<?> tableGrid(String hall, String number) throws Exception {
        ArrayList<HallInfo> halls = TableManager.getHallList(index);
        LinearLayout buttons = index.findViewById(R.id.layout_btn);
        // Hall buttons are matched to halls by position, so the button at index i must belong to
        // hall i of getHallList; the loop doesn't break, so with a repeated name the last match
        // wins.
        for (int i = 0; i < halls.size(); i++) {
            if (halls.get(i).getName().equals(hall)) {
                hallId = halls.get(i).getId();
                buttons.getChildAt(i).performClick();
            }
        }
        // The grid is returned only once it holds the table with that number in the chosen hall;
        // an adapter that is still null counts as not yet loaded.
        return AppStart.waitFor(() -> {
            AdapterView<?> grid = index.findViewById(R.id.grid1);
            ListAdapter a = (ListAdapter) grid.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                TableInfo t = (TableInfo) a.getItem(i);
                if (t.getNumber().equals(number) && hallId.equals(t.getLayoutId())) return grid;
            }
            return null;
        });
    }

    private static TableInfo table(AdapterView<?> grid, String number) {
        // item throws AssertionError when the grid lacks the number.
        return (TableInfo) grid.getAdapter().getItem(item(grid, o -> ((TableInfo) o).getNumber().equals(number)));
    }

    /** The server no longer lists the table as open, and the table screen shows it free. */
    private void assertTableFree(String number) throws Exception {
        // Every table the server lists for the hall must have another number; then the grid must
        // show status 0 for this one.
        for (Object o : listAnswer(FAILS, callBack -> Apis.getTableStatus(index, hallId, callBack))) {
            assertFalse("table " + number + " is still open", ((TableInfo) o).getNumber().equals(number));
        }
        AppStart.waitFor(() -> table(index.findViewById(R.id.grid1), number).getStatus() == 0);
    }

    /** The closed order of this test's token, as the Orders tab lists it. */
    private SalesInfo paidOrder() throws Exception {
        AppStart.waitFor(order::isFinishing); // the order screen closes once the server took the payment
        // With every filter empty, the whole sales list is searched for the token; if there is no
        // match, the test fails.
        for (Object o : listAnswer(FAILS, callBack -> Apis.getSalesListHttp(index, "", "", "", "", "", "", "", callBack))) {
            if (((SalesInfo) o).getToken().equals(token)) return (SalesInfo) o;
        }
        throw new AssertionError("the server lists no closed order " + token);
    }

    /** What the cassa received since `before`, once it has at least `count` new requests. */
    private static List<String> cassaAfter(int before, int count) throws InterruptedException {
        // Waits for at least count new commands but returns all of them since before, so the tests
        // index only the first ones.
        AppStart.waitFor(() -> AppStart.devices.cassa.commands().size() >= before + count);
        List<String> all = AppStart.devices.cassa.commands();
        return all.subList(before, all.size());
    }

    /** The transaction status requests the cash machine has answered. */
    private static int statusPolls(Cashmatic machine) {
        // Counts the entries of commands() equal to ',', one for each status request answered.
        return (int) machine.commands().stream().filter(c -> c == ',').count();
    }

    /** Presses the keypad keys of the dialog, one character each ('<' = delete). */
    private static void type(Dialog dialog, String keys) {
        // The keypad's listener is fetched by reflection and called directly, as if its keys were
        // pressed.
        MykeyBoardView keypad = dialog.findViewById(R.id.keyboard_view);
        android.inputmethodservice.KeyboardView.OnKeyboardActionListener listener =
                ReflectionHelpers.callInstanceMethod(keypad, "getOnKeyboardActionListener");
        for (char c : keys.toCharArray()) {
            // '<' maps to KEYCODE_DELETE; any other character is sent as its own char code.
            int code = c == '<' ? Keyboard.KEYCODE_DELETE : c;
            for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
                // Every key whose first code matches fires; a character with no key is dropped
                // without error.
                if (key.codes[0] == code) listener.onKey(code, key.codes);
            }
        }
    }

    /**
     * Returns the position of the first matching adapter item, or throws AssertionError, so a
     * missing dish, menu or table fails at once.
     */
    private static int item(AdapterView<?> view, Predicate<Object> match) {
        ListAdapter a = (ListAdapter) view.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (match.test(a.getItem(i))) return i;
        }
        throw new AssertionError("no such item in " + view);
    }

    private static void click(AdapterView<?> view, int position) {
        // Clicks with a null view and the position as the id, which reaches the AdapterView's item
        // click listener.
        view.performItemClick(null, position, position);
    }
}

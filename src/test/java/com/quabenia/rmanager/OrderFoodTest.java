/*
 * Drives the order screen end to end: each test logs in through AppStart, opens a free table on
 * the "Pranzo e Cena" menu, then works the dish grid, property sheet, keypad, swipe menu and
 * service dialog as a user would and checks the screen's lines against what the server lists and
 * what the kitchen printer receives. The fields `number`, `token` and `menuid` are filled by
 * `openOrder` and read by the helpers and the teardown, so `openOrder` must run first in every
 * test. Every order screen built goes into `screens`, so that the teardown can destroy it before
 * the order is deleted.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.Refused.EMPTY;
import static com.quabenia.rmanager.Steps.Refused.WAITS;
import static com.quabenia.rmanager.Steps.arrayAnswer;
import static com.quabenia.rmanager.Steps.deleteSale;
import static com.quabenia.rmanager.Steps.listAnswer;
import static com.quabenia.rmanager.Steps.position;
import static com.quabenia.rmanager.Steps.shown;
import static com.quabenia.rmanager.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.google.firebase.messaging.RemoteMessage;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.push.FireMsgService;
import com.quabenia.rmanager.table.OrderFoodActivity;
import com.quabenia.rmanager.table.adapter.UpdateDishQuantityDialog;
import com.quabenia.rmanager.table.dialog.ChangeServiceDialog;
import com.quabenia.rmanager.table.dialog.DishPropertyDialog;
import com.quabenia.rmanager.table.dialog.OrderPropertyListDialog;
import com.quabenia.rmanager.table.dialog.OrderSelectMenuDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.widget.ConfirmDialog;
import com.quabenia.rmanager.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;

/**
 * Ordering on a table and sending it to the kitchen: the order screen as the table screen opens it
 * (tables 4 and 5 of "Sala 1"), against the server and printer stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFoodTest {
    private IndexActivity index;
    private OrderFoodActivity order;
    /**
     * Set by `openOrder`; `token` also tells the teardown which order to delete, and stays null
     * when the order never opened.
     */
    private String number, token, menuid;
    /**
     * Every screen this test builds, the reopened ones too, in creation order.
     */
    private final List<ActivityController<OrderFoodActivity>> screens = new ArrayList<>();

    /** Closes the order screens and deletes the order this test opened. */
    @After
    public void deleteOrder() throws Exception {
        // The screens are shut down first, so that none of them is still reacting while its order
        // is deleted underneath it.
        for (ActivityController<OrderFoodActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (token != null) {
            deleteSale(index, token);
        }
    }

    @Test
    public void categoriesFilterTheDishesAndPropertiesMakeVariants() throws Exception {
        openOrder("4");
        category("Primi");
        GridView dishes = order.findViewById(R.id.dGridView);
        assertEquals("[201, 202]", codes(dishes.getAdapter()));
        // Position 0 of the "Primi" grid is code 201, as the assertion above shows.
        dishes.performItemClick(null, 0, 0); // Carbonara: one of Parmigiano, Piccante (+0.50)
        DishPropertyDialog sheet = shown(DishPropertyDialog.class);
        // Group 0, cell 1 is the Piccante variant (code 0202 in the lines below); two adds make it
        // x2.
        tick(sheet, 0, 1);
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.findViewById(R.id.btn_add).performClick();
        // The Parmigiano variant is added once and then taken off with minus, which asks for a
        // confirmation; after it only the Piccante variant is left, hence one row in the variants
        // list.
        tick(sheet, 0, 0);
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.findViewById(R.id.btn_minus).performClick();
        confirm();
        sheet.findViewById(R.id.lbl_tot_quantity).performClick();
        ListView variants = shown(OrderPropertyListDialog.class).findViewById(R.id.listView);
        assertEquals(1, variants.getAdapter().getCount());
        variants.performItemClick(null, 0, 0);
        // 11.50 is the Piccante variant's price, and the quantity of 2 comes from the two adds on
        // it.
        assertEquals("11.50 x2", text(sheet, R.id.lbl_price) + " x" + text(sheet, R.id.lbl_quantity));
        sheet.dismiss();
        category("Antipasti");
        assertEquals("[101, 102]", codes(dishes.getAdapter()));
        dishes.performItemClick(null, 0, 0);
        assertEquals("[1 Coperto adulto x1 sent, 201 Spaghetti alla carbonara x2 0202, 101 Bruschetta x1]", lines());
        // The total follows from the lines: 2.00 for the cover, 2 × 11.50 for the carbonara and
        // 5.00 for the bruschetta.
        assertEquals("30.00", text(order, R.id.lbl_total));
    }

    @Test
    public void thePropertySheetKeepsALineWhoseDeleteIsCancelledAndListsItsVariants() throws Exception {
        openOrder("4");
        category("Primi");
        GridView dishes = order.findViewById(R.id.dGridView);
        dishes.performItemClick(null, 0, 0); // Carbonara
        DishPropertyDialog sheet = shown(DishPropertyDialog.class);
        tick(sheet, 0, 0);
        sheet.findViewById(R.id.btn_add).performClick();
        sheet.dismiss();
        // Printing saves the Parmigiano line, so the second visit to the sheet starts with a sent
        // variant.
        order.findViewById(R.id.btn_print).performClick();
        AppStart.waitFor(() -> lines().contains("201 Spaghetti alla carbonara x1 0201 sent"));
        dishes.performItemClick(null, 0, 0);
        DishPropertyDialog again = shown(DishPropertyDialog.class);
        tick(again, 0, 1);
        again.findViewById(R.id.btn_add).performClick();
        // Minus on the new unsent Piccante line asks to delete it; cancelling must leave that line
        // and its quantity of 1 as they were.
        again.findViewById(R.id.btn_minus).performClick();
        shown(ConfirmDialog.class).findViewById(R.id.cancel).performClick();
        assertEquals("[1 Coperto adulto x1 sent, 201 Spaghetti alla carbonara x1 0201 sent, 201 Spaghetti alla carbonara x1 0202]", lines());
        assertEquals("1", text(again, R.id.lbl_quantity));
        again.findViewById(R.id.lbl_tot_quantity).performClick();
        ListView variants = shown(OrderPropertyListDialog.class).findViewById(R.id.listView);
        // Row 1 is built on top of the view already made for row 0, the sent one, so the empty
        // status proves the adapter clears the "sent" mark when it recycles a view.
        View row = variants.getAdapter().getView(1, variants.getAdapter().getView(0, null, variants), variants);
        assertEquals("", text(row, R.id.lbl_status)); // a recycled row of the sent variant
    }

    @Test
    public void theKeypadAddsChangesAndDeletesUnsentLines() throws Exception {
        openOrder("4");
        // Each call types its keys and confirms them; `101x3` adds three Bruschetta in one line.
        keys("101x3");
        keys("#402");
        keys("x2");
        keys("-1");
        // `type` does not confirm: the amount stays on the keypad until the reparto button takes
        // it as a free-priced line of 4.5 × 2.
        type("4.5x2");
        order.findViewById(R.id.btn_reparto).performClick();
        // An unknown code adds nothing and shows the noDish toast.
        keys("999");
        assertEquals(order.getString(R.string.noDish), ShadowToast.getTextOfLatestToast());
        assertEquals("[1 Coperto adulto x1 sent, 101 Bruschetta x3, 402 Vino rosso x2, R4.5 Reparto x2]", lines());
        // Position 1 is the Bruschetta line, just below the sent cover.
        order.<ListView>findViewById(R.id.orderList).performItemClick(null, 1, 0);
        order.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals("[1 Coperto adulto x1 sent, 402 Vino rosso x2, R4.5 Reparto x2]", lines());
        // 2.00 for the cover + 2 × 15.00 for the wine + 2 × 4.50 for the reparto line.
        assertEquals("41.00", text(order, R.id.lbl_total));
    }

    @Test
    public void theKeypadTakesNoOperatorAloneNorAPointItCannotRead() throws Exception {
        openOrder("4");
        // The `x`, `-` and `#` keys below are each confirmed alone; the final line list shows none
        // of them added or changed a line.
        keys("101");
        keys("x");
        keys("-");
        keys("#");
        type(".");
        assertFalse("reparto takes a point alone", order.findViewById(R.id.btn_reparto).isEnabled());
        order.findViewById(R.id.btn_clean).performClick();
        // With "4x" on the keypad a quantity is being typed, and the point key must go off.
        type("4x");
        assertFalse("a quantity takes a point", order.findViewById(R.id.btn_kPoint).isEnabled());
        assertEquals("[1 Coperto adulto x1 sent, 101 Bruschetta x1]", lines());
    }

    @Test
    public void anOrderOpenedAgainWorksOnItsLastLine() throws Exception {
        openOrder("4");
        keys("101");
        keys("102");
        // The same intent opens a second screen over the order, which must show the two unsent
        // lines again and select the last one.
        order = screen(order.getIntent());
        AppStart.waitFor(() -> lines().contains("102"));
        // With no row tapped, delete acts on the selected last line, here 102.
        order.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals("[1 Coperto adulto x1 sent, 101 Bruschetta x1]", lines());
    }

    @Test
    public void printSavesTheLinesAndSendsTheKitchenTicket() throws Exception {
        openOrder("4");
        keys("101x2");
        keys("401");
        // Jobs already queued on the printer are counted so that `tickets` reads only what this
        // print adds.
        int before = AppStart.devices.printer.jobs().size();
        order.findViewById(R.id.btn_print).performClick();
        AppStart.waitFor(() -> lines().contains("101 Bruschetta x2 sent"));
        assertEquals("[1 Coperto adulto x1 sent, 101 Bruschetta x2 sent, 401 Acqua x1 sent]", lines());
        // After printing, the screen and the server must list the same lines, each one now sent.
        assertEquals(lines(), serverLines());
        String ticket = tickets(before, "Numero Tavolo   4", "2 X 101 Bruschetta");
        assertFalse(ticket, ticket.contains("Acqua")); // the drinks have no kitchen printer
    }

    @Test
    public void servicesChangeTheGuestCounts() throws Exception {
        openOrder("5");
        // `right` is the title button that opens the service dialog on this screen.
        order.right.performClick();
        ChangeServiceDialog change = shown(ChangeServiceDialog.class);
        GridView services = change.findViewById(R.id.grid1);
        // Cell 0 (adult cover) is added once and cell 1 (child cover) twice; OK sends them to the
        // server as new sent lines.
        services.getChildAt(0).findViewById(R.id.btn_add).performClick();
        services.getChildAt(1).findViewById(R.id.btn_add).performClick();
        services.getChildAt(1).findViewById(R.id.btn_add).performClick();
        change.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> lines().contains("Coperto bambino"));
        assertEquals("[1 Coperto adulto x1 sent, 1 Coperto adulto x1 sent, 2 Coperto bambino x2 sent]", lines());
        assertEquals(lines(), serverLines());
        // 2 adults, 2 children and 2.00 + 2.00 + 2 × 1.00 = 6.0 on the table's tile.
        assertEquals("2 adults, 2 children, 6.0", guests(tile("5")));
        // The tile object is kept so that the wait below can tell a reloaded tile by identity, and
        // prove the counts come back from the server.
        TableInfo shown = tile("5");
        index.<ViewGroup>findViewById(R.id.layout_btn).getChildAt(0).performClick(); // the table screen reloads the hall
        assertEquals("2 adults, 2 children, 6.0", guests(AppStart.waitFor(() -> tile("5") != shown ? tile("5") : null)));
    }

    @Test
    public void aServiceAddedKeepsTheUnsentLines() throws Exception {
        openOrder("5");
        keys("101");
        order.right.performClick();
        ChangeServiceDialog change = shown(ChangeServiceDialog.class);
        change.<GridView>findViewById(R.id.grid1).getChildAt(0).findViewById(R.id.btn_add).performClick();
        change.findViewById(R.id.ok).performClick();
        // The unsent Bruschetta must stay only on this screen: the server lists the two covers
        // alone.
        Steps.settle();
        assertEquals("[1 Coperto adulto x1 sent, 1 Coperto adulto x1 sent]", serverLines());
        assertEquals("[1 Coperto adulto x1 sent, 1 Coperto adulto x1 sent, 101 Bruschetta x1]", lines());
        // 2 × 2.00 for the covers + 5.00 for the bruschetta.
        assertEquals("9.00", text(order, R.id.lbl_total));
    }

    @Test
    public void aSentLineIsUpdatedOrDeletedBySwipe() throws Exception {
        openOrder("5", 2); // one "Coperto famiglia": 2 adults and 2 children a unit
        keys("101");
        order.findViewById(R.id.btn_print).performClick();
        AppStart.waitFor(() -> lines().contains("101 Bruschetta x1 sent"));
        // Row 0, button 0 is "update" on the sent family cover; a confirmation comes before the
        // quantity dialog.
        swipe(0, 0);
        confirm();
        UpdateDishQuantityDialog update = shown(UpdateDishQuantityDialog.class);
        update.<TextView>findViewById(R.id.et_quantity).setText("2");
        update.findViewById(R.id.ok).performClick();
        // The wait needs the server to hold the new quantity and the screen to have reloaded to
        // the same lines.
        AppStart.waitFor(() -> serverLines().contains("3 Coperto famiglia x2 sent") && lines().equals(serverLines()));
        assertEquals("[3 Coperto famiglia x2 sent, 101 Bruschetta x1 sent]", serverLines());
        assertEquals(lines(), serverLines());
        // Two family units at 6.00 each plus the 5.00 bruschetta give 17.0, and each unit counts 2
        // adults and 2 children.
        assertEquals("4 adults, 4 children, 17.0", guests(AppStart.waitFor(() -> tile("5").getAmount() == 17f ? tile("5") : null)));
        // Button 1 deletes the family cover; the tile drops to 0 guests and keeps only the
        // bruschetta's 5.0.
        swipe(0, 1);
        confirm();
        AppStart.waitFor(() -> !serverLines().contains("famiglia") && !lines().contains("famiglia"));
        assertEquals("[101 Bruschetta x1 sent]", lines());
        assertEquals("0 adults, 0 children, 5.0", guests(AppStart.waitFor(() -> tile("5").getAmount() == 5f ? tile("5") : null)));
    }

    @Test
    public void aSavePushPrintsTheTicketAndRefreshesTheOpenOrder() throws Exception {
        openOrder("4");
        // Another device sends a sea bass to the table; the server pushes "save" with its MealTime.
        JSONObject line = new JSONObject().put("Type", "add").put("id", "6").put("CpflCode", "3").put("id_no", "6")
                .put("Code", "302").put("NameIt", "Branzino").put("NameCn", "").put("NameEn", "").put("Iva", 10)
                .put("S_Price", 18).put("T_Price", 18).put("Quantity", 1).put("Total", 18).put("Property", "");
        JSONObject djb = new JSONObject().put("DeskId", "4").put("Token", token).put("HallClassId", "1").put("DocType", "1");
        String mealTime = saveElsewhere(new JSONObject().put("djb", djb).put("cplb", new JSONArray().put(line)));
        int before = AppStart.devices.printer.jobs().size();
        // The push makes the app print the kitchen ticket for that save and reload the open order,
        // where the line then shows as sent.
        push("save", new JSONObject().put("Token", token).put("MealTime", mealTime).put("DeskId", "4").put("PrintType", "1")
                .put("DocType", "1").put("MenuId", menuid).put("TakeDate", "").put("Note", ""));
        tickets(before, "Numero Tavolo   4", "1 X 302 Branzino");
        AppStart.waitFor(() -> lines().contains("302 Branzino x1 sent"));
    }

    @Test
    public void unsentLinesKeepTheirVatAndMergeAfterAPushRefresh() throws Exception {
        openOrder("4");
        keys("101");
        type("4.5");
        order.findViewById(R.id.btn_reparto).performClick();
        // The "open" push reloads the order from the server; the unsent Bruschetta and reparto
        // lines must survive the reload.
        push("open", new JSONObject());
        AppStart.waitFor(() -> lines().contains("Reparto"));
        // A second 101 merges into the kept unsent Bruschetta line instead of adding a new one,
        // giving x2.
        keys("101");
        assertEquals("[1 Coperto adulto x1 sent, 101 Bruschetta x2, R4.5 Reparto x1]", lines());
        order.findViewById(R.id.btn_print).performClick();
        AppStart.waitFor(() -> lines().contains("101 Bruschetta x2 sent"));
        // Each saved line, the reparto one included, must reach the server with a VAT of 10.
        for (DishInfo d : serverDishes()) {
            assertEquals(d.getName(), 10f, d.getIva(), 0);
        }
    }

    @Test
    public void aTableClosedElsewhereClosesTheOrderScreen() throws Exception {
        openOrder("5");
        JSONObject pay = new JSONObject().put("Token", token);
        // The order is paid straight through the app's own call, so the server closes the table
        // while this device still shows it open.
        arrayAnswer(WAITS, cb -> Apis.savePayInfoHttp(order, pay, cb));
        order.back.performClick();
        GridView tables = index.findViewById(R.id.grid1);
        tables.performItemClick(null, position(tables, "5"), 0); // the table screen still shows it open
        // Tapping the stale tile starts a new order screen; the tip it shows about the closed
        // table must finish that screen when acknowledged.
        OrderFoodActivity again = screen(shadowOf(index).getNextStartedActivity());
        shown(TipDialog.class).findViewById(R.id.ok).performClick();
        assertTrue(again.isFinishing());
        // The wait returns the tile only once the table screen shows it free (status 0).
        TableInfo free = AppStart.waitFor(() -> tile("5").getStatus() == 0 ? tile("5") : null);
        assertEquals(6, free.getPeople());
        // Every dialog shown during the test is checked, so a loading indicator left open by the
        // closing flow fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the busy indicator is still on", d instanceof IndicatorView && d.isShowing());
        }
    }

    // ------------------------------------------------------------------ steps

    /** Logs in, taps the free table, picks "Pranzo e Cena" for one adult, confirms and opens the order screen. */
    private void openOrder(String number) throws Exception {
        // Service 0 is the first cell of the service grid.
        openOrder(number, 0);
    }

    /** The same with one of the menu's service at that place instead. */
    private void openOrder(String number, int service) throws Exception {
        this.number = number;
        // Robolectric qualifiers for a landscape screen 1280 by 800 dp, set before login so that
        // each screen is built with them.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land"); // the tablet the app is made for
        index = AppStart.login(AppStart.USER, AppStart.PASS);
        // The hall grid loads after login; the wait returns it once the table's tile is present.
        GridView tables = AppStart.waitFor(() -> {
            GridView grid = index.findViewById(R.id.grid1);
            return position(grid, number) >= 0 ? grid : null;
        });
        tables.performItemClick(null, position(tables, number), 0);
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        GridView menus = select.findViewById(R.id.grid);
        // The loop does not stop at the match, so every menu with that name would be tapped.
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            if (((MenuInfo) menus.getAdapter().getItem(i)).getName().equals("Pranzo e Cena")) {
                menus.performItemClick(null, i, 0);
            }
        }
        // Lets the menu tap fill the service grid before its cell is used.
        shadowOf(Looper.getMainLooper()).idle();
        // One tap on `btn_add` of the chosen service cell orders one unit of that service.
        select.<GridView>findViewById(R.id.grid1).getChildAt(service).findViewById(R.id.btn_add).performClick();
        select.findViewById(R.id.btn_next).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        // Confirming makes the table screen start the order screen; its intent carries the new
        // order's token and menu id.
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        token = intent.getStringExtra("token");
        menuid = intent.getStringExtra("menuid");
        order = screen(intent);
        // The order screen is ready once its dish grid has items.
        AppStart.waitFor(() -> order.<GridView>findViewById(R.id.dGridView).getAdapter().getCount() > 0);
    }

    private OrderFoodActivity screen(Intent intent) {
        // `setup()` takes the activity through create, start and resume.
        ActivityController<OrderFoodActivity> screen = Robolectric.buildActivity(OrderFoodActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The table's tile on the table screen. */
    private TableInfo tile(String number) {
        GridView tables = index.findViewById(R.id.grid1);
        // `position` looks the tile up by table number, so the lookup follows the current adapter
        // contents and, after a reload, returns the new tile object.
        return (TableInfo) tables.getAdapter().getItem(position(tables, number));
    }

    private static String guests(TableInfo tile) {
        return tile.getAdult() + " adults, " + tile.getChild() + " children, " + tile.getAmount();
    }

    /** Answers ok on the confirm dialog that is showing. */
    private static void confirm() throws Exception {
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        // Runs what the OK button posted to the main thread before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the category of that name and waits for the dish grid to follow. */
    private void category(String name) throws Exception {
        ListView categories = order.findViewById(R.id.cListView);
        GridView dishes = order.findViewById(R.id.dGridView);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            CategoryInfo c = (CategoryInfo) categories.getAdapter().getItem(i);
            if (c.getName().equals(name)) {
                categories.performItemClick(null, i, 0);
                // The dish grid counts as switched when its first dish's category code equals the
                // tapped category's id.
                AppStart.waitFor(() -> ((DishInfo) dishes.getAdapter().getItem(0)).getFlcode().equals(c.getId()));
            }
        }
    }

    private static String codes(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((DishInfo) adapter.getItem(i)).getCode());
        }
        return out.toString();
    }

    /** Taps a property in the property sheet: its group's grid, that cell. */
    private static void tick(DishPropertyDialog sheet, int group, int child) {
        ExpandableListView groups = sheet.findViewById(R.id.listView);
        // The group's child row 0 is the grid of that group's properties, built straight from the
        // adapter, and the click goes to that grid.
        GridView grid = (GridView) groups.getExpandableListAdapter().getChildView(group, 0, true, null, groups);
        grid.performItemClick(null, child, 0);
    }

    /** Types on the order screen's keypad (digits, x, -, ., #), each key enabled as the keypad sets it. */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            // Digits map to the resource ids named "k" followed by the digit, looked up by name at
            // run time.
            int id = c == 'x' ? R.id.btn_multiply : c == '-' ? R.id.btn_minus : c == '.' ? R.id.btn_kPoint
                    : c == '#' ? R.id.btn_hashtag : order.getResources().getIdentifier("k" + c, "id", order.getPackageName());
            View key = order.findViewById(id);
            // A key the keypad has switched off fails the test here, before it is clicked.
            assertTrue("key " + c + " is off", key.isEnabled());
            key.performClick();
        }
    }

    /** Types the keys, then confirm. */
    private void keys(String keys) {
        type(keys);
        order.findViewById(R.id.btn_confirm).performClick();
        // Runs the work the confirm key posted, so the order list is up to date when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row of the laid-out order list to the left and taps that button of its menu (0 update, 1 delete). */
    private void swipe(int row, int button) {
        SwipeMenuListView list = order.findViewById(R.id.orderList);
        // Runs pending layout so that the row has a size and a place to aim the touch at.
        shadowOf(Looper.getMainLooper()).idle();
        // Children are numbered from the first visible row, so the row's adapter position is
        // shifted by it.
        ViewGroup child = (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
        // Starts at 90% of the row's width and halfway down it; the move drags 200 pixels left.
        float x = child.getWidth() * 0.9f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        // Child 1 of the swiped row holds its menu buttons, and it must be visible for the swipe
        // to count.
        ViewGroup menu = (ViewGroup) child.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(button).performClick();
    }

    /** A push as the server sends it, delivered the way the push service does. */
    private static void push(String type, JSONObject data) throws Exception {
        // The payload is nested: `data` is a JSON string inside `msg`, and `msg` is itself a JSON
        // string under the "message" key.
        String msg = new JSONObject().put("type", type).put("data", data.toString()).toString();
        Map<String, String> payload = new HashMap<>();
        payload.put("message", new JSONObject().put("msg", msg).toString());
        // The message goes through a FireMsgService built by Robolectric, as the push service
        // would deliver it; idling then runs what it posted.
        Robolectric.setupService(FireMsgService.class).onMessageReceived(new RemoteMessage(payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lines another device saves to the open order, through the app's own call; answers their MealTime. */
    private String saveElsewhere(JSONObject json) throws Exception {
        // The first object of the answer holds the MealTime that the "save" push has to carry.
        return arrayAnswer(WAITS, cb -> Apis.saveTableDishHttp(order, json, cb)).optJSONObject(0).optString("MealTime");
    }

    /** What the kitchen printer received since it had that many jobs, once it holds all the texts expected. */
    private static String tickets(int before, String... expected) throws InterruptedException {
        return AppStart.waitFor(() -> { // the main looper runs meanwhile, so the print's server answer lands
            StringBuilder text = new StringBuilder();
            // All jobs added since `before` are joined, because one print may produce more than
            // one job.
            for (int i = before; i < AppStart.devices.printer.jobs().size(); i++) {
                text.append(AppStart.devices.printer.text(i));
            }
            for (String e : expected) {
                // Returning null keeps `waitFor` polling until every expected piece has arrived.
                if (!text.toString().contains(e)) {
                    return null;
                }
            }
            return text.toString();
        });
    }

    /** The lines of the open order as the server lists them (Apis.getTableDishHttp). */
    @SuppressWarnings("unchecked")
    private List<DishInfo> serverDishes() {
        // The checked exception is wrapped because `serverLines` is also called inside `waitFor`
        // lambdas.
        try {
            return (List<DishInfo>) listAnswer(EMPTY, cb -> Apis.getTableDishHttp(order, number, token, "1", OrderFoodActivity.action,
                    number, 0, "1", cb));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private String serverLines() {
        return format(serverDishes());
    }

    /** The order lines the order screen lists. */
    private String lines() {
        // The items are taken from the adapter, not from the row views, so lines that are not laid
        // out count too.
        ListAdapter adapter = order.<ListView>findViewById(R.id.orderList).getAdapter();
        List<DishInfo> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((DishInfo) adapter.getItem(i));
        }
        return format(list);
    }

    /** "code name xquantity [properties] [sent]" per line. */
    private static String format(List<DishInfo> list) {
        List<String> out = new ArrayList<>();
        for (DishInfo d : list) {
            // " sent" marks a line with a MealTime, as in "201 Spaghetti alla carbonara x1 0201
            // sent".
            out.add(d.getCode() + " " + d.getName() + " x" + d.getQuantity() + (d.getProperty().isEmpty() ? "" : " " + d.getProperty())
                    + (d.getMealTime().isEmpty() ? "" : " sent"));
        }
        return out.toString();
    }
}

/*
 * Exercises the table screen of IndexActivity and the OrderSelectMenuDialog that opens orders,
 * logging in through AppStart and calling its server through Apis. Each test calls login, which
 * waits until table 3 of the first hall is in the grid, then opens orders by tapping cells
 * (openTable, merge, the take-away add cell) or straight through Apis (open). Each token opened is
 * recorded in opened, and after every test deleteOrders also gathers the orders the server still
 * lists on tables 1-3 and deletes them all, so orders of one test do not occupy the tables of the
 * next. Static helpers read table numbers, tokens and menu names from the grids' adapters.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.push.FireMsgService;
import com.quabenia.rmanager.table.OrderFoodActivity;
import com.quabenia.rmanager.table.dialog.CheckOutDialog;
import com.quabenia.rmanager.table.dialog.OrderSelectMenuDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;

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

import standin.AppStart;

/**
 * The table screen (IndexActivity, TableFragment) and opening an order on it (OrderSelectMenuDialog),
 * on tables 1-3 of "Sala 1" and take-aways of its own, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TableScreenTest {
    /**
     * The activity of the running test; it stays null when a test fails before login, which
     * deleteOrders takes as nothing to clean.
     */
    private IndexActivity index;
    /**
     * Tokens of the orders the test opened, deleted after it.
     */
    private final List<String> opened = new ArrayList<>();

    /**
     * Runs after every test: adds the tokens the server lists for tables 1, 2 and 3 that are not
     * yet recorded, so orders opened by taps but not recorded are removed too, then deletes each
     * one and waits for the answer, success or failure.
     */
    @After
    public void deleteOrders() throws Exception {
        if (index == null) {
            return;
        }
        for (TableInfo t : tableStatus()) {
            // "[123]" matches single numbers only; the server lists each table of a merged order
            // on its own, as mergedTablesOpenOneOrderShownAsOneTable checks, so merged orders are
            // caught as well.
            if (t.getNumber().matches("[123]") && !opened.contains(t.getToken())) {
                opened.add(t.getToken());
            }
        }
        for (String token : opened) {
            deleteSale(index, token);
        }
    }

    /**
     * Each bottom-navigation item sets its own title; the right button reads mergerTable on tables
     * and historyOrder on orders, is GONE on settings, and returns when tables is chosen again.
     */
    @Test
    public void titleAndRightButtonFollowTheTab() throws Exception {
        login();
        BottomNavigationView nav = index.findViewById(R.id.navigation);
        assertEquals(index.getString(R.string.table), index.title.getText().toString());
        assertEquals(index.getString(R.string.mergerTable), index.right.getText().toString());
        assertEquals(View.VISIBLE, index.right.getVisibility());

        nav.setSelectedItemId(R.id.order);
        AppStart.waitFor(() -> true);
        assertEquals(index.getString(R.string.order), index.title.getText().toString());
        assertEquals(index.getString(R.string.historyOrder), index.right.getText().toString());

        nav.setSelectedItemId(R.id.settings);
        AppStart.waitFor(() -> true);
        assertEquals(index.getString(R.string.settings), index.title.getText().toString());
        assertEquals(View.GONE, index.right.getVisibility());

        nav.setSelectedItemId(R.id.table);
        AppStart.waitFor(() -> true);
        assertEquals(index.getString(R.string.table), index.title.getText().toString());
        assertEquals(index.getString(R.string.mergerTable), index.right.getText().toString());
        assertEquals(View.VISIBLE, index.right.getVisibility());
    }

    /**
     * Opens table 3 with 2 adults and 1 child by taps and a take-away through Apis, then checks
     * the hall buttons, the second hall's tables, table 3's tile in the first hall and the
     * take-away tab.
     */
    @Test
    public void hallsShowTheirTablesWithTheOccupiedOnesAndTheTakeAwayTabListsTakeAways() throws Exception {
        login();
        String table = openTable("3", 2, 1).getStringExtra("token");
        // DocType "2" with no table makes a take-away noted "Ritiro Rossi" and due at 19:30.
        String takeAway = open("2", "", "Ritiro Rossi", "19:30");
        LinearLayout halls = index.findViewById(R.id.layout_btn);
        assertEquals("Hall 1", ((Button) halls.getChildAt(0)).getText().toString());
        assertEquals("Terrace", ((Button) halls.getChildAt(1)).getText().toString());

        halls.getChildAt(1).performClick();
        GridView grid = index.findViewById(R.id.grid1);
        // Waits until table 3 has left the grid, that is, until the second hall's tables have
        // replaced the first hall's.
        AppStart.waitFor(() -> position(grid, "3") < 0);
        // Joining with "-" and splitting again breaks merged cells such as "7-8" into single
        // numbers, so the check holds whether or not tables are merged.
        List<String> terrace = new ArrayList<>(List.of(String.join("-", numbers(grid)).split("-")));
        // Natural string order puts "10" before "7", hence the expected ["10", "7", "8", "9"].
        terrace.sort(null);
        assertEquals(List.of("10", "7", "8", "9"), terrace);
        halls.getChildAt(0).performClick();
        AppStart.waitFor(() -> position(grid, "3") >= 0);
        // mine keeps only the cells of tables 1-3, whatever other tables the hall has.
        assertEquals(List.of("1", "2", "3"), mine(grid));
        TableInfo three = (TableInfo) grid.getAdapter().getItem(position(grid, "3"));
        assertEquals(1, three.getStatus());
        assertEquals(table, three.getToken());
        View cell = grid.getAdapter().getView(position(grid, "3"), null, grid);
        // The tile shows the guest counts chosen in openTable and the order total with two
        // decimals.
        assertEquals("2", text(cell, R.id.lbl_adult));
        assertEquals("1", text(cell, R.id.lbl_child));
        assertEquals("5.00", text(cell, R.id.lbl_amount));

        // layout_out switches to the take-away grid (grid2) and swaps the v1 and v2 panels.
        index.findViewById(R.id.layout_out).performClick();
        GridView takeAways = index.findViewById(R.id.grid2);
        // Greater than 0, not 0 or more: position 0 is the add cell that the take-away tests tap,
        // so a listed order sits after it.
        AppStart.waitFor(() -> byToken(takeAways, takeAway) > 0);
        assertEquals(View.VISIBLE, index.findViewById(R.id.v2).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.v1).getVisibility());
        assertEquals(index.getString(R.string.takeAway), index.title.getText().toString());
        assertEquals(View.GONE, index.right.getVisibility());
        View mine = takeAways.getAdapter().getView(byToken(takeAways, takeAway), null, takeAways);
        assertEquals("Ritiro Rossi", text(mine, R.id.lbl_remark));
        // The amount cell reads total/take time; the order has no dishes yet, so "0.00/19:30".
        assertEquals("0.00/19:30", text(mine, R.id.lbl_amount));

        index.findViewById(R.id.layout_in).performClick();
        assertEquals(View.VISIBLE, index.findViewById(R.id.v1).getVisibility());
        assertEquals(index.getString(R.string.table), index.title.getText().toString());
        assertEquals(View.VISIBLE, index.right.getVisibility());
    }

    /**
     * Opening free table 1 puts its number and covers in the order screen's intent and creates the
     * server order with the same token, guests and amount; tapping the now occupied tile opens
     * OrderFoodActivity on that token without the menu dialog.
     */
    @Test
    public void aFreeTableOpensOnTheChosenMenuAndServicesAndAnOccupiedOneOpensItsOrder() throws Exception {
        login();
        Intent intent = openTable("1", 2, 1);
        assertEquals("1", intent.getStringExtra("number"));
        assertEquals(2, intent.getIntExtra("adult", 0));
        assertEquals(1, intent.getIntExtra("child", 0));
        TableInfo onServer = null;
        for (TableInfo t : tableStatus()) {
            if (t.getNumber().equals("1")) {
                onServer = t;
            }
        }
        assertNotNull(onServer);
        assertEquals(intent.getStringExtra("token"), onServer.getToken());
        assertEquals(2, onServer.getAdult());
        assertEquals(1, onServer.getChild());
        // The amount is a float, so it is compared within 0.001.
        assertEquals(5f, onServer.getAmount(), 0.001f);

        OrderFoodActivity order = Robolectric.buildActivity(OrderFoodActivity.class, intent).setup().get();
        // Waits until the order list has its two rows before reading the title.
        AppStart.waitFor(() -> order.<ListView>findViewById(R.id.orderList).getAdapter().getCount() == 2);
        assertEquals(index.getString(R.string.table) + "1 ( Lunch and dinner ) ", order.title.getText().toString());

        GridView grid = index.findViewById(R.id.grid1);
        assertEquals(1, ((TableInfo) grid.getAdapter().getItem(position(grid, "1"))).getStatus());
        // Table 1 now has status 1 (occupied), so the click goes straight to the order screen.
        grid.performItemClick(null, position(grid, "1"), 0);
        Intent again = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderFoodActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(intent.getStringExtra("token"), again.getStringExtra("token"));

        // Another tablet adds a steak, with no push; the order opened again brings its total to the tile.
        JSONObject steak = new JSONObject().put("Type", "add").put("id", "5").put("CpflCode", "3").put("id_no", "5")
                .put("Code", "301").put("NameIt", "Bistecca").put("NameCn", "").put("NameEn", "").put("Iva", 10)
                .put("S_Price", 22).put("T_Price", 22).put("Quantity", 1).put("Total", 22).put("Property", "");
        // djb names the table, the order's token and the hall; cplb holds the dish lines.
        JSONObject djb = new JSONObject().put("DeskId", "1").put("Token", again.getStringExtra("token")).put("HallClassId", "1")
                .put("DocType", "1");
        JSONObject json = new JSONObject().put("djb", djb).put("cplb", new JSONArray().put(steak));
        // WAITS: a refused save gives no answer, so the wait runs out and the test fails.
        arrayAnswer(WAITS, cb -> Apis.saveTableDishHttp(index, json, cb));
        Robolectric.buildActivity(OrderFoodActivity.class, again).setup();
        // Polls the tile until its amount reaches 27, the earlier 5 plus the steak's 22.
        TableInfo tile = AppStart.waitFor(() -> {
            TableInfo t = (TableInfo) grid.getAdapter().getItem(position(grid, "1"));
            return t.getAmount() == 27f ? t : null;
        });
        // The counts are joined into one string so a mismatch shows both numbers in the message.
        assertEquals("2 adults, 1 children", tile.getAdult() + " adults, " + tile.getChild() + " children");
    }

    /**
     * A menu whose Time runs from Utils.addTime(60) to Utils.addTime(120), on every weekday, with
     * MenuType "1", is written into the local demo.db; the dialog for free table 3 must leave it
     * out, offer "Pranzo e Cena" and not offer the take-away menu.
     */
    @Test
    public void aMenuOutsideItsHoursIsNotOffered() throws Exception {
        login();
        SQLiteDatabase db = index.openOrCreateDatabase("demo.db", 0, null);
        db.execSQL("insert into Menu(ME_id, Name, NameCn, NameEn, Time, Week, MenuType, Prohibit) values (?, ?, ?, ?, ?, ?, ?, 0)",
                new Object[]{"99", "Cena tardi", "Cena tardi", "Cena tardi", Utils.addTime(60) + "-" + Utils.addTime(120), "1,2,3,4,5,6,7", "1"});
        db.close();
        GridView grid = index.findViewById(R.id.grid1);
        grid.performItemClick(null, position(grid, "3"), 0);
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        assertTrue(menus(select).contains("Pranzo e Cena"));
        assertFalse(menus(select).contains("Cena tardi"));
        assertFalse(menus(select).contains("Asporto"));
        // On the menu step, btn_v1_prev closes the dialog.
        select.findViewById(R.id.btn_v1_prev).performClick();
        assertFalse(select.isShowing());
    }

    /**
     * Opens a take-away from the add cell, tries btn2's time, sets a custom 20:05 in the time
     * picker, adds a note and confirms; the intent and the new grid cell must carry menu type "2",
     * that time and the note.
     */
    @Test
    public void theAddCellOpensATakeAwayWithItsTimeAndNoteAndListsIt() throws Exception {
        login();
        index.findViewById(R.id.layout_out).performClick();
        GridView grid = index.findViewById(R.id.grid2);
        AppStart.waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        // When the menu step v1 shows, the take-away menu must be picked before the time step v3.
        if (select.findViewById(R.id.v1).getVisibility() == View.VISIBLE) {
            pick(select, "Asporto");
        }
        assertEquals(View.VISIBLE, select.findViewById(R.id.v3).getVisibility());
        select.findViewById(R.id.btn2).performClick();
        // btn2 sets the time label to end with Utils.addTime(60).
        assertTrue(((TextView) select.findViewById(R.id.lbl_time)).getText().toString().endsWith(Utils.addTime(60)));
        select.findViewById(R.id.btn_other).performClick();
        TimePickerDialog picker = shown(TimePickerDialog.class);
        picker.updateTime(20, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The custom button shows the picked time zero-padded: 20 and 5 become "20:05".
        assertEquals(index.getString(R.string.customize) + "(20:05)", ((Button) select.findViewById(R.id.btn_other)).getText().toString());
        ((EditText) select.findViewById(R.id.lbl_remark)).setText("Senza cipolla");
        select.findViewById(R.id.btn_v3_next).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.v4).getVisibility());
        select.findViewById(R.id.btn_confirm).performClick();

        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        String token = intent.getStringExtra("token");
        // Recorded at once so the order is deleted even if an assertion below fails.
        opened.add(token);
        assertEquals("2", intent.getStringExtra("menuType"));
        assertEquals("20:05", intent.getStringExtra("takeTime"));
        assertEquals("Senza cipolla", intent.getStringExtra("remark"));
        int cell = byToken(grid, token);
        assertTrue(cell > 0);
        // The intent's position is the new take-away's cell in grid2.
        assertEquals(cell, intent.getIntExtra("position", -1));
        View view = grid.getAdapter().getView(cell, null, grid);
        assertEquals("Senza cipolla", text(view, R.id.lbl_remark));
        assertEquals("0.00/20:05", text(view, R.id.lbl_amount));

        // Switching to tables and back makes the take-away list come again; the item found then
        // must still hold the note and the take time.
        index.findViewById(R.id.layout_in).performClick();
        index.findViewById(R.id.layout_out).performClick();
        AppStart.waitFor(() -> byToken(grid, token) > 0);
        TableInfo listed = (TableInfo) grid.getAdapter().getItem(byToken(grid, token));
        assertEquals("Senza cipolla", listed.getRemark());
        assertEquals("20:05", listed.getTakeTime());
    }

    /**
     * A service row whose MS_Adult is 1 is added to menu 2 in demo.db, so the take-away dialog
     * opens on the service step v2, and one added service gives adult 1 in the intent.
     */
    @Test
    public void theOnlyTakeAwayMenuOffersItsServicesAndCountsTheirGuests() throws Exception {
        login();
        SQLiteDatabase db = index.openOrCreateDatabase("demo.db", 0, null);
        db.execSQL("insert into Menu_Service(MS_id, ME_id, MS_Name, MS_NameCn, MS_NameEn, MS_Price, MS_Discount, MS_Adult, MS_Child, MS_Iva)"
                + " values (?, ?, ?, ?, ?, ?, 0, ?, 0, ?)", new Object[]{"9", "2", "Coperto asporto", "Coperto asporto", "Take-away cover", 1, 1, 10});
        db.close();
        OrderSelectMenuDialog select = addTakeAway();
        assertEquals(View.VISIBLE, select.findViewById(R.id.v2).getVisibility());
        GridView services = select.findViewById(R.id.grid1);
        services.getAdapter().getView(0, null, services).findViewById(R.id.btn_add).performClick();
        select.findViewById(R.id.btn_next).performClick();
        select.findViewById(R.id.btn_v3_next).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        opened.add(intent.getStringExtra("token"));
        assertEquals(1, intent.getIntExtra("adult", 0));
    }

    /**
     * A second take-away menu (ME_id 98, open 00:00-24:00) is added with a copy of menu 2's
     * dishes; picking "Asporto", taking btn2's time, going back and picking it again must send the
     * time that the label then shows.
     */
    @Test
    public void aTakeAwayMenuPickedAgainSendsTheTakeTimeItShows() throws Exception {
        login();
        SQLiteDatabase db = index.openOrCreateDatabase("demo.db", 0, null);
        db.execSQL("insert into Menu(ME_id, Name, NameCn, NameEn, Time, Week, MenuType, Prohibit) values (?, ?, ?, ?, ?, ?, ?, 0)",
                new Object[]{"98", "Asporto sera", "Asporto sera", "Asporto sera", "00:00-24:00", "1,2,3,4,5,6,7", "2"});
        // Copies each Menu_Dishes row of menu 2 to menu 98, suffixing MD_id with "-98" so the new
        // ids do not clash with the old ones.
        db.execSQL("insert into Menu_Dishes(MD_id, ME_id, CP_id_no, MD_Price, MD_Discount) select MD_id || ?, ?, CP_id_no, MD_Price, MD_Discount"
                + " from Menu_Dishes where ME_id = ?", new Object[]{"-98", "98", "2"});
        db.close();
        OrderSelectMenuDialog select = addTakeAway();
        // pick matches the exact name "Asporto", not "Asporto sera".
        pick(select, "Asporto");
        select.findViewById(R.id.btn2).performClick();
        select.findViewById(R.id.btn_v3_prev).performClick();
        pick(select, "Asporto");
        String shown = ((TextView) select.findViewById(R.id.lbl_time)).getText().toString();
        select.findViewById(R.id.btn_v3_next).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        opened.add(intent.getStringExtra("token"));
        // The label must end in a space and then the takeTime sent in the intent.
        assertTrue(shown, shown.endsWith(" " + intent.getStringExtra("takeTime")));
    }

    /**
     * Calls OrderSelectMenuDialog.present directly with table 3 ticked and records each callback;
     * after confirm, onSuccess must have fired once, onFail not at all, and the dialog must be
     * closed.
     */
    @Test
    public void anOrderOpenedInTheMenuDialogIsReportedOnceAsDone() throws Exception {
        login();
        GridView grid = index.findViewById(R.id.grid1);
        TableInfo three = (TableInfo) grid.getAdapter().getItem(position(grid, "3"));
        // Ticks table 3 in the list handed to present.
        three.setCheck(true);
        List<String> calls = new ArrayList<>();
        OrderSelectMenuDialog.present(index, "1", "1", new ArrayList<>(List.of(three)), "single", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                calls.add("success");
                // The answer's token is recorded so the order is deleted afterwards.
                opened.add(jsonObject.optString("token"));
            }

            @Override
            public void onFail() {
                calls.add("fail");
            }
        });
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        pick(select, "Pranzo e Cena");
        select.findViewById(R.id.btn_next).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        AppStart.waitFor(() -> calls.contains("success"));
        // Equality with a one-item list fails on a second success or on any fail reported by then.
        assertEquals(List.of("success"), calls);
        assertFalse(select.isShowing());
    }

    /**
     * Merging tables 1 and 2 opens one order: the intent's number is "1-2", the grid has a "1-2"
     * cell at the intent's position and no cell 1 or 2, and the server lists tables 1 and 2 under
     * the one token.
     */
    @Test
    public void mergedTablesOpenOneOrderShownAsOneTable() throws Exception {
        login();
        Intent intent = merge("1", "2");
        assertEquals("1-2", intent.getStringExtra("number"));
        GridView grid = index.findViewById(R.id.grid1);
        assertEquals(intent.getIntExtra("position", -1), position(grid, "1-2"));
        assertEquals(-1, position(grid, "1"));
        assertEquals(-1, position(grid, "2"));
        List<String> onServer = new ArrayList<>();
        for (TableInfo t : tableStatus()) {
            if (t.getToken().equals(intent.getStringExtra("token"))) {
                onServer.add(t.getNumber());
            }
        }
        assertEquals(List.of("1", "2"), onServer);

        // Keeps the present adapter item so the wait below can tell when a reload has replaced it.
        TableInfo local = (TableInfo) grid.getAdapter().getItem(position(grid, "1-2"));
        ((LinearLayout) index.findViewById(R.id.layout_btn)).getChildAt(0).performClick();
        // After the first hall is clicked again, waits for a "1-2" item that is a different object
        // from local.
        TableInfo merged = AppStart.waitFor(() -> {
            int at = position(grid, "1-2");
            return at >= 0 && grid.getAdapter().getItem(at) != local ? (TableInfo) grid.getAdapter().getItem(at) : null;
        });
        assertEquals(List.of("1-2", "3"), mine(grid));
        assertEquals(1, merged.getStatus());
        assertEquals(8, merged.getPeople());
    }

    /**
     * Opens table 2 through Apis, which leaves the grid as it was; the "open" push must show it
     * occupied, and after the payment is saved the "close" push must free it.
     */
    @Test
    public void aPushOpenOrCloseRefreshesTheTableScreen() throws Exception {
        login();
        String token = open("1", "2", "", "");
        GridView grid = index.findViewById(R.id.grid1);
        assertEquals(0, ((TableInfo) grid.getAdapter().getItem(position(grid, "2"))).getStatus());

        push("open", token);
        AppStart.waitFor(() -> ((TableInfo) grid.getAdapter().getItem(position(grid, "2"))).getStatus() == 1);

        JSONObject pay = new JSONObject().put("Token", token).put("DocType", "1");
        // Saves a payment for the token with DocType "1" before the "close" push is sent.
        arrayAnswer(WAITS, cb -> Apis.savePayInfoHttp(index, pay, cb));
        push("close", token);
        AppStart.waitFor(() -> ((TableInfo) grid.getAdapter().getItem(position(grid, "2"))).getStatus() == 0);
    }

    /**
     * Visits the orders tab and back, merges tables 2 and 3, closes the order through the checkout
     * dialog and its confirm, and expects the grid to show 1, 2 and 3 again, each in one cell.
     */
    @Test
    public void aClosedMergedTableSplitsOnceAfterTheTabsWereSwitched() throws Exception {
        login();
        BottomNavigationView nav = index.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.order);
        AppStart.waitFor(() -> true);
        nav.setSelectedItemId(R.id.table);
        // Waits until the table grid holds table 2 again after the tab switch.
        AppStart.waitFor(() -> position(index.findViewById(R.id.grid1), "2") >= 0);
        Intent intent = merge("2", "3");
        OrderFoodActivity order = Robolectric.buildActivity(OrderFoodActivity.class, intent).setup().get();
        AppStart.waitFor(() -> true);
        order.findViewById(R.id.btn_checkout).performClick();
        shown(CheckOutDialog.class).findViewById(R.id.close).performClick();
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        GridView grid = index.findViewById(R.id.grid1);
        AppStart.waitFor(() -> position(grid, "2-3") < 0);
        assertEquals(List.of("1", "2", "3"), mine(grid));
    }

    // ------------------------------------------------------------------ steps

    private void login() throws Exception {
        index = AppStart.login(AppStart.USER, AppStart.PASS);
        // Waits for table 3 so that the helpers can find tables 1-3 by position.
        AppStart.waitFor(() -> position(index.findViewById(R.id.grid1), "3") >= 0);
    }

    /** Taps the free table, picks "Pranzo e Cena", adds adult and child covers, confirms; answers the order screen's intent. */
    private Intent openTable(String number, int adults, int children) throws Exception {
        GridView grid = index.findViewById(R.id.grid1);
        grid.performItemClick(null, position(grid, number), 0);
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        pick(select, "Pranzo e Cena");
        GridView services = select.findViewById(R.id.grid1);
        // The chosen menu must offer three services; index 0 takes the adults and index 1 the
        // children.
        assertEquals(3, services.getAdapter().getCount());
        for (int i = 0; i < adults; i++) {
            // getView builds the row again for each press, and each btn_add click adds one guest
            // of that service.
            services.getAdapter().getView(0, null, services).findViewById(R.id.btn_add).performClick();
        }
        for (int i = 0; i < children; i++) {
            services.getAdapter().getView(1, null, services).findViewById(R.id.btn_add).performClick();
        }
        select.findViewById(R.id.btn_next).performClick();
        // With services chosen, btn_next goes straight to the confirm step v4.
        assertEquals(View.VISIBLE, select.findViewById(R.id.v4).getVisibility());
        select.findViewById(R.id.btn_confirm).performClick();
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        opened.add(intent.getStringExtra("token"));
        return intent;
    }

    /** The title's right button: ticks the tables, picks "Pranzo e Cena" without covers, confirms. */
    private Intent merge(String... numbers) throws Exception {
        // The right button opens the dialog on step v0, the grid of tables to tick.
        index.right.performClick();
        OrderSelectMenuDialog select = shown(OrderSelectMenuDialog.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.v0).getVisibility());
        GridView free = select.findViewById(R.id.grid0);
        for (String n : numbers) {
            // Each click ticks one table, found by number in the dialog's grid0.
            free.performItemClick(null, position(free, n), 0);
        }
        select.findViewById(R.id.btn_v0_next).performClick();
        pick(select, "Pranzo e Cena");
        select.findViewById(R.id.btn_next).performClick();
        select.findViewById(R.id.btn_confirm).performClick();
        Intent intent = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        opened.add(intent.getStringExtra("token"));
        return intent;
    }

    /** Opens an order as another tablet would (a table of "Sala 1" for docType "1", else a take-away); answers its token. */
    private String open(String docType, String table, String note, String takeDate) throws Exception {
        // ME_id is "1" for a table order and "2" for a take-away; covers start at zero.
        JSONObject djb = new JSONObject().put("DocType", docType).put("ME_id", docType.equals("1") ? "1" : "2")
                .put("Note", note).put("TakeDate", takeDate).put("Adult", 0).put("Child", 0);
        JSONArray desks = new JSONArray();
        // A take-away sends an empty Desk array.
        if (!table.isEmpty()) {
            desks.put(new JSONObject().put("HallClassId", "1").put("DeskId", table));
        }
        JSONObject json = new JSONObject().put("djb", djb).put("cplb", new JSONArray()).put("Desk", desks);
        // The token is the "Token" of the answer's first object.
        String token = arrayAnswer(WAITS, cb -> Apis.openTableHttp(index, json, cb)).optJSONObject(0).optString("Token");
        opened.add(token);
        return token;
    }

    /** The server's push, delivered as the messaging service delivers it. */
    private void push(String type, String token) throws Exception {
        // The service reads the "message" data entry as JSON whose "msg" object holds the type and
        // data.Token.
        JSONObject msg = new JSONObject().put("type", type).put("data", new JSONObject().put("Token", token));
        Map<String, String> data = new HashMap<>();
        data.put("message", new JSONObject().put("msg", msg).toString());
        Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @SuppressWarnings("unchecked")
    private List<TableInfo> tableStatus() throws Exception {
        // EMPTY: a refused status call answers an empty list, so deleteOrders still deletes the
        // recorded tokens.
        return (List<TableInfo>) listAnswer(EMPTY, cb -> Apis.getTableStatus(index, "1", cb));
    }

    /** Taps the take-away list's add cell and returns the menu dialog it opens. */
    private OrderSelectMenuDialog addTakeAway() throws Exception {
        index.findViewById(R.id.layout_out).performClick();
        GridView grid = index.findViewById(R.id.grid2);
        // Waits until grid2 has items so that item 0 can be clicked.
        AppStart.waitFor(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        return shown(OrderSelectMenuDialog.class);
    }

    /**
     * Clicks the item whose name is exactly menu; a name that is not offered gives index -1.
     */
    private static void pick(OrderSelectMenuDialog select, String menu) {
        GridView grid = select.findViewById(R.id.grid);
        grid.performItemClick(null, menus(select).indexOf(menu), 0);
    }

    /**
     * Names in adapter order, which pick relies on to turn a name into a position.
     */
    private static List<String> menus(OrderSelectMenuDialog select) {
        ListAdapter adapter = select.<GridView>findViewById(R.id.grid).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((MenuInfo) adapter.getItem(i)).getName());
        }
        return out;
    }

    private static List<String> numbers(GridView grid) {
        List<String> out = new ArrayList<>();
        // Empty while the grid or its adapter is still missing.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((TableInfo) grid.getAdapter().getItem(i)).getNumber());
        }
        return out;
    }

    private static int byToken(GridView grid, String token) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // token.equals is called on the token passed in, so items without a token are skipped;
            // the answer is -1 when none matches.
            if (token.equals(((TableInfo) grid.getAdapter().getItem(i)).getToken())) {
                return i;
            }
        }
        return -1;
    }

    /** The cells of tables 1-3 (alone or merged among themselves), in grid order. */
    private static List<String> mine(GridView grid) {
        List<String> out = new ArrayList<>();
        for (String n : numbers(grid)) {
            // The pattern takes "1", "3", "1-2" or "2-3", and leaves out "10" or "7-8".
            if (n.matches("[123](-[123])*")) {
                out.add(n);
            }
        }
        return out;
    }
}

/*
 * Robolectric tests that drive the settings pages of IndexActivity by clicking through their
 * dialogs, then check the result on screen and again through lists fetched with the Apis calls.
 * Each test logs in and opens a page through openSettings, or through relogin and toSettings, and
 * these set the shared index and settings fields that all later view lookups read. Rows are found
 * by label through row and indexOf with the MENU, PRINTER, CLIENT and STAFF extractors. Swipe-menu
 * buttons are reached by laying the list out and tapping inside the row's button strip.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.Refused.WAITS;
import static com.quabenia.rmanager.Steps.fragmentView;
import static com.quabenia.rmanager.Steps.listAnswer;
import static com.quabenia.rmanager.Steps.settle;
import static com.quabenia.rmanager.Steps.shown;
import static com.quabenia.rmanager.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.Parameter;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.StaffInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.dialog.MenuDateDialog;
import com.quabenia.rmanager.dialog.MenuSelectDialog;
import com.quabenia.rmanager.dialog.NewMenuDialog;
import com.quabenia.rmanager.dialog.NewPrintDialog;
import com.quabenia.rmanager.dialog.NewServiceDialog;
import com.quabenia.rmanager.dialog.NewStaffDialog;
import com.quabenia.rmanager.dialog.SelectDishDialog;
import com.quabenia.rmanager.dialog.StaffUpdateDialog;
import com.quabenia.rmanager.dialog.UpdateDishPriceDialog;
import com.quabenia.rmanager.impl.IParameterCallBack;
import com.quabenia.rmanager.settings.SettingsFragment;
import com.quabenia.rmanager.table.dialog.NewClientDialog;
import com.quabenia.rmanager.table.dialog.OrderSelectMenuDialog;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;
import com.quabenia.rmanager.widget.ConfirmDialog;
import com.quabenia.rmanager.widget.TipDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.AppStart;

/** The settings jobs (menus, printers, clients, staff, the shop, password, language, about, logout) run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Label extractors passed to row and indexOf. Each casts the item to the type its list holds
     * and returns the text a test matches on: a menu's or printer's name, a client's last name, or
     * a staff member's login.
     */
    private static final Function<Object, String> MENU = o -> ((MenuInfo) o).getName(), PRINTER = o -> ((PrintInfo) o).getName(),
            CLIENT = o -> ((ClientInfo) o).getLast(), STAFF = o -> ((StaffInfo) o).getyUser();
    /**
     * Replaced by every relogin and by the language test's rebuilt activity. Apis calls and shadow
     * lookups use whichever activity is current.
     */
    private IndexActivity index;
    /**
     * Root view of the settings fragment, set by toSettings. Views taken from it belong to the
     * page last opened, so a test must call toSettings again after any new login.
     */
    private View settings;

    /**
     * Runs after every test, including failed ones, by way of Steps.quiet.
     */
    @After
    public void awaitCalls() throws Exception {
        Steps.quiet();
    }

    @Test
    public void menuIsMadeEditedOfferedAtATableAndDeleted() throws Exception {
        // Opens the menus page and a new menu dialog with its name already typed.
        NewMenuDialog menu = newMenu("Menu Prova");
        // Every weekday but tomorrow, and a time range around now.
        AlertDialog days = weekDays(menu);
        // Maps the day number d from Utils.getWeek to d % 7 + 1. For example "3" gives 4, and "7"
        // wraps to 1. Position tomorrow - 1 in the picker is then tapped to untick that day.
        int tomorrow = Integer.parseInt(Utils.getWeek()) % 7 + 1;
        days.getListView().performItemClick(null, tomorrow - 1, 0);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String week = ((TextView) menu.findViewById(R.id.et_week)).getText().toString();
        // The week text must not name the unticked day. The text is kept in week and compared when
        // the menu is reopened.
        assertFalse(week, week.contains(String.valueOf(tomorrow)));
        menu.findViewById(R.id.et_time).performClick();
        // The time field opens a chooser, and its new-time button opens the range dialog.
        MenuSelectDialog times = shown(MenuSelectDialog.class);
        times.findViewById(R.id.btn_selectTime).performClick();
        times.findViewById(R.id.btn_new_time).performClick();
        MenuDateDialog range = shown(MenuDateDialog.class);
        // The range runs from an hour before now to two hours after, so the menu is open at the
        // table check later in this test. At hour 14 it is 13:00 to 16:00. At hour 0, (0 + 23) %
        // 24 gives 23, so the range wraps past midnight.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ((TimePicker) range.findViewById(R.id.et_startTime)).setHour((hour + 23) % 24);
        ((TimePicker) range.findViewById(R.id.et_endTime)).setHour((hour + 2) % 24);
        range.findViewById(R.id.ok).performClick();
        times.findViewById(R.id.ok).performClick();
        // The text the menu is expected to show, for example "13:00-16:00;" with hours padded to
        // two digits.
        String time = String.format("%02d:00-%02d:00;", (hour + 23) % 24, (hour + 2) % 24);
        assertEquals(time, ((TextView) menu.findViewById(R.id.et_time)).getText().toString());
        menu.findViewById(R.id.sp_model).performClick();
        // pick taps this label in the spinner's drop-down, which is the newest window.
        pick(menu.getContext().getString(R.string.inStore));
        ((Switch) menu.findViewById(R.id.sw_isEnable)).setChecked(true);
        ((Switch) menu.findViewById(R.id.sw_isLimit)).setChecked(true);
        // A cover charge, and a dish picked by a tap on its row at a menu price.
        ((TabLayout) menu.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 holds the cover charges, and tab 2 holds the dishes.
        menu.findViewById(R.id.btn_new_cost).performClick();
        NewServiceDialog service = shown(NewServiceDialog.class);
        type(service, R.id.et_name, "Coperto Prova");
        type(service, R.id.et_price, "2.5");
        type(service, R.id.et_iva, "10");
        type(service, R.id.et_adultNum, "1");
        service.findViewById(R.id.ok).performClick();
        ((TabLayout) menu.findViewById(R.id.tab_layout)).getTabAt(2).select();
        menu.findViewById(R.id.btn_select_dish).performClick();
        SelectDishDialog select = shown(SelectDishDialog.class);
        // The dish is chosen by tapping its row, then given its own menu price in the update-price
        // dialog.
        tapDish(select, "101");
        select.findViewById(R.id.btn_update_price).performClick();
        UpdateDishPriceDialog price = shown(UpdateDishPriceDialog.class);
        type(price, R.id.et_price, "4.5");
        price.findViewById(R.id.ok).performClick();
        select.findViewById(R.id.ok).performClick();
        // Exactly one dish must be in the menu before it is saved.
        assertEquals(1, ((ListView) menu.findViewById(R.id.lv_dish)).getAdapter().getCount());
        menu.findViewById(R.id.ok).performClick();
        // The dialog closes only once the save has finished.
        AppStart.waitFor(() -> !menu.isShowing());

        ListView menus = settings.findViewById(R.id.listView4);
        ListView shownDishes = settings.findViewById(R.id.lv_dish);
        // The settings page's own dish list shows the saved menu's dish.
        AppStart.waitFor(() -> shownDishes.getAdapter().getCount() == 1);
        assertEquals("Bruschetta", ((DishInfo) shownDishes.getItemAtPosition(0)).getName());

        // Edit the cover charge's price (its VAT stays) and the dish's price.
        swipe(menus, row(menus, MENU, "Menu Prova"), 0);
        NewMenuDialog edit = shown(NewMenuDialog.class);
        ListView costs = edit.findViewById(R.id.listView);
        // Wait for the cost list to load before reading the switches, since the test relies on the
        // dialog being filled in.
        AppStart.waitFor(() -> costs.getAdapter().getCount() == 1);
        assertTrue(((Switch) edit.findViewById(R.id.sw_isLimit)).isChecked());
        assertEquals(week, ((TextView) edit.findViewById(R.id.et_week)).getText().toString());
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Button 0 on the cost row opens that cost's dialog. Only the price is retyped, so the VAT
        // of 10 must survive the save.
        swipe(costs, 0, 0);
        NewServiceDialog editService = shown(NewServiceDialog.class);
        type(editService, R.id.et_price, "3");
        editService.findViewById(R.id.ok).performClick();
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Button 0 on a dish row inside the menu dialog opens a one-dish price dialog.
        swipe(edit.findViewById(R.id.lv_dish), 0, 0);
        UpdateDishPriceDialog single = shown(UpdateDishPriceDialog.class);
        type(single, R.id.et_price, "5");
        single.findViewById(R.id.ok).performClick();
        edit.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !edit.isShowing());
        // The server has both, and the cover charge kept its VAT.
        swipe(menus, row(menus, MENU, "Menu Prova"), 0);
        NewMenuDialog again = shown(NewMenuDialog.class);
        ListView savedCosts = again.findViewById(R.id.listView);
        AppStart.waitFor(() -> savedCosts.getAdapter().getCount() == 1);
        ServiceInfo cover = (ServiceInfo) savedCosts.getItemAtPosition(0);
        // Price and VAT print as floats, so 3 and 10 read back as "3.0 10.0".
        assertEquals("3.0 10.0", cover.getPrice() + " " + cover.getIva());
        assertEquals(5f, ((DishInfo) ((ListView) again.findViewById(R.id.lv_dish)).getItemAtPosition(0)).gettPrice(), 0.001);
        again.findViewById(R.id.cancel).performClick();

        // After a new login (a new download) a free table offers the menu.
        relogin(AppStart.USER, AppStart.PASS);
        // Waits until the table grid exists and has at least one table, then returns it.
        GridView tables = AppStart.waitFor(() -> {
            GridView grid = index.findViewById(R.id.grid1);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });
        // A table whose status is "0" is taken as free. Tapping it opens the menu chooser.
        int free = row(tables, o -> String.valueOf(((TableInfo) o).getStatus()), "0");
        tables.performItemClick(null, free, 0);
        OrderSelectMenuDialog open = shown(OrderSelectMenuDialog.class);
        assertTrue(row(open.findViewById(R.id.grid), MENU, "Menu Prova") >= 0);
        // Leaves the chooser without opening the table.
        open.findViewById(R.id.btn_v1_prev).performClick();

        // Page 3 of the settings list is the menus page. The other tests use 4 for printers, 5 for
        // clients, 6 for staff and 7 for the shop.
        toSettings(3);
        ListView menus2 = settings.findViewById(R.id.listView4);
        // The list is a fresh one after the new login, so it is waited for before its row is used.
        AppStart.waitFor(() -> row(menus2, MENU, "Menu Prova") >= 0);
        swipe(menus2, row(menus2, MENU, "Menu Prova"), 1);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> row(menus2, MENU, "Menu Prova") < 0);
        // The server's menu list must no longer hold the menu.
        assertEquals(-1, indexOf(listAnswer(WAITS, cb -> Apis.getMenuListHttp(index, cb)), MENU, "Menu Prova"));
    }

    @Test
    public void menuWithNoWeekdayOpensAgainAndKeepsWhatACancelledDeleteLeft() throws Exception {
        // A second menu, used to check the edge case of no weekday at all.
        NewMenuDialog menu = newMenu("Menu Senza Giorni");
        // Every weekday unticked.
        AlertDialog days = weekDays(menu);
        // Tapping all seven rows once leaves the week text empty, as asserted below.
        for (int day = 0; day < 7; day++) days.getListView().performItemClick(null, day, 0);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("", ((TextView) menu.findViewById(R.id.et_week)).getText().toString());
        // A cover charge whose price, then VAT, is no number is asked for again.
        ((TabLayout) menu.findViewById(R.id.tab_layout)).getTabAt(1).select();
        menu.findViewById(R.id.btn_new_cost).performClick();
        NewServiceDialog service = shown(NewServiceDialog.class);
        type(service, R.id.et_name, "Coperto Senza Giorni");
        // A lone "." is not a number. Save must refuse it with the enterPrice toast.
        type(service, R.id.et_price, ".");
        service.findViewById(R.id.ok).performClick();
        assertEquals(index.getString(R.string.enterPrice), ShadowToast.getTextOfLatestToast());
        type(service, R.id.et_price, "2");
        // With the price valid, a VAT of "." gets the separate enterNum toast, and the dialog
        // stays open.
        type(service, R.id.et_iva, ".");
        service.findViewById(R.id.ok).performClick();
        assertEquals(index.getString(R.string.enterNum), ShadowToast.getTextOfLatestToast());
        assertTrue(service.isShowing());
        type(service, R.id.et_iva, "10");
        service.findViewById(R.id.ok).performClick();
        ((TabLayout) menu.findViewById(R.id.tab_layout)).getTabAt(2).select();
        menu.findViewById(R.id.btn_select_dish).performClick();
        SelectDishDialog select = shown(SelectDishDialog.class);
        tapDish(select, "101");
        select.findViewById(R.id.ok).performClick();
        menu.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !menu.isShowing());

        // Opened again with no day ticked; the cost's and the dish's deletes are cancelled, then it is saved.
        ListView menus = settings.findViewById(R.id.listView4);
        AppStart.waitFor(() -> row(menus, MENU, "Menu Senza Giorni") >= 0);
        swipe(menus, row(menus, MENU, "Menu Senza Giorni"), 0);
        NewMenuDialog edit = shown(NewMenuDialog.class);
        assertEquals("", ((TextView) edit.findViewById(R.id.et_week)).getText().toString());
        ListView costs = edit.findViewById(R.id.listView), dishes = edit.findViewById(R.id.lv_dish);
        // Wait for both lists to load, so the cancelled deletes below act on real rows.
        AppStart.waitFor(() -> costs.getAdapter().getCount() == 1 && dishes.getAdapter().getCount() == 1);
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Button 1 on a cost row asks to delete it. Cancel must leave the row in place.
        swipe(costs, 0, 1);
        shown(ConfirmDialog.class).findViewById(R.id.cancel).performClick();
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Here button 1 on a dish row asks for the delete, and it is cancelled too.
        swipe(dishes, 0, 1);
        shown(ConfirmDialog.class).findViewById(R.id.cancel).performClick();
        edit.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !edit.isShowing());
        swipe(menus, row(menus, MENU, "Menu Senza Giorni"), 0);
        NewMenuDialog again = shown(NewMenuDialog.class);
        // Lets the reopened dialog finish loading before its rows are counted.
        settle();
        // Both the cost and the dish survive the save after their cancelled deletes.
        assertEquals(1, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(1, ((ListView) again.findViewById(R.id.lv_dish)).getAdapter().getCount());
        again.findViewById(R.id.cancel).performClick();

        // The menu is deleted, so later runs start without it.
        swipe(menus, row(menus, MENU, "Menu Senza Giorni"), 1);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> row(menus, MENU, "Menu Senza Giorni") < 0);
    }

    @Test
    public void printerIsMadeEditedAndDeleted() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 4);
        settings.findViewById(R.id.btn_new_print).performClick();
        NewPrintDialog print = shown(NewPrintDialog.class);
        // Lets the dialog load its spinner choices before any of them is picked.
        settle();
        type(print, R.id.et_name, "Stampa Prova");
        // The address and port are only stored and read back; nothing is sent to them here.
        type(print, R.id.et_ip, "127.0.0.1");
        type(print, R.id.et_port, "9199");
        print.findViewById(R.id.sp_pLanguage).performClick();
        pick(print.getContext().getString(R.string.chinese));
        print.findViewById(R.id.sp_pFirst).performClick();
        pick(print.getContext().getString(R.string.printCategory));
        print.findViewById(R.id.sp_pSecond).performClick();
        pick(print.getContext().getString(R.string.printDish));
        print.findViewById(R.id.sp_pThird).performClick();
        pick(print.getContext().getString(R.string.dishGroup));
        type(print, R.id.et_width, "32");
        type(print, R.id.et_font, "20");
        ((Switch) print.findViewById(R.id.sw_screen)).setChecked(true);
        print.findViewById(R.id.sp_user).performClick();
        // The printer is bound to a user by picking that login from the user spinner.
        pick("mario");
        ((TabLayout) print.findViewById(R.id.tab_layout)).getTabAt(1).select();
        print.findViewById(R.id.btn_select_dish).performClick();
        SelectDishDialog select = shown(SelectDishDialog.class);
        // Tab 1 of the printer dialog lists the dishes it prints, and dish 102 is added.
        tapDish(select, "102");
        select.findViewById(R.id.ok).performClick();
        print.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !print.isShowing());

        // The printers page shows the dishes of the printer just saved.
        ListView dishes = settings.findViewById(R.id.lv_print_dish);
        AppStart.waitFor(() -> dishes.getAdapter().getCount() == 1);
        assertEquals("102", ((DishInfo) dishes.getItemAtPosition(0)).getCode());
        // The server's copy is fetched and looked up by name.
        ArrayList<?> printers = listAnswer(WAITS, cb -> Apis.getPrintListHttp(index, cb));
        PrintInfo made = (PrintInfo) printers.get(indexOf(printers, PRINTER, "Stampa Prova"));
        assertEquals("127.0.0.1:9199", made.getIp() + ":" + made.getPort());
        // The picked language and the three sort choices are stored as numeric codes. These are
        // the codes expected for the labels picked above.
        assertEquals("2 3 2 1", made.getPrintLanguage() + " " + made.getpFirst() + " " + made.getpSecond() + " " + made.getpThird());
        // Paper width and font are read back as typed. The screen switch is stored as 1, and the
        // user as the picked login.
        assertEquals("32 20 1 mario", made.getPaperWith() + " " + made.getFontsize() + " " + made.getEnable() + " " + made.getUser());

        // A delete of the dish cancelled at the question keeps it at the next save.
        ListView list = settings.findViewById(R.id.list5);
        // Button 0 on a printer row opens it for editing.
        swipe(list, row(list, PRINTER, "Stampa Prova"), 0);
        NewPrintDialog keep = shown(NewPrintDialog.class);
        ListView kept = keep.findViewById(R.id.lv_dish);
        AppStart.waitFor(() -> kept.getAdapter().getCount() == 1);
        ((TabLayout) keep.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Inside the printer dialog, button 0 on a dish row asks to delete that dish. Cancel keeps
        // it.
        swipe(kept, 0, 0);
        shown(ConfirmDialog.class).findViewById(R.id.cancel).performClick();
        keep.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !keep.isShowing());

        // Edit: another font, the dish taken off.
        swipe(list, row(list, PRINTER, "Stampa Prova"), 0);
        NewPrintDialog edit = shown(NewPrintDialog.class);
        ListView own = edit.findViewById(R.id.lv_dish);
        AppStart.waitFor(() -> own.getAdapter().getCount() == 1);
        type(edit, R.id.et_font, "18");
        ((TabLayout) edit.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The same button confirmed with ok takes the dish off before the save.
        swipe(own, 0, 0);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        edit.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !edit.isShowing());
        printers = listAnswer(WAITS, cb -> Apis.getPrintListHttp(index, cb));
        // The font change reached the server.
        assertEquals(18, ((PrintInfo) printers.get(indexOf(printers, PRINTER, "Stampa Prova"))).getFontsize());
        // With its only dish removed, the page's dish list empties.
        AppStart.waitFor(() -> dishes.getAdapter().getCount() == 0);

        // Button 1 on a printer row deletes the printer.
        swipe(list, row(list, PRINTER, "Stampa Prova"), 1);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> row(list, PRINTER, "Stampa Prova") < 0);
        assertEquals(-1, indexOf(listAnswer(WAITS, cb -> Apis.getPrintListHttp(index, cb)), PRINTER, "Stampa Prova"));
    }

    @Test
    public void clientIsMadeEditedAndDeleted() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 5);
        settings.findViewById(R.id.btn_new_client).performClick();
        NewClientDialog client = shown(NewClientDialog.class);
        // Field ids and values are paired by index, so the two arrays must keep the same length
        // and order.
        int[] fields = {R.id.et_last, R.id.et_name, R.id.et_comName, R.id.et_comCountry, R.id.et_comProvince, R.id.et_comCity,
                R.id.et_comSmallCity, R.id.et_comZip, R.id.et_comAddress, R.id.et_comTel, R.id.et_comEmail, R.id.et_comPiva,
                R.id.et_comCF, R.id.et_SDI};
        String[] values = {"Verdi Prova", "Anna", "Verdi Prova Snc", "IT", "MI", "Milano", "Centro", "20121", "Via Dante 1",
                "021111111", "anna@verdi.example", "11122233344", "VRDNNA80A41F205X", "ABC1234"};
        for (int i = 0; i < fields.length; i++) type(client, fields[i], values[i]);
        client.findViewById(R.id.sp_model).performClick();
        pick(client.getContext().getString(R.string.h_association));
        client.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !client.isShowing());
        // The server is searched by last name, and the first hit is taken as the new client.
        ClientInfo made = (ClientInfo) listAnswer(WAITS, cb -> Apis.getClientListHttp(index, "Verdi Prova", cb)).get(0);
        // The company type is stored as the code for the picked association label.
        assertEquals("Verdi Prova Snc 2 Milano", made.getComName() + " " + made.getComType() + " " + made.getComCity());

        ListView list = settings.findViewById(R.id.listView6);
        // Button 0 opens the client for editing. The assertion that follows checks that the dialog
        // is filled from the saved data.
        swipe(list, row(list, CLIENT, "Verdi Prova"), 0);
        NewClientDialog edit = shown(NewClientDialog.class);
        assertEquals("Via Dante 1", ((TextView) edit.findViewById(R.id.et_comAddress)).getText().toString());
        type(edit, R.id.et_comCity, "Monza");
        edit.findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> !edit.isShowing());
        ArrayList<?> found = listAnswer(WAITS, cb -> Apis.getClientListHttp(index, "Verdi Prova", cb));
        // A size of 1 shows that the edit updated the client rather than adding a second one.
        assertEquals("1 Monza", found.size() + " " + ((ClientInfo) found.get(0)).getComCity());

        // Button 1 deletes the client, and the server search must then find none.
        swipe(list, row(list, CLIENT, "Verdi Prova"), 1);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> row(list, CLIENT, "Verdi Prova") < 0);
        assertEquals(0, listAnswer(WAITS, cb -> Apis.getClientListHttp(index, "Verdi Prova", cb)).size());
    }

    @Test
    public void staffIsMadeEditedGivenAPasswordAndDeletedButNotOnesOwnLogin() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 6);
        settings.findViewById(R.id.btn_new_staff).performClick();
        NewStaffDialog staff = shown(NewStaffDialog.class);
        type(staff, R.id.et_user, "luca");
        type(staff, R.id.et_name, "Luca Prova");
        type(staff, R.id.et_monthly, "1200");
        staff.findViewById(R.id.spinner1).performClick();
        pick(staff.getContext().getString(R.string.waiter));
        staff.findViewById(R.id.btn_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePickerDialog months start at zero, so (2024, 4, 7) is 7 May, stored below as
        // 20240507.
        date.updateDate(2024, 4, 7);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The date dialog must close before the staff dialog's fields are typed again.
        AppStart.waitFor(() -> !date.isShowing());
        // A salary that is no number is asked for again, the dialog kept.
        type(staff, R.id.et_monthly, ".");
        staff.findViewById(R.id.ok).performClick();
        assertEquals(index.getString(R.string.enterNum), ShadowToast.getTextOfLatestToast());
        assertTrue(staff.isShowing());
        type(staff, R.id.et_monthly, "1200");
        staff.findViewById(R.id.ok).performClick();
        ListView list = settings.findViewById(R.id.listView7);
        // The new login's row appears once the save has gone through.
        AppStart.waitFor(() -> row(list, STAFF, "luca") >= 0);
        ArrayList<?> all = listAnswer(WAITS, cb -> Apis.getStaffListHttp(index, cb));
        StaffInfo made = (StaffInfo) all.get(indexOf(all, STAFF, "luca"));
        // The role picked as waiter is stored as the code 4, and the salary reads back as a float.
        assertEquals("Luca Prova 4 20240507 1200.0", made.getyName() + " " + made.getyPost() + " " + made.getyBirthday() + " " + made.getyMonthlySalary());

        // One's own row offers only "update"; another's offers update, password and delete.
        assertEquals(1, menuButtons(list, row(list, STAFF, AppStart.USER)));
        // Position of the new staff row, reused for the edit and the password change. Neither of
        // these removes rows.
        int mine = row(list, STAFF, "luca");
        swipe(list, mine, 0);
        NewStaffDialog edit = shown(NewStaffDialog.class);
        type(edit, R.id.et_tel, "3339998877");
        edit.findViewById(R.id.ok).performClick();
        // Lets the update finish before the server list is read.
        settle();
        all = listAnswer(WAITS, cb -> Apis.getStaffListHttp(index, cb));
        assertEquals("3339998877", ((StaffInfo) all.get(indexOf(all, STAFF, "luca"))).getyTel());
        // Button 1 on another user's row opens the password dialog, where the new password is
        // typed twice.
        swipe(list, mine, 1);
        StaffUpdateDialog password = shown(StaffUpdateDialog.class);
        type(password, R.id.newPass, "luca123");
        type(password, R.id.againPass, "luca123");
        password.findViewById(R.id.ok).performClick();
        shown(TipDialog.class).findViewById(R.id.ok).performClick();

        // Logging in with the new password proves that the change reached the server.
        relogin("luca", "luca123");
        assertEquals("luca", Account.user);

        // Back as the admin user, since only another user's row offers the delete.
        openSettings(AppStart.USER, AppStart.PASS, 6);
        ListView list2 = settings.findViewById(R.id.listView7);
        AppStart.waitFor(() -> row(list2, STAFF, "luca") >= 0);
        // Button 2 is the delete, confirmed with ok.
        swipe(list2, row(list2, STAFF, "luca"), 2);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        AppStart.waitFor(() -> row(list2, STAFF, "luca") < 0);
        assertEquals(-1, indexOf(listAnswer(WAITS, cb -> Apis.getStaffListHttp(index, cb)), STAFF, "luca"));
    }

    @Test
    public void shopParametersLogoAndDeviceAddressesAreSavedAndTheSummaryGoesToTheRegister() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 7);
        EditText wait = settings.findViewById(R.id.et_waitTime);
        // The shop page fills its fields from the server. Wait for that before the old values are
        // kept for the restore at the end.
        AppStart.waitFor(() -> wait.getText().length() > 0);
        String oldWait = wait.getText().toString();
        Switch cover = settings.findViewById(R.id.sw_isCover), display = settings.findViewById(R.id.sw_isDisplay);
        boolean oldCover = cover.isChecked(), oldDisplay = display.isChecked();
        wait.setText("17");
        cover.setChecked(false);
        display.setChecked(false);
        ((Switch) settings.findViewById(R.id.sw_cash)).setChecked(true);
        // Register, kitchen printer and cash device are pointed at loopback, on ports where
        // AppStart.devices listens. This lets the summary print below be seen.
        setText(R.id.et_cassa_ip, "127.0.0.1");
        setText(R.id.et_cassa_port, String.valueOf(AppStart.devices.cassa.port()));
        setText(R.id.et_post_ip, "127.0.0.1");
        setText(R.id.et_post_port, String.valueOf(AppStart.devices.printer.port()));
        setText(R.id.et_cash_ip, "127.0.0.1");
        setText(R.id.et_cash_port, String.valueOf(AppStart.devices.cashmatic.port()));
        // A logo from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings.findViewById(R.id.imageView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The gallery request is captured, an 8 by 8 PNG is registered under a content Uri, and
        // that Uri is returned to the activity as RESULT_OK.
        ShadowActivity.IntentForResult gallery = shadowOf(index).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://gallery/logo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(index.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(index).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settings.findViewById(R.id.btn_save).performClick();
        // The TipDialog confirms the save and is closed.
        shown(TipDialog.class).findViewById(R.id.ok).performClick();

        Parameter saved = parameters();
        // The wait time is saved as 17, and both unticked switches are saved as 0.
        assertEquals("17 0 0", saved.getWaitTime() + " " + saved.getIsCover() + " " + saved.getIsDisplay());
        // The logo is saved under a name ending in ".jpg", even though a PNG was given.
        assertTrue(saved.getLogo(), saved.getLogo().endsWith(".jpg"));
        SharedPreferences prefs = index.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Device ports and the cash switch go to the "userInfo" preferences. The post port goes to
        // Account.printpost instead.
        assertEquals(AppStart.devices.cassa.port(), prefs.getInt("cassaPort", 0));
        assertEquals(AppStart.devices.cashmatic.port(), prefs.getInt("cashPort", 0));
        assertTrue(prefs.getBoolean("isOpenCash", false));
        assertEquals(AppStart.devices.printer.port(), Account.printpost);

        // The day summary goes to the register.
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 1, 0);
        settings.findViewById(R.id.v8_btn_print).performClick();
        // Waits up to 5000 ms for a command with that ending among those the register device has
        // received.
        assertTrue(AppStart.devices.cassa.await(5000, () -> AppStart.devices.cassa.commands().stream().anyMatch(c -> c.endsWith("1F\n"))));

        // Put the shop back as it was.
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 0, 0);
        AppStart.waitFor(() -> wait.getText().toString().equals("17"));
        wait.setText(oldWait);
        cover.setChecked(oldCover);
        display.setChecked(oldDisplay);
        ((Switch) settings.findViewById(R.id.sw_cash)).setChecked(false);
        settings.findViewById(R.id.btn_save).performClick();
        shown(TipDialog.class).findViewById(R.id.ok).performClick();
        // The restore reached the server.
        assertEquals(oldWait, parameters().getWaitTime());
    }

    @Test
    public void ownPasswordChangeAsksForANewLogin() throws Exception {
        openSettings("mario", "mario123", 7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 2, 0);
        changeOwnPassword("wrong", "mario456");
        // A wrong old password is refused with the oldPassError toast.
        assertEquals(index.getString(R.string.oldPassError), ShadowToast.getTextOfLatestToast());
        changeOwnPassword("mario123", "mario456");
        shown(TipDialog.class).findViewById(R.id.ok).performClick();
        // A successful change starts the login screen and drops the saved "user" entry. A new
        // login is therefore needed.
        assertEquals(MainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertFalse(index.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("user"));

        // The new password logs in; then it is changed back.
        openSettings("mario", "mario456", 7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 2, 0);
        changeOwnPassword("mario456", "mario123");
        shown(TipDialog.class).findViewById(R.id.ok).performClick();
        relogin("mario", "mario123");
        assertEquals("mario", Account.user);
    }

    @Test
    public void chosenLanguageRestartsTheAppInItAndStays() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 3, 0);
        ((ListView) settings.findViewById(R.id.language_listView)).performItemClick(null, 1, 0);
        // The language change starts the login screen. It is built from that intent to check its
        // label.
        Intent restart = shadowOf(index).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The login button must now read in Chinese.
        assertEquals("登录", ((TextView) main.findViewById(R.id.btn_login)).getText().toString());
        // The saved login logs in again, in Chinese.
        Intent next = AppStart.waitFor(() -> shadowOf(main).getNextStartedActivity());
        // index is replaced, so toSettings below works on the Chinese-language activity.
        index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        assertEquals("zh", Account.language);
        assertEquals("餐桌", index.title.getText().toString());

        // Back to the default language.
        toSettings(7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 3, 0);
        ((ListView) settings.findViewById(R.id.language_listView)).performItemClick(null, 2, 0);
        MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        assertEquals("Log in", ((TextView) back.findViewById(R.id.btn_login)).getText().toString());
        // Waits for the automatic login to start again before Account.language is read.
        AppStart.waitFor(() -> shadowOf(back).getNextStartedActivity());
        assertEquals("en", Account.language);
    }

    @Test
    public void aboutShowsVersionAndRegistration() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 4, 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.v8_layout5).getVisibility());
        String about = ((TextView) settings.findViewById(R.id.version)).getText().toString();
        // The about text must carry the shop name, the registration end date, the login and the
        // version.
        assertTrue(about, about.contains("Trattoria Demo") && about.contains("2099-12-31") && about.contains(AppStart.USER)
                && about.contains("V 2.9.5"));
    }

    @Test
    public void logoutGoesBackToLoginAndClearsTheSavedLogin() throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 7);
        ((ListView) settings.findViewById(R.id.list8)).performItemClick(null, 5, 0);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        Intent login = AppStart.waitFor(() -> shadowOf(index).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        // Logout both starts the login screen and finishes the current activity. It also removes
        // the saved "pass".
        assertTrue(index.isFinishing());
        assertFalse(index.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("pass"));
    }

    // ------------------------------------------------------------------ steps

    /** Opens the menus' settings and a new menu named so. */
    private NewMenuDialog newMenu(String name) throws Exception {
        openSettings(AppStart.USER, AppStart.PASS, 3);
        settings.findViewById(R.id.btn_new_menu).performClick();
        NewMenuDialog menu = shown(NewMenuDialog.class);
        // Lets the new dialog finish loading before the name is typed.
        settle();
        type(menu, R.id.et_name, name);
        return menu;
    }

    /** Opens a menu's weekday picker, laid out. */
    private static AlertDialog weekDays(NewMenuDialog menu) {
        menu.findViewById(R.id.et_week).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // The weekday list is laid out so its rows exist and can take item clicks.
        layout(days.getListView());
        return days;
    }

    /**
     * The order matters: the login sets index, which toSettings then uses.
     */
    private void openSettings(String user, String pass, int page) throws Exception {
        relogin(user, pass);
        toSettings(page);
    }

    /** Logs in through the login screen, without the saved login of an earlier one. */
    private void relogin(String user, String pass) throws Exception {
        // commit writes the removal at once, before AppStart.login runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().remove("user").commit();
        // index is replaced by the activity this login returns, and Account.user must match the
        // login given.
        index = AppStart.login(user, pass);
        assertEquals(user, Account.user);
    }

    private void toSettings(int page) throws Exception {
        ((BottomNavigationView) index.findViewById(R.id.navigation)).setSelectedItemId(R.id.settings);
        // The fragment's view is taken only after the tab switch has selected it.
        settings = fragmentView(index, SettingsFragment.class);
        settle();
        ((ListView) settings.findViewById(R.id.listView)).performItemClick(null, page, 0);
        settle();
    }

    /**
     * Fills old, new and repeated password on the current settings page, then taps the update
     * button. The repeat field always gets the same value as the new one.
     */
    private void changeOwnPassword(String old, String next) {
        setText(R.id.et_old_pass, old);
        setText(R.id.et_new_pass, next);
        setText(R.id.et_again_pass, next);
        settings.findViewById(R.id.btn_update_pass).performClick();
    }

    private void setText(int id, String value) {
        ((EditText) settings.findViewById(id)).setText(value);
    }

    /**
     * Fetches the shop parameters from the server. onFail leaves got empty, so waitFor keeps
     * waiting on it.
     */
    private Parameter parameters() throws InterruptedException {
        AtomicReference<Parameter> got = new AtomicReference<>();
        Apis.getParameterListHttp(index, new IParameterCallBack() {
            @Override
            public void onSuccess(Parameter parameter) {
                got.set(parameter);
            }

            @Override
            public void onFail() {
            }
        });
        return AppStart.waitFor(got::get);
    }

    /**
     * A ListView has no child views until it is measured and laid out. Without this, getChildAt
     * returns null. The 1600 by 2400 size is large enough for the rows the tests reach.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1600, 2400);
    }

    /** The swipe menu's row strip of buttons. */
    private static ViewGroup strip(ListView list, int position) {
        // setSelection brings the row into view. After layout, its child index is its position
        // minus the first visible position.
        list.setSelection(position);
        layout(list);
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        // Child 1 of a row view is taken as the strip of swipe-menu buttons.
        return (ViewGroup) row.getChildAt(1);
    }

    /** Swipes a row open and taps its menu button number index. */
    private static void swipe(ListView list, int position, int index) {
        // The button is clicked directly, with no swipe gesture.
        strip(list, position).getChildAt(index).performClick();
    }

    private static int menuButtons(ListView list, int position) {
        // The button count shows which actions a row offers. The staff test expects 1 for the
        // user's own row.
        return strip(list, position).getChildCount();
    }

    /** The first row whose item gives that value, or -1. */
    private static int row(AdapterView<?> list, Function<Object, String> value, String wanted) {
        // Compares with wanted.equals, so an item whose label is null simply does not match.
        for (int i = 0; i < list.getCount(); i++) {
            if (wanted.equals(value.apply(list.getItemAtPosition(i)))) return i;
        }
        return -1;
    }

    /**
     * Same search as row, but over a list fetched from the server rather than an adapter view.
     */
    private static int indexOf(List<?> list, Function<Object, String> value, String wanted) {
        for (int i = 0; i < list.size(); i++) {
            if (wanted.equals(value.apply(list.get(i)))) return i;
        }
        return -1;
    }

    /** Taps the label in the drop-down list that shows now. */
    private static void pick(String label) {
        // The drop-down is the newest window added, so its listView is found in the last view the
        // shadow window manager holds.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        ListView list = views.get(views.size() - 1).findViewById(R.id.listView);
        // Items are matched by String.valueOf, so each item must print as its shown label.
        int at = row(list, String::valueOf, label);
        assertTrue(label + " not offered", at >= 0);
        list.performItemClick(null, at, 0);
    }

    /** Taps the row of the dish with that code in the dish picker. */
    private static void tapDish(SelectDishDialog dialog, String code) {
        ExpandableListView list = dialog.findViewById(R.id.listView);
        // Searches group by group, then child by child, for the dish code.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (code.equals(((DishInfo) list.getExpandableListAdapter().getChild(g, c)).getCode())) {
                    // The flat position counts group headers and expanded children. With both
                    // groups expanded and three dishes in group 0, child 0 of group 1 is at
                    // position 5.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
            }
        }
        // Fails the test when no dish in any group has that code.
        throw new AssertionError("dish " + code + " not offered");
    }
}

/*
 * Runs each settings screen for halls, tables, property groups, categories and dishes the way a
 * user would: it taps the app's buttons, fills in its dialogs, checks the validation toasts, then
 * reads the result back from the server and again after a fresh login. The helpers after the tests
 * share the index and page fields, which openSettings fills; every helper that reads index (swipe,
 * deleteRow, pickImage, assertGalleryOpens, assertToast, dialogFragment) needs openSettings to
 * have run first in the same test. Each row a test creates carries the run's mark in its name, so
 * it can be told apart from the rows already on the server, and the test deletes it again at its
 * end. Server calls are waited out with Steps.settle after each action that sends one.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.menuButton;
import static com.quabenia.rmanager.Steps.settle;
import static com.quabenia.rmanager.Steps.shown;
import static com.quabenia.rmanager.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quabenia.rmanager.bean.BaseBean;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.dialog.CategorySortDialog;
import com.quabenia.rmanager.dialog.NewHallDialog;
import com.quabenia.rmanager.dialog.NewPropertyDialog;
import com.quabenia.rmanager.dialog.NewTableDialog;
import com.quabenia.rmanager.dialog.PropertyListDialog;
import com.quabenia.rmanager.manager.MenuManager;
import com.quabenia.rmanager.settings.SettingsFragment;
import com.quabenia.rmanager.table.TableFragment;
import com.quabenia.rmanager.widget.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;

/**
 * The settings of halls, tables, property groups, categories and dishes, run from the Settings tab
 * through the app's own dialogs against the server stand-in, then read again after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCatalogTest {
    /**
     * Name prefix unique to this run: nanoTime mod 1,000,000 written in base 36, e.g. 123456 gives
     * "Prova-2n9c", so find() matches only rows made here, never rows left by other runs.
     */
    private final String mark = "Prova-" + Long.toString(System.nanoTime() % 1000000, 36);
    /**
     * Activity of the latest openSettings login; string lookups, toasts, dialog tags and the
     * started-activity queues are all read from it.
     */
    private IndexActivity index;
    /**
     * Root view of the SettingsFragment; each button and list a test uses is looked up from it, so
     * it must be set again after each new login.
     */
    private View page;

    /**
     * JUnit runs this after every test, whether it passed or failed, so a test's calls still
     * pending do not run into the next test.
     */
    @After
    public void awaitCalls() throws Exception {
        Steps.quiet();
    }

    @Test
    public void hallsAreAddedEditedChosenAndDeleted() throws Exception {
        openSettings(0);
        ListView halls = page.findViewById(R.id.listView1);
        page.findViewById(R.id.btn_new_hall).performClick();
        NewHallDialog add = shown(NewHallDialog.class);
        // With the name empty the dialog only shows a toast and stays open, so the same dialog is
        // filled in and confirmed again below.
        add.findViewById(R.id.ok).performClick();
        assertToast(R.string.hc_name);
        type(add, R.id.et_name, mark);
        type(add, R.id.et_prefix, "Q");
        add.findViewById(R.id.ok).performClick();
        settle();
        int mine = find(halls, mark);
        // A new hall goes to the end of the list: with 5 rows it must sit at position 4.
        assertEquals(halls.getCount() - 1, mine);

        swipe(halls, mine, R.string.update);
        NewHallDialog edit = shown(NewHallDialog.class);
        type(edit, R.id.et_name, mark + " bis");
        // Clearing the other two name fields as well checks that an edit with only the main name
        // filled in is accepted.
        type(edit, R.id.et_nameCn, "");
        type(edit, R.id.et_nameEn, "");
        edit.findViewById(R.id.ok).performClick();
        settle();
        // Reloads the page from the server, so the name checked below is the one saved there, not
        // just the one in the local list.
        showPage(0);
        mine = find(halls, mark + " bis");
        assertTrue(mine >= 0);

        // Choosing a hall lists its tables: Sala 1 has six, the new hall none.
        halls.performItemClick(null, find(halls, "Sala 1"), 0);
        settle();
        GridView tables = page.findViewById(R.id.grid1);
        assertEquals(6, tables.getAdapter().getCount());
        halls.performItemClick(null, mine, 0);
        settle();
        assertEquals(0, tables.getAdapter().getCount());

        // The hall must also show as a button on the table screen of a new session, which builds
        // its buttons from the downloaded data.
        assertNotNull(hallButton(login(), mark + " bis"));

        openSettings(0);
        halls = page.findViewById(R.id.listView1);
        deleteRow(halls, find(halls, mark + " bis"));
        assertEquals(-1, find(halls, mark + " bis"));
        // Reopened after a fresh login, so the last check reads the server's list and not the list
        // left in memory by the delete.
        openSettings(0);
        assertEquals(-1, find(page.findViewById(R.id.listView1), mark + " bis"));
    }

    @Test
    public void tablesAreAddedByRangeEditedAndDeleted() throws Exception {
        openSettings(0);
        ListView halls = page.findViewById(R.id.listView1);
        newHall(halls);
        GridView tables = page.findViewById(R.id.grid1);
        page.findViewById(R.id.btn_new_table).performClick();
        NewTableDialog add = shown(NewTableDialog.class);
        type(add, R.id.et_start, "1");
        type(add, R.id.et_end, "3");
        add.findViewById(R.id.ok).performClick();
        // Start and end alone are rejected: the number of seats is required too.
        assertToast(R.string.enterTableNum);
        type(add, R.id.et_num, "4");
        add.findViewById(R.id.ok).performClick();
        settle();
        // Start 1, end 3 and 4 seats make three tables; each tile reads as its name text followed
        // by its seats text.
        assertEquals("1(4) 2(4) 3(4)", tiles(tables));
        // A range that overlaps the hall's tables starts after the highest one.
        page.findViewById(R.id.btn_new_table).performClick();
        NewTableDialog more = shown(NewTableDialog.class);
        type(more, R.id.et_num, "2");
        type(more, R.id.et_start, "2");
        type(more, R.id.et_end, "4");
        more.findViewById(R.id.ok).performClick();
        settle();
        // Of the range 2 to 4, only table 4 is new, so one tile with 2 seats is added.
        assertEquals("1(4) 2(4) 3(4) 4(2)", tiles(tables));

        // Tile 1 is table 2; its seats change from 4 to 8.
        tile(tables, 1).findViewById(R.id.btn_edit).performClick();
        NewTableDialog edit = shown(NewTableDialog.class);
        type(edit, R.id.et_num, "8");
        edit.findViewById(R.id.ok).performClick();
        settle();
        // Position 2 is deleted twice: from tables 1, 2, 3, 4 the first pass removes 3, which
        // moves 4 into position 2, so the second pass removes 4.
        for (int i = 0; i < 2; i++) {
            tile(tables, 2).findViewById(R.id.btn_delete).performClick();
            shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
            settle();
        }
        assertEquals("1(4) 2(8)", tiles(tables));
        // Choosing the hall again reloads its tables from the server, so the same string proves
        // the edits were saved.
        halls.performItemClick(null, find(halls, mark), 0);
        settle();
        assertEquals("1(4) 2(8)", tiles(tables));

        // The table screen reads the downloaded database after a new login.
        IndexActivity again = login();
        hallButton(again, mark).performClick();
        View tablePage = fragment(again, TableFragment.class).getView();
        // Waits until the grid holds both tables, since the table screen fills it after the hall
        // button is tapped.
        GridView grid = AppStart.waitFor(() -> {
            GridView g = tablePage.findViewById(R.id.grid1);
            return g.getAdapter().getCount() == 2 ? g : null;
        });
        // Read from the TableInfo items rather than the tile views, as "number:people".
        assertEquals("1:4 2:8", numbers(grid));

        openSettings(0);
        halls = page.findViewById(R.id.listView1);
        deleteRow(halls, find(halls, mark));
    }

    @Test
    public void propertyGroupsAndPropertiesAreSaved() throws Exception {
        openSettings(1);
        ListView groups = page.findViewById(R.id.listView2);
        ListView properties = page.findViewById(R.id.gList);
        page.findViewById(R.id.btn_new_property).performClick();
        NewPropertyDialog add = shown(NewPropertyDialog.class);
        // The dialog opened by this button shows the layout_select row with its switch; the one
        // from btn_new_group below hides it.
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_select).getVisibility());
        add.findViewById(R.id.ok).performClick();
        assertToast(R.string.hc_name);
        type(add, R.id.et_name, mark);
        ((Switch) add.findViewById(R.id.sw_isSelect)).setChecked(true);
        add.findViewById(R.id.ok).performClick();
        settle();
        int group = find(groups, mark);
        // The server gives the new group a two-character code; its properties are found later by
        // codes that start with it.
        String code = ((PropertyInfo) groups.getItemAtPosition(group)).getFlcode();
        assertEquals(2, code.length());

        for (String name : new String[]{"Rosa", "Verde"}) {
            page.findViewById(R.id.btn_new_group).performClick();
            NewPropertyDialog property = shown(NewPropertyDialog.class);
            // This dialog has no switch row, and each property it saves goes into the group just
            // created, which is still the one selected.
            assertEquals(View.GONE, property.findViewById(R.id.layout_select).getVisibility());
            type(property, R.id.et_name, name);
            property.findViewById(R.id.ok).performClick();
            settle();
        }
        swipe(properties, find(properties, "Rosa"), R.string.update);
        NewPropertyDialog edit = shown(NewPropertyDialog.class);
        type(edit, R.id.et_name, "Rossa");
        edit.findViewById(R.id.ok).performClick();
        settle();
        deleteRow(properties, find(properties, "Verde"));
        // The group is edited through its own swipe menu: the switch set when it was added must
        // still be on.
        swipe(groups, group, R.string.update);
        NewPropertyDialog editGroup = shown(NewPropertyDialog.class);
        assertTrue(((Switch) editGroup.findViewById(R.id.sw_isSelect)).isChecked());
        ((Switch) editGroup.findViewById(R.id.sw_isSelect)).setChecked(false);
        type(editGroup, R.id.et_name, mark + " bis");
        editGroup.findViewById(R.id.ok).performClick();
        settle();

        // Shown again from the server: the group, its switch and its one property.
        showPage(1);
        group = find(groups, mark + " bis");
        assertEquals(0, ((PropertyInfo) groups.getItemAtPosition(group)).getIsSelect());
        groups.performItemClick(null, group, 0);
        settle();
        assertEquals(1, properties.getCount());
        assertEquals("Rossa", ((PropertyInfo) properties.getItemAtPosition(0)).getName());
        // The first property added, Rosa, has code group + "01"; the rename keeps it, and deleting
        // Verde leaves only this one.
        assertEquals(code + "01", ((PropertyInfo) properties.getItemAtPosition(0)).getFlcode());

        // The downloaded database has them after a new login.
        login();
        // Reads the database that the new login downloaded, by the property's full code.
        ArrayList<PropertyInfo> saved = MenuManager.getPropertyInfo(RuntimeEnvironment.getApplication(), code + "01");
        assertEquals(1, saved.size());
        assertEquals("Rossa", saved.get(0).getName());

        openSettings(1);
        groups = page.findViewById(R.id.listView2);
        deleteRow(groups, find(groups, mark + " bis"));
        assertEquals(-1, find(groups, mark + " bis"));
    }

    @Test
    public void categoriesAreSavedWithImageSortedAndDeleted() throws Exception {
        openSettings(2);
        ListView categories = page.findViewById(R.id.listView3);
        page.findViewById(R.id.btn_new_category).performClick();
        // Category and dish dialogs are DialogFragments found by their tag once shown, not dialogs
        // that Steps.shown returns.
        DialogFragment add = dialogFragment("category");
        add.getView().findViewById(R.id.ok).performClick();
        assertToast(R.string.enterName);
        type(add.getView(), R.id.et_name, mark + " A");
        pickImage(add);
        add.getView().findViewById(R.id.ok).performClick();
        settle();
        CategoryInfo first = (CategoryInfo) categories.getItemAtPosition(find(categories, mark + " A"));
        assertTrue(first.getImage(), first.getImage().startsWith("http://127.0.0.1:"));

        newCategory(categories, mark + " B");
        swipe(categories, find(categories, mark + " B"), R.string.update);
        DialogFragment edit = dialogFragment("category");
        assertEquals(mark + " B", ((EditText) edit.getView().findViewById(R.id.et_name)).getText().toString());
        type(edit.getView(), R.id.et_name, mark + " C");
        edit.getView().findViewById(R.id.ok).performClick();
        settle();

        // The sort dialog's drag: C moves above A, and the order is saved.
        int a = find(categories, mark + " A"), c = find(categories, mark + " C");
        page.findViewById(R.id.btn_category_sort).performClick();
        CategorySortDialog sort = shown(CategorySortDialog.class);
        // Drops the row at C's position onto A's, e.g. with A at 3 and C at 4, C ends at 3 and A
        // at 4.
        sort.drop(c, a);
        sort.findViewById(R.id.ok).performClick();
        settle();
        showPage(2);
        // Read after a reload from the server, so these positions are the saved order.
        assertEquals(a, find(categories, mark + " C"));
        assertEquals(a + 1, find(categories, mark + " A"));
        // Sorting must keep each category's image URL.
        assertTrue(((CategoryInfo) categories.getItemAtPosition(a + 1)).getImage().startsWith("http"));

        // After a new login the order screen's categories come from the downloaded database.
        login();
        ArrayList<CategoryInfo> saved = MenuManager.getCategoryList(RuntimeEnvironment.getApplication());
        int at = -1;
        for (int i = 0; i < saved.size(); i++) {
            if (saved.get(i).getName().equals(mark + " C")) at = i;
        }
        // A must come right after C in the downloaded list too; the saved order carries over to
        // the order screen's data.
        assertEquals(mark + " A", saved.get(at + 1).getName());
        assertTrue(saved.get(at + 1).getImage().startsWith("http"));

        openSettings(2);
        categories = page.findViewById(R.id.listView3);
        deleteRow(categories, find(categories, mark + " A"));
        deleteRow(categories, find(categories, mark + " C"));
        assertEquals(-1, find(categories, mark + " A"));
    }

    @Test
    public void dishesAreSavedWithPropertiesPricesAndImage() throws Exception {
        openSettings(2);
        ListView categories = page.findViewById(R.id.listView3);
        newCategory(categories, mark);
        categories.performItemClick(null, find(categories, mark), 0);
        settle();
        GridView dishes = page.findViewById(R.id.grid3);
        // The new category starts empty, so the dish added below is the grid's only item.
        assertEquals(0, dishes.getAdapter().getCount());

        page.findViewById(R.id.btn_new_dish).performClick();
        DialogFragment add = dialogFragment("dish");
        // The dish dialog loads its lists from the server, so it is waited out before its views
        // are used.
        settle();
        View v = add.getView();
        // Confirming with fields empty shows the first missing field: the code, then the name,
        // then the sale price, one per click.
        add.getView().findViewById(R.id.ok).performClick();
        assertToast(R.string.enterCode);
        type(v, R.id.et_code, mark);
        add.getView().findViewById(R.id.ok).performClick();
        assertToast(R.string.enterDishName);
        type(v, R.id.et_name, "Tiramisu " + mark);
        add.getView().findViewById(R.id.ok).performClick();
        assertToast(R.string.entersPrice);
        type(v, R.id.et_pPrice, "2");
        type(v, R.id.et_iva, "10");
        type(v, R.id.et_sPrice, "6.5");
        ((Switch) v.findViewById(R.id.sw_isDisplay)).setChecked(false);

        // The category from the dialog's list, the group "Cottura" from PropertyListDialog, then
        // "Media" ticked in its grid at 1.50.
        v.findViewById(R.id.sp_flcode).performClick();
        AlertDialog chooser = shown(AlertDialog.class);
        // The category chooser is an AlertDialog list; its item is found by the category's name
        // and clicked.
        shadowOf(chooser).clickOnItem(find(chooser.getListView(), mark));
        assertEquals(mark, ((TextView) v.findViewById(R.id.sp_flcode)).getText().toString());
        v.findViewById(R.id.btn_property).performClick();
        PropertyListDialog pick = shown(PropertyListDialog.class);
        ListView groups = pick.findViewById(R.id.lvMain);
        // Choosing a row and OK in PropertyListDialog adds that group to the dish dialog's
        // expandable list.
        groups.performItemClick(null, find(groups, "Cottura"), 0);
        pick.findViewById(R.id.ok).performClick();
        ExpandableListView chosen = v.findViewById(R.id.pListView);
        assertEquals(1, chosen.getExpandableListAdapter().getGroupCount());
        // The group's child view is the GridView of its properties; the adapter builds it here,
        // detached from the screen.
        GridView grid = (GridView) chosen.getExpandableListAdapter().getChildView(0, 0, true, null, chosen);
        int media = find(grid, "Media");
        grid.performItemClick(null, media, 0);
        // Taps the image of Media's cell in a freshly built view, which opens the AlertDialog for
        // that property's price.
        grid.getAdapter().getView(media, null, grid).findViewById(R.id.imageView).performClick();
        AlertDialog price = shown(AlertDialog.class);
        ((EditText) shadowOf(price).getView()).setText("1.5");
        price.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickImage(add);
        v.findViewById(R.id.ok).performClick();
        settle();
        assertEquals(1, dishes.getAdapter().getCount());
        DishInfo dish = (DishInfo) dishes.getAdapter().getItem(0);
        // The saved property string as the server returns it, with the price of 1.5 after the
        // comma.
        assertEquals("0102,1.5", dish.getProperty());
        assertTrue(dish.getImagePath(), dish.getImagePath().startsWith("http://127.0.0.1:"));

        // Edit: the dialog shows what was saved; a new price is saved and shown in the grid.
        tile(dishes, 0).findViewById(R.id.btn_edit).performClick();
        DialogFragment edit = dialogFragment("dish");
        settle();
        View e = edit.getView();
        assertEquals(mark, ((TextView) e.findViewById(R.id.sp_flcode)).getText().toString());
        assertEquals(1, ((ExpandableListView) e.findViewById(R.id.pListView)).getExpandableListAdapter().getGroupCount());
        assertTrue(!((Switch) e.findViewById(R.id.sw_isDisplay)).isChecked());
        type(e, R.id.et_sPrice, "7");
        ((Switch) e.findViewById(R.id.sw_isEnable)).setChecked(false);
        e.findViewById(R.id.ok).performClick();
        settle();
        // Choosing the category again reloads its dishes from the server, so the fields checked
        // below are the saved ones.
        categories.performItemClick(null, find(categories, mark), 0);
        settle();
        dish = (DishInfo) dishes.getAdapter().getItem(0);
        assertEquals(7f, dish.getsPrice(), 0.001);
        assertEquals(0, dish.getIsDisplay());
        assertEquals(0, dish.getIsEnable());
        // The tax of 10 was not in the edit and must have been kept.
        assertEquals(10f, dish.getIva(), 0.001);
        assertEquals("0102,1.5", dish.getProperty());
        assertTrue(dish.getImagePath().startsWith("http"));

        // The downloaded database of a new login has the dish, its properties and its image.
        login();
        // Found by the dish code, which is the run's mark.
        DishInfo saved = MenuManager.getOriginalDishInfo(RuntimeEnvironment.getApplication(), mark);
        assertEquals("Tiramisu " + mark, saved.getName());
        assertEquals(7f, saved.getsPrice(), 0.001);
        assertEquals(mark, MenuManager.getCategoryName(RuntimeEnvironment.getApplication(), saved.getFlcode(), 1));
        assertEquals("0102,1.5", saved.getProperty());
        assertTrue(!saved.getImagePath().isEmpty());

        openSettings(2);
        categories = page.findViewById(R.id.listView3);
        categories.performItemClick(null, find(categories, mark), 0);
        settle();
        dishes = page.findViewById(R.id.grid3);
        // The server keeps a category that still has dishes, with its message.
        deleteRow(categories, find(categories, mark));
        // The server refuses to delete a category that still has dishes, and the app shows its
        // message as a toast; the row stays.
        assertEquals("The category still has dishes", ShadowToast.getTextOfLatestToast());
        assertTrue(find(categories, mark) >= 0);
        tile(dishes, 0).findViewById(R.id.btn_delete).performClick();
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        settle();
        assertEquals(0, dishes.getAdapter().getCount());
        deleteRow(categories, find(categories, mark));
        assertEquals(-1, find(categories, mark));
    }

    @Test
    public void imagesComeFromTheGalleryWithoutTheCameraPermission() throws Exception {
        // Without the camera permission the image buttons must still offer the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        openSettings(2);
        page.findViewById(R.id.btn_new_category).performClick();
        DialogFragment category = dialogFragment("category");
        // Each image button first opens its choice dialog; the gallery is its first item.
        assertGalleryOpens(category.getView().findViewById(R.id.btn_image));
        category.getView().findViewById(R.id.cancel).performClick();
        page.findViewById(R.id.btn_new_dish).performClick();
        DialogFragment dish = dialogFragment("dish");
        settle();
        assertGalleryOpens(dish.getView().findViewById(R.id.btn_image));
        dish.getView().findViewById(R.id.cancel).performClick();
        // The shop's logo.
        showPage(7);
        // Page 7 of the left list has the shop's logo image, which opens the same choice dialog.
        assertGalleryOpens(page.findViewById(R.id.imageView));
    }

    // ------------------------------------------------------------------ steps

    /**
     * A new login through the login screen. The saved login is dropped first: otherwise the screen
     * also logs in by itself, and the IndexActivity of one of the two logins is left over for the
     * next call to take before its own download has come in.
     */
    private static IndexActivity login() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().remove("user").commit();
        // AppStart.login gives the IndexActivity of this login, with its download already run.
        return AppStart.login(AppStart.USER, AppStart.PASS);
    }

    /** Logs in, opens the Settings tab and the given page of its left list, and waits for it to load. */
    private void openSettings(int position) throws Exception {
        // Each call starts a new session, so index and page always belong to the latest login.
        index = login();
        ((BottomNavigationView) index.findViewById(R.id.navigation)).setSelectedItemId(R.id.settings);
        settle();
        // Set only after the tab switch has settled, when the SettingsFragment is on screen.
        page = fragment(index, SettingsFragment.class).getView();
        showPage(position);
    }

    /** Taps a row of the settings' left list; its page loads from the server. */
    private void showPage(int position) throws Exception {
        ((AdapterView<?>) page.findViewById(R.id.listView)).performItemClick(null, position, 0);
        // settle waits for the page's load from the server, so callers can read its lists right
        // away.
        settle();
    }

    /**
     * Adds a hall named by the mark with its name alone, and checks it is listed.
     */
    private void newHall(ListView halls) throws Exception {
        page.findViewById(R.id.btn_new_hall).performClick();
        NewHallDialog add = shown(NewHallDialog.class);
        type(add, R.id.et_name, mark);
        add.findViewById(R.id.ok).performClick();
        settle();
        assertTrue(find(halls, mark) >= 0);
    }

    /**
     * Adds a category with a name only, no image, and checks it is listed under that name.
     */
    private void newCategory(ListView categories, String name) throws Exception {
        page.findViewById(R.id.btn_new_category).performClick();
        DialogFragment add = dialogFragment("category");
        type(add.getView(), R.id.et_name, name);
        add.getView().findViewById(R.id.ok).performClick();
        settle();
        assertTrue(find(categories, name) >= 0);
    }

    /** Picks a picture from the gallery for a dialog's image button (the camera permission given). */
    private void pickImage(Fragment dialog) throws Exception {
        // Granted here so the tap goes straight to the choice dialog; item 0 is the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.getView().findViewById(R.id.btn_image).performClick();
        shadowOf(shown(AlertDialog.class)).clickOnItem(0);
        // Takes the ACTION_PICK intent from the for-result queue; it is the one the result is sent
        // back for.
        Intent pick = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The same start also sits in the plain started-activity queue; this takes it out too, so
        // a later check sees only new starts.
        assertEquals(pick, shadowOf(index).getNextStartedActivity());
        // An 8 by 8 PNG written to a temp file stands for the user's picture; its Uri is the
        // result data.
        File png = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(index).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The result starts the upload, which settle waits for before the dialog is confirmed.
        settle();
    }

    /** Taps an image button and its first choice, the gallery, which the app then asks for. */
    private void assertGalleryOpens(View button) throws Exception {
        button.performClick();
        shadowOf(shown(AlertDialog.class)).clickOnItem(0);
        // Null when the tap started no activity for a result, which the next assert reports.
        ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
        assertNotNull("the gallery is not asked for", pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    }

    /** Opens a row's swipe menu item (R.string.update or R.string.delete) as the list builds it. */
    private void swipe(ListView list, int position, int title) {
        // menuButton finds the row's swipe-menu item by its title text, so the resource id is
        // turned into text through index.
        menuButton(list, position, index.getString(title)).performClick();
    }

    private void deleteRow(ListView list, int position) throws Exception {
        // Fails here on a row that was not found, rather than swiping at position -1.
        assertTrue(position >= 0);
        swipe(list, position, R.string.delete);
        shown(ConfirmDialog.class).findViewById(R.id.ok).performClick();
        settle();
    }

    /**
     * Builds a new view for the item, with no view to reuse; clicks on its buttons reach the
     * adapter's listeners.
     */
    private static View tile(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** "number(seats)" of each tile of the settings' table grid. */
    private static String tiles(GridView grid) {
        // E.g. tables 1 and 2 with 4 and 8 seats give "1(4) 2(8)".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = tile(grid, i);
            out.append(i > 0 ? " " : "").append(((TextView) tile.findViewById(R.id.lbl_name)).getText())
                    .append(((TextView) tile.findViewById(R.id.lbl_quantity)).getText());
        }
        return out.toString();
    }

    /**
     * Joins each table's number and people from the adapter's items, e.g. "1:4 2:8".
     */
    private static String numbers(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TableInfo t = (TableInfo) grid.getAdapter().getItem(i);
            out.append(i > 0 ? " " : "").append(t.getNumber()).append(':').append(t.getPeople());
        }
        return out.toString();
    }

    private static Button hallButton(IndexActivity activity, String name) throws Exception {
        // Waits through AppStart.waitFor until the table screen has its button row.
        LinearLayout buttons = AppStart.waitFor(() -> fragment(activity, TableFragment.class).getView().findViewById(R.id.layout_btn));
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (name.contentEquals(b.getText())) return b;
        }
        // Null when no button has that text, which callers check with assertNotNull or would fail
        // on when clicking.
        return null;
    }

    /** Position of the item named so (a bean's name, or a string item), or -1. */
    private static int find(AdapterView<?> list, String name) {
        // First exact match wins: the mark alone does not match the mark followed by " bis".
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows that are not beans, like the chooser's items, are compared by their string
            // form.
            String text = item instanceof BaseBean ? ((BaseBean) item).getName() : String.valueOf(item);
            if (name.equals(text)) return i;
        }
        return -1;
    }

    /**
     * Compares only the latest toast, so it must be called right after the action that shows it.
     */
    private void assertToast(int message) {
        assertEquals(index.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first fragment of the given type held by the activity's fragment manager.
     */
    private static <T extends Fragment> T fragment(IndexActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // No such fragment fails the test at once instead of giving null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Waits until the tagged dialog has its view and its dialog is showing, since a
     * DialogFragment's view is built after it is added.
     */
    private DialogFragment dialogFragment(String tag) throws Exception {
        return AppStart.waitFor(() -> {
            DialogFragment f = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
        });
    }
}

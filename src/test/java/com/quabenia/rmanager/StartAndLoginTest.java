/*
 * Drives the login screen (MainActivity) and the IndexActivity it opens under Robolectric, with
 * Apis pointed by AppStart at a local server. Small helpers fill the login fields and click, wait
 * for the hall buttons, read the fragment in center_layout, and turn the callback-style Apis
 * client calls into return values through Steps, where a refused call throws an AssertionError.
 * Most tests log in first, through AppStart.login or typeLogin, because the index screen, the
 * downloaded database and the saved login in the "userInfo" preferences all follow from that
 * login.
 */
package com.quabenia.rmanager;

import static com.quabenia.rmanager.Steps.Refused.FAILS;
import static com.quabenia.rmanager.Steps.arrayAnswer;
import static com.quabenia.rmanager.Steps.listAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.order.OrderFragment;
import com.quabenia.rmanager.push.FireMsgService;
import com.quabenia.rmanager.settings.SettingsFragment;
import com.quabenia.rmanager.table.TableFragment;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.widget.TipDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;

/**
 * The login screen, the index screen and its tabs, and the login against the server stand-in:
 * saved login, wrong password, refused PassToken, and a save-then-list round trip through Apis.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * The preferences file that holds the saved login; tests read its "user" and "pass" keys to
     * see whether a login was kept or cleared.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Calls AppStart.startStandIns first so the login request reaches AppStart's server, builds a
     * MainActivity through its whole lifecycle, and clicks login. It does not wait for the answer,
     * so callers wait on the toast or the started activity themselves.
     */
    private static MainActivity typeLogin(String user, String pass) throws Exception {
        AppStart.startStandIns();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.lbl_user)).setText(user);
        ((TextView) main.findViewById(R.id.lbl_passWord)).setText(pass);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    /**
     * The buttons are added only after the halls arrive, so this waits until the bar has at least
     * one child, then returns the button texts in bar order.
     */
    private static List<String> hallButtons(IndexActivity index) throws Exception {
        LinearLayout halls = AppStart.waitFor(() -> {
            LinearLayout bar = index.findViewById(R.id.layout_btn);
            // Answers null until the bar exists and has children, which keeps the wait going.
            return bar != null && bar.getChildCount() > 0 ? bar : null;
        });
        List<String> names = new ArrayList<>();
        for (int i = 0; i < halls.getChildCount(); i++) {
            names.add(((Button) halls.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static Fragment shownFragment(IndexActivity index) {
        return index.getSupportFragmentManager().findFragmentById(R.id.center_layout);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ClientInfo> clients(IndexActivity index, String word) throws Exception {
        // With FAILS, a refused search throws an AssertionError instead of returning, so a
        // returned list is the server's answer.
        return (ArrayList<ClientInfo>) listAnswer(FAILS, cb -> Apis.getClientListHttp(index, word, cb));
    }

    private static JSONArray saveClient(IndexActivity index, JSONObject client) throws Exception {
        // The client's "Type" field chooses the action ("add" or "del" below); for an add, the
        // answer array's first object carries the new "id".
        return arrayAnswer(FAILS, cb -> Apis.saveClientInfoHttp(index, client, cb));
    }

    /**
     * Runs without logging in: both title TextViews must use a font other than the default, and
     * each click with an empty field shows its own toast and starts nothing.
     */
    @Test
    public void loginScreenShowsItsFieldsAndAsksForUserThenPassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Typeface risto = ((TextView) main.findViewById(R.id.risto)).getTypeface();
        Typeface title = ((TextView) main.findViewById(R.id.logo_title)).getTypeface();
        assertNotNull(risto);
        assertNotNull(title);
        assertNotEquals(Typeface.DEFAULT, risto);
        assertNotEquals(Typeface.DEFAULT, title);

        ((TextView) main.findViewById(R.id.lbl_passWord)).setText("x");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(main.getString(R.string.noUser), ShadowToast.getTextOfLatestToast());

        ((TextView) main.findViewById(R.id.lbl_user)).setText("x");
        ((TextView) main.findViewById(R.id.lbl_passWord)).setText("");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(main.getString(R.string.noPass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * After login the index opens on TableFragment, and clicking the order and settings items
     * swaps the fragment in center_layout and retitles the screen.
     */
    @Test
    public void indexOpensOnTablesAndItsNavigationSwitchesToOrdersAndSettings() throws Exception {
        IndexActivity index = AppStart.login(AppStart.USER, AppStart.PASS);
        assertTrue(shownFragment(index) instanceof TableFragment);
        assertEquals(index.getString(R.string.table), index.title.getText().toString());
        assertEquals(index.getString(R.string.mergerTable), index.right.getText().toString());

        index.findViewById(R.id.order).performClick();
        // The fragment swap is applied later, so the test waits for it instead of asserting at
        // once.
        AppStart.waitFor(() -> shownFragment(index) instanceof OrderFragment);
        assertEquals(index.getString(R.string.order), index.title.getText().toString());

        index.findViewById(R.id.settings).performClick();
        AppStart.waitFor(() -> shownFragment(index) instanceof SettingsFragment && shownFragment(index).isVisible());
        assertEquals(index.getString(R.string.settings), index.title.getText().toString());
    }

    /**
     * Login saves the user and password in preferences and downloads demo.db; the hall names read
     * from its HallClass table must match the hall buttons in the same order.
     */
    @Test
    public void loginDownloadsTheDatabaseAndShowsItsHalls() throws Exception {
        IndexActivity index = AppStart.login(AppStart.USER, AppStart.PASS);
        assertEquals("demo", prefs().getString("user", ""));
        assertEquals("demo123", prefs().getString("pass", ""));
        List<String> downloaded = new ArrayList<>();
        // Read-only, with try-with-resources, so the database and cursor are closed before the
        // buttons are compared.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(index.getDatabasePath("demo.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select HC_NameEn from HallClass", null)) {
            while (c.moveToNext()) {
                downloaded.add(c.getString(0));
            }
        }
        // The list itself is the assertion message, so a failure shows what was downloaded.
        assertTrue(downloaded.toString(), downloaded.contains("Hall 1") && downloaded.contains("Terrace"));
        assertEquals(downloaded, hallButtons(index));
    }

    /**
     * A second MainActivity, built while a login is saved, starts IndexActivity by itself and
     * finishes.
     */
    @Test
    public void savedLoginLogsInByItselfAtTheNextStart() throws Exception {
        AppStart.login(AppStart.USER, AppStart.PASS);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The automatic login answers asynchronously, so the started intent is waited for.
        Intent started = AppStart.waitFor(() -> shadowOf(next).getNextStartedActivity());
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        MainActivity main = typeLogin(AppStart.USER, "wrong");
        // Waits until any toast appears, then checks that its text is the server's message.
        AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A refused login leaves no user saved.
        assertEquals("", prefs().getString("user", ""));
    }

    /**
     * A login answer with status "1" but an empty "data" array must not start IndexActivity.
     */
    @Test
    public void loginAnsweredWithoutItsDataStopsTheSpinnerAndStaysOnLogin() throws Exception {
        AppStart.startStandIns(); // points Apis at the server stand-in before its urls are read
        // Port 0 lets the system choose a free port; every path answers with the same JSON body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"1\",\"msg\":\"\",\"data\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // URL_LOGIN is a static field, so its old value is kept and put back in finally; otherwise
        // later tests would log in against this server.
        String login = Apis.URL_LOGIN;
        MainActivity main;
        try {
            Apis.URL_LOGIN = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            main = typeLogin(AppStart.USER, AppStart.PASS);
            // quiet waits until OkHttp has no running or queued calls and idles the main looper,
            // and settle waits until no IndicatorView dialog shows, both before the server stops.
            Steps.quiet();
            Steps.settle();
        } finally {
            Apis.URL_LOGIN = login;
            server.stop(0);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Passes when onMessageReceived on a message with an empty data map throws nothing.
     */
    @Test
    public void pushWithoutAMessageIsOnlyLogged() {
        Robolectric.setupService(FireMsgService.class).onMessageReceived(new RemoteMessage(new HashMap<>()));
    }

    /**
     * With a token the server refuses, clicking a hall must show a TipDialog whose OK returns to
     * MainActivity, finishes the index and clears the saved login.
     */
    @Test
    public void refusedPassTokenTipsThenGoesBackToLogin() throws Exception {
        IndexActivity index = AppStart.login(AppStart.USER, AppStart.PASS);
        // Waits for the hall buttons so that a first child exists to click.
        hallButtons(index);
        // Account.token is static and shared with later tests, so it is restored in finally.
        String token = Account.token;
        try {
            Account.token = "refused";
            ((LinearLayout) index.findViewById(R.id.layout_btn)).getChildAt(0).performClick();
            // Waits until the newest dialog is a showing TipDialog, answering null until then.
            Dialog tip = AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog
                    && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
            tip.findViewById(R.id.ok).performClick();
        } finally {
            Account.token = token;
        }
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(index.isFinishing());
        assertEquals("", prefs().getString("user", ""));
        assertEquals("", prefs().getString("pass", ""));
    }

    /**
     * A client saved with Type "add" is found by a name search with its server id and company
     * name, then deleted with Type "del", after which the same search finds none.
     */
    @Test
    public void savedClientIsListedThenDeleted() throws Exception {
        IndexActivity index = AppStart.login(AppStart.USER, AppStart.PASS);
        JSONObject client = new JSONObject().put("Type", "add").put("H_Id_no", "")
                .put("H_Last", "Trip").put("H_Name", "RoundTrip").put("H_ComName", "RoundTrip Srl");
        String id = saveClient(index, client).getJSONObject(0).getString("id");
        try {
            ArrayList<ClientInfo> found = clients(index, "RoundTrip");
            assertEquals(1, found.size());
            assertEquals(id, found.get(0).getHidno());
            assertEquals("RoundTrip Srl", found.get(0).getComName());
        } finally {
            // The delete runs in finally so a failed assertion does not leave the client on the
            // server for later runs.
            saveClient(index, new JSONObject().put("Type", "del").put("H_Id_no", id));
        }
        assertEquals(0, clients(index, "RoundTrip").size());
    }
}

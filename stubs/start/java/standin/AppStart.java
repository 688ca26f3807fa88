package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quabenia.rmanager.IndexActivity;
import com.quabenia.rmanager.MainActivity;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.TableInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.devices.Devices;
import standin.server.RestaurantServer;

/**
 * The start: runs the app in Robolectric against the stand-ins of this machine (the restaurant
 * server on a free port, the printer, the cassa and the cash machine on 9100, 9200, 9300), logs in
 * as the sample user through the login screen and prints what the table screen shows.
 * Run it with `mvn -q test -Dtest=AppStart`; the app's tests use its helpers the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String USER = "demo", PASS = "demo123";
    public static RestaurantServer server;
    public static Devices devices;

    /** Starts the stand-ins once and points the app at them, as its settings would. */
    public static synchronized void startStandIns() throws Exception {
        if (server == null) {
            server = RestaurantServer.start(0, Files.createTempDirectory("rmanager-server").toFile());
            devices = new Devices(Devices.PRINTER_PORT, Devices.CASSA_PORT, Devices.CASHMATIC_PORT);
            System.setProperty("rmanager.api", server.apiPath());
        }
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        prefs.putString("postIP", "127.0.0.1").putInt("postPort", Devices.PRINTER_PORT);
        prefs.putString("cassaIP", "127.0.0.1").putInt("cassaPort", Devices.CASSA_PORT);
        prefs.putString("cashIp", "127.0.0.1").putInt("cashPort", Devices.CASHMATIC_PORT);
        prefs.commit();
    }

    /** Runs the main looper until the supplier answers something other than null or false. */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came in 10 s");
    }

    /** Types the user and password into the login screen, taps login and opens what it starts. */
    public static IndexActivity login(String user, String pass) throws Exception {
        startStandIns();
        // a login saved before would log in by itself, and screens started before would be taken
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .edit().remove("user").remove("pass").commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.lbl_user)).setText(user);
        ((TextView) main.findViewById(R.id.lbl_passWord)).setText(pass);
        main.findViewById(R.id.btn_login).performClick();
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        return Robolectric.buildActivity(IndexActivity.class, next).setup().get();
    }

    @Test
    public void start() throws Exception {
        IndexActivity index = login(USER, PASS);
        GridView tables = waitFor(() -> {
            GridView grid = index.findViewById(R.id.grid1);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });
        LinearLayout halls = index.findViewById(R.id.layout_btn);
        StringBuilder out = new StringBuilder("Logged in as " + USER + "; halls:");
        for (int i = 0; i < halls.getChildCount(); i++) {
            out.append(" [").append(((Button) halls.getChildAt(i)).getText()).append(']');
        }
        out.append("\nTables of the first hall:");
        ListAdapter adapter = tables.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TableInfo table = (TableInfo) adapter.getItem(i);
            out.append(' ').append(table.getNumber()).append(table.getStatus() == 0 ? "(free)" : "(open)");
        }
        System.out.println(out);
    }
}

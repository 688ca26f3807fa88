package com.quabenia.rmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.http.OkHttpEngine;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.utils.Apis;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import standin.AppStart;

/** The steps the test classes share: dialogs, views and calls of the app's Apis waited on. */
final class Steps {
    /**
     * A distinct object, so await can tell a refusal under FAILS apart from every real answer, the
     * empty list included. Null stays "no answer yet".
     */
    private static final Object REFUSED = new Object();

    private Steps() {
    }

    /** What a test makes of the server refusing (onFail) an Apis call it waits on. */
    enum Refused {
        /** The test fails at once. */
        FAILS,
        /** Nothing comes, so the wait runs out and fails. */
        WAITS,
        /** The call answers an empty list (or array). */
        EMPTY
    }

    /** The newest showing dialog of that class. */
    static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // A null answer keeps the wait going. The shown dialogs include dismissed ones, so
        // isShowing decides.
        return AppStart.waitFor(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            // Walks from the end so that the latest dialog of that class wins over an earlier one
            // still showing.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return type.cast(all.get(i));
            }
            return null;
        });
    }

    /** Runs the main looper until no request's spinner (IndicatorView) shows. */
    static void settle() throws InterruptedException {
        // True only once no IndicatorView is showing. Dismissed spinners stay in the shown list,
        // so isShowing decides here too.
        AppStart.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof IndicatorView && d.isShowing()) return false;
            }
            return true;
        });
    }

    /**
     * Waits until the app's HTTP calls have answered, then runs the main looper's frames, so that neither an answer nor a
     * pending layout of this test's screens comes into the next test's setup (where no application is there yet).
     */
    static void quiet() throws InterruptedException {
        // Both counts are needed, because a queued call would start only after a check of running
        // calls alone.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpEngine.getInstance(RuntimeEnvironment.getApplication()), "client");
        AppStart.waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        // idleFor also runs posts delayed up to 100 ms, which a plain idle of the looper would
        // leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Sets the text of the dialog's EditText. */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Sets the text of the EditText below the view. */
    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    /** The text of the TextView below the view. */
    static String text(View root, int id) {
        // Throws when the id is absent (null) or is not a TextView, so a wrong id fails the test
        // at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the dialog's TextView. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the activity's fragment of that class, once it has one. */
    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        return AppStart.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment that is added but not yet created has no view; null keeps the wait
                // going.
                if (type.isInstance(f) && f.getView() != null) return f.getView();
            }
            return null;
        });
    }

    /** The position of the table of that number in a table grid, or -1 (also while the grid has no adapter). */
    static int position(GridView grid, String number) {
        // A null grid or adapter answers -1 instead of throwing, so a wait on position can poll
        // before the grid exists or is filled.
        ListAdapter adapter = grid == null ? null : grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Exact match: a merged cell "1-2" never counts as table "1".
            if (((TableInfo) adapter.getItem(i)).getNumber().equals(number)) {
                return i;
            }
        }
        return -1;
    }

    /** The button of the row's swipe menu with that title, in the row the list's adapter makes. */
    static View menuButton(AdapterView<?> list, int position, String title) {
        // Breadth-first walk over a list that grows while it is read. A null convertView makes the
        // adapter build a fresh row, and the first TextView with exactly that title wins.
        ArrayList<View> views = new ArrayList<>(List.of(list.getAdapter().getView(position, null, list)));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(title)) return v;
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        throw new AssertionError("no " + title + " in the swipe menu");
    }

    /** What an Apis call with an IArrayListCallBack answers. */
    static ArrayList<?> listAnswer(Refused refused, Consumer<IArrayListCallBack> call) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                got.set(list);
            }

            @Override
            public void onFail() {
                // FAILS gives the marker, which await turns into a failure. EMPTY gives an empty
                // list. WAITS gives null, which keeps the wait going until it runs out.
                got.set(refused == Refused.FAILS ? REFUSED : refused == Refused.EMPTY ? new ArrayList<>() : null);
            }
        });
        // Never sees the marker, since await throws on it.
        return (ArrayList<?>) await(got);
    }

    /** What an Apis call with an IJsonArrayCallBack answers. */
    static JSONArray arrayAnswer(Refused refused, Consumer<IJsonArrayCallBack> call) throws InterruptedException {
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray array) {
                got.set(array);
            }

            @Override
            public void onFail() {
                got.set(refused == Refused.FAILS ? REFUSED : refused == Refused.EMPTY ? new JSONArray() : null);
            }
        });
        return (JSONArray) await(got);
    }

    private static Object await(AtomicReference<Object> got) throws InterruptedException {
        // Returns the first non-null answer the callback has set.
        Object answer = AppStart.waitFor(got::get);
        if (answer == REFUSED) {
            throw new AssertionError("the server refused the call");
        }
        return answer;
    }

    /** Deletes the order of that token through Apis.deleteSalesHttp and waits for the server's answer, whichever. */
    static void deleteSale(Context context, String token) throws InterruptedException {
        // Either answer ends the wait, so an order already gone does not hang the teardown.
        boolean[] done = {false};
        Apis.deleteSalesHttp(context, token, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                done[0] = true;
            }

            @Override
            public void onFail() {
                done[0] = true;
            }
        });
        AppStart.waitFor(() -> done[0]);
    }
}

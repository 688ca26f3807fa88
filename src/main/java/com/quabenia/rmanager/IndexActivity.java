/*
 * Runs the main screen: a bottom navigation bar switches one content area between three fragments
 * (table, order and settings) and rewrites the custom action bar's title and right-hand text
 * button to match. onCreate builds the action bar first, because the title and right views it
 * stores are used right after and by the navigation listener. It then creates the fragments and
 * shows index 0. setFragmentPosition swaps fragments in one transaction, remembering the shown
 * index in lastIndex. A local broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, parses pushed JSON messages and forwards print or refresh requests to the table
 * fragment's static instance.
 */
package com.quabenia.rmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.rmanager.order.HistoryOrderActivity;
import com.quabenia.rmanager.order.OrderFragment;
import com.quabenia.rmanager.settings.SettingsFragment;
import com.quabenia.rmanager.table.TableFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndexActivity extends AppCompatActivity {
    public static final int FLAG_HOMEKEY_DISPATCHED = Integer.MIN_VALUE;
    /**
     * Extra keys that MessageReceiver reads from each incoming intent.
     */
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    /**
     * Senders must broadcast exactly this action through LocalBroadcastManager, or the receiver's
     * filter drops the intent.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public ImageView back;
    /**
     * Index into mFragments of the fragment now shown. setFragmentPosition reads it to decide what
     * to hide or remove, and setCustomActionBar reads it to decide whether the right button shows.
     */
    private int lastIndex;
    /**
     * Positions are fixed by initData: 0 table, 1 order, 2 settings. The navigation listener
     * relies on these indices.
     */
    List<Fragment> mFragments;
    private MessageReceiver mMessageReceiver;
    /**
     * Kept so setFragmentPosition can compare fragments by identity.
     */
    private OrderFragment mOrderFragment;
    private TableFragment mTableFragment;
    public TextView right;
    public TextView title;
    /**
     * Maps each menu id to a fragment index and matching action bar state. Returning true marks
     * the item selected, and unknown ids return false and stay unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.order:
                    IndexActivity.this.setFragmentPosition(1);
                    IndexActivity.this.right.setVisibility(View.VISIBLE);
                    // On the order tab the right button opens the history order screen.
                    IndexActivity.this.right.setText(IndexActivity.this.getResources().getString(R.string.historyOrder));
                    IndexActivity.this.right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IndexActivity.this.startActivity(new Intent(IndexActivity.this, HistoryOrderActivity.class));
                        }
                    });
                    IndexActivity.this.title.setText(IndexActivity.this.getResources().getString(R.string.order));
                    return true;
                case R.id.settings:
                    IndexActivity.this.setFragmentPosition(2);
                    IndexActivity.this.right.setVisibility(View.GONE);
                    IndexActivity.this.title.setText(IndexActivity.this.getResources().getString(R.string.settings));
                    return true;
                case R.id.table:
                    IndexActivity.this.setFragmentPosition(0);
                    IndexActivity.this.title.setText(IndexActivity.this.getResources().getString(R.string.table));
                    // The table tab labels the right button with the merge-table text.
                    IndexActivity.this.right.setText(IndexActivity.this.getResources().getString(R.string.mergerTable));
                    IndexActivity.this.right.setVisibility(View.VISIBLE);
                    return true;
                default:
                    return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before setCustomActionBar, which reads it, and before initData, whose first switch
        // reads it as the previous index.
        this.lastIndex = 0;
        setContentView(R.layout.activity_index);
        // Must run before the next line, since it assigns title and right.
        setCustomActionBar();
        this.title.setText(getResources().getString(R.string.table));
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigation.setOnNavigationItemSelectedListener(this.mOnNavigationItemSelectedListener);
        // Fills mFragments before the first setFragmentPosition call, which would fail on a null
        // list.
        initData();
        registerMessageReceiver();
    }

    /**
     * List order defines the positions used everywhere else. With lastIndex 0, the first switch
     * sees the table fragment as both last and current, so it is hidden, added and shown in one
     * transaction.
     */
    public void initData() {
        this.mFragments = new ArrayList();
        this.mOrderFragment = new OrderFragment();
        this.mTableFragment = new TableFragment();
        this.mFragments.add(this.mTableFragment);
        this.mFragments.add(this.mOrderFragment);
        this.mFragments.add(new SettingsFragment());
        setFragmentPosition(0);
    }

    /**
     * Trace, order to settings (1 to 2): the order fragment is removed, not hidden, and the
     * settings fragment is added to center_layout and shown. Settings to table (2 to 0): settings
     * is only hidden, and the table fragment is added again. Reselecting table or order (0 to 0)
     * hides and then shows the same fragment within one transaction.
     */
    private void setFragmentPosition(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = this.mFragments.get(position);
        Fragment lastFragment = this.mFragments.get(this.lastIndex);
        // Updated before the commit, so the next call sees the new index even though this
        // transaction runs asynchronously.
        this.lastIndex = position;
        // Leaving the table or order fragment removes it, so returning to it goes through the add
        // branch below. The settings fragment is only ever hidden.
        if (lastFragment == this.mOrderFragment || lastFragment == this.mTableFragment) {
            System.out.println("lastFragment:" + lastFragment + "====currentFragment:" + currentFragment);
            if (lastFragment == this.mTableFragment && currentFragment == this.mTableFragment) {
                ft.hide(lastFragment);
            } else if (lastFragment == this.mOrderFragment && currentFragment == this.mOrderFragment) {
                ft.hide(lastFragment);
            } else {
                ft.remove(lastFragment);
            }
        } else {
            ft.hide(lastFragment);
        }
        // For a fragment not yet added, a separate remove transaction is committed first, and then
        // the add is queued in ft.
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            ft.add(R.id.center_layout, currentFragment);
        }
        ft.show(currentFragment);
        // Allows the switch to commit even after the activity state was saved, at the cost of the
        // change being lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void setCustomActionBar() {
        // The custom view fills the action bar, with its content centered.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.system_actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(v, lp);
        this.title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        this.right = (TextView) actionBar.getCustomView().findViewById(R.id.right);
        // lastIndex is 0 on creation, so the right button starts visible with the merge-table
        // text.
        if (this.lastIndex == 0) {
            this.right.setVisibility(View.VISIBLE);
            this.right.setText(getResources().getString(R.string.mergerTable));
        } else {
            this.right.setVisibility(View.GONE);
        }
        this.back = (ImageView) actionBar.getCustomView().findViewById(R.id.back);
        this.back.setTag(0);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // DISPLAY_SHOW_CUSTOM alone clears the home and title flags. The next three calls state
        // the same result explicitly.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public void registerMessageReceiver() {
        this.mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // A local registration only receives broadcasts sent through LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Non-static inner class, so it holds a reference to the activity that created it.
     */
    public class MessageReceiver extends BroadcastReceiver {
        public MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (IndexActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(IndexActivity.KEY_MESSAGE);
                    String extras = intent.getStringExtra(IndexActivity.KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    System.out.println("jsonObject:" + extras);
                    showMsg.append("message : " + messge + "\n");
                    // Malformed JSON or a missing key throws a JSONException. The catch below logs
                    // it and drops the message.
                    JSONObject jsonObject = new JSONObject(messge);
                    System.out.println("jsonObject:" + jsonObject.getString("msg"));
                    JSONObject msgJsonObject = new JSONObject(jsonObject.getString("msg"));
                    if (msgJsonObject.getString("type").equals("save")) {
                        JSONObject dataJSONObject = new JSONObject(msgJsonObject.getString("data"));
                        System.out.println("OrderFoodActivity:" + dataJSONObject.getString("Token"));
                        // All eight string fields must be present in data. They are passed to
                        // printData in this order.
                        TableFragment.mTableFragment.printData(dataJSONObject.getString("Token"), dataJSONObject.getString("MealTime"), dataJSONObject.getString("DeskId"), dataJSONObject.getString("PrintType"), dataJSONObject.getString("DocType"), dataJSONObject.getString("MenuId"), dataJSONObject.getString("TakeDate"), dataJSONObject.getString("Note"));
                    } else if (msgJsonObject.getString("type").equals("open") || msgJsonObject.getString("type").equals("close")) {
                        // Types other than save, open and close are ignored.
                        TableFragment.mTableFragment.refreshData();
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from the fragment calls, is only printed, and the
                // broadcast is otherwise ignored.
                e.printStackTrace();
            }
        }
    }
}

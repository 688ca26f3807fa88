/*
 * Runs the login screen. It reads credentials from the form, or on launch from the "userInfo"
 * preferences, and signs in through Apis. A successful login chains three asynchronous calls:
 * login, a data request, then a download of the returned link. Along the way it fills the static
 * Account fields and saves the credentials. Only after the last call succeeds are local tables
 * created, IndexActivity started and this activity finished. The IndicatorView spinner starts
 * before the first request and is stopped on each handled failure, parse error or final success.
 * onStop dismisses it if it is still showing.
 */
package com.quabenia.rmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.manager.PaymentManager;
import com.quabenia.rmanager.manager.ShopCartManager;
import com.quabenia.rmanager.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_login;
    private IndicatorView indicatorView;
    private TextView lbl_logo_title;
    private TextView lbl_passWord;
    private TextView lbl_risto;
    private TextView lbl_user;
    Context mContext;
    /**
     * The "userInfo" preferences, holding the saved credentials and the device settings read at
     * login.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.quabenia.rmanager.utils.ActivityManager.register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        this.mContext = this;
        // Created once and reused across login attempts.
        this.indicatorView = new IndicatorView(this.mContext);
        getSupportActionBar().hide();
        initView();
        this.sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Empty defaults mean nothing was saved yet, so the form is shown without an automatic
        // attempt.
        String user = this.sp.getString("user", "");
        String pass = this.sp.getString("pass", "");
        if (!user.equals("")) {
            System.out.println("user:" + user);
            // Replays the credentials saved by an earlier successful login, so a returning user
            // skips the form.
            login(user, pass);
        }
    }

    private void initView() {
        this.lbl_user = (TextView) findViewById(R.id.lbl_user);
        this.lbl_passWord = (TextView) findViewById(R.id.lbl_passWord);
        this.lbl_risto = (TextView) findViewById(R.id.risto);
        this.lbl_logo_title = (TextView) findViewById(R.id.logo_title);
        AssetManager mgr = getAssets();
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/STHUPO.TTF");
        this.lbl_risto.setTypeface(tf);
        Typeface tf2 = Typeface.createFromAsset(mgr, "fonts/SIMLI.TTF");
        this.lbl_logo_title.setTypeface(tf2);
        this.btn_login = (Button) findViewById(R.id.btn_login);
        this.btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Field text is passed as typed, with no trimming. Empty values are rejected in login.
        login(this.lbl_user.getText().toString(), this.lbl_passWord.getText().toString());
    }

    /**
     * Checks the user name before the password and shows only one toast. No request is sent unless
     * both are non-empty.
     */
    private void login(final String user, final String pass) {
        if (user.isEmpty()) {
            MToast.makeText(this, getResources().getString(R.string.noUser));
        } else if (pass.isEmpty()) {
            MToast.makeText(this, getResources().getString(R.string.noPass));
        } else {
            // Started only once both values are present. Every callback branch below that ends the
            // attempt stops it.
            this.indicatorView.start();
            Apis.loginHttp(this.mContext, user, pass, new IJsonObjectCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Only the string "1" counts as success. Any other status shows the
                        // server's "msg" instead.
                        if (jsonObject.getString("status").equals("1")) {
                            // Account details come from the first element of the "data" array.
                            JSONObject dataJsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
                            Account.token = dataJsonObject.getString("Token");
                            Account.user = user;
                            Account.pass = pass;
                            Account.nodeID = dataJsonObject.getString("NodeId");
                            // Language is taken from the device locale, not from the server.
                            Account.language = MainActivity.this.getResources().getConfiguration().locale.getLanguage();
                            Account.regNameIt = dataJsonObject.getString("RegItName");
                            Account.regEndDate = dataJsonObject.getString("RegEndDate");
                            // These device settings come from preferences, with defaults when
                            // never saved: port 23 for cassaPort, 50100 for cashPort and 9100 for
                            // postPort.
                            Account.cassaIp = MainActivity.this.sp.getString("cassaIP", "");
                            Account.cassaPost = MainActivity.this.sp.getInt("cassaPort", 23);
                            Account.cashIp = MainActivity.this.sp.getString("cashIp", "");
                            Account.cashPort = MainActivity.this.sp.getInt("cashPort", 50100);
                            Account.isOpenCash = MainActivity.this.sp.getBoolean("isOpenCash", false);
                            Account.printip = MainActivity.this.sp.getString("postIP", "");
                            Account.printpost = MainActivity.this.sp.getInt("postPort", 9100);
                            Account.serviceType = dataJsonObject.getString("ServiceType");
                            Account.printType = dataJsonObject.getString("PrintType");
                            // Written only after the server accepted the pair, so the auto-login
                            // in onCreate only replays credentials that worked before. commit
                            // writes synchronously.
                            SharedPreferences.Editor editor = MainActivity.this.sp.edit();
                            editor.putString("user", user);
                            editor.putString("pass", pass);
                            editor.commit();
                            // The second request returns DownloadLink and ImageLink. Only a
                            // successful response leads to the download.
                            Apis.downloadDataHttp(MainActivity.this.mContext, "Data", new IJsonObjectCallBack() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    try {
                                        String downloadLink = jsonObject.getString("DownloadLink");
                                        Account.imageLink = jsonObject.getString("ImageLink");
                                        Apis.downloadHttp(MainActivity.this.mContext, downloadLink, new IJsonObjectCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                // Tables are created before IndexActivity starts, so
                                                // they exist when its screens open.
                                                ShopCartManager.createTable(MainActivity.this.mContext);
                                                PaymentManager.createTable(MainActivity.this.mContext);
                                                MainActivity.this.indicatorView.stop();
                                                Intent intent = new Intent();
                                                intent.setClass(MainActivity.this.mContext, IndexActivity.class);
                                                MainActivity.this.startActivity(intent);
                                                // Finishing removes the login screen from the back
                                                // stack, so Back from IndexActivity does not return
                                                // here.
                                                MainActivity.this.finish();
                                            }

                                            @Override
                                            public void onFail() {
                                                MainActivity.this.indicatorView.stop();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        MainActivity.this.indicatorView.stop();
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    MainActivity.this.indicatorView.stop();
                                }
                            });
                            // Skips the stop and toast below, leaving the spinner running until
                            // the chained requests end.
                            return;
                        }
                        MainActivity.this.indicatorView.stop();
                        MToast.makeText(MainActivity.this.mContext, jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        MainActivity.this.indicatorView.stop();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    MainActivity.this.indicatorView.stop();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.indicatorView.isShowing()) {
            this.indicatorView.dismiss();
        }
    }
}

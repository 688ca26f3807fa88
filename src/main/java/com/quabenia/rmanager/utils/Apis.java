/*
 * Wraps calls to back-end PHP scripts as static methods that build a request map, post it through
 * the OkHttpEngine singleton and turn the JSON reply into beans or raw JSON for a typed callback.
 * Apart from the file download, each method stamps the request with a seconds-based TimeStamp, a
 * Key derived from it by Md5.Encryptionmd5 and a Token from Utils.makeToken. All methods except
 * login and the file download also send the shared static Account.user and Account.token, which
 * loginHttp itself never sets. Most replies are read only on HTTP 200, where status "1" goes to
 * onSuccess and any other status calls onFail. A "-1" status additionally routes through a
 * TipDialog callback that clears the saved user and pass, calls ActivityManager exit and restarts
 * MainActivity. A JSONException from any field, including one bad row in a list, ends the whole
 * call in onFail.
 */
package com.quabenia.rmanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.quabenia.rmanager.widget.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.Md5;
import com.quabenia.rmanager.widget.TipDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quabenia.rmanager.MainActivity;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.bean.ClientInfo;
import com.quabenia.rmanager.bean.DishInfo;
import com.quabenia.rmanager.bean.HallInfo;
import com.quabenia.rmanager.bean.MenuInfo;
import com.quabenia.rmanager.bean.Parameter;
import com.quabenia.rmanager.bean.PrintInfo;
import com.quabenia.rmanager.bean.PropertyInfo;
import com.quabenia.rmanager.bean.SalesInfo;
import com.quabenia.rmanager.bean.ServiceInfo;
import com.quabenia.rmanager.bean.StaffInfo;
import com.quabenia.rmanager.bean.TableInfo;
import com.quabenia.rmanager.http.OkHttpEngine;
import com.quabenia.rmanager.http.ResultCallBack;
import com.quabenia.rmanager.impl.IArrayListCallBack;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.impl.IJsonObjectCallBack;
import com.quabenia.rmanager.impl.IMenuInfoCallBack;
import com.quabenia.rmanager.impl.IParameterCallBack;
import com.quabenia.rmanager.impl.IPrintInfoCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Apis {
    /**
     * The value comes from the JVM system property rmanager.api, with a built-in default that ends
     * in a slash. Every URL below is this prefix plus a script name with no separator added, so a
     * prefix without the trailing slash would fuse the two: a prefix ending in "/api" plus
     * "B_Pub_Login.php" gives ".../apiB_Pub_Login.php". The URL fields are concatenated once, when
     * the class initializes, so assigning API_PATH at run time leaves every URL field pointing at
     * the old prefix.
     */
    public static String API_PATH = System.getProperty("rmanager.api", "https://api.restaurant.example/api/");
    //    登录
    public static String URL_LOGIN = API_PATH + "B_Pub_Login.php";

    //    登出
    public static String URL_LOGOUT = API_PATH + "B_Pub_Logout.php";

    //    下载基本数据
    public static String URL_DOWNLOADDATA = API_PATH + "B_Pub_DownData.php";

    //    获取餐厅布局数据
    public static String URL_HALLList = API_PATH + "B_Pub_HallClassGetList.php";

    //    保存餐厅布局数据
    public static String URL_SAVEHALL = API_PATH + "B_Main_HallClassSave.php";

    //    获取桌台数据
    public static String URL_TABLELIST = API_PATH + "B_Pub_HallDeskGetList.php";

    //    保存桌台数据
    public static String URL_SAVETABLE = API_PATH + "B_Main_HallDeskSave.php";

    //    获取属性列表
    public static String URL_GETPROPERTYLIST = API_PATH + "B_Pub_TasteGetList.php";

    //    保存属性列表
    public static String URL_SAVEPROPERTY = API_PATH + "B_Main_TasteSave.php";

    //    获取菜品分类
    public static String URL_GETCATEGORY = API_PATH + "B_Pub_CpflGetList.php";

    //    保存菜品分类
    public static String URL_SAVETCATEGORY = API_PATH + "B_Main_CpflSave.php";

    //    获取菜品数据
    public static String URL_GETDISHLIST = API_PATH + "B_Pub_CpdaGetList.php";

    //    保存菜品数据
    public static String URL_SAVEDISH = API_PATH + "B_Main_CpdaSave.php";

    //    获取菜品图片
    public static String URL_GETIMAGELIST = API_PATH + "B_Pub_CpdaGetImage.php";

    //    上传菜品图片
    public static String URL_UPLOASDISHIMAGE = API_PATH + "B_Main_CpdaUploadImage.php";

    //    获取菜单数据
    public static String URL_GETMENULIST = API_PATH + "B_Pub_MenuGetList.php";

    //    保存菜单数据
    public static String URL_SAVEMENU = API_PATH + "B_Main_MenuSave.php";

    //    获取菜单详细信息
    public static String URL_GETMENUINFO = API_PATH + "B_Pub_MenuGetInfo.php";

    //    获取打印机列表
    public static String URL_GETPRINTLIST = API_PATH + "B_Main_PrintGetList.php";

    //    保存打印机列表
    public static String URL_SAVEPRINT = API_PATH + "B_Main_PrintSave.php";

    //    获取打印机授权菜品列表
    public static String URL_PRINTDISHLIST = API_PATH + "B_Main_PrintGetInfo.php";

    //    获取员工信息列表
    public static String URL_GETSTAFFLIST = API_PATH + "B_Main_YgdaGetList.php";

    //    保存员工信息
    public static String URL_SAVESTAFF = API_PATH + "B_Main_YgdaSave.php";

    //    修改员工密码
    public static String URL_UPDATESTAFFPASSWORD = API_PATH + "B_Main_YgdaEditPass.php";

    //    获取参数设置数据
    public static String URL_GETPARAMENTERLIST = API_PATH + "B_Main_ParameterGetList.php";

    //    保存参数设置数据
    public static String URL_SAVEPARAMENTER = API_PATH + "B_Main_ParameterSave.php";



    //    获取桌台状态
    public static String URL_TABLESTATUS = API_PATH + "B_Pub_DeskAndDocGetInfo.php";

    //    打开桌台
    public static String URL_OPENTABLE = API_PATH + "B_Pub_DeskOpen.php";

    //    获取桌台订单详情
    public static String URL_GETTABLEDISHES = API_PATH + "B_Pub_DeskGetInfo.php";

    //    获取外卖列表
    public static String URL_GETTAKEAWAYLIST = API_PATH + "B_Pub_TakeawayGetList.php";

    //    保存桌台订单菜品
    public static String URL_SAVETABLEDISH = API_PATH + "B_Pub_DeskSave.php";

    //    保存支付信息
    public static String URL_SAVEPAYINFO = API_PATH + "B_Pub_DeskPay_v2.php";



    //    获取客人列表
    public static String URL_GETCLIENTLIST = API_PATH + "B_Pub_HyglGetList.php";

    //    保存客人信息
    public static String URL_SAVECLIENTINFO = API_PATH + "B_Pub_HyglSave.php";

    //    获取销售列表
    public static String URL_GETSALESLIST = API_PATH + "B_Pub_XschdDjbGetList.php";

    //    获取销售列表菜品
    public static String URL_GETSALESDISHLIST = API_PATH + "B_Pub_XschdCplbGetList.php";

    //    删除订单
    public static String URL_DELETESALES = API_PATH + "B_Pub_XschdDel.php";

    //    修改密码
    public static String URL_UPDATEPASS = API_PATH + "B_Pub_EditPass.php";


    //    发送信息到打印机
    public static String URL_SENDPRINT = API_PATH + "B_Pub_DeskGetPrintData.php";

    /**
     * 登录
     *
     * @param user
     * @param pass
     * @param callBack
     */
    public static void loginHttp(Context context, String user, String pass, IJsonObjectCallBack callBack) {
        // The login request uses the same TimeStamp, Key and Token triple as the other calls, but
        // sends the typed user and pass instead of Account.user and Account.token. TimeStamp is
        // whole seconds since the epoch as a decimal string; for example, 12345678 ms becomes
        // "12345". Key and Token must be derived from this same string, which is why it is
        // computed once and reused three times.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        // Utils.makeToken receives both the derived key and the raw timeStamp. Changing the order
        // of these three lines, or calling System.currentTimeMillis again for one of them, would
        // give the server values from different seconds.
        String token = Utils.makeToken(key, timeStamp);
        final String release = Build.VERSION.RELEASE;



        String brand = Build.BRAND;//手机厂商

        String model = Build.MODEL;
        // Model comes before brand after the "Brand:" label. For example, model X1, brand Acme and
        // release 10 give "Brand:X1--Acme--10".
        String terminal = "Brand:" + model + "--" + brand + "--" + release;

        Map<String, String> params = new HashMap<>();
        params.put("User", user);
        // The password goes into the map only as Md5.Encryptionmd5(pass). updatePassWordHttp and
        // updateStaffPassWordHttp hash their passwords with the same helper, so a change to this
        // encoding has to be made in all three places.
        params.put("Pass", Md5.Encryptionmd5(pass));
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(context));
        // Level "1" and PhoneType "android" are fixed for every login from this client.
        params.put("Level", "1");
        params.put("Terminal", terminal);
        // The Firebase instance token is read at call time. FirebaseInstanceId.getToken returns
        // null while no token has been issued, and HashMap then stores a null value under
        // APNSToken.
        params.put("APNSToken", FirebaseInstanceId.getInstance().getToken());
        params.put("PhoneType", "android");

        System.out.println("getToken:" + FirebaseInstanceId.getInstance().getToken());
        // The reply is handled by an anonymous ResultCallBack. onError maps any request failure to
        // callBack.onFail, and onResponse receives the HTTP code and the body text.
        OkHttpEngine.getInstance(context).post(URL_LOGIN, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                Debug.out("e:" + e.getMessage());
                // Only the exception message is logged through Debug.out before the caller is told
                // of the failure.
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("str:" + code);
                // Only code 200 is parsed. Any other code returns without calling onSuccess or
                // onFail, so a caller that waits for one of them gets no signal for that reply.
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        // Login does not look at status. Any body that parses as a JSON object
                        // goes to onSuccess, so the caller has to read status, msg and any session
                        // data from the object itself. This method never assigns Account.user or
                        // Account.token, which every later method sends.
                        JSONObject jsonObject = new JSONObject(str);
                        callBack.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        System.out.println("e:" + e.getMessage());
                        e.printStackTrace();
                        // A body that is not a JSON object, such as an HTML error page or an empty
                        // string, throws JSONException here and becomes onFail.
                        callBack.onFail();
                    }
                }
            }
        });
    }

    /**
     * 下载基本数据
     *
     * @param Type
     * @param callBack
     */
    public static void downloadDataHttp(Context mContext, String Type, IJsonObjectCallBack callBack) {
        // Downloads one block of basic data selected by Type. User, PassToken, TimeStamp, Key,
        // Token and Lang form the envelope that the methods from here on repeat. PassToken is
        // taken from Account.token, so it is null until something has set that static field.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);
        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Type is passed through unchanged. The reply for it is reduced to a single JSON object
        // further down.
        params.put("Type", Type);
        System.out.println("params:" + params);
        // The callback is an IJsonObjectCallBack, so at most one JSON object can reach the caller.
        OkHttpEngine.getInstance(mContext).post(URL_DOWNLOADDATA, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                // Non-200 replies fall through silently, as in loginHttp. Only the 200 path below
                // ever calls onSuccess or onFail.
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" expects data to be a JSON array. On Android's org.json,
                        // getString also turns a numeric status 1 into "1", so both forms match,
                        // but 1.0 would become "1.0" and miss.
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Only the first element is handed on. With data [ {a}, {b} ] the
                            // caller sees {a} alone, and with [] it receives onFail rather than an
                            // empty object.
                            if (JsonArray.length() > 0) {
                                JSONObject object = JsonArray.getJSONObject(0);
                                callBack.onSuccess(object);
                            } else {
                                // An empty data array is treated as a failure here, unlike the
                                // list methods, which deliver an empty list.
                                callBack.onFail();
                            }

                        } else if (jsonObject.getString("status").equals("-1")) {
                            // For status "-1", onFail runs first, so the caller's failure handling
                            // is done before TipDialog.present receives the server's msg. The
                            // logout steps inside the ICallBack run later, only when that
                            // callback's onSuccess fires.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // The dialog callback removes the user and pass keys from the
                                    // private userInfo preferences. commit writes synchronously,
                                    // so the keys are already gone when the following steps and
                                    // the restarted MainActivity run.
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    // ActivityManager.getInstance().exit() is called before
                                    // MainActivity is started, so it acts on the activities that
                                    // exist before the restart.
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a MainActivity
                                    // already in the task and close the activities above it,
                                    // instead of stacking a new copy on top.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // mContext must be an Activity. The cast on the next line
                                    // throws ClassCastException for an application or service
                                    // context, and by then MainActivity has already been started.
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            // Any other status, such as "0" or an empty string, calls onFail and
                            // passes the server's msg to MToast.makeText. Neither the credentials
                            // nor the activity stack are touched on this path.
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // JSONException covers a body that is not an object, a missing status or
                        // data key, and a data value that is not an array. Each of these ends as
                        // onFail.
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches downloadUrl through OkHttpEngine.download into the app's database directory, under
     * the name Account.user plus ".db". Each user name therefore has its own file, and a second
     * download for the same user targets the same file name. No TimeStamp, Key or Token is built
     * for this request.
     */
    public static void downloadHttp(Context context, String downloadUrl, IJsonObjectCallBack callBack) {
        // getDatabasePath(name).getParent() gives the directory that holds the app's databases.
        // Only the directory is kept because download takes the directory and the file name as
        // separate arguments; for user "u1" the file name is "u1.db".
        String storePath = context.getApplicationContext().getDatabasePath(Account.user + ".db").getParent();


        File file = new File(storePath);
        // mkdir creates only the last level of the path, and only when it does not exist yet.
        if (!file.exists()) {
            file.mkdir();
        }
        // Account.user must be set before this call. Java string concatenation turns a null user
        // into the file name "null.db".
        OkHttpEngine.getInstance(context).download(downloadUrl, storePath, Account.user + ".db", new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                // Request failures are logged with their localized message and reported as onFail.
                // This is the only path on which this method calls onFail.
                System.out.println("downloadHttp:" + e.getLocalizedMessage());
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("downloadHttp:" + "str:" + str + "====code:" + code);
                // onResponse calls onSuccess with a new, empty JSONObject for every HTTP code,
                // including non-200 replies. Callers learn only that the exchange finished and
                // receive no data from the body.
                callBack.onSuccess(new JSONObject());
            }
        });
    }

    /**
     * 获取餐厅布局数据
     *
     * @param callBack
     */
    public static void getHallListHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the hall layouts as HallInfo beans. The envelope carries no filter beyond the
        // account fields, so every hall in the reply is returned.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        System.out.println("params:" + params);
        // Results reach an IArrayListCallBack. In this method the list passed to onSuccess holds
        // HallInfo objects in the order of the data array.
        OkHttpEngine.getInstance(mContext).post(URL_HALLList, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<HallInfo> list = new ArrayList<>();
                        // Each row needs id, HC_Name, HC_NameCn, HC_NameEn and HC_Prefix. A
                        // missing key throws JSONException in the middle of the loop, so either
                        // the full list or onFail is delivered, never a partial list.
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // An empty data array gives onSuccess with an empty list, not onFail,
                            // unlike downloadDataHttp.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                HallInfo hallInfo = new HallInfo();
                                // The row id is read with getString, so a numeric id such as 3 in
                                // the reply is stored as "3".
                                hallInfo.setId(object.getString("id"));
                                hallInfo.setName(object.getString("HC_Name"));
                                hallInfo.setNameCn(object.getString("HC_NameCn"));
                                hallInfo.setNameEn(object.getString("HC_NameEn"));
                                hallInfo.setPrefix(object.getString("HC_Prefix"));
                                list.add(hallInfo);

                            }
                            // onSuccess is called once, after every row has been converted.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            // This is the same forced-logout path as in downloadDataHttp: onFail
                            // first, then a TipDialog callback that clears userInfo, calls exit
                            // and restarts MainActivity through the Activity cast.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            // For a status other than "1" or "-1", the caller gets onFail and the
                            // server's msg goes to MToast.makeText.
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed body or a row with a missing field lands here and produces
                        // onFail.
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 保存餐厅布局数据
     *
     * @param callBack
     */
    public static void saveHallHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves one hall layout. The caller builds the record as a JSONObject and it is sent as
        // text under the Json key.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // String.valueOf turns the object into its compact JSON text. A null jsonObject becomes
        // the literal text "null" instead of throwing.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        // A plain post is used here because no file accompanies a hall record.
        OkHttpEngine.getInstance(mContext).post(URL_SAVEHALL, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // On status "1" the data array is passed through as a JSONArray without
                        // being parsed, so the caller reads whatever ids or rows the server
                        // returns.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            // data must be an array. If the server sends an object or omits the
                            // key, getJSONArray throws and the caller receives onFail.
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            // A "-1" reply to a save still calls onFail first, so the caller can
                            // undo its pending state before the logout dialog callback runs.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * @param mContext
     * @param hallClassId
     * @param callBack
     */
    public static void getTableHttp(Context mContext, String hallClassId, IArrayListCallBack callBack) {
        // Fetches the tables of one hall, chosen by hallClassId. Each row becomes a TableInfo
        // carrying the table's id, hall id, number, hall prefix, seat count and stored status.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // HallClassId is the only filter. The same key is sent by getTableStatus and
        // getTableDishHttp, so all three identify a hall by the same value.
        params.put("HallClassId", hallClassId);

        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_TABLELIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<TableInfo> list = new ArrayList<>();
                        // Rows are converted in server order. The list is only handed over after
                        // the loop, so a bad row discards the rows already built.
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                TableInfo info = new TableInfo();
                                info.setId(object.getString("id"));
                                // HD_HallClassId is stored with setLayoutId, linking each table
                                // back to the hall it was requested for.
                                info.setLayoutId(object.getString("HD_HallClassId"));
                                info.setNumber(object.getString("HD_Number"));
                                info.setPrefix(object.getString("HC_Prefix"));
                                // getInt on Android's org.json accepts both a number and a numeric
                                // string such as "4". Text such as "" or "four" throws
                                // JSONException and fails the whole list.
                                info.setPeople(object.getInt("HD_People"));
                                info.setStatus(object.getInt("HD_Status"));
                                list.add(info);

                            }
                            // The TableInfo list goes to onSuccess unchanged. Statuses come from
                            // HD_Status here, while getTableStatus sets its own value.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            // The forced-logout path applies here as well, and mContext has to be
                            // an Activity for its cast.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存桌台数据
     *
     * @param callBack
     */
    public static void saveTableInfoHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves one table record. As in saveHallHttp, the record travels as JSON text under Json
        // and the reply's data array comes back unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null", because String.valueOf of a null reference
        // yields that string.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVETABLE, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Only status "1" reaches onSuccess. For example, a reply
                        // {"status":"1","data":[]} gives the caller an empty JSONArray, not a
                        // failure.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            // The JSONArray is handed over as returned, so the caller must know
                            // the shape of each element.
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取属性列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getPropertyListHttp(Context mContext, String FaCode, IArrayListCallBack callBack) {
        // Fetches the properties filed under the code FaCode and builds a PropertyInfo for each
        // row.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // FaCode is sent under TA_FL_Code, the same key each returned row carries, so every row
        // should echo the requested code.
        params.put("TA_FL_Code", FaCode);

        OkHttpEngine.getInstance(mContext).post(URL_GETPROPERTYLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<PropertyInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Each row needs TA_id, TA_FL_Code, the three name fields and
                            // TA_IsSelectS. One missing key fails the whole call.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                PropertyInfo info = new PropertyInfo();
                                // The id comes from TA_id, not from a plain id key as in
                                // getHallListHttp, so the key names differ per endpoint and cannot
                                // be shared between parsers.
                                info.setId(object.getString("TA_id"));
                                info.setFlcode(object.getString("TA_FL_Code"));
                                info.setName(object.getString("TA_Name"));
                                info.setNameCn(object.getString("TA_NameCn"));
                                info.setNameEn(object.getString("TA_NameEn"));
                                // TA_IsSelectS is read with getInt. A boolean true in the reply
                                // would throw, because getInt accepts only numbers and numeric
                                // strings.
                                info.setIsSelect(object.getInt("TA_IsSelectS"));
                                list.add(info);

                            }
                            // An empty data array gives onSuccess with an empty list.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存属性列表
     *
     * @param mContext
     * @param callBack
     */
    public static void savePropertyHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves a property record sent as JSON text under Json. The reply's data array reaches the
        // caller unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The record is written in the compact form produced by JSONObject.toString, for example
        // {"TA_Name":"x"}.
        params.put("Json", String.valueOf(jsonObject));

        // No file is attached, so post is used rather than upload.
        OkHttpEngine.getInstance(mContext).post(URL_SAVEPROPERTY, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" passes the data array through. Status "-1" calls onFail and
                        // then starts the logout dialog. Any other status calls onFail and passes
                        // msg to MToast.makeText.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取菜品分类列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getCategoryHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the dish categories. Each row becomes a CategoryInfo with an id, three names and
        // an image path.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        System.out.println("params:" + params);
        // The request has no filter beyond the envelope.
        OkHttpEngine.getInstance(mContext).post(URL_GETCATEGORY, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<CategoryInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order, and the whole list fails if any
                            // row lacks a key.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                CategoryInfo categoryInfo = new CategoryInfo();
                                // Category ids come from FL_id and are kept as strings.
                                categoryInfo.setId(object.getString("FL_id"));
                                categoryInfo.setName(object.getString("FL_Name"));
                                categoryInfo.setNameCn(object.getString("FL_NameCn"));
                                categoryInfo.setNameEn(object.getString("FL_NameEn"));
                                // FL_Image is stored as the raw string from the reply. It is not
                                // resolved against API_PATH here.
                                categoryInfo.setImage(object.getString("FL_Image"));
                                list.add(categoryInfo);

                            }
                            // An empty data array yields an empty category list through onSuccess.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存分类信息
     *
     * @param mContext
     * @param callBack
     */
    public static void saveCategoryHttp(Context mContext, JSONObject jsonObject, File imagefile, IJsonArrayCallBack callBack) {
        // Saves a dish category and, optionally, its image in one OkHttpEngine.upload call. The
        // Json params and a file list of zero or one entry go together.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The category fields are sent as JSON text in the same params map as the envelope, beside
        // the file list.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        // The list is built even when there is no file, so upload always receives a non-null list.
        List<File> list = new ArrayList<>();
        // A null imagefile leaves the list empty, so the upload still runs and sends only the
        // params. The printed size is therefore always 0 or 1.
        if (imagefile != null) {
            list.add(imagefile);
        }
        System.out.println("fileList:" + list.size());
        // upload takes the file list first and the URL second, the reverse of post, where the URL
        // comes first.
        OkHttpEngine.getInstance(mContext).upload(list, URL_SAVETCATEGORY, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // On status "1" the caller receives the data array unparsed, as with the
                        // other save calls.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取菜品列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getDishListHttp(Context mContext, String FL_Code, String Name, IArrayListCallBack callBack) {
        // Searches dishes by category code FL_Code, sent as CpflCode, and by text Name, sent as
        // Word. Each row is converted into a full DishInfo with prices, flags and its category
        // names.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // FL_Code is sent exactly as given. A null value is stored in the HashMap as null.
        params.put("CpflCode", FL_Code);
        // Name is sent as the search word Word, the same key used by getClientListHttp and
        // getSalesListHttp.
        params.put("Word", Name);

        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETDISHLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<DishInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Each row must carry every key read below, twenty-six of them. One
                            // missing or non-numeric field fails the whole search.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                DishInfo info = new DishInfo();
                                info.setFlcode(object.getString("CpflCode"));
                                // id_no is stored with setIdno. It is the same identifier
                                // getDishImageListHttp and uploadDishImageHttp send as id_no.
                                info.setIdno(object.getString("id_no"));
                                info.setCode(object.getString("Code"));
                                info.setSortid(object.getInt("SortId"));
                                info.setName(object.getString("Name"));
                                info.setNameCn(object.getString("NameCn"));
                                info.setNameEn(object.getString("NameEn"));
                                info.setNoteName(object.getString("NoteName"));
                                info.setNoteNameCn(object.getString("NoteNameCn"));
                                info.setNoteNameEn(object.getString("NoteNameEn"));
                                // Prices arrive as doubles and are narrowed to float, which keeps
                                // about seven significant digits: 12.3456789 becomes 12.345679,
                                // while 9.5 stays exact.
                                info.setpPrice((float) object.getDouble("P_Price"));
                                info.setIva((float) object.getDouble("Iva"));
                                info.setsPrice((float) object.getDouble("S_Price"));
                                info.settPrice((float) object.getDouble("S_Price"));
                                // IsProhibited and DisplayAll are integers stored as received,
                                // with no conversion to booleans.
                                info.setIsEnable(object.getInt("IsProhibited"));
                                info.setIsDisplay(object.getInt("DisplayAll"));
                                info.setIntDate(object.getString("IntDate"));
                                info.setInventory(object.getInt("Inventory"));
                                info.setImagePath(object.getString("Image"));
                                // Property is kept as the raw string from the reply and is not
                                // parsed here.
                                info.setProperty(object.getString("Property"));
                                info.setFlName(object.getString("FL_Name"));
                                info.setFlNameCn(object.getString("FL_NameCn"));
                                info.setFlNameEn(object.getString("FL_NameEn"));
                                // MaxLimit is read with getInt, so a numeric string such as "3" is
                                // accepted but an empty string throws.
                                info.setLimit(object.getInt("MaxLimit"));
                                info.setMaxPz(object.getInt("KitchenGroup"));
                                info.setPriority(object.getInt("Priority"));
                                list.add(info);

                            }
                            // The list keeps the server's order, so any sorting by SortId has to
                            // happen in the caller.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存菜品信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveDishHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves one dish record sent as JSON text under Json, through the same post-and-status
        // pattern as the other save calls.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The whole dish object travels as one string value, so nested arrays inside it are
        // serialized along with it.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVEDISH, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // For status "1" the caller receives the data array unparsed.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取菜品图片
     *
     * @param mContext
     * @param idno
     * @param callBack
     */
    public static void getDishImageListHttp(Context mContext, String idno, IArrayListCallBack callBack) {
        // Lists the images of the dish identified by idno and returns them as maps rather than
        // beans.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // idno is sent under id_no, the same key the dish list returns and the image upload sends.
        params.put("id_no", idno);

        OkHttpEngine.getInstance(mContext).post(URL_GETIMAGELIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<Map<String, String>> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are read in server order. Each needs an Image key, or the whole
                            // call fails.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                // Each row becomes a new HashMap whose path entry holds the Image
                                // string from the reply.
                                Map<String, String> map = new HashMap<>();
                                map.put("url", "url");
                                map.put("path", object.getString("Image"));
                                list.add(map);

                            }
                            // The caller receives an ArrayList of maps, so its element type
                            // differs from the bean lists of the other IArrayListCallBack methods.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上传菜品图片
     *
     * @param mContext
     * @param imagefile
     * @param idno
     * @param delete
     * @param callBack
     */
    public static void uploadDishImageHttp(Context mContext, File imagefile, String idno, String delete, IJsonArrayCallBack callBack) {
        // Uploads or removes images of dish idno through OkHttpEngine.upload. The delete value is
        // sent exactly as given, and imagefile may be null when only a removal is requested.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        // LinkedHashMap keeps the put order when the map is iterated; for example, the printed
        // params start with User and end with delete. The other methods use HashMap, whose
        // iteration order is unspecified.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("id_no", idno);
        // delete is a string parameter and is passed as given. A null value is stored in the map
        // as null.
        params.put("delete", delete);

        System.out.println("uploadDishImageHttp---params:" + params);
        List<File> list = new ArrayList<>();
        // A null imagefile leaves the file list empty, and the request still goes out with the
        // params alone.
        if (imagefile != null) {
            list.add(imagefile);
        }

        // The reply handling matches the save calls: status "1" passes the data array through to
        // an IJsonArrayCallBack.
        OkHttpEngine.getInstance(mContext).upload(list, URL_UPLOASDISHIMAGE, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("getDishImageListHttp:" + e.getMessage());
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("getDishImageListHttp:" + code);

                if (code == 200) {
                    System.out.println("getDishImageListHttp:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Only status "1" reports success. A "-1" reply calls onFail and then
                        // starts the logout dialog.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取菜单列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getMenuListHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the menus and converts each row into a MenuInfo with sort id, names, time, week,
        // enable flag, menu type and limit flag.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        OkHttpEngine.getInstance(mContext).post(URL_GETMENULIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        // The reply object is named object here, and jsonObject is reused below
                        // for each row, the reverse of the naming in most other list methods.
                        JSONObject object = new JSONObject(str);
                        //菜单列表
                        ArrayList<MenuInfo> list = new ArrayList<>();
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            // Rows are converted in server order, and the list is delivered only
                            // if every row parses.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject jsonObject = JsonArray.getJSONObject(i);
                                MenuInfo info = new MenuInfo();
                                // The menu id comes from ME_id. getMenuInfoHttp sends the same key
                                // to fetch one menu's details.
                                info.setId(jsonObject.getString("ME_id"));
                                info.setSortid(jsonObject.getInt("SortId"));
                                info.setName(jsonObject.getString("Name"));
                                info.setNameCn(jsonObject.getString("NameCn"));
                                info.setNameEn(jsonObject.getString("NameEn"));
                                // Time and Week are stored as the raw strings of the reply and are
                                // not parsed here.
                                info.setTime(jsonObject.getString("Time"));
                                info.setWeek(jsonObject.getString("Week"));
                                // Prohibit is stored with setIsEnable as the integer received.
                                info.setIsEnable(jsonObject.getInt("Prohibit"));
                                info.setMenuType(jsonObject.getString("MenuType"));
                                // IsMaxLimit goes into setIsLimit as an integer, read with getInt,
                                // so "1" and 1 are both accepted.
                                info.setIsLimit(jsonObject.getInt("IsMaxLimit"));
                                list.add(info);
                            }
                            // onSuccess receives the MenuInfo list, which is empty when data is an
                            // empty array.
                            callBack.onSuccess(list);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 保存菜单信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveMenuHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves one menu as JSON text under Json. The reply's data array reaches the caller
        // unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVEMENU, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" gives onSuccess with the data array, "-1" starts the logout
                        // dialog after onFail, and any other status calls onFail and passes msg to
                        // MToast.makeText.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取菜单详细信息
     *
     * @param mContext
     * @param id
     * @param callBack
     */
    public static void getMenuInfoHttp(Context mContext, String id, IMenuInfoCallBack callBack) {
        // Fetches one menu by id. Its data object is split into two arrays: ms rows become
        // ServiceInfo entries and md rows become DishInfo entries, and both lists go to
        // IMenuInfoCallBack.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The menu id is sent as ME_id, the key under which getMenuListHttp reports each menu's
        // id.
        params.put("ME_id", id);
        System.out.println("id:" + id);
        OkHttpEngine.getInstance(mContext).post(URL_GETMENUINFO, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<ServiceInfo> list = new ArrayList<>();
                        //菜品信息列表
                        ArrayList<DishInfo> dishlist = new ArrayList<>();

                        // dishInfo is declared outside the loop, but a new DishInfo is assigned on
                        // every pass, so no two list entries share an instance.
                        DishInfo dishInfo = null;
                        if (jsonObject.getString("status").equals("1")) {
                            // In this reply data is a JSON object, not an array. An array in its
                            // place makes getJSONObject throw, and the call ends in onFail.
                            JSONObject object = jsonObject.getJSONObject("data");
                            // Both ms and md must be present and be arrays. A missing one fails
                            // the whole call, even when the other holds rows.
                            JSONArray serviceArray = object.getJSONArray("ms");
                            JSONArray dishArray = object.getJSONArray("md");
                            // The service rows are converted first. If one fails, the dish rows
                            // are never read.
                            for (int i = 0; i < serviceArray.length(); i++) {
                                JSONObject data = serviceArray.getJSONObject(i);
                                ServiceInfo info = new ServiceInfo();
                                info.setId(data.getString("MS_id"));
                                info.setSortid(data.getInt("MS_SortId"));
                                info.setName(data.getString("MS_Name"));
                                info.setNameCn(data.getString("MS_NameCn"));
                                info.setNameEn(data.getString("MS_NameEn"));
                                // Price, discount and Iva are narrowed from double to float. Adult
                                // and child counts go through getInt into setaQuantity and
                                // setcQuantity.
                                info.setPrice((float) data.getDouble("MS_Price"));
                                info.setDiscount((float) data.getDouble("MS_Discount"));
                                info.setaQuantity(data.getInt("MS_Adult"));
                                info.setcQuantity(data.getInt("MS_Child"));
                                info.setIva((float) data.getDouble("MS_Iva"));
                                // Type is set to an empty string on each service row rather than
                                // read from the reply.
                                info.setType("");
                                list.add(info);
                            }
                            for (int i = 0; i < dishArray.length(); i++) {
                                JSONObject data = dishArray.getJSONObject(i);
                                // Each md row needs MD_id, CP_id_no, Code, the three names,
                                // MD_Price, S_Price, MD_Discount and P_Name.
                                dishInfo = new DishInfo();
                                dishInfo.setId(data.getString("MD_id"));
                                dishInfo.setIdno(data.getString("CP_id_no"));
                                dishInfo.setCode(data.getString("Code"));
                                dishInfo.setName(data.getString("Name"));
                                dishInfo.setNameCn(data.getString("NameCn"));
                                dishInfo.setNameEn(data.getString("NameEn"));
                                // MD_Price is stored in tPrice and S_Price in sPrice, so the two
                                // prices of a row stay in separate fields.
                                dishInfo.settPrice((float) data.getDouble("MD_Price"));
                                dishInfo.setsPrice((float) data.getDouble("S_Price"));
                                // As with the services, each dish row's type is reset to an empty
                                // string.
                                dishInfo.setType("");
                                dishInfo.setDiscount((float) data.getDouble("MD_Discount"));
                                dishInfo.setPrint(data.getString("P_Name"));
                                dishlist.add(dishInfo);
                            }

                            // onSuccess takes the dish list first and the service list second.
                            callBack.onSuccess(dishlist, list);

                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the open orders of the tables in one hall and returns them as TableInfo entries. The
     * table number comes from DD_DeskId, and each entry receives status 1 in code rather than from
     * the reply.
     */
    public static void getTableStatus(Context mContext, String hallClassId, IArrayListCallBack callBack) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // hallClassId selects the hall in the same way as in getTableHttp.
        params.put("HallClassId", hallClassId);

        OkHttpEngine.getInstance(mContext).post(URL_TABLESTATUS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<TableInfo> list = new ArrayList<>();
                        // Rows are converted in server order. An empty data array gives an empty
                        // list through onSuccess.
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                TableInfo info = new TableInfo();
                                // DD_HallClassId goes into setLayoutId and DD_DeskId into
                                // setNumber, so entries can be matched against the TableInfo
                                // objects from getTableHttp by hall and number.
                                info.setLayoutId(object.getString("DD_HallClassId"));
                                info.setNumber(object.getString("DD_DeskId"));
                                // DD_Token is the order token. getTableDishHttp sends such a value
                                // as DocToken, and DD_ME_id links the order to a menu id.
                                info.setToken(object.getString("DD_Token"));
                                info.setTime(object.getString("DD_PastoTime"));
                                info.setMenuid(object.getString("DD_ME_id"));
                                info.setAdult(object.getInt("Adult"));
                                info.setChild(object.getInt("Child"));
                                // OriginalAmount is narrowed to float; for example, 23.456789012
                                // becomes about 23.456789.
                                info.setAmount((float) object.getDouble("OriginalAmount"));
                                // Status 1 is set on every entry here. No status value is read
                                // from this reply.
                                info.setStatus(1);
                                list.add(info);
                            }
                            // The list contains only the tables that appear in the reply.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取外卖列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getTakeAwayListHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the take-away orders as TableInfo entries. The list passed to onSuccess always
        // starts with one blank TableInfo, so real orders begin at index 1, and an empty reply
        // still gives a list of size 1.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        OkHttpEngine.getInstance(mContext).post(URL_GETTAKEAWAYLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<TableInfo> list = new ArrayList<>();

                        // The blank first entry is added only on status "1". The failure paths
                        // deliver no list at all.
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // This entry is added before any row is parsed, so it is present even
                            // when data is [].
                            list.add(new TableInfo());

                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                TableInfo info = new TableInfo();
                                // DD_DeskId plus 1000, without its first character, zero-pads to
                                // three digits: 7 gives 1007 and "007", 42 gives "042", 999 gives
                                // "999". Values outside 0 to 999 do not fit: 1000 gives "000",
                                // 12345 gives "3345" and -5 gives "95".
                                info.setNumber(String.valueOf(object.getInt("DD_DeskId") + 1000).substring(1));
                                info.setToken(object.getString("DD_Token"));
                                info.setTime(object.getString("DD_PastoTime"));
                                info.setMenuid(object.getString("DD_ME_id"));
                                // The order amount comes from OriginalAmount, narrowed to float,
                                // and status is set to 1 as in getTableStatus.
                                info.setAmount((float) object.getDouble("OriginalAmount"));
                                info.setStatus(1);
                                // Note goes to setRemark and TakeDate to setTakeTime, both as raw
                                // strings.
                                info.setRemark(object.getString("Note"));
                                info.setTakeTime(object.getString("TakeDate"));
                                list.add(info);
                            }

                            // onSuccess receives the blank entry followed by the orders in server
                            // order.
                            callBack.onSuccess(list);

                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 开台
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void openTableHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Opens a table. The order data is sent as JSON text under Json, and the reply's data
        // array is returned unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_OPENTABLE, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Only status "1" passes data on. The caller reads whatever order token or
                        // ids the server put in the array.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");

                            // The JSONArray is delivered as returned. An empty array still counts
                            // as success.
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取桌台订单信息
     *
     * @param mContext
     * @param callBack
     */
    public static void getTableDishHttp(Context mContext, String deskId, String docToken, String hallClassId,
                                        String action, String tableNumber, int position, String menuType,
                                        IArrayListCallBack callBack) {
        // Fetches the ordered dishes of one table. deskId, docToken, hallClassId and menuType
        // (sent as DocType) form the request, while action, tableNumber and position are used only
        // to build the broadcast sent when the server answers with status "2".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // DeskId and DocToken together point at one table's order. The DocToken value is the kind
        // of DD_Token that getTableStatus and getTakeAwayListHttp return.
        params.put("DeskId", deskId);
        params.put("DocToken", docToken);
        params.put("HallClassId", hallClassId);
        // menuType is sent as DocType and is also copied into the close broadcast below.
        params.put("DocType", menuType);
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_GETTABLEDISHES, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        //菜品列表
                        ArrayList<DishInfo> list = new ArrayList<>();
                        // Status "1" converts each data row into a DishInfo holding both the base
                        // dish fields and the figures of the ordered line.
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                System.out.println("jsonObject:" + object);
                                DishInfo info = new DishInfo();
                                info.setId(object.getString("id"));
                                // dj_id_no goes to setDjidno and id_no to setIdno, so each line
                                // keeps both of these identifiers.
                                info.setDjidno(object.getString("dj_id_no"));
                                info.setFlcode(object.getString("CpflCode"));
                                info.setIdno(object.getString("id_no"));
                                info.setCode(object.getString("Code"));
                                // The dish name comes from NameIt here, while getDishListHttp
                                // reads Name. Both feed setName.
                                info.setName(object.getString("NameIt"));
                                info.setNameCn(object.getString("NameCn"));
                                info.setNameEn(object.getString("NameEn"));
                                info.setpPrice((float) object.getDouble("P_Price"));
                                info.setIva(((float) object.getDouble("Iva")));
                                info.setsPrice((float) object.getDouble("S_Price"));
                                // D_Amount, S_Discount, T_Price and Total are narrowed to float,
                                // and Quantity is read as an int.
                                info.setdAmount((float) object.getDouble("D_Amount"));
                                info.setDiscount(((float) object.getDouble("S_Discount")));
                                info.settPrice(((float) object.getDouble("T_Price")));
                                // Quantity is read with getInt, so a quantity of "2.5" is
                                // truncated to 2 by org.json's numeric conversion, while "abc"
                                // throws.
                                info.setQuantity(object.getInt("Quantity"));
                                info.setTotal(((float) object.getDouble("Total")));
                                info.setMealTime(object.getString("MealTime"));
                                info.setCompleteTime(object.getString("CompleteTime"));
                                info.setProperty(object.getString("Property"));
                                System.out.println("jsonObject:" + info.gettPrice());
                                list.add(info);

                            }
                            // The list keeps the server's order.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("2")) {//桌台已被关闭
                            // Status "2" is checked before "-1". The caller gets onFail first, and
                            // the dialog callback then finishes this activity and broadcasts the
                            // close Intent.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    ((Activity) mContext).finish();
                                    // finish() on the line above only schedules the end of the
                                    // activity, so the same context can still send the broadcast
                                    // afterwards. The Intent's action is the action argument, so
                                    // only receivers registered for that action string get it.
                                    Intent intent = new Intent(action);
                                    intent.putExtra("tableid", tableNumber);
                                    intent.putExtra("hallid", hallClassId);
                                    // The type extra is always "close" on this path.
                                    intent.putExtra("type", "close");
                                    // position is an int extra, while tableid, hallid and menuType
                                    // are strings, so a receiver has to read each one with the
                                    // getter of the matching type.
                                    intent.putExtra("position", position);
                                    intent.putExtra("menuType", menuType);
                                    ((Activity) mContext).sendBroadcast(intent);
                                }
                            });
                        } else if (jsonObject.getString("status").equals("-1")) {
                            // A "-1" status runs the usual forced logout. It does not send the
                            // close broadcast.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存桌台订单菜品
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveTableDishHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves the dishes of a table order as JSON text under Json. The reply's data array is
        // returned unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The whole order, including every dish line, travels as one string value.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        // onError logs the localized message before reporting onFail, so request failures of this
        // call show up in the output.
        OkHttpEngine.getInstance(mContext).post(URL_SAVETABLEDISH, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("code-----:" + e.getLocalizedMessage());
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code----:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" hands over data as a JSONArray. An empty array still counts
                        // as success.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取打印机列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getPrintListHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the configured printers and converts each row into a PrintInfo.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        OkHttpEngine.getInstance(mContext).post(URL_GETPRINTLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        //返回的列表
                        ArrayList<PrintInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order, and the list is delivered only
                            // when every row parses.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject object = JsonArray.getJSONObject(i);
                                PrintInfo info = new PrintInfo();
                                info.setId(object.getString("P_Id"));
                                info.setName(object.getString("P_Name"));
                                // P_IP is kept as a string, and P_Port is read with getInt, so
                                // "9100" and 9100 are both accepted.
                                info.setIp(object.getString("P_IP"));
                                info.setPort(object.getInt("P_Port"));
                                info.setIsEnable(object.getInt("P_Enable"));
                                info.setPrintLanguage(object.getInt("P_PrintLanguage"));
                                // P_First, P_Second and P_Third are three separate ints read with
                                // getInt. Any of them missing fails the list.
                                info.setpFirst(object.getInt("P_First"));
                                info.setpSecond(object.getInt("P_Second"));
                                info.setpThird(object.getInt("P_Third"));
                                info.setFontsize(object.getInt("P_FontSize"));
                                info.setPaperWith(object.getInt("P_PaperWidth"));
                                // P_D_Enable and P_D_Account fill setEnable and setUser, separate
                                // from the printer's own P_Enable, which goes to setIsEnable.
                                info.setEnable(object.getInt("P_D_Enable"));
                                info.setUser(object.getString("P_D_Account"));
                                list.add(info);
                            }
                            // The PrintInfo list is delivered through onSuccess.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存打印机信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void savePrintHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves one printer record as JSON text under Json. The reply's data array reaches the
        // caller unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject becomes the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVEPRINT, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Only status "1" reports success.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取打印机授权菜品列表
     *
     * @param mContext
     * @param pId
     * @param callBack
     */
    public static void getPrintDishListHttp(Context mContext, String pId, IPrintInfoCallBack callBack) {
        // Fetches, for one printer pId, the dishes assigned to it and the WUser names listed in
        // the reply's account array. Both lists are delivered together through IPrintInfoCallBack.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // pId is sent as P_Id, the key from which getPrintListHttp reads each printer's id.
        params.put("P_Id", pId);
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_PRINTDISHLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<DishInfo> list = new ArrayList<>();
                        ArrayList<String> accList = new ArrayList<>();
                        // dishInfo lives outside the loop but is replaced on every pass, so each
                        // list entry is a distinct object.
                        DishInfo dishInfo = null;
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Each data row needs PD_Id, PD_id_no, Code and the three name fields.
                            // Prices are not read by this method.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject data = JsonArray.getJSONObject(i);
                                dishInfo = new DishInfo();
                                dishInfo.setId(data.getString("PD_Id"));
                                dishInfo.setIdno(data.getString("PD_id_no"));
                                dishInfo.setCode(data.getString("Code"));
                                dishInfo.setName(data.getString("Name"));
                                dishInfo.setNameCn(data.getString("NameCn"));
                                dishInfo.setNameEn(data.getString("NameEn"));
                                // Type is set to an empty string on every row.
                                dishInfo.setType("");
                                list.add(dishInfo);
                            }

                            // account is read only after all dish rows have parsed. If it is
                            // missing or not an array, the parsed dishes are dropped and the call
                            // ends in onFail.
                            JSONArray acc = jsonObject.getJSONArray("account");
                            System.out.println("account:" + acc);
                            for (int m = 0; m < acc.length(); m++) {
                                JSONObject aData = acc.getJSONObject(m);

                                // Only WUser is taken from each account row, so accList holds
                                // plain strings in server order.
                                accList.add(aData.getString("WUser"));
                            }
                            // The dish list comes first and the account names second.
                            callBack.onSuccess(list, accList);

                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取员工列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getStaffListHttp(Context mContext, IArrayListCallBack callBack) {
        // Fetches the staff records and converts each row into a StaffInfo.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        OkHttpEngine.getInstance(mContext).post(URL_GETSTAFFLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<StaffInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order. One missing key among the ten
                            // read fails the whole list.
                            for (int j = 0; j < JsonArray.length(); j++) {
                                JSONObject object = JsonArray.getJSONObject(j);
                                StaffInfo info = new StaffInfo();
                                // The staff id comes from YgdaId, the same key
                                // updateStaffPassWordHttp sends.
                                info.setYidno(object.getString("YgdaId"));
                                info.setyUser(object.getString("YUser"));
                                // Status is kept as a string here, unlike the int flags of other
                                // beans.
                                info.setyStatus(object.getString("Status"));
                                info.setyBirthday(object.getString("EntryDate"));
                                info.setyPost(object.getString("Post"));
                                // MonthlySalary is stored as a double without narrowing, unlike
                                // the prices elsewhere in this class.
                                info.setyMonthlySalary(object.getDouble("MonthlySalary"));
                                info.setyName(object.getString("Name"));
                                info.setySex(object.getString("Sex"));
                                info.setyTel(object.getString("Tel"));
                                info.setyNote(object.getString("Ynote"));
                                list.add(info);
                            }
                            // The StaffInfo list is delivered through onSuccess.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 保存员工信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveStaffHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves a staff record as JSON text under Json. The reply's data array is returned
        // unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVESTAFF, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" hands over the data array. Status "-1" calls onFail and then
                        // starts the logout dialog.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取参数设置数据
     *
     * @param mContext
     * @param callBack
     */
    public static void getParameterListHttp(Context mContext, IParameterCallBack callBack) {
        // Fetches the shop settings and builds one Parameter from the first data row, delivered
        // through IParameterCallBack.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        OkHttpEngine.getInstance(mContext).post(URL_GETPARAMENTERLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // parameter is created before the length check, so an empty data array
                            // still gives onSuccess with a Parameter whose fields were never set.
                            // downloadDataHttp, by contrast, fails on empty data.
                            Parameter parameter = new Parameter();
                            // Only index 0 is read. Any further rows are ignored.
                            if (JsonArray.length() > 0) {
                                JSONObject object = JsonArray.getJSONObject(0);
                                // Every setting, numeric ones included, is read with getString.
                                // Android's org.json turns numbers into text, so 30 becomes "30"
                                // and 30.5 becomes "30.5".
                                parameter.setShopName(object.getString("Name"));
                                parameter.setLogo(object.getString("Logo"));
                                parameter.setPrintType(object.getString("PrintType"));
                                // PadOrderWait goes to setWaitTime and PadOrderLimit to
                                // setOrderNumber, both as strings.
                                parameter.setWaitTime(object.getString("PadOrderWait"));
                                parameter.setOrderNumber(object.getString("PadOrderLimit"));
                                parameter.setIntegral(object.getString("IntegralScale"));
                                parameter.setIsCover(object.getString("IsCover"));
                                // The reply key is spelled IsDispaly. Reading IsDisplay instead
                                // would throw JSONException and fail the whole call.
                                parameter.setIsDisplay(object.getString("IsDispaly"));
                                parameter.setT1(object.getString("T1"));
                                parameter.setT2(object.getString("T2"));
                                parameter.setT3(object.getString("T3"));
                                parameter.setT4(object.getString("T4"));
                                parameter.setT5(object.getString("T5"));
                                parameter.setW1(object.getString("W1"));
                                parameter.setW2(object.getString("W2"));
                                parameter.setPaperWidth(object.getString("PaperWidth"));
                                // The FE_ keys fill the six setDt fields. Each one must be present
                                // in the row, or the call ends in onFail.
                                parameter.setDtPaese(object.getString("FE_DT_IdPaese"));
                                parameter.setDtCodice(object.getString("FE_DT_IdCodice"));
                                parameter.setDtUser(object.getString("FE_User"));
                                parameter.setDtPass(object.getString("FE_Pass"));
                                parameter.setDtChiave(object.getString("FE_Chiave"));
                                parameter.setDtIv(object.getString("FE_Iv"));
                            }
                            // onSuccess is called with the Parameter whether or not a row was
                            // present.
                            callBack.onSuccess(parameter);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存参数设置数据
     *
     * @param mContext
     * @param jsonObject
     * @param imagefile
     * @param callBack
     */
    public static void saveParameterHttp(Context mContext, JSONObject jsonObject, File imagefile, IJsonArrayCallBack callBack) {
        // Saves the shop settings and, optionally, an image in one OkHttpEngine.upload call. The
        // settings travel as JSON text under Json.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        List<File> list = new ArrayList<>();
        // A null imagefile leaves the file list empty, and the settings are still uploaded.
        if (imagefile != null) {
            list.add(imagefile);
        }
        System.out.println("fileList:" + list.size());
        // Upload takes the file list first, then the URL and the params.
        OkHttpEngine.getInstance(mContext).upload(list, URL_SAVEPARAMENTER, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" passes the data array through unparsed.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 修改员工密码
     *
     * @param mContext
     * @param password
     * @param Yid_no
     * @param User
     * @param callBack
     */

    public static void updateStaffPassWordHttp(Context mContext, String password, String Yid_no, String User, IJsonObjectCallBack callBack) {
        // Sets a staff member's password. The staff id goes as YgdaId, the login name as WUser and
        // the new password as Md5.Encryptionmd5(password), while the envelope identifies the
        // account doing the change.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // Yid_no should be the YgdaId value that getStaffListHttp stores with setYidno.
        params.put("YgdaId", Yid_no);
        params.put("WUser", User);
        // The password is sent only through Md5.Encryptionmd5, the same helper loginHttp applies
        // to Pass.
        params.put("NewPass", Md5.Encryptionmd5(password));
        OkHttpEngine.getInstance(mContext).post(URL_UPDATESTAFFPASSWORD, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                // As in loginHttp, a non-200 reply produces no callback.
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);

                        // There is no status check. Any reply that parses as a JSON object goes to
                        // onSuccess, so the caller has to read status and msg; only a body that
                        // does not parse leads to onFail.
                        callBack.onSuccess(object);

                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存支付信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void savePayInfoHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves the payment data of an order as JSON text under Json, posting to the DeskPay_v2
        // script. The reply's data array is returned unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // The payment object travels as one string value in the params map.
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        // onError logs the localized message before reporting onFail.
        OkHttpEngine.getInstance(mContext).post(URL_SAVEPAYINFO, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                System.out.println("code:" + e.getLocalizedMessage());
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Only status "1" counts as a saved payment. Other statuses call onFail,
                        // and "-1" then starts the logout dialog.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取客人列表
     *
     * @param mContext
     * @param callBack
     */
    public static void getClientListHttp(Context mContext, String word, IArrayListCallBack callBack) {
        // Searches clients by the free text word and converts each row into a ClientInfo with
        // personal, address and company fields.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // word is sent under Word as given. A null value is stored in the map as null.
        params.put("Word", word);
        OkHttpEngine.getInstance(mContext).post(URL_GETCLIENTLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<ClientInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order. Each row must carry every one of
                            // the roughly forty keys read below, or the whole search fails.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject object = JsonArray.getJSONObject(i);
                                ClientInfo info = new ClientInfo();
                                // The client id comes from H_Id_no and goes to setHidno.
                                info.setHidno(object.getString("H_Id_no"));
                                info.setRegDate(object.getString("H_RegDate"));
                                // H_AcceptedMas, H_Integration, H_Type and H_SVIPLevel are read
                                // with getInt, so numeric strings are accepted and empty strings
                                // throw.
                                info.setAcceptedMes(object.getInt("H_AcceptedMas"));
                                info.setIntegration(object.getInt("H_Integration"));
                                // H_Money and H_TypeValue are kept as doubles without narrowing.
                                info.setMoney(object.getDouble("H_Money"));
                                info.setType(object.getInt("H_Type"));
                                // H_TypeValue is read with getDouble, so "0.5" and 0.5 both give
                                // 0.5.
                                info.setTypeValue(object.getDouble("H_TypeValue"));
                                info.setsVIPLevel(object.getInt("H_SVIPLevel"));
                                info.setStartTime(object.getString("H_StartTime"));
                                info.setEndTime(object.getString("H_EndTime"));
                                info.setLast(object.getString("H_Last"));
                                info.setName(object.getString("H_Name"));
                                info.setSex(object.getString("H_Sex"));
                                info.setBirthday(object.getString("H_Birthday"));
                                info.setAge(object.getString("H_Age"));
                                info.setDocType(object.getString("H_DocType"));
                                info.setDocNumber(object.getString("H_DocNumber"));
                                info.setEmail(object.getString("H_Email"));
                                info.setCountry(object.getString("H_Country"));
                                info.setProvince(object.getString("H_Province"));
                                info.setCity(object.getString("H_City"));
                                info.setSmallCity(object.getString("H_SmallCity"));
                                info.setZip(object.getString("H_Zip"));
                                info.setAddress(object.getString("H_Address"));
                                info.setTel(object.getString("H_Tel"));
                                // The H_Com keys fill the company half of the bean, read as
                                // strings.
                                info.setComType(object.getString("H_ComType"));
                                info.setComName(object.getString("H_ComName"));
                                info.setComCountry(object.getString("H_ComCountry"));
                                info.setComProvince(object.getString("H_ComProvince"));
                                info.setComCity(object.getString("H_ComCity"));
                                info.setComSmallCity(object.getString("H_ComSmallCity"));
                                info.setComCountry(object.getString("H_ComCountry"));
                                info.setComZip(object.getString("H_ComZip"));
                                info.setComAddress(object.getString("H_ComAddress"));
                                info.setComTel(object.getString("H_ComTel"));
                                info.setComEmail(object.getString("H_ComEmail"));
                                info.setComPiva(object.getString("H_ComPiva"));
                                info.setComCF(object.getString("H_ComCF"));
                                info.setSDI(object.getString("H_SDI"));
                                info.setNote(object.getString("H_Note"));
                                list.add(info);

                            }
                            // The ClientInfo list goes to onSuccess. It is empty when no client
                            // matches.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 保存客人信息
     *
     * @param mContext
     * @param jsonObject
     * @param callBack
     */
    public static void saveClientInfoHttp(Context mContext, JSONObject jsonObject, IJsonArrayCallBack callBack) {
        // Saves a client record as JSON text under Json. The reply's data array is returned
        // unparsed.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // A null jsonObject is sent as the text "null".
        params.put("Json", String.valueOf(jsonObject));
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SAVECLIENTINFO, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // Status "1" hands over the data array. An empty array still counts as
                        // success.
                        if (object.getString("status").equals("1")) {
                            JSONArray JsonArray = object.getJSONArray("data");
                            callBack.onSuccess(JsonArray);

                        } else if (object.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取销售列表
     *
     * @param callBack
     */
    public static void getSalesListHttp(Context mContext, String word, String orderSource, String docType,
                                        String status, String fileType, String startDate, String endDate,
                                        IArrayListCallBack callBack) {
        // Fetches sales documents filtered by source, document type, status, file type, a date
        // range and a search word. All seven filters are strings sent as given.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // OrderSource, DocType, Status and FileType are put into the map unchanged.
        params.put("OrderSource", orderSource);
        params.put("DocType", docType);
        params.put("Status", status);
        params.put("FileType", fileType);
        // startDate and endDate are sent as plain strings. Their format is not checked here.
        params.put("StartDate", startDate);
        params.put("EndDate", endDate);
        // The search word shares the Word key with the dish and client searches.
        params.put("Word", word);
        OkHttpEngine.getInstance(mContext).post(URL_GETSALESLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        ArrayList<SalesInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order. The list is delivered only when
                            // every row parses.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject object = JsonArray.getJSONObject(i);
                                SalesInfo info = new SalesInfo();
                                // XschdId, Token and DeskId identify the document. Token is the
                                // kind of value that getSalesDishListHttp and deleteSalesHttp send
                                // as DocToken.
                                info.setXschdid(object.getString("XschdId"));
                                info.setToken(object.getString("Token"));
                                info.setDeskid(object.getString("DeskId"));
                                info.setOrderSource(object.getString("OrderSource"));
                                info.setDocType(object.getString("DocType"));
                                info.setIntDate(object.getString("D_IntDate"));
                                info.setCardNumber(object.getString("CardNumber"));
                                info.setStatus(object.getString("Status"));
                                info.setFileType(object.getString("FileType"));
                                info.setFatturaid(object.getString("FatturaId"));
                                info.setOperator(object.getString("Operator"));
                                info.setOperatorDate(object.getString("OperatingDate"));
                                info.setRemark(object.getString("Note"));
                                // OriginalAmount, DocDiscount, BalancePay, ActualAmount, CashPay
                                // and BankPay are each narrowed to float; for example, 10.005
                                // becomes roughly 10.005 with about seven significant digits kept.
                                info.setAmount((float) object.getDouble("OriginalAmount"));
                                info.setDiscount((float) object.getDouble("DocDiscount"));
                                info.setBalancePay((float) object.getDouble("BalancePay"));
                                info.setActualAmount((float) object.getDouble("ActualAmount"));
                                info.setCashPay((float) object.getDouble("CashPay"));
                                info.setBankPay((float) object.getDouble("BankPay"));
                                // Child and Adult are read with getInt into separate counts.
                                info.setChild(object.getInt("Child"));
                                info.setAdult(object.getInt("Adult"));
                                info.setTakeTime(object.getString("TakeDate"));
                                list.add(info);

                            }
                            // The SalesInfo list is delivered through onSuccess.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取销售列表中菜品
     *
     * @param mContext
     * @param docToken
     * @param callBack
     */
    public static void getSalesDishListHttp(Context mContext, String docToken, IArrayListCallBack callBack) {
        // Fetches the dish lines of one sales document, identified by docToken, as DishInfo
        // objects.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // docToken is sent under DocToken, the same key used by getTableDishHttp and
        // deleteSalesHttp.
        params.put("DocToken", docToken);
        OkHttpEngine.getInstance(mContext).post(URL_GETSALESDISHLIST, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        //菜品列表
                        ArrayList<DishInfo> list = new ArrayList<>();
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order. Each needs the thirteen keys
                            // read below.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject object = JsonArray.getJSONObject(i);
                                DishInfo info = new DishInfo();
                                info.setCode(object.getString("Code"));
                                // The name comes from NameIt, as in getTableDishHttp.
                                info.setName(object.getString("NameIt"));
                                info.setNameCn(object.getString("NameCn"));
                                info.setNameEn(object.getString("NameEn"));
                                info.setIva((float) object.getDouble("Iva"));
                                info.setsPrice((float) object.getDouble("S_Price"));
                                info.setdAmount((float) object.getDouble("D_Amount"));
                                info.setDiscount((float) object.getDouble("S_Discount"));
                                info.settPrice((float) object.getDouble("T_Price"));
                                info.setQuantity(object.getInt("Quantity"));
                                info.setTotal((float) object.getDouble("Total"));
                                info.setMealTime(object.getString("MealTime"));
                                // Image is stored with setImagePath as the raw string from the
                                // reply.
                                info.setImagePath(object.getString("Image"));

                                list.add(info);

                            }
                            // onSuccess receives the lines. The list is empty when data is an
                            // empty array.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 删除订单
     *
     * @param mContext
     * @param docToken
     * @param callBack
     */
    public static void deleteSalesHttp(Context mContext, String docToken, IJsonObjectCallBack callBack) {
        // Deletes the sales document identified by docToken and, on status "1", passes the whole
        // reply object to onSuccess.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // DocToken is the only identifier sent besides the envelope.
        params.put("DocToken", docToken);
        OkHttpEngine.getInstance(mContext).post(URL_DELETESALES, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);
                        ArrayList<JSONObject> list = new ArrayList<>();
                        // On success the caller gets the full reply object, not a data array.
                        if (object.getString("status").equals("1")) {
                            callBack.onSuccess(object);
                        } else if (object.getString("status").equals("-1")) {
                            // A "-1" status calls onFail first, then the logout dialog.
                            callBack.onFail();
                            TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 修改密码
     *
     * @param mContext
     * @param oldPass
     * @param newPass
     * @param callBack
     */
    public static void updatePassWordHttp(Context mContext, String oldPass, String newPass, IJsonObjectCallBack callBack) {
        // Changes the password of the account in Account.user. The old and new values both pass
        // through Md5.Encryptionmd5 before they enter the map.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        // OldPass and NewPass use the same encoding as Pass in loginHttp.
        params.put("OldPass", Md5.Encryptionmd5(oldPass));
        params.put("NewPass", Md5.Encryptionmd5(newPass));
        OkHttpEngine.getInstance(mContext).post(URL_UPDATEPASS, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) throws IOException {
                // A non-200 reply produces no callback.
                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject object = new JSONObject(str);

                        // There is no status check. Any JSON object reply goes to onSuccess, so
                        // the caller has to read status and msg to know whether the change took
                        // effect.
                        callBack.onSuccess(object);

                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 发送信息到打印机
     *
     * @param mContext
     * @param docToken
     * @param mealTime
     * @param callBack
     */
    public static void getSendInfoToPrintHttp(Context mContext, String docToken, String mealTime, IArrayListCallBack callBack) {
        // Fetches the lines of document docToken for one mealTime as DishInfo rows, posting to the
        // GetPrintData script. This method only returns the rows.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));
        params.put("DocToken", docToken);
        // mealTime goes into the request only. The rows built below get an empty meal time.
        params.put("MealTime", mealTime);
        System.out.println("params:" + params);
        OkHttpEngine.getInstance(mContext).post(URL_SENDPRINT, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        //菜品列表
                        ArrayList<DishInfo> list = new ArrayList<>();
                        // Status "1" converts each data row. An empty array gives an empty list.
                        if (jsonObject.getString("status").equals("1")) {

                            JSONArray JsonArray = jsonObject.getJSONArray("data");
                            // Rows are converted in server order. Each must carry all the keys
                            // read, including CompleteTime, Property and Adult.
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject object = JsonArray.getJSONObject(i);
                                DishInfo info = new DishInfo();
                                // id_no, Code and CpflCode give the line's dish id, code and
                                // category code.
                                info.setIdno(object.getString("id_no"));
                                info.setCode(object.getString("Code"));
                                info.setFlcode(object.getString("CpflCode"));
                                info.setName(object.getString("NameIt"));
                                info.setNameCn(object.getString("NameCn"));
                                info.setNameEn(object.getString("NameEn"));
                                info.setIva((float) object.getDouble("Iva"));
                                info.setsPrice((float) object.getDouble("S_Price"));
                                info.setdAmount((float) object.getDouble("D_Amount"));
                                info.setDiscount((float) object.getDouble("S_Discount"));
                                info.settPrice((float) object.getDouble("T_Price"));
                                info.setQuantity(object.getInt("Quantity"));
                                info.setTotal((float) object.getDouble("Total"));
                                // MealTime is set to an empty string on every row instead of being
                                // read from the reply.
                                info.setMealTime("");
                                info.setCompleteTime(object.getString("CompleteTime"));
                                info.setProperty(object.getString("Property"));
                                // Adult is read with getString into setPeople, so a numeric 2 in
                                // the reply becomes "2".
                                info.setPeople(object.getString("Adult"));

                                list.add(info);

                            }


                            // onSuccess receives the lines in server order.
                            callBack.onSuccess(list);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 登出
     *
     * @param mContext
     * @param callBack
     */
    public static void logoutHttp(Context mContext, IJsonObjectCallBack callBack) {
        // Sends the logout request for Account.user. It changes no local state itself, and on
        // status "1" onSuccess receives the whole reply.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String key = Md5.Encryptionmd5(timeStamp);
        String token = Utils.makeToken(key, timeStamp);


        Map<String, String> params = new HashMap<>();
        params.put("User", Account.user);
        params.put("PassToken", Account.token);
        params.put("TimeStamp", timeStamp);
        params.put("Key", key);
        params.put("Token", token);
        params.put("Lang", Utils.getLang(mContext));

        System.out.println("params:" + params);
        // The request carries only the envelope.
        OkHttpEngine.getInstance(mContext).post(URL_LOGOUT, params, new ResultCallBack() {
            @Override
            public void onError(Request request, Exception e) {
                callBack.onFail();
            }

            @Override
            public void onResponse(int code, String str) {
                System.out.println("code:" + code);

                if (code == 200) {
                    System.out.println("str:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Only status "1" reaches onSuccess.
                        if (jsonObject.getString("status").equals("1")) {
                            callBack.onSuccess(jsonObject);
                        } else if (jsonObject.getString("status").equals("-1")) {
                            // A "-1" reply to logout also runs the forced path: onFail, then the
                            // dialog callback clears the user and pass preferences and restarts
                            // MainActivity.
                            callBack.onFail();
                            TipDialog.present(mContext, jsonObject.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    SharedPreferences read = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = read.edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            // Any other status calls onFail, and the server's msg goes to
                            // MToast.makeText.
                            callBack.onFail();
                            MToast.makeText(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        callBack.onFail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

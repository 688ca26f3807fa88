/*
 * Runs a payment on a cash machine reached over TCP at Account.cashIp and Account.cashPort. On
 * creation it sends a transaction request for amount, then StatusPoller ticks every two seconds
 * and handler asks the machine for the amount paid, storing it in money and showing it in the
 * payment label. Each request opens its own short-lived socket on a new thread. When money reaches
 * amount, or the close button is pressed, closeDialog stops the poller, sends a cancel request and
 * reports the paid amount through the float callback. Network errors are shown as text in the
 * payment label.
 */
package com.quabenia.rmanager.table.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;
import com.quabenia.rmanager.cachmatic.Cashmatic;
import com.quabenia.rmanager.cachmatic.TransactionResponse;
import com.quabenia.rmanager.impl.IFloatCallBack;
import com.quabenia.rmanager.utils.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * 现金机
 */
public class CashMaticDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be an Activity, because the close and status paths cast it to call runOnUiThread.
     */
    private Context mContext;
    /**
     * Total to collect; it is set only in the constructor.
     */
    private float amount;
    /**
     * Amount paid as last reported by the machine; it starts at 0 and is the value closeDialog
     * reports once payment is complete.
     */
    private float money;
    private Button btn_close;
    private IFloatCallBack callBack;
    private IndicatorView indicatorView;
    private TextView lbl_total, lbl_payment;
    /**
     * Cleared by StatusPoller when it is interrupted, which ends the polling loop.
     */
    private boolean running = true;
    /**
     * The StatusPoller thread; closeDialog interrupts it to stop polling.
     */
    private Thread thread;

    public CashMaticDialog(Context context, float amount, IFloatCallBack back) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.amount = amount;
        this.callBack = back;
        money = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.fragment_table_dialog_check_out_cashmatic);
        // Back and outside touches cannot close the dialog, so it ends only through closeDialog,
        // which also sends the cancel request.
        this.setCancelable(false);
        indicatorView = new IndicatorView(mContext);
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_total.setText(mContext.getResources().getString(R.string.total) + " : " + Utils.stringToDealMoneyString(amount));
        lbl_payment = (TextView) findViewById(R.id.lbl_payment);
        lbl_payment.setText(mContext.getResources().getString(R.string.receive) + " : " + Utils.stringToDealMoneyString(0));
        btn_close = (Button) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        // Starts the payment: this thread opens a socket, writes the transaction request for
        // amount and closes without reading any reply; a failure puts the exception text in the
        // payment label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                OutputStream osw = null;
                try {
                    /**
                     * 链接服务器
                     */
                    socket = new Socket(Account.cashIp, Account.cashPort);


                    /**
                     * 获取输出流
                     */
                    osw = socket.getOutputStream();

                    /**
                     * 发送数据给服务器
                     */
                    osw.write(Cashmatic.Transaction(amount, 1).getBytes());
                    osw.flush();

                } catch (Exception e) {
                    Log.e("ceshi", "读取结束了");
                    setMsg(e.toString());
                    e.printStackTrace();
                } finally {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (osw != null) {
                            osw.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Polling runs on its own thread, and its first status request goes out only after the
        // first two-second sleep in StatusPoller.
        thread = new Thread(new StatusPoller());
        thread.start();

    }


    @Override
    public void onClick(View v) {
        // The only registered view is the close button; it cancels and reports 0 to the callback,
        // regardless of the money field.
        closeDialog(0);
    }

    /**
     * function ：发送取消收款指令
     */
    private void closeDialog(final float money) {
        // Runs once: status replies still in flight after the first close find the dialog gone.
        if (!isShowing()) {
            return;
        }
        // Wakes StatusPoller from its sleep, or makes its next sleep throw; its catch then clears
        // running, so no more status ticks are sent.
        thread.interrupt();
        // The cancel request goes out on its own thread; once it is written, the callback gets
        // money and dismiss runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                OutputStream osw = null;
                try {
                    /**
                     * 链接服务器
                     */
                    socket = new Socket(Account.cashIp, Account.cashPort);
                    /**
                     * 获取输出流
                     */
                    osw = socket.getOutputStream();

                    /**
                     * 发送数据给服务器
                     */
                    osw.write(Cashmatic.CancelTransaction().getBytes());
                    osw.flush();
                    // Half-closes the socket so the machine sees the end of the request; no reply
                    // is read on this path.
                    socket.shutdownOutput();
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCallBack(money);
                            dismiss();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    setMsg(e.toString());
                    // What was paid is reported even when the cancel does not reach the machine.
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCallBack(money);
                        }
                    });
                } finally {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        if (osw != null) {
                            osw.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // Hides the dialog at once, before the cancel thread finishes, which is what makes the
        // isShowing guard above stop later calls.
        dismiss();
    }

    /**
     * Posting to the label's view lets worker threads show error text on the UI thread.
     */
    private void setMsg(final String msg){
        lbl_payment.post(new Runnable() {
            @Override
            public void run() {
                lbl_payment.setText(msg);
            }
        });
    }


    /**
     * Sleeps two seconds and then sends message 1 to handler, repeating while money is below
     * amount and running is set; e.g. amount 15 and money 10 leave 5 > 0, so it keeps polling.
     */
    public class StatusPoller implements Runnable {

        @Override
        public void run() {

            while (amount - money > 0 && running) {
                try {
                    System.out.println("enter:" + amount + "------money:" + money + "--------:" + (amount - money));

                    Thread.sleep(2000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    running = false;
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the dialog; each tick starts a worker thread to keep the socket work off
     * that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Socket socket = null;
                    OutputStream osw = null;

                    try {
                        /**
                         * 链接服务器
                         */
                        socket = new Socket(Account.cashIp, Account.cashPort);
                        /**
                         * 获取输出流
                         */
                        osw = socket.getOutputStream();
                        Log.e("ceshi",Cashmatic.TransactionStatus());

                        /**
                         * 发送数据给服务器
                         */
                        Log.e("测试:", "正在发送获取信息数据");
                        osw.write(Cashmatic.TransactionStatus().getBytes());
                        osw.flush();
                        // Ends the request so the machine can answer; the reply is then read from
                        // the same socket.
                        socket.shutdownOutput();

                        Log.e("测试:", "正在读取状态数据");
                        DataInputStream dis = new DataInputStream(socket.getInputStream());
                        byte[] msg_byte = new byte[1024];
                        // Only what one read returns, at most 1024 bytes, is parsed; if the stream
                        // ends first, read returns -1, copyOfRange throws, and the catch shows the
                        // exception text.
                        int len = dis.read(msg_byte);
                        msg_byte = Arrays.copyOfRange(msg_byte, 0, len);
                        String msg = new String(msg_byte);
                        TransactionResponse transaction = new TransactionResponse(msg_byte);
                        System.out.println("meonty:" + transaction.getAmountPaid());
                        // Written on a background thread and read by StatusPoller and the UI thread.
                        money = (float) transaction.getAmountPaid();
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                lbl_payment.setText(mContext.getResources().getString(R.string.receive) + " : " + Utils.stringToDealMoneyString(money));
                                //合计金额减去要收金额=0，收满退出
                                if((money - amount )>= 0){
                                    // Example: with amount 20 and 25 reported paid, 25 - 20 = 5 ≥
                                    // 0, so the dialog closes and reports 25.
                                    closeDialog(money);
                                }
                            }
                        });
                        Log.e("读取到数据:", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setMsg(e.toString());
                    } finally {
                        try {
                            if (socket != null) {
                                socket.close();
                            }
                            if (osw != null) {
                                osw.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
            super.handleMessage(msg);
        }
    };


    /**
     * Builds and shows the dialog; the transaction request is sent as soon as onCreate runs.
     */
    public static void present(Context context, float amount, IFloatCallBack back) {
        CashMaticDialog dialog = new CashMaticDialog(context, amount, back);
        dialog.show();
    }

}

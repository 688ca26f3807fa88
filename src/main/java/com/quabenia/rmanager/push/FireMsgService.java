/*
 * Receives Firebase data messages and relays them as local broadcasts. It reads the "message"
 * entry, parses it as JSON to pull its "msg" string as extras, and sends a MESSAGE_RECEIVED
 * broadcast. When OrderFoodActivity.isForeground is true it also sends a second broadcast with the
 * Order action carrying the same payload.
 */
package com.quabenia.rmanager.push;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quabenia.rmanager.table.OrderFoodActivity;
import com.quabenia.rmanager.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FireMsgService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("enter:"+remoteMessage.getData());
        Map<String,String> map = remoteMessage.getData();
        String msg = map.get("message");
        String extras = null ;
        // Non-JSON text, or a missing "message" entry, is caught here and leaves extras null.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            extras = jsonObject.getString("msg");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", map.get("message"));
        // extras is attached only when it is itself a non-empty JSON object; parse failures are
        // ignored, and the broadcast still goes out carrying just the message.
        if (!Utils.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (extraJson.length() > 0) {
                    msgIntent.putExtra("extras", extras);
                }
            } catch (JSONException e) {

            }
        }
        LocalBroadcastManager.getInstance(FireMsgService.this).sendBroadcast(msgIntent);
        if(OrderFoodActivity.isForeground)
        {
            Intent orderIntent = new Intent("com.example.jpushdemo.Order");
            orderIntent.putExtra("message", msg);
            if (!Utils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        orderIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }
            }
            LocalBroadcastManager.getInstance(FireMsgService.this).sendBroadcast(orderIntent);
        }
    }
}

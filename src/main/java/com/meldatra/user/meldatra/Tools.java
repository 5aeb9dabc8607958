/*
 * Static helpers shared by the app's screens. getRequestQueue keeps one Volley queue for the whole
 * process. setLocalData and getLocalData store and read strings in one private SharedPreferences
 * file, which is where screens find the saved login key. Popup and Popup_Warring show modal
 * one-button message dialogs, the showActivity overloads start a screen with optional string
 * extras, getDeviceID reads ANDROID_ID, and generateOTP makes a six-digit code.
 */
package com.meldatra.user.meldatra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class Tools {
    /**
     * Shared by every caller and created under the class lock in getRequestQueue.
     */
    private static RequestQueue requestQueue;

    /**
     * The app's one Volley request queue, started on first use, so that screens do not each start
     * dispatcher threads that are never stopped.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the queue, which lives as long as the process,
            // does not hold on to the first calling activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    //Set Application Shared Data
    public static void setLocalData(Context context, String Name, String Value) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(AppInfo.Pref_Name, Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread. Any exception is swallowed, so a
            // failed write is silent.
            sharedPref.edit().putString(Name, Value).commit();

        } catch (Exception e) {

        }
    }

    //Get Application Shared Data
    public static String getLocalData(Context context, String Name) {

        // Callers get "" rather than null when the key is missing or reading fails, so they can
        // call equals on the result.
        String Value = "";

        try {
            SharedPreferences sharedPref = context.getSharedPreferences(AppInfo.Pref_Name,
                    Context.MODE_PRIVATE);
            Value = sharedPref.getString(Name, "");

        } catch (Exception e) {

        }
        return Value;
    }

    /**
     * Shows a non-cancelable dialog from the topup layout that only its OK button closes. It
     * returns Message unchanged so the call can stand in an expression, and it does not wait for
     * the user.
     */
    public static String Popup(Context context, final String Message){
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.topup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
        dialog.setCancelable(false);
        TextView message= (TextView) dialog.findViewById(R.id.txt_message);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        message.setText(Message);
        dialog.show();
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        return Message;
    }

    /**
     * Like Popup, but uses topup_warr, stretches to the full screen width and appends " !!", e.g.
     * "Low balance" shows as "Low balance !!". It returns Message without the suffix.
     */
    public static String Popup_Warring(Context context, final String Message){
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.topup_warr);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation1;
        // Copying the current attributes first keeps the animation and other settings; only the
        // width changes before they are set back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        final TextView txt_message= (TextView) dialog.findViewById(R.id.txt_message);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        dialog.show();
        txt_message.setText(Message+" !!");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return Message;
    }

    public static void showActivity(Context context,Class<?> ChildActivityClass){
        Intent i = new Intent(context, ChildActivityClass);
        context.startActivity(i);
    }

    public static void showActivity(Context context,Class<?> ChildActivityClass,String Key,String Value){
        Intent i = new Intent(context, ChildActivityClass);
        i.putExtra(Key,Value);
        context.startActivity(i);
    }

    /**
     * Every key and value must be a String, because the casts below throw ClassCastException
     * otherwise.
     */
    public static void showActivity(Context context,Class<?> ChildActivityClass,HashMap hashMap){
        Intent i = new Intent(context, ChildActivityClass);
        String Key;
        String Value;
        Iterator iterator = hashMap.keySet().iterator();

        //now iterate in loop
        while (iterator.hasNext()) {

            //first get the key
            Key = (String) iterator.next();

            //get the value from map
            Value = (String) hashMap.get(Key);

            i.putExtra(Key,Value);
        }
        context.startActivity(i);
    }

    /**
     * Returns the ANDROID_ID value from Settings.Secure, read afresh on each call.
     */
    public static String getDeviceID(Context context){
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String generateOTP(){


        Random random = new SecureRandom();
        // nextInt(900000) gives 0 to 899999, and adding 100000 shifts that to 100000 to 999999.
        // The code therefore always has six digits with no leading zero, e.g. 0 gives "100000" and
        // 899999 gives "999999".
        return (random.nextInt(900000) + 100000) + "";
    }
}

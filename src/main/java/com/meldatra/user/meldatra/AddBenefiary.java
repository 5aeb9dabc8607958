/*
 * Collects a beneficiary's name, bank, account number and IFSC code, and posts them with the
 * stored login key and the customer mobile passed in by the starting screen. The first "server"
 * entry of the reply carries a message and a status. The message is always toasted, and the screen
 * closes only when the status is "1". A dialog blocks the screen from the tap until the reply or a
 * network error arrives.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a beneficiary to the customer whose mobile arrives as "cusmobile", and closes once the
 * server accepts it.
 */
public class AddBenefiary extends AppCompatActivity {

    /**
     * USERKEY is the username that MainActivity stored as the login key after a successful login,
     * and cusmobile is the customer the beneficiary is added to; both are read once in onCreate
     * and sent with each add.
     */
    String USERKEY, cusmobile;
    EditText edt_name, edt_bank, edt_account, edt_ifsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_benefiary);
        // Reads the mobile from the intent extras, so the screen expects to be started with a
        // "cusmobile" extra.
        cusmobile = getIntent().getExtras().getString("cusmobile");
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_bank = (EditText) findViewById(R.id.edt_bank);
        edt_account = (EditText) findViewById(R.id.edt_account);
        edt_ifsc = (EditText) findViewById(R.id.edt_ifsc);
    }

    /**
     * Bound from the layout's onClick; closes the screen without sending anything.
     */
    public void btn_finish(View view) {
        finish();
    }

    public void btn_add(View view) {
        // The fields are copied into finals at tap time because getParams runs later, when Volley
        // builds the request, and must send what was typed when the button was pressed.
        final String NAME = edt_name.getText().toString();
        final String BANK = edt_bank.getText().toString();
        final String ACCOUNT = edt_account.getText().toString();
        final String IFSC = edt_ifsc.getText().toString();

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        // Not cancelable, so the user can't tap again or leave while the request is in flight;
        // both listeners dismiss it.
        loading.setCancelable(false);
        loading.show();

        String beneficiary_add = getString(R.string.beneficiary_add);
        StringRequest str = new StringRequest(Request.Method.POST, beneficiary_add, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    String checkmes = inobject.getString("MESSAGE");
                    Toast.makeText(AddBenefiary.this, checkmes, Toast.LENGTH_LONG).show();
                    // Any other status keeps the form open with its text, so the user can correct
                    // it and tap again.
                    if (checkst.equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(AddBenefiary.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", USERKEY);
                map.put("mobile", cusmobile);
                map.put("name", NAME);
                map.put("bank", BANK);
                map.put("account", ACCOUNT);
                map.put("ifsc", IFSC);
                return map;
            }
        };
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
}

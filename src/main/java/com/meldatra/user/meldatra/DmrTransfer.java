/*
 * Shows the chosen beneficiary and customer from the intent extras and posts a typed amount to the
 * fund-transfer endpoint. The post also carries the stored login key, the customer mobile and the
 * beneficiary id. The message from the first "server" entry is toasted, and the screen stays open
 * whatever the status, so the user leaves with Back. A non-cancelable dialog blocks input until
 * the reply or an error arrives.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
 * Sends money from the customer ("cust_no") to the beneficiary chosen in BeneficiaryList, whose
 * details arrive as extras.
 */
public class DmrTransfer extends AppCompatActivity {

    /**
     * benid and cust_no come from the extras set by the starting screen and are sent unchanged;
     * only the amount is typed here.
     */
    String USERKEY, benid, cust_no;
    EditText edt_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_transfer);
        // The customer name, beneficiary name, bank, account and IFSC extras are only displayed;
        // only benid and cust_no are kept for the request.
        Bundle extra = getIntent().getExtras();
        benid = extra.getString("benid");
        cust_no = extra.getString("cust_no");
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);

        ((TextView) findViewById(R.id.txt_cusname)).setText(extra.getString("cusname"));
        ((TextView) findViewById(R.id.txt_name)).setText(extra.getString("name"));
        ((TextView) findViewById(R.id.txt_bank)).setText(extra.getString("bank"));
        ((TextView) findViewById(R.id.txt_bankacc)).setText(extra.getString("bankacc"));
        ((TextView) findViewById(R.id.txt_ifsc)).setText(extra.getString("ifsc"));
        edt_amount = (EditText) findViewById(R.id.edt_amount);
    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_transfer(View view) {
        // Captured at tap time for getParams; the amount is sent as typed, with no check here that
        // it is a number or above zero.
        final String AMOUNT = edt_amount.getText().toString();

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String fund_transfer = getString(R.string.fund_transfer);
        StringRequest str = new StringRequest(Request.Method.POST, fund_transfer, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the reply isn't the
                // expected JSON.
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String checkmes = inobject.getString("MESSAGE");
                    Toast.makeText(DmrTransfer.this, checkmes, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(DmrTransfer.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", USERKEY);
                map.put("mobile", cust_no);
                map.put("benid", benid);
                map.put("amount", AMOUNT);
                return map;
            }
        };
        // A money transfer is waited on rather than sent again after a timeout, as in Recharge.
        str.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request off the main thread and calls both listeners back on it, so they
        // can touch the dialog and show toasts.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
}

/*
 * Shows the details of one past recharge, passed in as intent extras, and lets the user raise a
 * complaint about it. onCreate fills the labels and colours the status. btn_compalin reads the
 * typed message, and ticket posts it with the login key and transaction id, then reports the
 * server's MESSAGE in a toast.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDetails extends AppCompatActivity {

    String USERKEY;
    TextView txt_txnid, txt_opr_name, txt_number, txt_amt, txt_date, txt_status, txt_successid;

    EditText edit_messsage;
    String txnid, oprname, number, amount, date, status, successid;

    /**
     * Kept as a field so that ticket can read the transaction id again from the same extras.
     */
    Bundle extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);

        extra = getIntent().getExtras();

        // All seven extras are expected. status in particular must be present, because it is
        // compared below.
        txnid = extra.getString("txnid");
        oprname = extra.getString("oprname");
        number = extra.getString("number");
        date = extra.getString("date");
        amount = extra.getString("amount");
        status = extra.getString("status");
        successid = extra.getString("successid");

        USERKEY = Tools.getLocalData(RechargeDetails.this, AppInfo.login_key);

        edit_messsage = findViewById(R.id.edit_messsage);
        txt_opr_name = findViewById(R.id.txt_opr_name);
        txt_number = findViewById(R.id.txt_number);
        txt_amt = findViewById(R.id.txt_amt);
        txt_date = findViewById(R.id.txt_date);
        txt_status = findViewById(R.id.txt_status);
        txt_txnid = findViewById(R.id.txt_txnid);
        txt_successid = findViewById(R.id.txt_successid);

        txt_txnid.setText(txnid);
        txt_opr_name.setText(oprname);
        txt_number.setText(number);
        txt_amt.setText(amount);
        txt_date.setText(date);
        txt_status.setText(status);
        txt_successid.setText(successid);


        // The match is exact and case-sensitive. "Success" gets the success colour and "Failure"
        // gets red; anything else, such as "Pending" or "success", gets the pending colour.
        if (status.equals("Success")) {
            txt_status.setTextColor(getResources().getColor(R.color.success));
        } else if (status.equals("Failure")) {
            txt_status.setTextColor(getResources().getColor(R.color.red));
        } else {
            txt_status.setTextColor(getResources().getColor(R.color.pending));
        }


    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_compalin(View view) {

        String MESSAGE = edit_messsage.getText().toString();
        // The message is sent exactly as typed, so an empty field still posts a ticket request.
        ticket(MESSAGE);

    }

    /**
     * Posts username, trans_no and msg to the ticket endpoint. The first element of the reply's
     * "server" array must hold RESPONSESTATUS and MESSAGE. A status of "0" or "1" shows MESSAGE as
     * a toast and any other status shows nothing. A parse error is only logged, with no message to
     * the user.
     */
    private void ticket(final String MSG) {

        txnid = extra.getString("txnid");

        final ProgressDialog loading = new ProgressDialog(RechargeDetails.this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        final String create_ticket = getString(R.string.create_ticket);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, create_ticket, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the progress dialog closes even when the reply
                // cannot be read.
                loading.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                    String MESSAGE = inobject.getString("MESSAGE");

                    if (RESPONSESTATUS.equals("0")) {

                        Toast.makeText(RechargeDetails.this, MESSAGE, Toast.LENGTH_LONG).show();

                    } else if (RESPONSESTATUS.equals("1")) {

                        Toast.makeText(RechargeDetails.this, MESSAGE, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                // Both HTTP error statuses and failed connections reach this listener and show the
                // same toast.
                Toast.makeText(RechargeDetails.this, "connection problem", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("username", USERKEY);
                map.put("trans_no", txnid);
                map.put("msg", MSG);

                return map;
            }
        };

        RequestQueue requestQueue = Tools.getRequestQueue(RechargeDetails.this);
        requestQueue.add(stringRequest);


    }

}

/*
 * Lets the user file a payment request made of an amount, free-text info, a payment mode from a
 * fixed resource array and a bank chosen from a list fetched from the server. onCreate sets up the
 * mode spinner and calls getbank, whose reply fills two parallel lists: bank names for the spinner
 * and bank ids in arrylist_id, kept in step by index. Choosing a bank stores its id in bank_idstr
 * through onItemSelected. add_req then reads the text fields and the mode and posts everything to
 * the payment request endpoint, and the screen closes only when the server answers status "1".
 */
package com.meldatra.user.meldatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the selection listener for both spinners; onItemSelected tells them apart by view id.
 */
public class Paymentrequest extends Activity implements AdapterView.OnItemSelectedListener {
    String USERKEY;
    EditText e1, e2;
    String checksm;
    String info, amt;
    String mode;
    Spinner mode_spin;
    Spinner bank;
    /**
     * Adapter for the bank names; its positions match the indexes of arrylist_id.
     */
    ArrayAdapter<String> add;
    /**
     * Bank ids in the same order as the names shown in the bank spinner; recreated empty at the
     * start of each getbank call.
     */
    List<String> arrylist_id;
    /**
     * Id of the currently chosen bank; null until the bank spinner reports a selection.
     */
    String bank_idstr;
    String recordcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        setContentView(R.layout.activity_stock_transfer);

        e1 = (EditText) findViewById(R.id.req_amt);
        e2 = (EditText) findViewById(R.id.req_info);
        bank = (Spinner) findViewById(R.id.bank);
        mode_spin = (Spinner) findViewById(R.id.req_mode);
        // Mode selections reach onItemSelected but match no case there; the mode is read straight
        // from the spinner in add_req instead.
        mode_spin.setOnItemSelectedListener(this);

        // Payment modes come from the R.array.modes resource, not from the server.
        ArrayAdapter<CharSequence> aa = ArrayAdapter.createFromResource(this, R.array.modes, android.R.layout.simple_spinner_item);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mode_spin.setAdapter(aa);
        getbank();
    }

    private void getbank() {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        // Names and ids are added in the same loop, so index i of one always belongs with index i
        // of the other.
        final List<String> arrylist = new ArrayList<String>();
        arrylist_id = new ArrayList<String>();
        final String get_bank = getString(R.string.get_bank);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, get_bank,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);

                            String checkst = inobject.getString("RESPONSESTATUS");
                            // RECORDCOUNT is required; a reply without it ends in the catch with
                            // the generic error toast.
                            recordcount = inobject.getString("RECORDCOUNT");

                            // DATA is read before the status is checked. It must be present even
                            // on status "0", otherwise parsing stops in the catch, which shows the
                            // same toast.
                            JSONArray inside = inobject.getJSONArray("DATA");

                            if (checkst.equals("0")) {
                                Toast.makeText(Paymentrequest.this, "ERROR OCCURED...", Toast.LENGTH_LONG).show();
                            } else {
                                // A record count of "0" wins over the status: with status "1" and
                                // no records the user sees "NO DATA FOUND.." and the bank spinner
                                // stays empty.
                                if (recordcount.equals("0")) {
                                    Toast.makeText(Paymentrequest.this, "NO DATA FOUND..", Toast.LENGTH_LONG).show();
                                } else if (checkst.equals("1")) {
                                    for (int i = 0; i < inside.length(); i++) {
                                        JSONObject insider = inside.getJSONObject(i);

                                        String bank = insider.getString("BANK_NAME");
                                        String bank_id = insider.getString("BANK_ID");
                                        arrylist.add(bank);
                                        arrylist_id.add(bank_id);
                                    }
                                    // The listener is attached only after both lists are filled,
                                    // so a selection always finds a matching id in arrylist_id.
                                    bank.setOnItemSelectedListener(Paymentrequest.this);
                                    add = new ArrayAdapter<String>(Paymentrequest.this,android.R.layout.simple_spinner_item, arrylist);
                                    add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    bank.setAdapter(add);
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Paymentrequest.this, "ERROR OCCURED...", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Paymentrequest.this,"connection problem", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> my_data = new HashMap<>();
                my_data.put("username", USERKEY);
                return my_data;
            }
        };

        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }



    public void btn_finish(View view) {
        finish();
    }

    /**
     * Click handler for submitting; it reads the form into fields before building the request,
     * because getParams reads those fields when Volley sends it, not the views.
     */
    public void add_req(View view) {
        info = e2.getText().toString();
        amt = e1.getText().toString();
        mode = mode_spin.getSelectedItem().toString();
        // Only an empty amount is rejected here; info may be empty, the bank may still be unset,
        // and the amount's format is left to the server.
        if (amt.equals("")) {
            Toast.makeText(this, "ENTER AMOUNT", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tAuthenticating...");
            loading.setCancelable(false);
            loading.show();

            final String pmt_request_insert = getString(R.string.pmt_request_insert);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, pmt_request_insert,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                                String checkst = inobject.getString("RESPONSESTATUS");
                                String checkmes = inobject.getString("MESSAGE");

                                // Either status shows the server's MESSAGE; only "1" closes the
                                // screen, so after "0" the user can correct the form and submit
                                // again.
                                if (checkst.equals("0")) {
                                    Toast.makeText(Paymentrequest.this, checkmes, Toast.LENGTH_LONG).show();
                                } else if (checkst.equals("1")) {
                                    Toast.makeText(Paymentrequest.this, checkmes, Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(Paymentrequest.this, "ERROR OCCURED...", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                            Toast.makeText(Paymentrequest.this,"connection problem", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("username", USERKEY);
                    map.put("amt", amt);
                    map.put("mode", mode);
                    // This is the id of the bank last chosen, and it is sent empty until the bank
                    // spinner has selected something.
                    map.put("bank", bank_idstr == null ? "" : bank_idstr);
                    map.put("info", info);
                    return map;
                }
            };

            RequestQueue requestQueue = Tools.getRequestQueue(this);
            requestQueue.add(stringRequest);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> spin, View view, int i, long l) {
        switch (spin.getId()) {
            case R.id.bank:
                // For an ArrayAdapter the row id equals the position, so l indexes arrylist_id
                // directly; picking the third bank, for example, stores arrylist_id.get(2).
                bank_idstr = arrylist_id.get((int) l);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

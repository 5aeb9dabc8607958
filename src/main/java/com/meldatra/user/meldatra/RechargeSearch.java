/*
 * Searches recharges by a number the user types. The search button posts the stored login value
 * and the typed text to the recharge-search URL and shows a progress dialog until a reply or error
 * arrives. A status "1" reply is parsed into the same row model the report screen uses and shown
 * through a new RechargeSearch_Adapter. A status "0" reply shows the server's message in a popup,
 * and failures show a toast.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSearch extends AppCompatActivity {

    EditText edt_number;
    /**
     * Read from local storage in onCreate, before any search can be started, and sent as
     * "username".
     */
    String USERKEY;
    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private RechargeSearch_Adapter recycleadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_search);
        edt_number=(EditText)findViewById(R.id.edt_number);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
    }

    public void btn_finish(View view) {
        finish();
    }

    /**
     * The text is sent as typed, including empty or padded input, because there is no trimming or
     * length check here.
     */
    public void btn_search(View view) {
        String NUMBER =edt_number.getText().toString();

        search_recharge(NUMBER);
    }

    /**
     * Posts username and "mob" to the search URL, then parses the "server" array in the same shape
     * the report screen expects.
     */
    private void search_recharge(final String NUM) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        // Not cancelable by the user. The success and error callbacks both dismiss it.
        loading.setCancelable(false);
        loading.show();

        String recharge_search = getString(R.string.recharge_search);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, recharge_search,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Dismissed before parsing so a JSON failure still unblocks the screen.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);
                            String checkst = inobject.getString("RESPONSESTATUS");
                            // Unlike the report screen, a "0" status shows its message in a popup,
                            // not a toast.
                            if (checkst.equals("0")) {
                                String message = inobject.getString("message");
                                Tools.Popup(RechargeSearch.this, message);
                            } else if (checkst.equals("1")) {

                                // Rows are parsed into the report model, with the same key mapping
                                // as RechargeReport, including its swapped balance keys.
                                List<Recharge_Reports_Model> list = new ArrayList<>();

                                JSONArray inside = inobject.getJSONArray("data");


                                // Any missing key in one row throws, and the catch then discards
                                // the whole result and shows "Error !!".
                                if (inside.length() > 0) {
                                    for (int i = 0; i < inside.length(); i++) {

                                        JSONObject insider = inside.getJSONObject(i);
                                        Recharge_Reports_Model obj = new Recharge_Reports_Model();
                                        obj.txnid = insider.getString("t_no");
                                        obj.date = insider.getString("t_date");
                                        obj.successid = insider.getString("success_opr_id");
                                        obj.member = insider.getString("acc_no");
                                        obj.accname = insider.getString("acc_name");
                                        obj.oprname = insider.getString("op_name");
                                        obj.number = insider.getString("rch_no");
                                        obj.amt = insider.getString("amount");
                                        obj.rechargestatus = insider.getString("t_status");
                                        obj.openingbal = insider.getString("closing_bal");
                                        obj.closingbal = insider.getString("opening_bal");

                                        list.add(obj);

                                    }
                                } else {

                                    // Execution continues after the popup, so an empty adapter is
                                    // set and clears any earlier results.
                                    Tools.Popup(RechargeSearch.this, "No Records Available !!");
                                }

                                // A new layout manager and adapter are built for each successful
                                // search.
                                recycle = (RecyclerView) findViewById(R.id.rechargereports_rec);
                                recylemanager = new LinearLayoutManager(RechargeSearch.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RechargeSearch_Adapter(RechargeSearch.this, list);
                                recycle.setAdapter(recycleadapter);
                            }

                        } catch (JSONException e) {
                            Toast.makeText(RechargeSearch.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(RechargeSearch.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> prms = new HashMap<String, String>();
                prms.put("username", USERKEY);
                // The typed number goes out under the key "mob".
                prms.put("mob",NUM);


                return prms;
            }
        };
        // Each search adds to the app's one request queue.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(stringRequest);

    }
}

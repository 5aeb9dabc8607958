/*
 * Loads the signed-in user's transfer report as soon as the screen opens. onCreate reads the
 * stored login key, then purchase_report posts it through the shared Volley queue behind a
 * blocking progress dialog. The JSON reply's status decides the outcome: an error toast, a popup
 * saying no records exist, or a list of Stock_Reports_Model rows shown through StockReport_Adapter
 * in a RecyclerView. btn_finish closes the screen.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRStockTransactionReport extends AppCompatActivity {
    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private StockReport_Adapter recycleadapter;
    TextView txt_from_date, txt_to_date;

    String USERKEY;
    Date c;
    SimpleDateFormat simpleDateFormat;
    String from_date, to, todate;
    String todaydate;
    Calendar myCalendar;
    String from;
    String login_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmrstock_transaction_report);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        // The load starts as soon as the layout is set, with no user action; the key must be read
        // first because getParams sends it.
        purchase_report();
    }

    public void btn_finish(View view) {
        finish();
    }
    private void purchase_report() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        loading.show();
        String dmr_transfer_list = getString(R.string.dmr_transfer_list);
        StringRequest str = new StringRequest(Request.Method.POST, dmr_transfer_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);
                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");

                            // Status is compared as text: "0" toasts, "1" builds the list, and
                            // anything else, for example "2", shows the no-records popup.
                            if (RESPONSESTATUS.equals("0")) {
                                Toast.makeText(DMRStockTransactionReport.this, "error", Toast.LENGTH_LONG).show();
                            } else if (RESPONSESTATUS.equals("1")) {
                                List<Stock_Reports_Model> list = new ArrayList<>();
                                JSONArray inside = inobject.getJSONArray("data");
                                // A "1" reply with an empty data array shows no rows and no
                                // message.
                                if (inside.length() > 0) {
                                    for (int i = 0; i < inside.length(); i++) {
                                        JSONObject insider = inside.getJSONObject(i);
                                        Stock_Reports_Model obj = new Stock_Reports_Model();
                                        // getString throws if any row lacks one of these four
                                        // keys, so a single incomplete row sends the whole reply
                                        // into the catch and no rows are shown.
                                        obj.date = insider.getString("req_date");
                                        obj.head = insider.getString("acc_name");
                                        obj.acc = insider.getString("AccNo");
                                        obj.stock = insider.getString("stock");
                                        list.add(obj);
                                    }
                                    // The RecyclerView gets its layout manager and a new adapter
                                    // only here, so until a non-empty reply arrives it has no
                                    // adapter.
                                    recycle = (RecyclerView) findViewById(R.id.mypurchasereports_rec);
                                    recylemanager = new LinearLayoutManager(DMRStockTransactionReport.this);
                                    recycle.setLayoutManager(recylemanager);
                                    recycleadapter = new StockReport_Adapter(DMRStockTransactionReport.this, list);
                                    recycle.setAdapter(recycleadapter);
                                }
                            } else {
                                Tools.Popup(DMRStockTransactionReport.this, "No Records Available !!");
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows "error". The dialog is already dismissed,
                            // so the screen shows no rows.
                            Toast.makeText(DMRStockTransactionReport.this, "error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(DMRStockTransactionReport.this, "Connection Error !!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", USERKEY);
                return param;
            }
        };
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
}

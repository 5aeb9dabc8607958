/*
 * Loads the logged-in user's account rows and shows them in a RecyclerView through
 * StockReport_Adapter. Subclasses change only the heading and the endpoint by overriding title()
 * and endpoint(), so the same fetch, parse and display serve each report. One POST carrying the
 * login key runs as soon as the screen is created, under a blocking "Loading" dialog. Status "0"
 * shows a toast, status "1" with rows fills the list, and status "1" with no rows opens a popup
 * instead.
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
 * Lists every change to the user's recharge balance, like StockReport. MyPuchase and MyCommission
 * show their own reports through the same screen.
 */
public class LedgerReport extends AppCompatActivity {

    /**
     * Set in onCreate before report() runs; getParams sends it as "username".
     */
    String USERKEY;
    private RecyclerView recycle;
    private StockReport_Adapter recycleadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger_report);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // title() is overridable, so a subclass's heading is used even though onCreate is
        // inherited unchanged.
        txt_title.setText(title());
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        report();
    }

    /**
     * The heading of this report.
     */
    protected String title() {
        return "Ledger Report";
    }

    /**
     * The string resource of the endpoint that lists this report's rows.
     */
    protected int endpoint() {
        return R.string.ledger_list;
    }

    private void report() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        loading.show();

        // Resolved on each call through endpoint(), which is how MyPuchase and MyCommission fetch
        // their own rows with this code.
        String url = getString(endpoint());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                    String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                    // A status other than "0" or "1" matches neither branch, so the dialog closes
                    // and nothing else is shown.
                    if (RESPONSESTATUS.equals("0")) {
                        Toast.makeText(LedgerReport.this, "error", Toast.LENGTH_LONG).show();
                    } else if (RESPONSESTATUS.equals("1")) {
                        List<Stock_Reports_Model> list = new ArrayList<>();
                        JSONArray inside = inobject.getJSONArray("data");
                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);
                                Stock_Reports_Model obj = new Stock_Reports_Model();
                                // Each row maps four reply keys onto the model: req_date to date,
                                // acc_name to head, AccNo to acc and stock to stock; the model's
                                // other fields stay null.
                                obj.date = insider.getString("req_date");
                                obj.head = insider.getString("acc_name");
                                obj.acc = insider.getString("AccNo");
                                obj.stock = insider.getString("stock");
                                list.add(obj);
                            }
                            // The list view is looked up and given its layout manager only when
                            // there is data, so an empty report leaves it with no adapter.
                            recycle = (RecyclerView) findViewById(R.id.ledger_rec);
                            recycle.setLayoutManager(new LinearLayoutManager(LedgerReport.this));
                            recycleadapter = new StockReport_Adapter(LedgerReport.this, list);
                            recycle.setAdapter(recycleadapter);
                        } else {
                            Tools.Popup(LedgerReport.this, "No Records Available !!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(LedgerReport.this, "Connection Error !!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", USERKEY);
                return param;
            }
        };
        Tools.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Bound from the layout's onClick; closes the report.
     */
    public void btn_finish(View view) {
        finish();
    }
}

/*
 * Loads and shows the signed-in account's stock report when the screen opens. onCreate reads the
 * saved login key, then stock_report posts it as the username field to the URL in
 * R.string.tock_transfer_list. A non-cancelable progress dialog blocks the screen until the reply
 * arrives. The JSON reply is turned into Stock_Reports_Model rows and handed to
 * StockReport_Adapter; RESPONSESTATUS "0" shows an error toast, an empty data array shows a popup,
 * and a network failure shows a connection toast. The request is sent once per onCreate, with no
 * refresh from this screen.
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

public class StockReport extends AppCompatActivity {

    String USERKEY,from,to,login_key,from_date,todate,todaydate;
    SimpleDateFormat simpleDateFormat;
    TextView txt_from_date,txt_to_date;
    Calendar myCalendar;
    Date c;
    private RecyclerView recycle;
    private StockReport_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_report);
        // Must be read before stock_report runs, since getParams reads USERKEY when Volley builds
        // the body; Tools.getLocalData gives "" when no key was saved.
        USERKEY= Tools.getLocalData(StockReport.this, AppInfo.login_key);
        stock_report();

    }

    private void stock_report() {
        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        loading.show();

        String tock_transfer_list=getString(R.string.tock_transfer_list);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, tock_transfer_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so it closes even when the reply is not valid JSON and
                // the catch runs.
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects {"server":[{"RESPONSESTATUS":..., "data":[...]}]}, and only the
                    // first element of server is read.
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                    // Statuses are compared as strings. A value other than "0" or "1" shows
                    // nothing once the dialog has closed.
                    if (RESPONSESTATUS.equals("0")) {
                        Toast.makeText(StockReport.this,"error",Toast.LENGTH_LONG).show();
                    }
                    else if (RESPONSESTATUS.equals("1")) {
                        List<Stock_Reports_Model> list = new ArrayList<>();
                        JSONArray inside = inobject.getJSONArray("data");
                        if (inside.length() > 0) {
                            for (int i = 0; i < inside.length(); i++) {
                                JSONObject insider = inside.getJSONObject(i);
                                Stock_Reports_Model obj = new Stock_Reports_Model();
                                // Each row needs req_date, acc_name, AccNo and stock; a missing
                                // key throws and ends up in the catch below, which shows "error".
                                obj.date = insider.getString("req_date");
                                obj.head = insider.getString("acc_name");
                                obj.acc = insider.getString("AccNo");
                                obj.stock = insider.getString("stock");
                                list.add(obj);
                            }

                            // The layout manager and adapter are created only when rows arrive, so
                            // the list stays empty until then. Each new adapter holds this list,
                            // e.g. three data entries give three cards.
                            recycle = (RecyclerView) findViewById(R.id.stockreports_rec);
                            recylemanager = new LinearLayoutManager(StockReport.this);
                            recycle.setLayoutManager(recylemanager);

                            recycleadapter = new StockReport_Adapter(StockReport.this,list);
                            recycle.setAdapter(recycleadapter);

                        }
                        else {
                            // Shown for status "1" with an empty data array, in place of the list.
                            Tools.Popup(StockReport.this,"No Records Available !!");
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(StockReport.this, "error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on a network failure or an error HTTP status. The dialog must
                // close here too, or the screen stays blocked.
                loading.dismiss();
                Toast.makeText(StockReport.this,"Connection Error !!",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> param=new HashMap<>();
                param.put("username",USERKEY);
                return param;
            }
        };
        // Each call adds to the app's one request queue.
        Tools.getRequestQueue(StockReport.this).add(stringRequest);
    }

    /**
     * Closes this screen and returns to the previous one; the View parameter fits the signature of
     * a click handler.
     */
    public void btn_finish(View view) {
        finish();
    }
}

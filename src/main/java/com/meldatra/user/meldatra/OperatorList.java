/*
 * Loads the operators of one category from the server and shows them in a two-column grid whose
 * rows open the Recharge screen. onCreate reads the stored login key and the "category" extra,
 * then operator_list posts both as form fields through Volley. The JSON reply is parsed in the
 * response callback, and only a status of "1" builds the Operator_list_Model list and attaches the
 * RecyclerView's layout manager and adapter. A progress dialog that cannot be cancelled covers the
 * screen from sending until either callback dismisses it.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class OperatorList extends AppCompatActivity{

    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private OperatorList_Adapter recycleadapter;
    String USERKEY;
    String category;

    SimpleDateFormat simpleDateFormat;
    TextView txt_from_date,txt_to_date;
    Calendar myCalendar;
    String from_date;
    String todate;
    String todaydate;
    Date c;
    String from,to;
    String login_key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_list);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        // The launching intent must carry extras with a "category" string; the same value is sent
        // to the server and stamped on every row built from the reply.
        category = getIntent().getExtras().getString("category");

        operator_list(category);
    }
    private void operator_list(String cat) {

        // Dismissed in both the success and the error listener, before any parsing, so the
        // non-cancellable dialog closes even when the reply cannot be parsed.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        loading.show();

        final String load_opr = getString(R.string.load_opr);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,load_opr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expected shape: an object whose "server" array holds one object with
                            // RESPONSESTATUS and, on success, a "data" array of operators; a
                            // missing key throws JSONException and lands in the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);

                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");

                            // Status "0" shows an error toast, "1" fills the grid, and any other
                            // value leaves the screen empty with no message.
                            if(RESPONSESTATUS.equals("0"))
                            {
                                Toast.makeText(OperatorList.this, "Error !!", Toast.LENGTH_LONG).show();
                            }
                            else if(RESPONSESTATUS.equals("1")){
                                List<Operator_list_Model> list = new ArrayList<>();
                                JSONArray inside = inobject.getJSONArray("data");
                                for (int i = 0; i < inside.length(); i++) {
                                    JSONObject insider = inside.getJSONObject(i);

                                    Operator_list_Model obj = new Operator_list_Model();

                                        // std_op_id is stored as imgid because
                                        // OperatorList_Adapter builds the logo URL from it and
                                        // passes it on as "imgid".
                                        obj.operator = insider.getString("std_op_name");
                                        obj.imgid = insider.getString("std_op_id");
                                        obj.status = insider.getString("status");
                                        // Rows carry the requested category rather than one from
                                        // the reply, so the adapter can hand it on to Recharge.
                                        obj.category = cat;
                                        list.add(obj);

                                }
                                // The RecyclerView is looked up and configured only here, so after
                                // an error or status "0" it has neither layout manager nor
                                // adapter.
                                recycle = (RecyclerView)findViewById(R.id.operator_rec);
                                // Span count 2 lays operators out two per row; five operators, for
                                // example, fill three rows, the last holding one cell.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                                recycle.setLayoutManager(gridLayoutManager);
                                recycleadapter = new OperatorList_Adapter(OperatorList.this, list);
                                recycle.setAdapter(recycleadapter);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(OperatorList.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(OperatorList.this,"Connection Error !!",Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form-encoded POST body fields: the stored login key under
                // "username", plus the category.
                Map<String, String> my_data = new HashMap<>();
                my_data.put("username", USERKEY);
                my_data.put("category", cat);
                return my_data;
            }
        };

        // Each call adds to the app's one request queue.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Click handler with the View signature; finish closes this screen and returns to the previous
     * one.
     */
    public void btn_finish(View view) {
        finish();
    }

}

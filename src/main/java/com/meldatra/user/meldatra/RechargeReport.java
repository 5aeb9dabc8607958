/*
 * Shows the signed-in user's recharge history in a scrolling list. On creation it posts the stored
 * login value to the recharge-list URL without dates, and the search button posts the same request
 * with a from and to date. Two date pickers write their chosen dates into on-screen labels, and
 * the search reads those labels back. Each successful response replaces the list's adapter with a
 * new RechargeReport_Adapter built from the parsed rows. Network and JSON failures end with a
 * toast.
 */
package com.meldatra.user.meldatra;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeReport extends AppCompatActivity {
    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private RechargeReport_Adapter recycleadapter;

    TextView txt_from_date;
    TextView txt_to_date;

    /**
     * Both pickers share this field, and each button press replaces it with a fresh instance set
     * to now. So every dialog opens on today's date, not on the last date picked, and the label
     * updaters read whichever instance was assigned last.
     */
    Calendar myCalendar;

    /**
     * Login value read from local storage in onCreate and sent as "username" on every request this
     * screen makes.
     */
    String USERKEY;
    String login_key;
    String from;
    String to;
    String todate;
    String from_date;
    String todaydate;

    Date currentDate;
    SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
        txt_from_date = (TextView)findViewById(R.id.txt_from_date);
        txt_to_date = (TextView)findViewById(R.id.txt_to_date);
        // Read before the first fetch below, because getParams reads this field when Volley builds
        // the request body.
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        currentDate = Calendar.getInstance().getTime();
        simpleDateFormat = new SimpleDateFormat("dd-mmm-yyyy");
        todaydate = simpleDateFormat.format(currentDate);
        // The "a" argument means no "before" parameter is added, so the first load asks for the
        // list with only the username.
        fetch_rch_report_wihout_date("a");
    }
    public void btn_from(View view) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Formats the picked date as two-digit day, US-English short month and four-digit year. Day 5
     * with monthOfYear 2 prints as "05-Mar-" followed by the year, and that text becomes the label
     * the search later sends.
     */
    private void updateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // The label text, not this field, is what btn_search reads, so the value posted is
        // whatever the label shows.
        from_date=sdf.format(myCalendar.getTime());
        txt_from_date.setText(from_date);
    }
    public void btn_to(View view) {
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }
        };
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * Does the same for the end date: it formats the date the same way and writes it to the "to"
     * label.
     */
    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        todate=sdf.format(myCalendar.getTime());
        txt_to_date.setText(todate);
    }
    public void btn_finish(View view) {
        finish();
    }

    public void btn_search(View view) {

        // Reads the label text rather than the from_date and todate fields, so an unpicked label
        // still holds its initial text and goes to the placeholder check in fetch_rch_report.
        String FROMDATE = txt_from_date.getText().toString();
        String TODATE = txt_to_date.getText().toString();

        fetch_rch_report("a",FROMDATE,TODATE);

    }

    /**
     * Loads the report without a date range: shows a blocking progress dialog, posts username
     * (plus "before" unless the argument is "a"), then parses the "server" array into rows for the
     * list.
     */
    private void fetch_rch_report_wihout_date(final String before) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        // The dialog cannot be dismissed by the user. Both the success and error callbacks close
        // it, so one of them must run for the screen to unblock.
        loading.setCancelable(false);
        loading.show();

        String recharge_list = getString(R.string.recharge_list);
        // Volley delivers both callbacks on the main thread, which is why they can touch views and
        // show toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, recharge_list,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Dismissed before parsing so the dialog also closes when the JSON below
                        // throws.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expected shape: an object with a "server" array whose first element
                            // holds RESPONSESTATUS, plus either "message" or a "data" array.
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);
                            String checkst = inobject.getString("RESPONSESTATUS");
                            // "0" shows the server's message. A status other than "0" or "1"
                            // matches no branch and leaves the list unchanged.
                            if (checkst.equals("0")) {
                                String checkst1 = inobject.getString("message");
                                Toast.makeText(RechargeReport.this, checkst1, Toast.LENGTH_LONG).show();

                            } else if (checkst.equals("1")) {
                                List<Recharge_Reports_Model> list = new ArrayList<>();
                                JSONArray inside = inobject.getJSONArray("data");
                                if (inside.length() > 0) {
                                    for (int i = 0; i < inside.length(); i++) {

                                        // getString throws if any key is missing. One bad row then
                                        // drops the whole list into the catch, which shows
                                        // "Error !!".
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
                                        // The adapter prints closingbal in its opening field and
                                        // openingbal in its closing field, so these two
                                        // assignments and those two display lines have to change
                                        // together.
                                        obj.openingbal = insider.getString("closing_bal");
                                        obj.closingbal = insider.getString("opening_bal");

                                        list.add(obj);

                                    }
                                } else {

                                    // The code falls through after the popup, so an empty adapter
                                    // still replaces any rows shown before.
                                    Tools.Popup(RechargeReport.this, "No Records Available !!");
                                }
                                // A new layout manager and adapter are made on every successful
                                // response, so earlier results are dropped rather than merged.
                                recycle = (RecyclerView) findViewById(R.id.rechargereports_rec);
                                recylemanager = new LinearLayoutManager(RechargeReport.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RechargeReport_Adapter(RechargeReport.this, list);
                                recycle.setAdapter(recycleadapter);

                            }


                        } catch (JSONException e) {
                            Toast.makeText(RechargeReport.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Shows Volley's error message text for timeouts, connection failures and HTTP
                // error codes.
                loading.dismiss();
                Toast.makeText(RechargeReport.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> prms = new HashMap<String, String>();
                prms.put("username", USERKEY);

                if (!before.equals("a")) {
                    prms.put("before", before);
                }
                return prms;
            }
        };
        // Every call adds to the app's one request queue.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Same request and parsing as the undated fetch, with from_dt and to_dt added. It sends
     * nothing when either label still holds its initial text.
     */
    private void fetch_rch_report(final String before, final String datefrom, final String dateto) {

        // The labels still show the placeholder pattern until a date is picked
        if((datefrom.equals("dd-MMM-yyyy")||dateto.equals("dd-MMM-yyyy")))

        {
            Toast.makeText(this,"ENTER DATE..",Toast.LENGTH_LONG).show();

        }

        else {

            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tLoading...");
            loading.setCancelable(false);
            loading.show();

            String recharge_list = getString(R.string.recharge_list);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, recharge_list,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            loading.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("server");
                                JSONObject inobject = jsonArray.getJSONObject(0);
                                String checkst = inobject.getString("RESPONSESTATUS");
                                if (checkst.equals("0")) {
                                    String checkst1 = inobject.getString("message");
                                    Toast.makeText(RechargeReport.this, checkst1, Toast.LENGTH_LONG).show();

                                } else if (checkst.equals("1")) {
                                    List<Recharge_Reports_Model> list = new ArrayList<>();
                                    // Same row mapping as the undated fetch. Key names here and in
                                    // the other two copies must stay in step.
                                    JSONArray inside = inobject.getJSONArray("data");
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

                                        Tools.Popup(RechargeReport.this, "No Records Available !!");
                                    }
                                    // Replaces the adapter as the undated fetch does, so a search
                                    // that returns no rows clears the list.
                                    recycle = (RecyclerView) findViewById(R.id.rechargereports_rec);
                                    recylemanager = new LinearLayoutManager(RechargeReport.this);
                                    recycle.setLayoutManager(recylemanager);
                                    recycleadapter = new RechargeReport_Adapter(RechargeReport.this, list);
                                    recycle.setAdapter(recycleadapter);


                                }


                            } catch (JSONException e) {
                                Toast.makeText(RechargeReport.this, "Error !!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    loading.dismiss();
                    Toast.makeText(RechargeReport.this, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> prms = new HashMap<String, String>();
                    prms.put("username", USERKEY);
                    if (!before.equals("a")) {
                        prms.put("before", before);
                    }

                    // Sent exactly as shown in the labels, in the dd-MMM-yyyy text form with US
                    // month abbreviations.
                    prms.put("from_dt", datefrom);
                    prms.put("to_dt", dateto);
                    return prms;
                }
            };
            RequestQueue requestQueue = Tools.getRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
}

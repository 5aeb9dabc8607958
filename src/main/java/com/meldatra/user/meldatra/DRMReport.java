/*
 * Lets the user pick a from date and a to date, posts them with the stored login key to the
 * endpoint in R.string.dmr_list, and lists the transactions that come back. btn_from and btn_to
 * both reuse the one myCalendar field. Each opens a DatePickerDialog and, on selection, writes the
 * formatted date into its own TextView. btn_search reads those two labels and passes them to
 * report, which shows a blocking progress dialog while Volley runs the POST. A status of 0 shows
 * the server's message, and a status of 1 fills a RecyclerView with the returned rows.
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
import com.android.volley.Response;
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

public class DRMReport extends AppCompatActivity {

    /**
     * Shared by both pickers. Each button resets it to the current time first, so every dialog
     * opens on today rather than on the last date picked.
     */
    Calendar myCalendar;
    TextView txt_from_date, txt_to_date;
    String USERKEY;
    //for calender
    Date currentDate;
    SimpleDateFormat simpleDateFormat;
    String todaydate;
    String from,to;
    //for recyclerview
    private RecyclerView recycle;
    private RecyclerView.LayoutManager recylemanager;
    private DMRReport_Adapter recycleadapter;

    String login_key;
    String from_date,todate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drmreport);
        // The key stored at login under AppInfo.login_key; report sends it as the "username"
        // parameter.
        USERKEY=Tools.getLocalData(DRMReport.this,AppInfo.login_key);

            //calender
            txt_from_date = (TextView) findViewById(R.id.txt_from_date);
            txt_to_date = (TextView) findViewById(R.id.txt_to_date);

        }

    public void btn_from(View view) {

        myCalendar = Calendar.getInstance();


        // DatePicker gives a zero-based month, the same as Calendar.MONTH, so the values are
        // copied straight into myCalendar before formatting.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        new DatePickerDialog(DRMReport.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    private void updateLabel() {
        // Locale.US keeps the month abbreviation in English whatever the device language is,
        // because the text is later sent to the server as is. For example, month index 0 prints as
        // "Jan", giving dd-Jan-yyyy.
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        from_date=(sdf.format(myCalendar.getTime()));
        txt_from_date.setText(from_date);


    }

    public void btn_to(View view) {

   myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Same flow as the from picker, but the result goes to the to label through
                // updateLabel2.
                updateLabel2();
            }

        };

        new DatePickerDialog(DRMReport.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        // Uses the same dd-MMM-yyyy pattern as updateLabel, so both dates reach the server in one
        // format.
        todate=(sdf.format(myCalendar.getTime()));
        txt_to_date.setText(todate);
    }


    public void btn_finish(View view) {
        finish();
    }

    public void btn_search(View view) {
        // The request takes the displayed text, not the from_date/todate fields, so it carries
        // whatever the two labels hold at the moment of the tap.
        String FROMDATE=txt_from_date.getText().toString();
        String TODATE=txt_to_date.getText().toString();

        report(USERKEY,FROMDATE,TODATE);

    }

    private void report(final String username, final String fromDate, final String toDate){
        // Not cancelable, so the user cannot start a second search. Both the success and the error
        // listener dismiss it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();
        String url = getString(R.string.dmr_list);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply is expected as an object whose "server" array holds the
                            // status record first. Any missing key throws JSONException, which the
                            // catch below turns into a toast.
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);

                            String checkst = inobject.getString("RESPONSESTATUS");
                            // A status other than "0" or "1" matches neither branch, so the list
                            // already on screen stays unchanged.
                            if (checkst.equals("0")) {
                                String checkmes = inobject.getString("message");
                                Toast.makeText(DRMReport.this, checkmes, Toast.LENGTH_LONG).show();



                            }
                            else if (checkst.equals("1")) {
                                // Each element of "data" becomes one model. Note that t_amt goes
                                // into the stock field and the customer name goes into head.
                                List<Stock_Reports_Model> list = new ArrayList<>();

                                JSONArray inside=inobject.getJSONArray("data");
                                for(int i =0;i<inside.length();i++){
                                    JSONObject insider=inside.getJSONObject(i);
                                    Stock_Reports_Model obj=new Stock_Reports_Model();

                                    obj.txnno=insider.getString("t_no");
                                    obj.date=insider.getString("t_dt");
                                    obj.successid=insider.getString("succ_id");
                                    obj.acc=insider.getString("acc_no");
                                    obj.head=insider.getString("name");
                                    obj.mobile=insider.getString("cst_mob_no");
                                    obj.stock=insider.getString("t_amt");
                                    obj.status=insider.getString("t_status");
                                    list.add(obj);
                                }
                                // Each successful search builds a new adapter over a fresh list
                                // and replaces the previous rows. An empty "data" array leaves the
                                // list empty.
                                recycle =findViewById(R.id.dmr_rec);
                                recylemanager=new LinearLayoutManager(DRMReport.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter=new DMRReport_Adapter(DRMReport.this,list);
                                recycle.setAdapter(recycleadapter);

                            }


                        } catch (JSONException e) {
                            // Reached after the dialog has already been dismissed, so only a toast
                            // is needed here.
                            Toast.makeText(DRMReport.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                            loading.dismiss();

                        Toast.makeText(DRMReport.this, "connection error",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sent as form fields. The values are captured as final parameters when report is
                // called.
                Map<String, String> map = new HashMap<String, String>();

                map.put("username",username);
                map.put("from_dt",fromDate);
                map.put("to_dt",toDate);

                return map;
            }

        };

        // Tools supplies the queue. The callbacks run later on the main thread, which is why they
        // can touch views directly.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(request);
    }
}

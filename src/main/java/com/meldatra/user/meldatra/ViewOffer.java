/*
 * Shows offers for one operator and number in two ways from the same query string, built from the
 * intent extras and the stored login key. onCreate calls offer() and then viewoffer(); both read
 * the extras, so the starting intent must carry them, or getExtras() returns null and the first
 * getString throws. offer() loads the check_offer page into a WebView with JavaScript enabled.
 * viewoffer() GETs the check_offer_json URL and, on success, fills the RecyclerView rec_offer
 * through Offer_Adapter.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows operator offers as a web page; viewoffer() fetches the same query as JSON and lists it in
 * a RecyclerView below it, where a tapped offer opens Recharge filled in.
 */
public class ViewOffer extends AppCompatActivity {

    /**
     * Assigned in offer(); it must therefore run before anything else uses the WebView.
     */
    private WebView mWebView;
    private RecyclerView recycle;
    private Offer_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    /**
     * Set in both offer() and viewoffer() from the same stored key.
     */
    String USERKEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_offer);
       // offer() only starts the page load, and viewoffer() only queues a request, so both fetches
       // run at the same time.
       offer();
       viewoffer();
    }

    private void offer(){
        Bundle extra = getIntent().getExtras();
        String oprid = extra.getString("oprid");
        String num = extra.getString("num");
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        EditText test = (EditText)findViewById(R.id.test);
        // The EditText shows the operator id joined directly to the key, for example "5" followed
        // by the key.
        test.setText(oprid+USERKEY);
        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        String check_offer = getString(R.string.check_offer);
        // Example: oprid "5" and num "12345" give "?operator=5&number=12345&username=" followed by
        // the key. The values are appended exactly as received.
        String query = "?operator="+oprid+"&number="+num+"&username="+USERKEY;
        mWebView.loadUrl( check_offer + query );
        mWebView.setWebViewClient(new WebViewClient());
    }

    public void btn_finish(View view){
        finish();
    }



    private void viewoffer(){
        Bundle extra = getIntent().getExtras();
        // These are final because the anonymous response listener captures them to fill each row.
        final String oprid = extra.getString("oprid");
        final String num = extra.getString("num");
        final String oprname = extra.getString("oprname");
        final String category = extra.getString("category");
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);

        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        loading.show();

        // This is the same query that offer() appends, so the JSON list and the web page describe
        // the same offers.
        String url = "?operator="+oprid+"&number="+num+"&username="+USERKEY;
        final String check_offer_json=getString(R.string.check_offer_json);

        // The parameters travel in the URL. Volley uses getParams() only for POST or PUT bodies,
        // so the empty map below adds nothing to this GET.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, check_offer_json + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //this method will be running on UI thread
                        loading.dismiss();
                        try {
                            // Expected shape:
                            // {"ERROR":"0","MESSAGE":"...","STATUS":...,"RDATA":[{"ofrtext":...,"price":...}]}.
                            // MESSAGE is read before the check, so it is required even on success.
                            JSONObject jsonObject = new JSONObject(response);

                            String ERROR = jsonObject.getString("ERROR");
                            String MESSAGE = jsonObject.getString("MESSAGE");

                            // Any non-"0" ERROR shows the server's MESSAGE in a popup, and no list
                            // is built.
                            if (!ERROR.equals("0")){
                                Tools.Popup(ViewOffer.this, MESSAGE);
                            }

                            else if (ERROR.equals("0")){
                                // STATUS must be present; if it is missing, a JSONException skips
                                // the list.
                                String STATUS = jsonObject.getString("STATUS");
                                List<Recharge_Reports_Model> list = new ArrayList<>();

                                JSONArray inside=jsonObject.getJSONArray("RDATA");

                                // An empty RDATA array shows MESSAGE in a popup instead of an
                                // empty list.
                                if (inside.length() > 0){
                                 for (int i = 0; i < inside.length(); i++){

                                     JSONObject insider = inside.getJSONObject(i);
                                     Recharge_Reports_Model obj = new Recharge_Reports_Model();
                                     obj.desc=insider.getString("ofrtext");
                                     obj.amt=insider.getString("price");
                                     // Every row copies the same operator name, category and
                                     // number from the extras; oprimg holds the operator id.
                                     obj.oprname=oprname;
                                     obj.oprimg=oprid;
                                     obj.category=category;
                                     obj.number=num;

                                     list.add(obj);

                                 }
                                 recycle=(RecyclerView)findViewById(R.id.rec_offer);
                                 recylemanager=new LinearLayoutManager(ViewOffer.this);
                                 recycle.setLayoutManager(recylemanager);
                                 recycleadapter=new Offer_Adapter(ViewOffer.this,list);
                                 recycle.setAdapter(recycleadapter);
                             }
                                 else{
                                     Tools.Popup(ViewOffer.this, MESSAGE);
                                 }
                            }
                        }catch(JSONException e){
                            // Unlike the list screens, a parse failure shows nothing to the user.
                            // The dialog has already been dismissed, so the screen is just left
                            // without a list.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(ViewOffer.this, "Connection Error !!", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returned for a GET, so this map is never encoded into the request.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        //adding the string request to request queue
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }


}

/*
 * Home screen that shows the logged-in user's balances and a scrolling news line, and sends each
 * menu button to another activity. onCreate reads the login key from local data, sets up the
 * marquee TextView and starts two POSTs that carry that key. profile_info fills in the name, the
 * account and both balances, and newsmarque puts the first news item into the ticker. btn_main_bal
 * calls profile_info again to refresh the balances. Six bill buttons all open OperatorList and
 * differ only in the "category" extra, while btn_logout clears the stored key before going back to
 * MainActivity.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class Dashboard extends AppCompatActivity {
    TextView txt_RECH_BAL,txt_DMT_BAL,txt_username,txt_useracc;
    String USERKEY;
    TextView MarqueeText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        MarqueeText = (TextView) findViewById(R.id.MarqueeText);
        // A marquee scrolls only when the TextView is selected and on a single line.
        // setSelected(true) starts the scroll without the view needing focus.
        MarqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        MarqueeText.setSelected(true);
        MarqueeText.setSingleLine(true);
        USERKEY=Tools.getLocalData(Dashboard.this,AppInfo.login_key);
        txt_RECH_BAL=(TextView)findViewById(R.id.txt_RECH_BAL);
        txt_DMT_BAL=(TextView)findViewById(R.id.txt_DMT_BAL);
        txt_username=(TextView)findViewById(R.id.txt_username);
        txt_useracc=(TextView)findViewById(R.id.txt_useracc);
        // Both requests run in parallel on the app's one queue, so their replies may arrive in
        // either order.
        profile_info();
        newsmarque();
    }

    private void newsmarque() {
        // This dialog is created but never shown, so only the error listener dismisses it. The
        // news request runs without blocking the screen.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.setCancelable(false);
        String news = getString(R.string.news);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                news,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                            String checkst = inobject.getString("RESPONSESTATUS");
                            // "data[0].news_text" is read before the status check. A reply without
                            // that array or field throws JSONException and shows "error!", even
                            // when the status is "0".
                            JSONArray jsonArray1 = inobject.getJSONArray("data");
                            JSONObject insider = jsonArray1.getJSONObject(0);
                            String checkmes = insider.getString("news_text");

                            // Any status other than "0" shows the text. For example, a status of
                            // "1" with news_text "Offer" sets the ticker to "Offer".
                            if (!checkst.equals("0")) {
                                MarqueeText.setText(checkmes);
                                MarqueeText.setEnabled(true);
                            }

                        } catch (JSONException e) {

                            Toast.makeText(Dashboard.this, "error!", Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Dashboard.this,"connection problem ",Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username",USERKEY);
                return map;
            }

        };



        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(request);
    }

    public void btn_main_bal(View view) {
        profile_info();
    }

    /**
     * Also runs from btn_main_bal, so tapping the balance area repeats this request and rewrites
     * the four labels.
     */
    private void profile_info() {
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("Please Wait+...");
        loading.setCancelable(false);

        // Unlike the news dialog, this one is shown and blocks input until a reply or an error
        // arrives.
        loading.show();
        String Profile=getString(R.string.profile);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                Profile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                            String message=inobject.getString("message");
                            // A status of "0" leaves the labels exactly as they were; nothing is
                            // shown to the user.
                            if(RESPONSESTATUS.equals("0")){

                            }
                            else {

                                JSONArray inside = inobject.getJSONArray("data");
                                // Only the first element of "data" is used; any others are
                                // ignored.
                                JSONObject insider = inside.getJSONObject(0);
                                String UName = insider.getString("UName");
                                String UMobile = insider.getString("UMobile");
                                String UType = insider.getString("UType");
                                String UBalStock = insider.getString("UBalStock");
                                String UUsername = insider.getString("UUsername");
                                String UDMRStock=insider.getString("UDMRStock");

                                // Balances are shown as the server sends them, with no parsing.
                                // For example, UBalStock "150.00" displays as "Main Bal." then a
                                // new line and "₹ 150.00".
                                txt_RECH_BAL.setText("Main Bal.\n₹ " +UBalStock);
                                txt_DMT_BAL.setText("DMT Bal.\n₹ "+UDMRStock);
                                txt_username.setText(UName);
                                txt_useracc.setText(UUsername);

                            }
                        }
                        catch (JSONException e) {
                            // The success path already dismissed the dialog before parsing began,
                            // so this second dismiss covers the same dialog.
                            loading.dismiss();
                            Toast.makeText(Dashboard.this,"Error !!",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Dashboard.this,"Connection Error !!",Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The login key goes out under the "username" field, the same as in newsmarque.
                map.put("username",USERKEY);

                return map;
            }

        };

        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(request);
    }

    public void btn_recharge_rep(View view) {
        Intent in=new Intent(Dashboard.this,RechargeReport.class);
        startActivity(in);
    }

    public void btn_profile(View view) {

        Intent in=new Intent(Dashboard.this,Profile.class);
        startActivity(in);
    }

    public void btn_dmr_rep(View view) {
        Intent in=new Intent(Dashboard.this,DMRStockTransactionReport.class);
        startActivity(in);
    }

    public void btn_logout(View view) {
        // Logout overwrites the stored key with an empty string. It then opens MainActivity and
        // finishes this activity, so Back does not return to the dashboard.
        Tools.setLocalData(Dashboard.this,AppInfo.login_key,"");
        Intent in=new Intent(Dashboard.this,MainActivity.class);
        startActivity(in);
        finish();
    }

    public void btn_search_recharge(View view) {

        Intent in=new Intent(Dashboard.this,RechargeSearch.class);
        startActivity(in);
    }

    public void btn_ledger_report(View view) {

        Intent in=new Intent(Dashboard.this,LedgerReport.class);
        startActivity(in);
    }

    public void btn_stock_report(View view) {

        Intent in=new Intent(Dashboard.this,StockReport.class);
        startActivity(in);
    }

    public void btn_purchase_report(View view) {

        Intent in=new Intent(Dashboard.this,MyPuchase.class);
        startActivity(in);
    }

    public void btn_commission_report(View view) {

        Intent in=new Intent(Dashboard.this,MyCommission.class);
        startActivity(in);
    }

    /**
     * The category strings mix capitalisation ("prepaid", "DTH", "Electricity"), and OperatorList
     * receives each one exactly as written.
     */
    public void btn_prepiad(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","prepaid");
        startActivity(in);
    }

    public void btn_dth(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","DTH");
        startActivity(in);
    }

    public void btn_postpaid(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","postpaid");
        startActivity(in);
    }

    public void btn_electricity(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","Electricity");
        startActivity(in);
    }

    public void btn_gas(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","gas");
        startActivity(in);
    }

    public void btn_insurance(View view) {
        Intent in=new Intent(Dashboard.this,OperatorList.class);
        in.putExtra("category","Insurance");
        startActivity(in);
    }

    public void btn_userlist(View view) {

        Intent in=new Intent(Dashboard.this,UserList.class);
        startActivity(in);
    }

    public void btn_stock_transfer(View view) {
        Intent in=new Intent(Dashboard.this,StockTransfer.class);
        // The mobile extra is set to an empty string rather than left out.
        in.putExtra("mobile","");
        startActivity(in);
    }

    public void btn_payment_req(View view) {
        Intent in=new Intent(Dashboard.this,Paymentrequest.class);
        startActivity(in);
    }

    public void btn_addacc(View view) {

        Intent in=new Intent(Dashboard.this,AddAccount.class);
        startActivity(in);
    }

    public void btn_check_status(View view) {
        Intent in=new Intent(Dashboard.this,CheckStatus.class);
        startActivity(in);
    }

    public void btn_changepass(View view) {
        Intent in=new Intent(Dashboard.this,ChangePassword.class);
        startActivity(in);
    }

    public void btn_helpline(View view) {
        Intent in=new Intent(Dashboard.this,HelpLine.class);
        startActivity(in);
    }

    public void btn_dmr(View view) {
        Intent in=new Intent(Dashboard.this,Dmr1.class);
        startActivity(in);
    }

    public void btn_dmr_trans(View view) {
        Intent in=new Intent(Dashboard.this,DMR_Transfer.class);
        startActivity(in);
    }

    public void btn_dmr_rep_list(View view) {

        // Opens the screen that searches transfer reports by date range.
        Intent in=new Intent(Dashboard.this,DRMReport.class);
        startActivity(in);
    }
}

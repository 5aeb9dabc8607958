/*
 * Shows the signed-in user's profile: name, username as account number, mobile number, user type
 * and recharge balance, fetched once in onCreate. profile_info posts the stored login key and,
 * when the reply's status is not "0", copies the first entry of its data array into the views
 * looked up in onCreate, so those lookups must happen before the request is sent. The header
 * button opens a popup menu leading to the dashboard or the help line screen.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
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

public class Profile extends AppCompatActivity {
    String USERKEY;
    /**
     * Filled only by the profile response; until it arrives they keep whatever text the layout
     * gives them.
     */
    TextView txt_stock,txt_mobile,txt_username,txt_usertype,txt_accno,txt_name1;
    Button txt_stockbal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);

        txt_username = (TextView)findViewById(R.id.txt_username);
        txt_accno = (TextView)findViewById(R.id.txt_accno);
        txt_stock = (TextView)findViewById(R.id.txt_stock);
        txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        txt_usertype = (TextView)findViewById(R.id.txt_usertype);
        txt_name1 = (TextView)findViewById(R.id.txt_name1);
        txt_stockbal = (Button)findViewById(R.id.txt_stockbal);
        // Called after every view lookup, since the response handler writes into these fields.
        profile_info();
    }
    private void profile_info() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        final String Profile = getString(R.string.profile);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Profile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first in the try and again in the catch, so the dialog
                            // closes whether or not parsing succeeds.
                            loading.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                            // "message" is required in the reply: a missing key throws and shows
                            // the error toast, even when the status is "0".
                            String message = inobject.getString("message");
                            // Any status but "0" is treated as success; on "0" the views stay
                            // unchanged and no message appears.
                            if(!RESPONSESTATUS.equals("0")){
                                    JSONArray inside = inobject.getJSONArray("data");
                                    // Only the first entry of the data array is used.
                                    JSONObject insider = inside.getJSONObject(0);
                                    String UName = insider.getString("UName");
                                    String UMobile = insider.getString("UMobile");
                                    String UType = insider.getString("UType");
                                    String UBalStock = insider.getString("UBalStock");
                                    String UUsername = insider.getString("UUsername");
                                    // All six keys must be present; a missing one throws before
                                    // any view is updated, so the screen stays as it was and the
                                    // error toast shows.
                                    String UDMRStock = insider.getString("UDMRStock");

                                    txt_username.setText(UName);
                                    txt_name1.setText(UName);
                                    txt_accno.setText(UUsername);
                                    txt_mobile.setText(UMobile);
                                    txt_usertype.setText(UType);
                                    // The same balance appears twice: a UBalStock of "250.00"
                                    // shows as "My Recharge Bal. ₹250.00" on the button and "₹
                                    // 250.00" in txt_stock.
                                    txt_stockbal.setText("My Recharge Bal. ₹"+UBalStock);
                                    txt_stock.setText("₹ "+UBalStock);
                            }

                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(Profile.this,"Error !!",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Profile.this,"Connection Error !!",Toast.LENGTH_LONG).show();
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

    public void btn_menu(View view){
        // The popup is anchored to the tapped view and takes its items from R.menu.profile_menu.
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.profile_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only menu_home goes to the dashboard; every other item in the menu opens the
                // help line screen.
                if (item.getItemId() == R.id.menu_home) {
                    btn_home(view);
                } else {
                    btn_helpline(view);
                }
                // Returning true marks the click as handled, whichever item was picked.
                return true;
            }
        });
        popup.show();
    }
    /**
     * Starts Dashboard on top of this screen without finishing it, so pressing back returns here.
     */
    public void btn_home(View view) {
        Intent intent = new Intent(this, Dashboard.class);
        startActivity(intent);
    }

    public void btn_helpline(View view) {
        Intent intent = new Intent(this, HelpLine.class);
        startActivity(intent);
    }

}

/*
 * Starts the app: onCreate checks the stored login key and, when it isn't empty, skips the form
 * and goes straight to Dashboard. Otherwise the typed username and password are posted to the
 * login endpoint. A reply whose first "server" entry has status "1" saves the typed username under
 * the login key, which the other screens then send as "username", and opens Dashboard. Any other
 * status toasts the server's message.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start and login screen. With a login key already stored it opens Dashboard at once;
 * otherwise a successful login stores the username as the login key and opens Dashboard.
 */
public class MainActivity extends AppCompatActivity {
    EditText edt_username, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return comes before setContentView, so the login fields are never set up when a key
        // is stored.
        if (!Tools.getLocalData(this, AppInfo.login_key).equals("")) {
            showDashboard();
            return;
        }
        setContentView(R.layout.activity_main);
        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_password = (EditText) findViewById(R.id.edt_password);
    }

    private void showDashboard() {
        Intent in = new Intent(MainActivity.this, Dashboard.class);
        startActivity(in);
        // finish() takes the login screen off the back stack, so Back from Dashboard doesn't
        // return to it.
        finish();
    }

    public void btn_login(View view) {
        // Read at tap time into finals, because getParams runs later and must send these exact
        // values, and the username is stored on success.
        final String USERNAME = edt_username.getText().toString();
        final String PASSWORD = edt_password.getText().toString();

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String login = getString(R.string.login);
        StringRequest request = new StringRequest(Request.Method.POST, login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                            String MESSAGE = inobject.getString("MESSAGE");
                            if (RESPONSESTATUS.equals("1")) {
                                // The typed username, not anything from the reply, becomes the
                                // login key; the check in onCreate then bypasses this form on
                                // later launches.
                                Tools.setLocalData(MainActivity.this, AppInfo.login_key, USERNAME);
                                showDashboard();
                            } else {
                                Toast.makeText(MainActivity.this, MESSAGE, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that isn't the expected JSON still gets a visible message
                            // here, besides the logged trace.
                            Toast.makeText(MainActivity.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and error responses only toast, leaving the form filled
                        // in for another try.
                        loading.dismiss();
                        Toast.makeText(MainActivity.this, "Connection Error !!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("username", USERNAME);
                map.put("password", PASSWORD);
                return map;
            }
        };

        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(request);
    }
}

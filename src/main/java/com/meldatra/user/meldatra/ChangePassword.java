/*
 * Changes the account password. btn_changepass reads the current, new and confirmation fields, and
 * only if the new and confirmation texts match does change post the login key with the old and new
 * passwords. Status "1" shows a success toast, stores an empty string under the login key and
 * opens MainActivity in place of this screen. Status "0" shows the server's message.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    String USERKEY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Read once here; change sends this value even if local storage changes afterwards.
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);

    }
    public void btn_changepass(View v){

        EditText old=(EditText)findViewById(R.id.old);
        EditText new_pass=(EditText)findViewById(R.id.new_pass);
        EditText cnfrm_passwrd=(EditText)findViewById(R.id.cnfrm_passwrd);

        String CPASS=old.getText().toString();
        String NPASS=new_pass.getText().toString();
        String CPASStex=cnfrm_passwrd.getText().toString();


        // The match is exact and case-sensitive; two empty fields also match, so empty passwords
        // still reach the server, and the current password is not checked on the device.
        if(NPASS.equals(CPASStex))
        {
            change(CPASS,NPASS);
        }
        else{
            Toast.makeText(this, "Password mismatch" , Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Both arguments are final so the getParams override can read them when Volley builds the
     * request body.
     */
    private void change(final String currentpass, final String newpass) {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String urlSuffix = getString(R.string.change_pass);

        StringRequest str= new StringRequest(Request.Method.POST, urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                if(response.equalsIgnoreCase("Invalid-Login")){
                }
                try {
                    // A reply that is not JSON, such as plain text, throws here and the catch
                    // shows "Error !!".
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    String checkmes = inobject.getString("MESSAGE");

                    // Any status besides "0" and "1" closes the dialog and shows no message.
                    if(checkst.equals("0")){
                        Toast.makeText(ChangePassword.this, checkmes , Toast.LENGTH_LONG).show();
                    }
                    else if (checkst.equals("1")){
                        Toast.makeText(ChangePassword.this, "Password Successfully Changed !" , Toast.LENGTH_LONG).show();
                        // The login key is overwritten with an empty string before MainActivity
                        // starts and this screen finishes.
                        Tools.setLocalData(ChangePassword.this, AppInfo.login_key,"");
                        Intent intent= new Intent(ChangePassword.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangePassword.this, "Error !!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                // Every network or HTTP failure ends here with a fixed message.
                Toast.makeText(ChangePassword.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
            }}){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley form-encodes this map as the POST body.
                Map<String, String> map= new HashMap<>();

                map.put("username", USERKEY);
                map.put("old" ,currentpass);
                map.put("new",newpass);

                return map;
            }
        };

        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
}

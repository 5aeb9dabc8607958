/*
 * Registers a new customer under a mobile number and confirms the registration with a one-time
 * password. onCreate reads the name, number and amount extras and the stored login key. add_acc
 * posts the typed first and last names with that number; if the reply says an OTP was sent, a
 * masked dialog collects the OTP and checkotp posts it. A successful check opens DmrCusDetails and
 * closes this screen. Both requests parse the same reply shape: an object whose "server" array
 * holds a status record as its first element.
 */
package com.meldatra.user.meldatra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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

public class AddNewDmrCustomer extends AppCompatActivity {

    EditText edt_firstname,edt_lastname;

    /**
     * These fields are set in onCreate and add_acc, and are read later by both request bodies and
     * by checkotp's success branch.
     */
    String USERKEY,fname,sname,name,num,avail,check_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_dmr_customer);

        edt_firstname=(EditText)findViewById(R.id.edt_firstname);
        edt_lastname=(EditText)findViewById(R.id.edt_lastname);
        // The launching intent must carry extras, or getExtras returns null and the next line
        // throws; a missing key only yields a null string.
        Bundle extra=getIntent().getExtras();
        name=extra.getString("name");
        num=extra.getString("no");
        avail=extra.getString("amt");
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);
    }
    /**
     * Each click re-reads the extras, the login key and the views, then posts a new add request.
     */
    public void add_acc(View v){
        Bundle extra=getIntent().getExtras();
        name=extra.getString("name");
        num=extra.getString("no");
        avail=extra.getString("amt");
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);

        edt_firstname=(EditText)findViewById(R.id.edt_firstname);
        edt_lastname=(EditText)findViewById(R.id.edt_lastname);

        fname=edt_firstname.getText().toString();
        sname=edt_lastname.getText().toString();

        // Because the dialog cannot be cancelled, the screen stays blocked until one of the two
        // listeners dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String urlSuffix = getString(R.string.customer_add);
        StringRequest str= new StringRequest(Request.Method.POST, urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();
                try {
                    // getString throws JSONException for any missing key, so the reply must
                    // contain all three of the keys read below.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    String checkmes = inobject.getString("MESSAGE");
                    // OTPSENT is read before the status test, so a reply without it goes to the
                    // catch even when RESPONSESTATUS is "0".
                    String otp=inobject.getString("OTPSENT");

                    // Only status "0" stops here; any other status moves on to the OTP flag, so
                    // status "2" with OTPSENT "1" still opens the dialog.
                    if(checkst.equals("0")){
                        Toast.makeText(AddNewDmrCustomer.this, checkmes , Toast.LENGTH_LONG).show();
                    }
                    else if (otp.equals("1")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(AddNewDmrCustomer.this);
                        builder.setTitle("Enter OTP");

                        // Set up the input
                        final EditText input = new EditText(AddNewDmrCustomer.this);
                        // Masked text input for the OTP
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        builder.setView(input);

                        // Set up the buttons
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The typed OTP is also kept in the field, but checkotp's request
                                // body uses the argument it is passed.
                                check_otp = input.getText().toString();
                                checkotp(check_otp);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel sends no verify request; pressing the add button again
                                // repeats the whole add request.
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                    else{
                        // A non-zero status with OTPSENT other than "1" shows the server message
                        // in a popup.
                        Tools.Popup(AddNewDmrCustomer.this,checkmes);
                    }
                }catch (JSONException e) {
                    // The dialog was dismissed before parsing, so a malformed reply leaves no
                    // spinner on screen.
                    Toast.makeText(AddNewDmrCustomer.this,e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(AddNewDmrCustomer.this, error.getMessage() , Toast.LENGTH_LONG).show();
            }}){

            // Volley calls getParams when it builds the form body, so USERKEY, num, fname and
            // sname are read then, not when the request was created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map= new HashMap<>();

                map.put("username", USERKEY);
                map.put("mobile", num);
                map.put("name",fname);
                map.put("surname",sname);
                return map;
            }
        };

        // Every click adds to the app's one request queue.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
    /**
     * Posts the OTP with the login key and customer number; on success the details screen replaces
     * this one.
     */
    private void checkotp(final String check_otp) {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String urlSuffix = getString(R.string.customer_verify_otp);

        StringRequest str= new StringRequest(Request.Method.POST, urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    String checkst = inobject.getString("RESPONSESTATUS");
                    String checkmes = inobject.getString("MESSAGE");

                    // Any status other than "0" counts as verified.
                    if(checkst.equals("0")){
                        Toast.makeText(AddNewDmrCustomer.this, checkmes , Toast.LENGTH_LONG).show();
                    }
                    else{
                        Intent intent = new Intent(AddNewDmrCustomer.this,DmrCusDetails.class);
                        // The name is joined with a single space, so first name "A" and surname
                        // "B" give "A B"; the surname is also sent on its own.
                        intent.putExtra("name",fname+" "+sname);
                        intent.putExtra("sname",sname);
                        intent.putExtra("no", num);
                        intent.putExtra("amt", avail);
                        startActivity(intent);
                        // finish removes the form, so Back from the details screen does not return
                        // to it.
                        finish();
                    }

                } catch (JSONException e) {
                    // A malformed reply shows the parse error, as the add request does. The
                    // dialog is already dismissed.
                    Toast.makeText(AddNewDmrCustomer.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                // Unlike the add request, which shows Volley's message, this error listener shows
                // fixed text.
                Toast.makeText(AddNewDmrCustomer.this, "Connection Error !", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map= new HashMap<>();

                map.put("username",USERKEY);
                map.put("mobile", num);
                map.put("otp",check_otp);

                return map;
            }
        };
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }
    /**
     * A public method taking a View is the shape an XML onClick attribute needs; it closes the
     * screen without sending anything.
     */
    public void btn_finish(View v){
        finish();
    }
}

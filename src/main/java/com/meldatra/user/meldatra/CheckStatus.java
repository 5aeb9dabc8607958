/*
 * Lets the user enter or pick a mobile number and an amount, post them with the stored login key
 * to a status URL, and see the recharge status, transaction number and ticket status from the
 * reply. onCreate reads the key and finds the number field once. btn_contact launches the contact
 * picker, whose result returns through onActivityResult to contactPicked, which normalises the
 * number into that field. btn_status sends the request through the shared Volley queue and fills
 * the result views from its listener, while btn_finish closes the screen.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class CheckStatus extends AppCompatActivity {
    /**
     * Mobile number field, filled by the contact picker and read again (as ed1) when the status
     * request is built.
     */
    EditText mbno_c;
    /**
     * Login key read from local storage in onCreate and sent as the username parameter of every
     * status request.
     */
    String USERKEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);

        USERKEY= Tools.getLocalData(this, AppInfo.login_key);

        mbno_c = (EditText)findViewById(R.id.mbno_c);

    }

    public void btn_finish(View view) {
        finish();
    }

    /**
     * Opens the system picker over phone-number rows; request code 2 is what onActivityResult
     * matches to route the result to contactPicked.
     */
    public void btn_contact(View view) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick only logs, and an OK result with any request code other than
        // 2 is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    /**
     * Reduces the picked contact's number to ten digits before filling the field. For example,
     * "+91 98765-43210" becomes "9876543210", and "919876543210" has two leading characters
     * dropped, giving "9876543210", while "09876543210" loses only its leading zero. An empty
     * cursor, or a number shorter than two characters after cleanup, throws and is swallowed by
     * the catch below.
     */
    private void contactPicked(Intent data) {
        try {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null,
                    null, null);
            cursor.moveToFirst();
            int phoneIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            String phoneNo = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();
            String mno = mbno_c.getText().toString();
            if (phoneNo.startsWith("+91")) {
                phoneNo = phoneNo.substring(3);
            }
            phoneNo = phoneNo.replaceAll("\\s", "");
            phoneNo = phoneNo.replaceAll("-", "");
            // Eleven digits with a leading zero lose the zero; any other length but ten
            // loses exactly two leading characters.
            if (phoneNo.length() != 10) {
                phoneNo = phoneNo.substring(phoneNo.length() == 11 && phoneNo.startsWith("0") ? 1 : 2);
            }
            // Trimming runs only once, so thirteen digits become eleven and still show the toast;
            // only an exact ten-digit result reaches the field.
            if (phoneNo.length() == 10) {
                mbno_c.setText(phoneNo);
            } else {
                Toast.makeText(this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a blocking progress dialog, captures the number and amount at tap time, then posts
     * them with the login key; both listeners dismiss the dialog, so it closes on any reply or
     * network error.
     */
    public void btn_status(View v) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        final TextView t1=(TextView)findViewById(R.id.check_sts);
        final TextView t2=(TextView)findViewById(R.id.check_id);
        final TextView t3=(TextView)findViewById(R.id.check_tick);
        final TextView t4=(TextView)findViewById(R.id.tag_st);
        final TextView t5=(TextView)findViewById(R.id.tag_trn);
        final TextView t6=(TextView)findViewById(R.id.tag_tick);
        final EditText ed1 =(EditText) findViewById(R.id.mbno_c);
        final EditText ed2 =(EditText) findViewById(R.id.amt_c);
        final String num = ed1.getText().toString();
        final String amt = ed2.getText().toString();
        String check_status=getString(R.string.check_status);
        StringRequest str = new StringRequest(Request.Method.POST, check_status ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        response.equalsIgnoreCase("Invalid-Login");
                        // Expects {"server":[{"RESPONSESTATUS", "data":[{"TransNo", "Recharge
                        // Status", "Ticket Status"}]}]} and reads every field before checking the
                        // status, so a reply lacking any of them, even one with status "0", lands
                        // in the catch and shows "error!" instead of "ERROR".
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);
                            String checkst = inobject.getString("RESPONSESTATUS");
                            JSONArray jsonArray1 = inobject.getJSONArray("data");
                            JSONObject object = jsonArray1.getJSONObject(0);
                            String t_no = object.getString("TransNo");
                            String st = object.getString("Recharge Status");
                            String tick = object.getString("Ticket Status");
                            if (checkst.equals("0")) {
                                Toast.makeText(CheckStatus.this, "ERROR", Toast.LENGTH_LONG).show();
                            } else {
                                // The three labels are written only on success, together with the
                                // values they head.
                                t4.setText("STATUS:");
                                t5.setText("TRANS NO.");
                                t6.setText("TICKET");
                                t1.setText(st);
                                t2.setText(t_no);
                                t3.setText(tick);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(CheckStatus.this, "error!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(CheckStatus.this, "connection problem", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("username", USERKEY);
                param.put("number", num);
                param.put("amount", amt);

                return param;
            }
        };
        // Each tap adds to the app's one request queue. Nothing here stops repeated taps from
        // sending parallel requests.
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }

}

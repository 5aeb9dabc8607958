/*
 * Screen for paying a mobile recharge or a bill to one operator. onCreate reads the operator, the
 * category and any prefilled number and amount from the launching intent's extras. It relabels the
 * form for bill categories, loads the operator icon and fetches the user's balance through
 * profile_info. A picked contact fills the number field through onActivityResult and
 * contactPicked. btn_recharge validates the fields and hands them to finalrecharge, which posts
 * the recharge, shows the new balance and a result dialog; both requests go through
 * Tools.getRequestQueue and carry the stored login key as username.
 */
package com.meldatra.user.meldatra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recharge extends AppCompatActivity {

    /**
     * URL is the base address read from a string resource. imgid also serves as the operator id
     * that is sent with the recharge and passed on to the offers screen. USERKEY is the stored
     * login key, posted as username in both requests.
     */
    String URL, oprname, imgid, category, USERKEY, mobile_num, amount;
    TextView txt_opr_name, txt_bal, txt_header;
    EditText edt_mobile, edt_amount;
    ImageView opr_icon;
    Button recharge_button;
    /**
     * Holds the latest result dialog, and each OK listener dismisses it through this field. This
     * works because the recharge button stays disabled until OK is pressed, so no second result
     * can replace the dialog first.
     */
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // The extras are read with no null check on the bundle, so the caller must start this
        // screen with extras. category in particular must be present, because it is compared just
        // below.
        Bundle extra = getIntent().getExtras();

        oprname = extra.getString("oprname");
        imgid = extra.getString("imgid");
        category = extra.getString("category");
        mobile_num = extra.getString("mobile_num");
        amount = extra.getString("amount");

        USERKEY = Tools.getLocalData(this, AppInfo.login_key);

        txt_opr_name = findViewById(R.id.txt_opr_name);
        txt_bal = findViewById(R.id.txt_bal);
        txt_header = findViewById(R.id.txt_header);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_amount = findViewById(R.id.edt_amount);
        recharge_button = findViewById(R.id.recharge_button);
        opr_icon = findViewById(R.id.opr_icon);

        edt_mobile.setText(mobile_num);
        edt_amount.setText(amount);

        // Category matching is exact and case-sensitive. Only "DTH", "Electricity", "gas" and
        // "Insurance" switch the field to a text Customer ID and the button to Bill Pay. Any other
        // value, such as "prepaid", keeps the layout's own hint, input type and labels.
        if (category.equals("DTH")) {
            edt_mobile.setHint("Customer ID");
            edt_mobile.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_header.setText("DTH Recharge");
            recharge_button.setText("Bill Pay");
        } else if (category.equals("Electricity")) {

            edt_mobile.setHint("Customer ID");
            recharge_button.setText("Bill Pay");
            edt_mobile.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_header.setText("Electricity Bill");

        } else if (category.equals("gas")) {

            edt_mobile.setHint("Customer ID");
            recharge_button.setText("Bill Pay");
            edt_mobile.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_header.setText("Gas Bill");

        } else if (category.equals("Insurance")) {

            edt_mobile.setHint("Customer ID");
            recharge_button.setText("Bill Pay");
            edt_mobile.setInputType(InputType.TYPE_CLASS_TEXT);
            txt_header.setText("Insurance Bill");

        }


        txt_opr_name.setText(oprname);

        URL = getString(R.string.URL);
        // The icon address is the base URL followed by the operator id and ".png"; with imgid "12"
        // it is URL + "12.png".
        Glide.with(this).load(URL + imgid + ".png").into(opr_icon);

        profile_info();


    }

    /**
     * Posts the login key to the profile endpoint and writes the returned balance into txt_bal.
     * The reply's "server" array must hold RESPONSESTATUS and message in its first element. For
     * any status other than "0", the first element of its "data" array must also carry UBalStock
     * and the other user keys, or the JSONException shows "Error !!". A status of "0" leaves the
     * balance label unchanged. The progress dialog cannot be cancelled, so it blocks the screen
     * until a listener dismisses it.
     */
    private void profile_info() {

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        final String Profile = getString(R.string.profile);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Profile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Dismissed before parsing, so the dialog closes whether or not the JSON is
                    // valid.
                    loading.dismiss();
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);

                    String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                    String message = inobject.getString("message");

                    if (RESPONSESTATUS.equals("0")) {

                    } else {

                        JSONArray inside = inobject.getJSONArray("data");

                        JSONObject insider = inside.getJSONObject(0);
                        String UName = insider.getString("UName");
                        String UMobile = insider.getString("UMobile");
                        String UType = insider.getString("UType");
                        String UBalStock = insider.getString("UBalStock");
                        String UUsername = insider.getString("UUsername");
                        String UDMRStock = insider.getString("UDMRStock");

                        // The balance is shown exactly as returned, with no number formatting; for
                        // example "1500.50" becomes "₹ 1500.50".
                        txt_bal.setText("₹ " + UBalStock);


                    }


                } catch (JSONException e) {
                    loading.dismiss();
                    Toast.makeText(Recharge.this, "Error !!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Toast.makeText(Recharge.this, "Connection Error !!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();
                map.put("username", USERKEY);

                return map;
            }
        };
        RequestQueue requestQueue = Tools.getRequestQueue(Recharge.this);
        requestQueue.add(stringRequest);


    }

    public void btn_finish(View view) {
        finish();
    }


    /**
     * Opens the phone-number picker. Request code 2 is the value onActivityResult matches to send
     * the chosen entry to contactPicked.
     */
    public void btn_contact(View view) {

        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //Check whether user has picked a contact
        if (resultCode == RESULT_OK) {
            // Only request code 2 is handled, and an OK result with any other code is ignored. Any
            // result that is not OK, such as backing out of the picker, is only logged.
            switch (requestCode) {
                case 2:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }


    }


    //Query contract content provider and the get phone number from returned cursor
    private void contactPicked(Intent data) {


        // Reduces the picked contact's number to 10 digits. For example, "+91 98765 43210" loses
        // "+91" and the spaces to give "9876543210". "91 98765-43210" becomes "919876543210",
        // which is 12 long, so its first two characters are dropped; "09876543210" loses only its
        // leading zero. Any result other than 10
        // digits shows a toast and leaves the field as it was. Any exception, such as a number
        // shorter than two characters after stripping, is only logged.
        try {
            // getData () method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            //Query the content uri
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            // The picker's URI points at a single phone row, so the first row holds the chosen
            // number and display name. Both are looked up by column name.
            cursor.moveToFirst();

            // column index of the phone number
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            // column index of the contact name
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            String phoneNo = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            cursor.close();

            String mobile = edt_mobile.getText().toString();
            if (phoneNo.startsWith("+91")) {

                phoneNo = phoneNo.substring(3);

            }
            phoneNo = phoneNo.replaceAll("\\s", "");
            phoneNo = phoneNo.replaceAll("-", "");

            if (phoneNo.length() == 10) {

            } else {

                phoneNo = phoneNo.substring(phoneNo.length() == 11 && phoneNo.startsWith("0") ? 1 : 2);
            }


            // A number that is still not 10 long after trimming keeps the old field text. For
            // example, "0091 98765 43210" strips to 14 digits and trims to 12.
            if (phoneNo.length() == 10) {

                edt_mobile.setText(phoneNo);

            } else {
                Toast.makeText(Recharge.this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the fields in order and sends the recharge only when all checks pass. Prepaid and
     * postpaid numbers must have exactly 10 characters; after that, the amount and then the number
     * must be non-empty. Other categories accept an ID of any non-empty length, so a DTH ID
     * "12345" passes while a prepaid "98765" is rejected. The operator sent is imgid.
     */
    public void btn_recharge(View view) {

        edt_mobile = findViewById(R.id.edt_mobile);
        edt_amount = findViewById(R.id.edt_amount);

        String MOBILE = edt_mobile.getText().toString();
        String AMOUNT = edt_amount.getText().toString();

        if (category.equals("prepaid") && MOBILE.length() != 10) {

            Toast.makeText(Recharge.this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();

        } else if (category.equals("postpaid") && MOBILE.length() != 10) {

            Toast.makeText(Recharge.this, "Invalid Mobile Number !", Toast.LENGTH_LONG).show();

        } else if (AMOUNT.equals("")) {

            Toast.makeText(Recharge.this, "Enter Amount !", Toast.LENGTH_LONG).show();

        } else if (MOBILE.equals("")) {

            Toast.makeText(Recharge.this, "Enter Number !", Toast.LENGTH_LONG).show();

        } else {

            finalrecharge(MOBILE, AMOUNT, imgid);

        }

    }

    /**
     * Posts username, operator, number and amount to the recharge endpoint and shows the outcome
     * in one of three dialogs that cannot be cancelled. The server's MESSAGE, compared ignoring
     * case, picks the dialog: "Recharge Success" uses rechargetopup, "Recharge Received" uses
     * rechargetopup1, and any other text uses rechargetopup2. RESPONSESTATUS is read but does not
     * affect that choice. Every branch shows the returned Balance and the requested amount.
     */
    private void finalrecharge(final String mobile, final String amount, final String oprid) {

            final Button rechargeButton = findViewById(R.id.recharge_button);
            // Disabled before sending so that a further tap cannot post a second recharge. It is
            // enabled again from the OK button of a result dialog, or when the post fails.
            rechargeButton.setEnabled(false);

            {


                final ProgressDialog loading = new ProgressDialog(this);
                loading.setMessage("\tAuthenticating...");
                loading.setCancelable(false);
                loading.show();

                final String do_recharge = getString(R.string.do_recharge);

                StringRequest stringRequest = new StringRequest(Request.Method.POST, do_recharge, new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed reply still closes the progress
                        // dialog.
                        loading.dismiss();


                        try {


                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);

                            String RESPONSESTATUS = inobject.getString("RESPONSESTATUS");
                            String checkmes = inobject.getString("MESSAGE");
                            String amtfinal = inobject.getString("Balance");


                            // A reply missing MESSAGE or Balance throws before any dialog is built
                            // and lands in the catch below.
                            if (checkmes.equalsIgnoreCase("Recharge Success")) {

                                txt_bal.setText("₹ " + amtfinal);


                                dialog = new Dialog(Recharge.this);
                                // requestFeature must come before setContentView, because Android
                                // refuses window features once content has been added.
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.rechargetopup);
                                // The dialog cannot be cancelled, so OK is the only way out. That
                                // makes OK the only path that clears the fields and enables
                                // recharging again.
                                dialog.setCancelable(false);

                                ImageView icon = dialog.findViewById(R.id.img);
                                TextView txt_amt = dialog.findViewById(R.id.txt_amt);
                                TextView txt_message = dialog.findViewById(R.id.txt_message);
                                Button btn_ok = dialog.findViewById(R.id.btn_ok);

                                txt_message.setText(checkmes);
                                txt_amt.setText("₹ " + amount);

                                dialog.show();

                                // OK resets the form for the next recharge. The balance label
                                // keeps the value shown from this reply.
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        edt_mobile.setText("");
                                        edt_amount.setText("");
                                        rechargeButton.setEnabled(true);
                                    }
                                });

                            } else if (checkmes.equalsIgnoreCase("Recharge Received")) {

                                txt_bal.setText("₹ " + amtfinal);


                                dialog = new Dialog(Recharge.this);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.rechargetopup1);
                                dialog.setCancelable(false);

                                TextView txt_amt = dialog.findViewById(R.id.txt_amt);
                                ImageView icon = dialog.findViewById(R.id.img);
                                TextView txt_message = dialog.findViewById(R.id.txt_message);
                                Button btn_ok = dialog.findViewById(R.id.btn_ok);

                                txt_message.setText(checkmes);
                                txt_amt.setText("₹ " + amount);

                                dialog.show();

                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog.dismiss();
                                        edt_mobile.setText("");
                                        edt_amount.setText("");
                                        rechargeButton.setEnabled(true);
                                    }
                                });

                            } else {

                                // Any other message, including a failure text from the server, is
                                // shown word for word in the third layout, together with the
                                // returned balance.
                                txt_bal.setText("₹ " + amtfinal);


                                dialog = new Dialog(Recharge.this);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.rechargetopup2);
                                dialog.setCancelable(false);

                                TextView txt_amt = dialog.findViewById(R.id.txt_amt);
                                ImageView icon = dialog.findViewById(R.id.img);
                                TextView txt_message = dialog.findViewById(R.id.txt_message);
                                Button btn_ok = dialog.findViewById(R.id.btn_ok);

                                txt_message.setText(checkmes);
                                txt_amt.setText("₹ " + amount);

                                dialog.show();

                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog.dismiss();
                                        edt_mobile.setText("");
                                        edt_amount.setText("");
                                        rechargeButton.setEnabled(true);

                                    }
                                });

                            }

                        } catch (JSONException e) {

                            // A parse failure shows no dialog, so the button is enabled again here
                            // instead of from an OK press.
                            Toast.makeText(Recharge.this, "Error !!", Toast.LENGTH_LONG).show();
                            rechargeButton.setEnabled(true);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        Toast.makeText(Recharge.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
                        // Volley sends both HTTP error statuses and failed connections to this
                        // listener, and each gets the same toast.
                        rechargeButton.setEnabled(true);

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        // These values are the ones btn_recharge validated at tap time; the fields
                        // are not read again when Volley builds the body.
                        Map<String, String> map = new HashMap<>();
                        map.put("username", USERKEY);
                        map.put("operator", oprid);
                        map.put("number", mobile);
                        map.put("amount", amount);

                        return map;
                    }
                };

                // Replaces Volley's default timeout with an initial timeout of zero, while keeping
                // its default retry count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestQueue requestQueue = Tools.getRequestQueue(Recharge.this);
                requestQueue.add(stringRequest);
            }
        }


    /**
     * Opens the offers list for this operator. It passes imgid as "oprid" and whatever number is
     * currently typed as "num", which may be empty.
     */
    public void btn_viewoffer(View view) {

        Intent intent = new Intent(Recharge.this, ViewOffer.class);
        intent.putExtra("oprid", imgid);
        intent.putExtra("oprname", oprname);
        intent.putExtra("category", category);
        intent.putExtra("num", edt_mobile.getText().toString());
        startActivity(intent);
    }


}

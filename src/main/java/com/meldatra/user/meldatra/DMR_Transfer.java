/*
 * Transfers stock to another mobile number: the user enters the recipient number, an amount of
 * stock and a password, and btn_stock posts them with the stored login key through the shared
 * Volley queue. A blocking progress dialog covers the request; the reply's MESSAGE is then shown
 * in a non-cancelable dialog, with a red cancel icon when the status is "0" and a green check
 * otherwise. Tapping OK in either dialog closes it and clears all three inputs, readying the form
 * for another transfer. btn_finish closes the screen.
 */
package com.meldatra.user.meldatra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

public class DMR_Transfer extends AppCompatActivity {
    /**
     * Holds the most recent result dialog so the OK listener can dismiss it.
     */
    Dialog dialog;
    String USERKEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr__trans);
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);
    }

    public void btn_stock(View view) {
        // Re-reading the key on each tap uses whatever key is stored now, not only the one read in
        // onCreate.
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\nLoading...");
        loading.setCancelable(false);
        loading.show();
        final EditText ed1 = (EditText) findViewById(R.id.mbno_stt);
        final EditText ed2 = (EditText) findViewById(R.id.st_stt);
        final EditText ed3 = (EditText) findViewById(R.id.pass_stt);
        // Values are captured at tap time, so later edits do not change a request already queued.
        final String num = ed1.getText().toString();
        final String stock = ed2.getText().toString();
        final String passwrd1 = ed3.getText().toString();
        String dmr_stock_trans = getString(R.string.dmr_stock_trans);
        StringRequest str = new StringRequest(Request.Method.POST, dmr_stock_trans,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("server");
                            JSONObject inobject = jsonArray.getJSONObject(0);
                            String checkst = inobject.getString("RESPONSESTATUS");
                            // MESSAGE is required in every reply; without it the parse fails
                            // before any dialog is built.
                            String checkmes = inobject.getString("MESSAGE");

                            // A result dialog appears when at least one of stock and number was
                            // entered; with both empty the progress dialog just closes and nothing
                            // else is shown.
                            if (!stock.equals("") || !num.equals("")) {
                                if (checkst.equals("0")) {
                                    dialog = new Dialog(DMR_Transfer.this);
                                    // requestFeature must run before setContentView, since Android
                                    // rejects window features requested after content is added.
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.rechargetopup);
                                    // Non-cancelable, so only OK closes it, and that same tap
                                    // clears the three fields.
                                    dialog.setCancelable(false);
                                    final TextView txt_amt = (TextView) dialog.findViewById(R.id.txt_amt);
                                    final ImageView img = (ImageView) dialog
                                            .findViewById(R.id.img);
                                    img.setBackgroundResource(R.drawable.ic_cancel_black_24dp);
                                    final TextView txt_message = (TextView) dialog
                                            .findViewById(R.id.txt_message);
                                    final Button btn_ok = dialog
                                            .findViewById(R.id.btn_ok);
                                    txt_message.setText(checkmes);
                                    // The amount line is emptied so only the server message shows.
                                    txt_amt.setText("");
                                    txt_message.setTextColor(ContextCompat.getColor(DMR_Transfer.this, R.color.red));
                                    dialog.show();


                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ed1.setText("");
                                            ed2.setText("");
                                            ed3.setText("");
                                        }
                                    });
                                } else {
                                    // Any status other than "0", including an unexpected value, is
                                    // shown as success with the green check.
                                    dialog = new Dialog(DMR_Transfer.this);
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.rechargetopup);
                                    dialog.setCancelable(false);

                                    final ImageView img = (ImageView) dialog.findViewById(R.id.img);
                                    img.setBackgroundResource(R.drawable.ic_check_circle_black_24dp);
                                    final TextView txt_amt = (TextView) dialog.findViewById(R.id.txt_amt);
                                    final TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
                                    final Button btn_ok = dialog.findViewById(R.id.btn_ok);
                                    txt_message.setText(checkmes);
                                    txt_message.setTextColor(ContextCompat.getColor(DMR_Transfer.this, R.color.success));
                                    txt_amt.setText("");
                                    dialog.show();

                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            ed1.setText("");
                                            ed2.setText("");
                                            ed3.setText("");
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not the expected JSON closes the progress dialog
                            // and shows "Error !!".
                            Toast.makeText(DMR_Transfer.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(DMR_Transfer.this, "connection problem", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("username", USERKEY);
                param.put("to_mobile", num);
                param.put("stock", stock);
                param.put("password", passwrd1);
                return param;
            }
        };
        // Replaces Volley's default initial timeout with zero milliseconds while keeping the
        // default retry count and backoff multiplier.
        str.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);
    }

    public void btn_finish(View view) {
        finish();
    }

}

/*
 * Sends stock from the signed-in account to another mobile number. onCreate loads the saved login
 * key and fills the recipient field from the "mobile" extra. btn_stock then reads recipient, stock
 * and password, posts them with the key to the URL in R.string.stock_transfer, and shows the
 * server's MESSAGE in a modal result dialog. RESPONSESTATUS "0" gives a red message with a cancel
 * icon and any other status a green one with a check icon; pressing OK in either clears all three
 * fields. btn_contact opens UserList1.
 */
package com.meldatra.user.meldatra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockTransfer extends AppCompatActivity {


    String USERKEY,checksm,passwrd1,num,stock,number,mobile;
    EditText ed1,ed2,ed3;
    Bundle bundle;
    private static final int RESULT_PICK_CONTACT =85500;
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_transfer2);
        USERKEY=Tools.getLocalData(StockTransfer.this,AppInfo.login_key);

        ed1=(EditText)findViewById(R.id.mbno_stt);
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // next line throws. A missing "mobile" key leaves the field empty.
        bundle=getIntent().getExtras();
        mobile=bundle.getString("mobile");
        ed1.setText(mobile);
    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_stock(View view) {
        // Non-cancelable, so the screen is blocked until one of the listeners dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        // Looked up on each tap, while ed1 was found once in onCreate.
        ed2=(EditText)findViewById(R.id.st_stt);
        ed3=(EditText)findViewById(R.id.pass_stt);

        // The values are copied into fields here. getParams and the response check read these
        // fields, not the views, so they hold what was typed at the last tap.
        num=ed1.getText().toString();
        stock=ed2.getText().toString();
        passwrd1=ed3.getText().toString();
        String stock_transfer=getString(R.string.stock_transfer);
        StringRequest str=new StringRequest(Request.Method.POST, stock_transfer,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Closed before parsing so it also goes away on malformed replies.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Expects {"server":[{RESPONSESTATUS, MESSAGE}]}; a missing key throws
                            // and the catch shows "Error !!", the progress dialog being already
                            // closed by then.
                            JSONObject inobject=jsonObject.getJSONArray("server").getJSONObject(0);
                            String checkst=inobject.getString("RESPONSESTATUS");
                            String checkmes=inobject.getString("MESSAGE");
                            // The result dialog appears only when stock or recipient is non-empty;
                            // with both empty, the tap just closes the progress dialog.
                            if (!stock.equals("") || !num.equals("")) {

                                // Only the exact string "0" counts as failure; every other value,
                                // including unexpected ones, takes the success branch.
                                if (checkst.equals("0")) {
                                    // The dialog field is reassigned on each reply, and the OK
                                    // handler reads the field, so it dismisses the most recently
                                    // assigned dialog.
                                    dialog = new Dialog(StockTransfer.this);
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.rechargetopup);
                                    dialog.setCancelable(false);
                                    TextView txt_amt;
                                    ImageView img = (ImageView) dialog.findViewById(R.id.img);
                                    img.setBackgroundResource(R.drawable.ic_cancel_black_24dp);
                                    txt_amt= (TextView) dialog.findViewById(R.id.txt_amt);
                                    final TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
                                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                                    txt_message.setText(checkmes);
                                    // The amount line of the shared rechargetopup layout is
                                    // blanked, since a transfer result has no amount to show.
                                    txt_amt.setText("");
                                    txt_message.setTextColor(ContextCompat.getColor(StockTransfer.this, R.color.red));
                                    dialog.show();
                                    // OK clears all three inputs, including the number filled in
                                    // from the intent, so a second transfer needs the number typed
                                    // again.
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            ed1.setText("");
                                            ed2.setText("");
                                            ed3.setText("");
                                        }
                                    });

                                }

                                else
                                {
                                    dialog = new Dialog(StockTransfer.this);
                                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.rechargetopup);
                                    dialog.setCancelable(false);
                                    ImageView img = (ImageView) dialog.findViewById(R.id.img);
                                    img.setBackgroundResource(R.drawable.ic_check_circle_black_24dp);
                                    final TextView txt_amt = (TextView) dialog.findViewById(R.id.txt_amt);
                                    final TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
                                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
                                    txt_message.setText(checkmes);
                                    // Same layout as the failure case, but with the check icon and
                                    // success colour.
                                    txt_message.setTextColor(ContextCompat.getColor(StockTransfer.this, R.color.success));
                                    txt_amt.setText("");
                                    dialog.show();
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            ed1.setText("");
                                            ed2.setText("");
                                            ed3.setText("");
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(StockTransfer.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses land here, with no result dialog and
                // the inputs left as typed.
                loading.dismiss();
                Toast.makeText(StockTransfer.this,"connection problem",Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> param=new HashMap<>();
                param.put("username",USERKEY);
                param.put("to_mobile",num);
                param.put("stock",stock);
                param.put("password",passwrd1);
                return param;
            }
        };
        // Sets an initial timeout of 0 ms and keeps Volley's default retry count and backoff
        // multiplier.
        str.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Tools.getRequestQueue(StockTransfer.this).add(str);

    }

    /**
     * Starts UserList1 with startActivity, not for a result, so nothing comes back to this screen
     * through this call.
     */
    public void btn_contact(View view) {
        Intent intent=new Intent(StockTransfer.this,UserList1.class);
        startActivity(intent);
    }
}

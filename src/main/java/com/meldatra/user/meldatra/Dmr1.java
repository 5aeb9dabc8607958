/*
 * Asks for a customer mobile number and POSTs it, with the stored login key, to
 * R.string.customer_get. Depending on the reply it opens either the customer detail screen or the
 * new-customer screen. btn_next rejects an empty field with a toast and otherwise calls details.
 * details blocks the screen with a progress dialog until Volley answers. Both target screens
 * receive the same four extras: name, no, amt and key.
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

public class Dmr1 extends AppCompatActivity {
    String USERKEY;
    EditText edt_mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr1);

        edt_mobile=(EditText)findViewById(R.id.edt_mobile);

        USERKEY=Tools.getLocalData(Dmr1.this,AppInfo.login_key);
    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_next(View view) {
        String MOBILE=edt_mobile.getText().toString();

        // Only a completely empty field is rejected. Spaces or a number of any length go through
        // to the server.
        if(MOBILE.equals("")){
            Toast.makeText(Dmr1.this,"Please Enter Mobile !!",Toast.LENGTH_SHORT).show();
        }
        else {

            details(MOBILE);

        }
    }

    private void details(final String mobile) {

        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String customer_get=getString(R.string.customer_get);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                customer_get,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject inobject = jsonObject.getJSONArray("server").getJSONObject(0);
                            // All five status fields are read before any branch is chosen. If one
                            // is missing, a JSONException shows its message and nothing else
                            // happens, even for status "0".
                            String checkst = inobject.getString("RESPONSESTATUS");
                            String isverfi=inobject.getString("ISVERIFIED");
                            String mes=inobject.getString("MESSAGE");
                            String resp_st=inobject.getString("ISFOUND");
                            String otpsent=inobject.getString("OTPSENT");

                            if (checkst.equals("0")) {
                                Toast.makeText(Dmr1.this,"error",Toast.LENGTH_LONG).show();

                            } else if(checkst.equals("1") && resp_st.equals("1")){

                                String name=inobject.getString("NAME");
                                String amt=inobject.getString("AVAILLIMIT");
                                Intent in=new Intent(Dmr1.this,DmrCusDetails.class);
                                in.putExtra("name",name);
                                in.putExtra("no",mobile);
                                in.putExtra("amt",amt);
                                // The login key is passed on as the "key" extra along with the
                                // customer data.
                                in.putExtra("key",USERKEY);
                                startActivity(in);

                            }
                            else{
                                // The new-customer path also needs NAME and AVAILLIMIT in the
                                // reply; if either is missing, the catch below runs instead of the
                                // navigation.
                                String name=inobject.getString("NAME");
                                String amt=inobject.getString("AVAILLIMIT");
                                Intent in=new Intent(Dmr1.this,AddNewDmrCustomer.class);
                                in.putExtra("name",name);
                                in.putExtra("no",mobile);
                                in.putExtra("amt",amt);
                                in.putExtra("key",USERKEY);
                                startActivity(in);

                            }

                        } catch (JSONException e) {
                            Toast.makeText(Dmr1.this, e.getMessage(), Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();

                        // Shows Volley's own error message rather than a fixed text.
                        Toast.makeText(Dmr1.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("username", USERKEY);
                // The number is sent exactly as typed, with no trimming.
                map.put("mobile",mobile);


                return map;
            }

        };
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(request);
    }
}

/*
 * Lets a user add an account by entering a name and mobile number and choosing a designation.
 * onCreate reads the stored login key and calls loadtype. loadtype POSTs that key to the
 * designations URL and fills the spinner from the reply. add_acc then POSTs the key, both text
 * fields and the spinner's current item to the account-creation URL and shows the server's
 * message. Both replies are read the same way: a "server" array whose first object carries
 * RESPONSESTATUS, and each request shows a non-cancelable progress dialog that its success or
 * error callback dismisses.
 */
package com.meldatra.user.meldatra;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccount extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Designation names in the order the server sent them; the spinner adapter is built on this
     * list, which is filled once, from onCreate.
     */
    List<String> arrylist;
    Spinner depa;
    /**
     * name, num and strtype hold the latest submission. Volley calls getParams and onResponse
     * later, so a second tap before the reply arrives replaces the values that both pending
     * requests read.
     */
    String USERKEY, jsonurl, name, num, strtype, checksm;
    Dialog dialog;
    ArrayAdapter<String> add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);



        arrylist = new ArrayList<>();

        depa = (Spinner) findViewById(R.id.type);
        // Read before loadtype runs because both requests send this key as "username".
        USERKEY = Tools.getLocalData(AddAccount.this,AppInfo.login_key);
        loadtype();

    }

    public void btn_finish(View view)
    {
        AddAccount.this.finish();
    }

    private void loadtype()
    {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        final String designations = getString(R.string.designations);

        StringRequest str = new StringRequest(Request.Method.POST, designations, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String checkst;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    // An empty "server" array makes this throw, which lands in the catch and shows
                    // the "error!" toast.
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    checkst = inobject.getString("RESPONSESTATUS");
                    // Any status other than "0" or "1" leaves the spinner empty and shows no
                    // message.
                    if (checkst.equals("0")) {
                        Toast.makeText(AddAccount.this, "error", Toast.LENGTH_LONG).show();
                    } else if (checkst.equals("1")) {
                        JSONArray inside = inobject.getJSONArray("data");
                        for (int i = 0; i < inside.length(); i++) {
                            JSONObject insideobj = inside.getJSONObject(i);
                            // Example: data [{"designation":"A"},{"designation":"B"}] gives
                            // arrylist [A, B], shown in that order, with A selected first.
                            String type = insideobj.getString("designation");

                            arrylist.add(type);

                        }
                        // The selection handlers do nothing; add_acc reads the chosen item
                        // directly when submitting.
                        depa.setOnItemSelectedListener(AddAccount.this);
                        add = new ArrayAdapter<String>(AddAccount.this,android.R.layout.simple_spinner_item,arrylist);
                        add.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        depa.setAdapter(add);
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddAccount.this, "error!", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog, so the spinner stays empty and
                        // add_acc then sends "" as the designation.
                        loading.dismiss();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", USERKEY);
                return map;
            }

        };

        Tools.getRequestQueue(this).add(str);

    }


    /**
     * Sends an empty designation while the spinner has no item, as before loadtype has filled it;
     * the server's message then says so.
     */
    public void add_acc(View view) {

        final ProgressDialog loading = new ProgressDialog(AddAccount.this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        EditText ed1 = (EditText) findViewById(R.id.addacname);
        EditText ed2 = (EditText) findViewById(R.id.addacmb);

        // Stored in fields rather than locals because the anonymous callbacks read them after this
        // method returns.
        this.name = ed1.getText().toString();
        this.num = ed2.getText().toString();

        strtype = depa.getSelectedItem() == null ? "" : depa.getSelectedItem().toString();


        final String create_account = getString(R.string.create_account);
        StringRequest str = new StringRequest(Request.Method.POST, create_account, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                String checkst,checkmes;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("server");
                    JSONObject inobject = jsonArray.getJSONObject(0);
                    checkst = inobject.getString("RESPONSESTATUS");
                    // MESSAGE must be present even when both fields are empty; if it is missing,
                    // the catch shows the "Error !!" toast instead.
                    checkmes = inobject.getString("MESSAGE");
                    // The server message is shown unless both fields were left empty
                    if (!name.equals("") || !num.equals("")) {
                        if (checkst.equals("0")) {
                            Tools.Popup_Warring(AddAccount.this,checkmes);
                        } else {
                            Tools.Popup_Warring(AddAccount.this,checkmes);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(AddAccount.this, "Error !!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Unlike loadtype, a failed submission is reported to the user.
                        Toast.makeText(AddAccount.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // dsgn carries the designation text, not its spinner position, and is "" when
                // nothing is selected.
                Map<String, String> map = new HashMap<String, String>();
                map.put("username",USERKEY);
                map.put("name",name);
                map.put("mobile",num);
                map.put("dsgn",strtype);
                return map;
            }

        };
        // Set before the request is queued so the queued request uses it: an initial timeout of 0
        // ms with Volley's default retry count and backoff multiplier.
        str.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Tools.getRequestQueue(this).add(str);
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

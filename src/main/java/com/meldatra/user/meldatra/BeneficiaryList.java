/*
 * Loads the beneficiaries saved for one customer and lists them. onCreate reads the customer name,
 * amount and mobile number from the intent and the stored login key, then load posts the key and
 * number. A status "1" reply fills a RecyclerView whose adapter opens a transfer for the tapped
 * row. One button opens AddBenefiary for the same customer number, and another closes the screen.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class BeneficiaryList extends AppCompatActivity {

    /**
     * These are set once in onCreate; load's request body and each model built from the reply read
     * them later.
     */
    String USERKEY,cusname,amt,cusmobile;
    Bundle bundle;
    private RecyclerView recycle;
    private BenefiaryList_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary_list);
        bundle=getIntent().getExtras();
        cusname=bundle.getString("cusname");
        amt=bundle.getString("amt");
        cusmobile=bundle.getString("cusmobile");
        USERKEY= Tools.getLocalData(this, AppInfo.login_key);
        // The list is fetched only here, so returning to this same instance from AddBenefiary
        // still shows the earlier list.
        load();

    }
    private void load() {

        // Both listeners dismiss this dialog before doing anything else.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String urlSuffix = getString(R.string.beneficiary_list);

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
                    // BENEFICIARYCOUNT must be present, or getString throws and the parse error is
                    // shown instead of a list.
                    String checkben = inobject.getString("BENEFICIARYCOUNT");


                    // Status "0" shows a fixed text instead of the server message; a status other
                    // than "0" or "1" shows nothing and leaves the list empty.
                    if(checkst.equals("0")) {
                        Toast.makeText(BeneficiaryList.this,"Error !!", Toast.LENGTH_LONG).show();
                    }
                    else if (checkst.equals("1")) {


                        List<BenefiaryList_Model> list = new ArrayList<>();

                        // DATA holds one object per beneficiary, and an empty array gives an empty
                        // list. An entry missing any of the five keys throws out of the loop, so
                        // no rows are shown at all.
                        JSONArray inside = inobject.getJSONArray("DATA");
                        for (int i = 0; i <inside.length() ; i++) {
                            JSONObject insider=inside.getJSONObject(i);
                            BenefiaryList_Model obj = new BenefiaryList_Model();
                            obj.benid=insider.getString("BENEFICIARYID");
                            obj.name = insider.getString("NAME");
                            obj.bank = insider.getString("BANK");
                            obj.bankacc = insider.getString("BANKACCOUNT");
                            obj.ifsc = insider.getString("IFSC");
                            // The customer name and number come from this screen's intent, not
                            // from the reply, and are copied onto every row so the tap handler can
                            // pass them on.
                            obj.cusname = cusname;
                            obj.cus_no = cusmobile;
                            list.add(obj);
                        }

                        // The layout manager and adapter are attached only after a good reply;
                        // until then the RecyclerView has no adapter.
                        recycle = (RecyclerView) findViewById(R.id.benefiarylist_rec);
                        recylemanager = new LinearLayoutManager(BeneficiaryList.this);
                        recycle.setLayoutManager(recylemanager);
                        recycleadapter = new BenefiaryList_Adapter(BeneficiaryList.this, list);
                        recycle.setAdapter(recycleadapter);

                    }
                } catch (JSONException e) {
                    Toast.makeText(BeneficiaryList.this,e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                // Every Volley error, including a timeout, ends here with this fixed message.
                Toast.makeText(BeneficiaryList.this, "Connection Problem !!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map= new HashMap<>();

                // The customer's mobile number selects whose beneficiaries are returned.
                map.put("username",USERKEY);
                map.put("mobile", cusmobile);
                return map;
            }
        };
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        requestQueue.add(str);

    }

    public void btn_finish(View view){
        finish();
    }

    /**
     * Only the customer number is passed on, and this screen stays open beneath AddBenefiary.
     */
    public void btn_add_ben(View v){
        Intent intent = new Intent(BeneficiaryList.this, AddBenefiary.class);
        intent.putExtra("cusmobile", cusmobile);
        startActivity(intent);
    }
}

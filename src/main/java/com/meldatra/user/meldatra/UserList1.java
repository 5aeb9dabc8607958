/*
 * Fetches the same account list as UserList and adds a search box that narrows the rows by name,
 * with rows that open StockTransfer through UserList_Adapter1. onCreate starts the request,
 * creates a placeholder adapter, and attaches a TextWatcher that calls filter() after every edit.
 * When the reply arrives, list holds the full result and a new adapter over it replaces the
 * placeholder and is attached. filter() never changes list; it builds a filtered copy and passes
 * it to the attached adapter's updateList(). As a result, each query is matched against the full
 * set again.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class UserList1 extends AppCompatActivity {


    private RecyclerView recycle;
    EditText edt_search;
    /**
     * Full, unfiltered result of the last successful reply; filter() reads it but never modifies
     * it.
     */
    List<UserList_Model> list;
    private UserList_Adapter1 recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    /**
     * Read by getParams() when the request body is built, after onCreate has assigned it.
     */
    String USERKEY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list1);
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);
        edt_search = (EditText) findViewById(R.id.edt_search);


        // Only starts the request; the reply cannot be handled before onCreate returns, so list is
        // still null on the next line.
        userlist();


        // This adapter wraps a null list and is never attached; the success callback replaces it
        // before filter() can reach it, because filter() returns early while list is null.
        recycleadapter = new UserList_Adapter1(UserList1.this, list);

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including clearing the box; an empty query matches every
                // row, because contains("") is true.
                filter(editable.toString());
            }
        });


    }

    public  void filter(String newText){
        // nothing to filter until the list has been loaded
        if (list == null) {
            return;
        }
        // Both sides are lowercased, so the match ignores case: with names "Ravi" and "Asha", the
        // query "SH" becomes "sh" and keeps only "Asha".
        String query = newText.toLowerCase();
        final List<UserList_Model> filteredList = new ArrayList<>();
        for(UserList_Model d : list)
        {
            // This is a substring match anywhere in getName(), not a prefix match: "vi" also keeps
            // "Ravi".
            if (d.getName().toLowerCase().contains(query)) {
                filteredList.add(d);
            }
        }
        // Only the adapter receives the narrowed list, so deleting characters widens the results
        // again from the full list.
        recycleadapter.updateList(filteredList);
    }





    private void userlist(){
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        loading.setCancelable(false);
        // Back cannot dismiss the dialog, so it stays up until one of the callbacks runs.
        loading.show();

        final String account_list=getString(R.string.account_list);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, account_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //this method will be running on UI thread
                        loading.dismiss();
                        try{
                            // Expected shape: {"server":[{"RESPONSESTATUS":"1","data":[{...}]}]};
                            // only the first "server" element is used.
                            JSONObject jsonObject=new JSONObject(response);
                            JSONArray jsonArray=jsonObject.getJSONArray("server");

                            JSONObject inobject=jsonArray.getJSONObject(0);
                            String checkst=inobject.getString("RESPONSESTATUS");


                            // Any status other than "0" or "1" ends with the dialog closed and
                            // nothing else shown.
                            if (checkst.equals("0")){
                                Toast.makeText(UserList1.this, "Error !!", Toast.LENGTH_LONG).show();
                            }
                            else if (checkst.equals("1")){

                                // A new reply replaces the list that filter() reads from. Text
                                // already in the search box is not applied again, so all rows show
                                // until the next edit.
                                list=new ArrayList<>();
                                JSONArray inside=inobject.getJSONArray("data");

                                for (int i = 0; i < inside.length(); i++){

                                    // A missing key in any row aborts the whole list; the catch
                                    // shows "Error !!".
                                    JSONObject insider = inside.getJSONObject(i);
                                    UserList_Model obj = new UserList_Model();
                                    // "Column1" becomes code and "parent_acc_no" becomes acc,
                                    // which the adapter shows as the username line.
                                    obj.code=insider.getString("Column1");
                                    obj.name=insider.getString("acc_name");
                                    obj.acc=insider.getString("parent_acc_no");
                                    obj.type=insider.getString("dsgn");
                                    obj.mobile=insider.getString("mobile");
                                    obj.stock=insider.getString("bal_stock");
                                    obj.dmr=insider.getString("dmr_stock");
                                    list.add(obj);

                                }
                                recycle=(RecyclerView)findViewById(R.id.userlist_rec);
                                recylemanager=new LinearLayoutManager(UserList1.this);
                                recycle.setLayoutManager(recylemanager);
                                // Reassigning the field is what lets filter() reach the adapter
                                // that is actually attached to the RecyclerView.
                                recycleadapter = new UserList_Adapter1(UserList1.this, list);
                                recycle.setAdapter(recycleadapter);

                            }
                        }catch(JSONException e){
                            Toast.makeText(UserList1.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(UserList1.this, "connection error", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The stored login key is the only form field sent.
                params.put("username", USERKEY);

                return params;
            }
        };

        //adding the string request to request queue
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        // Only queues the request; the callbacks run later on the UI thread.
        requestQueue.add(stringRequest);
    }

    /**
     * Has the View-parameter signature that an android:onClick layout attribute requires.
     */
    public void btn_finish(View view){
         finish();
    }

}

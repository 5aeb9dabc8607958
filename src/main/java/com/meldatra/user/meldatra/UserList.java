/*
 * Fetches the signed-in user's account list and shows it as rows in a RecyclerView. onCreate reads
 * the stored login key and then calls userlist(), which POSTs that key as "username" to the
 * account_list URL and returns at once. The list, layout manager and adapter are built only in the
 * success callback, so the RecyclerView has no adapter until a reply with status "1" arrives. A
 * non-cancelable progress dialog covers the screen until one of the two Volley callbacks dismisses
 * it.
 */
package com.meldatra.user.meldatra;

import android.app.ProgressDialog;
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

public class UserList extends AppCompatActivity {


    private RecyclerView recycle;
    /**
     * Null until the first successful reply, then replaced by a fresh list on each one.
     */
    List<UserList_Model> list;
    private UserList_Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    /**
     * Read by getParams() when Volley builds the request body, which happens after onCreate has
     * assigned it.
     */
    String USERKEY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // Must run before userlist(), because the request's getParams() sends this value as
        // "username".
        USERKEY = Tools.getLocalData(this, AppInfo.login_key);

        userlist();
    }



    private void userlist(){
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tLoading...");
        // Back cannot dismiss the dialog, so only onResponse or onErrorResponse removes it; a
        // request that never completes leaves the screen blocked.
        loading.setCancelable(false);
        loading.show();

        final String account_list=getString(R.string.account_list);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, account_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //this method will be running on UI thread
                        loading.dismiss();
                        try{
                            // Expected shape:
                            // {"server":[{"RESPONSESTATUS":"1","data":[{...},...]}]}; only the
                            // first element of "server" is read and any later ones are ignored.
                            JSONObject jsonObject=new JSONObject(response);
                            JSONArray jsonArray=jsonObject.getJSONArray("server");

                            JSONObject inobject=jsonArray.getJSONObject(0);
                            String checkst=inobject.getString("RESPONSESTATUS");


                            // A status other than "0" or "1" matches neither branch, so the dialog
                            // closes with no message and no list.
                            if (checkst.equals("0")){
                                Toast.makeText(UserList.this, "Error !!", Toast.LENGTH_LONG).show();
                            }
                            else if (checkst.equals("1")){

                                // An empty "data" array gives an empty list, and the adapter then
                                // shows no rows.
                                list=new ArrayList<>();
                                JSONArray inside=inobject.getJSONArray("data");

                                for (int i = 0; i < inside.length(); i++){

                                    // A missing key in any row throws JSONException, which
                                    // abandons the whole list and shows "Error !!".
                                    JSONObject insider = inside.getJSONObject(i);
                                    UserList_Model obj = new UserList_Model();
                                    // Maps server keys to model fields; "parent_acc_no" goes into
                                    // acc, which UserList_Adapter shows in txt_username.
                                    obj.code=insider.getString("Column1");
                                    obj.name=insider.getString("acc_name");
                                    obj.acc=insider.getString("parent_acc_no");
                                    obj.type=insider.getString("dsgn");
                                    obj.mobile=insider.getString("mobile");
                                    obj.stock=insider.getString("bal_stock");
                                    obj.dmr=insider.getString("dmr_stock");
                                    list.add(obj);

                                }
                                // Views are wired here rather than in onCreate, so each successful
                                // reply attaches a new adapter over the new list.
                                recycle=(RecyclerView)findViewById(R.id.userlist_rec);
                                recylemanager=new LinearLayoutManager(UserList.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter=new UserList_Adapter(UserList.this,list);
                                recycle.setAdapter(recycleadapter);

                            }
                        }catch(JSONException e){
                            Toast.makeText(UserList.this, "Error !!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(UserList.this, "connection error", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field in the POST body; the key is the only parameter the
                // endpoint receives.
                params.put("username", USERKEY);

                return params;
            }
        };

        //adding the string request to request queue
        RequestQueue requestQueue = Tools.getRequestQueue(this);
        // add() only queues the request; the response is handled later, after onCreate has
        // returned.
        requestQueue.add(stringRequest);
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * needs; it closes the screen.
     */
    public void btn_finish(View view){
         finish();
    }

}

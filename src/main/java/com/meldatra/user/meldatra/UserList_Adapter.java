/*
 * Binds each UserList_Model to a row inflated from userlist_lay, writing seven of its text fields
 * into TextViews; it has no click handling. The adapter keeps a reference to the list it is given
 * and reads it on every bind and count. updateList() swaps that reference and redraws all rows.
 * The list must be non-null before the RecyclerView asks for a count.
 */
package com.meldatra.user.meldatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class UserList_Adapter extends RecyclerView.Adapter<UserList_Adapter.ViewHolder> {
    private List<UserList_Model> list1;
    private Context context;

    public UserList_Adapter(Context context,List<UserList_Model> list){
        // The reference is kept, not copied, so later changes to the caller's list appear after
        // the next notify call.
        list1=list;
        this.context=context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_share,img_status;
        public TextView txt_successid,txt_closing,txt_opening;
        public TextView txt_name,txt_username,txt_code,txt_type,txt_mobile,txt_stock,txt_dmr;
        Button btn_dispute;

        public ViewHolder(View view) {
            super(view);

            // Only these seven views are looked up; they must exist in userlist_lay, or setText in
            // onBindViewHolder will throw.
            txt_name=(TextView)view.findViewById(R.id.txt_name);
            txt_username=(TextView)view.findViewById(R.id.txt_username);
            txt_code=(TextView)view.findViewById(R.id.txt_code);
            txt_type=(TextView)view.findViewById(R.id.txt_type);
            txt_mobile=(TextView)view.findViewById(R.id.txt_mobile);
            txt_stock=(TextView)view.findViewById(R.id.txt_stock);
            txt_dmr=(TextView)view.findViewById(R.id.txt_dmr);

        }
    }

    @Override
    public UserList_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.userlist_lay, viewGroup, false);

        return new UserList_Adapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(UserList_Adapter.ViewHolder viewHolder, int i) {
        // i is a position from 0 to getItemCount() - 1, so it always indexes into list1.
        UserList_Model current=list1.get(i);
        viewHolder.txt_name.setText(current.name);
        // The acc value (the parent account number) is shown in the view named txt_username.
        viewHolder.txt_username.setText(current.acc);
        viewHolder.txt_code.setText(current.code);
        viewHolder.txt_type.setText(current.type);
        viewHolder.txt_mobile.setText(current.mobile);
        // The balance text is shown exactly as received, with a rupee prefix: "1500.00" becomes "₹
        // 1500.00".
        viewHolder.txt_stock.setText("₹ "+current.stock);
        viewHolder.txt_dmr.setText("₹ "+current.dmr);
    }


    public void updateList(List<UserList_Model> newList){
        list1 = newList;
        // Forces every visible row to rebind with no item animations; a null newList would fail on
        // the next getItemCount().
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Throws if list1 is null, so the list must be set before this adapter is attached.
        return list1.size();
    }
}

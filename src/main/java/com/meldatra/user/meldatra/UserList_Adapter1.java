/*
 * Binds UserList_Model rows into userlist_lay1 the same way UserList_Adapter does, and makes each
 * row open StockTransfer. The click listener is set once per ViewHolder and looks up its model at
 * tap time through getAdapterPosition(). This means a tap always resolves against the list
 * currently held, including a filtered list passed in through updateList(). The adapter keeps the
 * list reference it is given rather than copying it.
 */
package com.meldatra.user.meldatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class UserList_Adapter1 extends RecyclerView.Adapter<UserList_Adapter1.ViewHolder> {
    private List<UserList_Model> list1;
    private Context context;

    public UserList_Adapter1(Context context,List<UserList_Model> list){
        // The list is stored by reference; UserList1 passes either its full list or a filtered
        // copy through updateList.
        list1=list;
        this.context=context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_share,img_status;
        public TextView txt_successid,txt_closing,txt_opening;
        public TextView txt_name,txt_username,txt_code,txt_type,txt_mobile,txt_stock,txt_dmr;
        Button btn_dispute;

        public ViewHolder(final View view) {
            super(view);

            txt_name=(TextView)view.findViewById(R.id.txt_name);
            txt_username=(TextView)view.findViewById(R.id.txt_username);
            txt_code=(TextView)view.findViewById(R.id.txt_code);
            txt_type=(TextView)view.findViewById(R.id.txt_type);
            txt_mobile=(TextView)view.findViewById(R.id.txt_mobile);
            txt_stock=(TextView)view.findViewById(R.id.txt_stock);
            txt_dmr=(TextView)view.findViewById(R.id.txt_dmr);

            // The listener is attached once, when the holder is created, not on each bind. A
            // recycled holder therefore reads its current position at tap time instead of
            // capturing a stale one.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before the next layout after updateList() has no position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The tapped view's own context is used to start the activity; the adapter's
                    // context field is not used here.
                    Context context = view.getContext();
                    Intent intent=new Intent(context,StockTransfer.class);
                    Bundle bundle = new Bundle();
                    // For example, with a filtered list of two rows, a tap on the second row gives
                    // position 1 and sends list1.get(1)'s mobile.
                    bundle.putString("mobile", list1.get(getAdapterPosition()).getMobile());
                    intent.putExtras(bundle);
                    // StockTransfer receives only the mobile string under the key "mobile", not
                    // the whole model.
                    context.startActivity(intent);

                }
            });
        }
    }

    @Override
    public UserList_Adapter1.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.userlist_lay1, viewGroup, false);

        return new UserList_Adapter1.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(UserList_Adapter1.ViewHolder viewHolder, int i) {
        // Fields map to views exactly as in UserList_Adapter, so both layouts show the same data.
        UserList_Model current=list1.get(i);
        viewHolder.txt_name.setText(current.name);
        viewHolder.txt_username.setText(current.acc);
        viewHolder.txt_code.setText(current.code);
        viewHolder.txt_type.setText(current.type);
        viewHolder.txt_mobile.setText(current.mobile);
        // Stock and DMR values are shown as received, with a "₹ " prefix added.
        viewHolder.txt_stock.setText("₹ "+current.stock);
        viewHolder.txt_dmr.setText("₹ "+current.dmr);
    }


    public void updateList(List<UserList_Model> newList){
        // Replacing the reference also changes what row clicks resolve to, because onClick indexes
        // list1.
        list1 = newList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // list1 must be non-null once the adapter is attached.
        return list1.size();
    }
}

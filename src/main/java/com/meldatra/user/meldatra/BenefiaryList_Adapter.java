/*
 * Shows beneficiary records in a RecyclerView and turns a tap on a row into a transfer screen.
 * Each row shows the account number, name, bank and IFSC from its model. A tap copies every model
 * field, including the customer name and number, into a bundle for DmrTransfer and then closes the
 * hosting list.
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

public class BenefiaryList_Adapter extends RecyclerView.Adapter<BenefiaryList_Adapter.ViewHolder> {

    private Context context;
    /**
     * This list is replaced whole by updateList; rows index straight into it, so every position
     * must be below its size.
     */
    private List<BenefiaryList_Model> list1;

    public BenefiaryList_Adapter(Context context, List<BenefiaryList_Model> list) {
        this.list1 = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.benefiarylist_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BenefiaryList_Model current = list1.get(position);
        holder.txt_accno.setText(current.bankacc);
        holder.txt_name.setText(current.name);
        holder.txt_bank.setText(current.bank);
        holder.txt_ifsc.setText(current.ifsc);

    }
    /**
     * Swaps in the new list and redraws every row, because no finer-grained change is reported.
     */
    public void updateList(List<BenefiaryList_Model> list) {
        list1 = list;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_name , txt_accno, txt_bank, txt_ifsc,txt_head;
        ImageView img_share,img_status;
        Button btn_dispute;

        public ViewHolder(View itemView){
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_accno = (TextView) itemView.findViewById(R.id.txt_accno);
            txt_bank = (TextView) itemView.findViewById(R.id.txt_bank);
            txt_ifsc = (TextView) itemView.findViewById(R.id.txt_ifsc);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The context comes from the tapped view, which must belong to a
                    // BeneficiaryList activity for the cast before finish to succeed.
                    Context context=view.getContext();
                    Intent intent=new Intent(context ,DmrTransfer.class);
                    Bundle bundle=new Bundle();
                    // The position is taken from the holder at tap time, not at bind time, so the
                    // record sent is whichever one the list holds at that index now.
                    bundle.putString("key", list1.get(getAdapterPosition()).getUsername());
                    bundle.putString("name", list1.get(getAdapterPosition()).getName());
                    bundle.putString("cusname", list1.get(getAdapterPosition()).getCusName());
                    bundle.putString("bank", list1.get(getAdapterPosition()).getBank());
                    bundle.putString("bankacc", list1.get(getAdapterPosition()).getBankacc());
                    bundle.putString("benid", list1.get(getAdapterPosition()).getBenid());
                    bundle.putString("ifsc", list1.get(getAdapterPosition()).getIfsc());
                    bundle.putString("mob", list1.get(getAdapterPosition()).getMob());
                    // Any field left unset on the model is put into the bundle as null.
                    bundle.putString("otp", list1.get(getAdapterPosition()).getOtp());
                    bundle.putString("cus_id", list1.get(getAdapterPosition()).getCus_id());
                    bundle.putString("cust_no", list1.get(getAdapterPosition()).getCus_no());
                    intent.putExtras(bundle);
                    // Closing the list after starting the transfer means Back does not return to
                    // it.
                    context.startActivity(intent);
                    ((BeneficiaryList)context).finish();

                }
            });



        }
    }


}

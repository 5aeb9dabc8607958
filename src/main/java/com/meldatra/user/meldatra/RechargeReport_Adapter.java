/*
 * Binds recharge rows to cards in a RecyclerView. Each row shows transaction id, amount, account,
 * operator, date, recharged number, balances, success id and a status shown with an icon and a
 * colour. A dispute button on each card opens RechargeDetails with the row's fields as extras. A
 * share icon sends a plain-text summary through the system chooser. The list is held by reference
 * and read again at bind and click time.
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

public class RechargeReport_Adapter extends RecyclerView.Adapter<RechargeReport_Adapter.ViewHolder> {

    /**
     * Held by reference, not copied. Changes take effect only after updateList or another notify
     * call.
     */
    private List<Recharge_Reports_Model> list1;
    private Context context;




    public RechargeReport_Adapter(Context context,List<Recharge_Reports_Model> list1) {
        this.list1 = list1;
        this.context= context;

    }

    @Override
    public RechargeReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recharge_report_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RechargeReport_Adapter.ViewHolder holder, final int position) {
        // Position is the index into list1, so the list must not shrink between notify and bind.
        final Recharge_Reports_Model current = list1.get(position);
        holder.txt_txn_id.setText("TXNID -"+current.txnid);
        holder.txt_rech_amt.setText("₹ "+current.amt);
        // An acc_no of 1001 with acc_name X displays as "1001(X)".
        holder.txt_account.setText(current.member+"("+current.accname+")");
        holder.txt_opr_name.setText(current.oprname);
        holder.txt_date.setText("Date :" + current.date);
        holder.txt_rech_no.setText(current.number);
        // closingbal holds the server's opening_bal value, so the opening field shows opening_bal,
        // and likewise for closing below.
        holder.txt_opening.setText("₹ " + current.closingbal);
        holder.txt_closing.setText("₹ "+current.openingbal);
        holder.txt_successid.setText(current.successid);
        // Status matching is exact and case-sensitive. A value of "success" in lower case falls to
        // the last branch and shows the cancel icon in red.
        if(current.rechargestatus.equals("Success"))
        {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.success));
        }

        else  if(current.rechargestatus.equals("Pending"))
        {
            // Pending and Received share the error icon and differ only in text colour.
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.pending));
        }

        else  if(current.rechargestatus.equals("Received"))
        {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.recieve));
        }
        else
        {
            // Any status other than the three matched above, including failures or unknown values,
            // gets the cancel icon and red text.
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cancel_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.red));
        }


    }
    /**
     * Swaps in a new list and redraws all rows. No per-item change animations run, because
     * notifyDataSetChanged does not say which items changed.
     */
    public void updateList(List<Recharge_Reports_Model> list1) {
        this.list1 = list1;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // An empty list gives zero, so the RecyclerView shows nothing.
        return list1.size();
    }

    /**
     * Not static, so its click listeners read the adapter's current list1 at click time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_txn_id;
        public TextView txt_rech_amt;
        public TextView txt_date;
        public TextView txt_rech_no;
        public TextView txt_opr_name;
        public TextView txt_status;
        public TextView txt_account;
        public TextView txt_opening;
        public TextView txt_closing;
        public TextView txt_successid;
        Button btn_dispute;
        ImageView img_status;
        ImageView img_share;


        public ViewHolder(View itemView) {
            super(itemView);


            txt_txn_id = itemView.findViewById(R.id.txt_txn_id);
            txt_rech_amt=itemView.findViewById(R.id.txt_rech_amt);
            txt_date=itemView.findViewById(R.id.txt_date);
            txt_rech_no=itemView.findViewById(R.id.txt_rech_no);
            txt_opr_name=itemView.findViewById(R.id.txt_opr_name);
            txt_status=itemView.findViewById(R.id.txt_status);
            txt_account=itemView.findViewById(R.id.txt_account);
            txt_opening=itemView.findViewById(R.id.txt_opening);
            txt_closing=itemView.findViewById(R.id.txt_closing);
            txt_successid = itemView.findViewById(R.id.txt_successid);
            btn_dispute=itemView.findViewById(R.id.btn_dispute);
            img_status=itemView.findViewById(R.id.img_status);
            img_share = itemView.findViewById(R.id.img_share);


            // Passes the row's text fields to RechargeDetails under the keys "txnid", "oprname",
            // "number", "date", "amount", "status" and "successid".
            btn_dispute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, RechargeDetails.class);
                    Bundle extras = new Bundle();
                    // getAdapterPosition is read on each click, so it gives the row's current
                    // position. It returns NO_POSITION while a layout change is pending, and
                    // list1.get would then throw.
                    extras.putString("txnid", list1.get(getAdapterPosition()).getTxnid());
                    extras.putString("oprname",list1.get(getAdapterPosition()).getOprname());
                    extras.putString("number",list1.get(getAdapterPosition()).getNumber());
                    extras.putString("date",list1.get(getAdapterPosition()).getDate());
                    extras.putString("amount",list1.get(getAdapterPosition()).getAmt());
                    extras.putString("status",list1.get(getAdapterPosition()).getRechargestatus());
                    extras.putString("successid",list1.get(getAdapterPosition()).getSuccessid());
                    intent.putExtras(extras);
                    context.startActivity(intent);
                }
            });
            // Builds a six-line text summary and lets the user pick the app to send it with.
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The amount appears under the label "Recharge Bal.", and balances and status
                    // are left out of the shared text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "TXNID : "+list1.get(getAdapterPosition()).getTxnid() + "\n" +
                                    "Number : "+list1.get(getAdapterPosition()).getNumber() + "\n" +
                                    "Date : "+list1.get(getAdapterPosition()).getDate()+"\n"
                                    + "Operator : "+list1.get(getAdapterPosition()).getOprname()+"\n"+
                                    "Recharge Bal. : "+list1.get(getAdapterPosition()).getAmt() + "\n" +
                                    "Success ID : "+list1.get(getAdapterPosition()).getSuccessid()
                    );
                    sendIntent.setType("text/plain");
                    // Starts the chooser from the adapter's stored context, whereas the dispute
                    // button uses the clicked view's context.
                    context.startActivity(Intent.createChooser(sendIntent, "Send Report To"));

                }
            });




        }

    }


}

/*
 * Shows recharge report rows in a RecyclerView, one recharge_rearch_lay card per
 * Recharge_Reports_Model, with the status drawn as an icon and a coloured label. Each holder wires
 * two buttons once, when the holder is created. The dispute button opens RechargeDetails with
 * seven of the row's fields as string extras, and the share icon sends a plain-text summary
 * through the system chooser. Both look up the row by getAdapterPosition at click time, so a
 * reused holder acts on the row it shows now, from whatever list updateList last set.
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

public class RechargeSearch_Adapter extends RecyclerView.Adapter<RechargeSearch_Adapter.ViewHolder> {

    /**
     * The list is kept by reference, not copied. getItemCount and both click handlers read it, so
     * changes to it show only after a notify call such as the one in updateList.
     */
    private List<Recharge_Reports_Model> items;
    /**
     * Used for resources when binding and to start the share chooser; the dispute handler takes
     * its Context from the clicked view instead.
     */
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_status;
        ImageView img_share;
        Button btn_dispute;
        public TextView txt_txn_id,txt_rech_amt,txt_date,txt_opr_name,txt_rech_no,txt_status,txt_account,txt_opening,txt_closing,txt_successid;

        public ViewHolder(View v) {
            super(v);
            txt_txn_id=(TextView)v.findViewById(R.id.txt_txn_id);
            txt_rech_amt=(TextView)v.findViewById(R.id.txt_rech_amt);
            txt_date=(TextView)v.findViewById(R.id.txt_date);
            txt_rech_no=(TextView)v.findViewById(R.id.txt_rech_no);
            txt_opr_name=(TextView)v.findViewById(R.id.txt_opr_name);
            txt_status=(TextView)v.findViewById(R.id.txt_status);
            txt_account=(TextView)v.findViewById(R.id.txt_account);
            txt_opening=(TextView)v.findViewById(R.id.txt_opening);
            txt_closing=(TextView)v.findViewById(R.id.txt_closing);
            txt_successid=(TextView)v.findViewById(R.id.txt_successid);
            btn_dispute=(Button)v.findViewById(R.id.btn_dispute);
            img_status=(ImageView)v.findViewById(R.id.img_status);
            img_share=(ImageView)v.findViewById(R.id.img_share);
            // Listeners are set here rather than in onBindViewHolder so each holder gets them only
            // once. The row is resolved on click, not captured at bind time.
            btn_dispute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent=new Intent(context, RechargeDetails.class);
                    // The launched screen receives the keys txnid, oprname, number, date, amount,
                    // status and successid; amount comes from getAmt and status from
                    // getRechargestatus.
                    Bundle bundle=new Bundle();
                    bundle.putString("txnid",items.get(getAdapterPosition()).getTxnid());
                    bundle.putString("oprname",items.get(getAdapterPosition()).getOprname());
                    bundle.putString("number",items.get(getAdapterPosition()).getNumber());
                    bundle.putString("date",items.get(getAdapterPosition()).getDate());
                    bundle.putString("amount",items.get(getAdapterPosition()).getAmt());
                    bundle.putString("status",items.get(getAdapterPosition()).getRechargestatus());
                    bundle.putString("successid",items.get(getAdapterPosition()).getSuccessid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // Builds six labelled lines joined by newlines, e.g. "TXNID : 123", then
                    // "Number : ..." and so on down to "Success ID : ...".
                    i.putExtra(Intent.EXTRA_TEXT, "TXNID : "+items.get(getAdapterPosition()).getTxnid() + "\n"+  "Number : "+items.get(getAdapterPosition()).getNumber()+ "\n"+ "Date : "+items.get(getAdapterPosition()).getDate()+ "\n"+ "Operator : "+items.get(getAdapterPosition()).getOprname()+ "\n"+ "Recharge Bal. : "+items.get(getAdapterPosition()).getAmt()+ "\n"+ "Success ID : "+items.get(getAdapterPosition()).getSuccessid());
                    i.setType("text/plain");
                    // The chooser lets the user pick the target app, with the title shown above
                    // the list of apps.
                    context.startActivity(Intent.createChooser(i, "Send Report To"));
                }
            });
        }

    }

    public RechargeSearch_Adapter(Context context, List<Recharge_Reports_Model> Items) {
        items = Items;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recharge_rearch_lay, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the model's fields directly, not through the getters the click handlers use.
        Recharge_Reports_Model current = items.get(position);
        holder.txt_txn_id.setText("TXNID -"+current.txnid);
        holder.txt_rech_amt.setText("₹ "+current.amt);
        holder.txt_account.setText(current.member+"("+current.accname+")");
        holder.txt_opr_name.setText(current.oprname);
        holder.txt_date.setText("Date :"+current.date);
        holder.txt_rech_no.setText(current.number);
        holder.txt_opening.setText("₹ "+current.closingbal);
        holder.txt_closing.setText("₹ "+current.openingbal);
        holder.txt_successid.setText(current.successid);
        // The match is exact and case-sensitive. "Success" gets the check icon and success colour,
        // "Pending" gets the error icon and pending colour, and every other value, e.g. "Failed"
        // or "success", gets the cancel icon on red. rechargestatus must not be null, or equals
        // throws.
        if(current.rechargestatus.equals("Success")) {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.success));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        }
        else if(current.rechargestatus.equals("Pending")) {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_error_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.pending));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        }
        else
        {
            holder.img_status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_cancel_black_24dp));
            holder.txt_status.setText(current.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Swaps in the new list without copying it and redraws every row; an empty list leaves the
     * RecyclerView blank.
     */
    public void updateList(List<Recharge_Reports_Model> models) {
        items=models;
        notifyDataSetChanged();
    }
}

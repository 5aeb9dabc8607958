/*
 * Binds a list of Stock_Reports_Model entries to RecyclerView rows inflated from dmr_report_lay.
 * Each ViewHolder finds its text views once; onBindViewHolder copies the model at a position into
 * them, and updateList swaps in a new list and redraws every row.
 */
package com.meldatra.user.meldatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DMRReport_Adapter extends RecyclerView.Adapter<DMRReport_Adapter.ViewHolder> {

    /**
     * Kept as the caller's list reference, so updateList replaces it rather than merging into it.
     */
    private List<Stock_Reports_Model>  list1;

    private Context context;


    public DMRReport_Adapter(Context context, List<Stock_Reports_Model> list){
        this.list1 = list;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView txt_rech_no,txt_accno,txt_stock,txt_date,txt_head,txt_status,txt_txnno,txt_mobile,txt_successid;
        Button btn_dispute;
        ImageView img_share,img_status;

        /**
         * Looks up the eight bound text views once per inflated row, so binding does no view
         * searches.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txt_accno = (TextView)itemView.findViewById(R.id.txt_accno);
            txt_stock=(TextView)itemView.findViewById(R.id.txt_stock);
            txt_date=(TextView)itemView.findViewById(R.id.txt_date);
            txt_head = (TextView)itemView.findViewById(R.id.txt_head);
            txt_mobile = (TextView)itemView.findViewById(R.id.txt_mobile);
            txt_status = (TextView)itemView.findViewById(R.id.txt_status);
            txt_txnno = (TextView)itemView.findViewById(R.id.txt_txnno);
            txt_successid = (TextView)itemView.findViewById(R.id.txt_successid);


        }

    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dmr_report_lay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final  Stock_Reports_Model current =list1.get(position);
        holder.txt_accno.setText(current.acc);
        holder.txt_stock.setText("₹ "+current.stock);
        holder.txt_head.setText(current.head);
        holder.txt_date.setText("Date :"+current.date);
          holder.txt_mobile.setText(current.mobile);
          holder.txt_status.setText(current.status);
          holder.txt_txnno.setText(current.txnno);
          holder.txt_successid.setText(current.successid);

    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    /**
     * notifyDataSetChanged redraws all rows, since no per-item change is computed.
     */
    public void updateList(List<Stock_Reports_Model> list)
    {
        this.list1 = list;
        notifyDataSetChanged();
    }
}

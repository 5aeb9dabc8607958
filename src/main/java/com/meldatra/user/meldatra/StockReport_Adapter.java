/*
 * Binds Stock_Reports_Model rows to stock_report_lay cards in a RecyclerView, showing the account
 * number, the stock with a rupee sign, the head name and the date. Rows have no click handling,
 * and updateList swaps the whole list and redraws it.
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

public class StockReport_Adapter extends RecyclerView.Adapter<StockReport_Adapter.ViewHolder> {

    private List<Stock_Reports_Model> items;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_status;
        ImageView img_share;
        Button btn_dispute;
        public TextView txt_rech_no,txt_accno,txt_date,txt_head,txt_stock;

        /**
         * Only four views are looked up here. The layout must contain txt_accno, txt_stock,
         * txt_date and txt_head, or setText in onBindViewHolder is called on null.
         */
        public ViewHolder(View v) {
            super(v);
            txt_accno=(TextView)v.findViewById(R.id.txt_accno);
            txt_stock=(TextView)v.findViewById(R.id.txt_stock);
            txt_date=(TextView)v.findViewById(R.id.txt_date);
            txt_head=(TextView)v.findViewById(R.id.txt_head);
        }

    }

    public StockReport_Adapter(Context context, List<Stock_Reports_Model> Items) {
        items = Items;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_report_lay, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Stock_Reports_Model current = items.get(position);
        holder.txt_accno.setText(current.acc);
        // E.g. a stock of "500" shows as "₹ 500"; the value is shown as the server sent it, with
        // no number formatting.
        holder.txt_stock.setText("₹ "+current.stock);
        holder.txt_head.setText(current.head);
        holder.txt_date.setText("Date :"+current.date);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void updateList(List<Stock_Reports_Model> models) {
        items=models;
        notifyDataSetChanged();
    }
}

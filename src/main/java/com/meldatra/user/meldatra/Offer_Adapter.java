/*
 * Shows a list of Recharge_Reports_Model entries as rows of description, rupee amount and
 * validity, and opens the Recharge screen with the tapped entry's operator, image id, category,
 * number and amount. The list given to the constructor or to updateList is held by reference.
 * Binding, the item count and the click handler all read whichever list is current.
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

public class Offer_Adapter extends RecyclerView.Adapter<Offer_Adapter.ViewHolder>{

    /**
     * Replaced as a whole by updateList; getItemCount, onBindViewHolder and the click handler all
     * index into the list held at the moment they run.
     */
    private List<Recharge_Reports_Model> list1;
    private Context context;
    public Offer_Adapter(Context context, List<Recharge_Reports_Model> list) {
        list1 = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_offer_row, parent, false);
        return new Offer_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recharge_Reports_Model current = list1.get(position);
        holder.txt_description.setText(current.desc);
        // The amount gets a rupee sign and a space, so an amt of "199" shows as "₹ 199".
        holder.txt_amount.setText("₹ "+current.amt);
        holder.txt_validity.setText(current.validity);
    }
    public void updateList(List<Recharge_Reports_Model> list){
        list1 = list;
        // notifyDataSetChanged redraws every row, since no finer change information is kept about
        // the new list.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_head,txt_date,txt_amount,txt_description,txt_validity;
        ImageView img_status,img_share;
        Button btn_dispute;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_amount = (TextView) itemView.findViewById(R.id.txt_amount);
            txt_description = (TextView) itemView.findViewById(R.id.txt_description);
            txt_validity = (TextView) itemView.findViewById(R.id.txt_validity);

            // The listener is set once per holder, not on each bind, and finds its row at tap time
            // through getAdapterPosition, so a recycled holder opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context c = view.getContext();
                    Intent intent = new Intent(c, Recharge.class);
                    // Five string keys carry the tapped entry to Recharge; unlike the rows of
                    // OperatorList_Adapter, these also include mobile_num and amount.
                    Bundle bundle = new Bundle();
                    bundle.putString("oprname", list1.get(getAdapterPosition()).getOprname());
                    bundle.putString("imgid", list1.get(getAdapterPosition()).getOprimg());
                    bundle.putString("category", list1.get(getAdapterPosition()).getCategory());
                    bundle.putString("mobile_num", list1.get(getAdapterPosition()).getNumber());
                    bundle.putString("amount", list1.get(getAdapterPosition()).getAmt());
                    intent.putExtras(bundle);
                    c.startActivity(intent);


                }
            });

        }
    }
}

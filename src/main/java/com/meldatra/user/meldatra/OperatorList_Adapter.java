/*
 * Binds Operator_list_Model rows to a name, a "(DOWN)" marker and a logo loaded with Glide from
 * the server, and sends the tapped operator's name, id and category to the Recharge screen. The
 * list is held by reference and replaced by updateList; binding and the click handler index into
 * whichever list is current. The context passed in supplies the base URL string and the Glide
 * request scope.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class OperatorList_Adapter extends RecyclerView.Adapter<OperatorList_Adapter.ViewHolder>{

    private List<Operator_list_Model> list1;
    private Context context;
    public OperatorList_Adapter(Context context, List<Operator_list_Model> list) {
        list1 = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.operatorlist_row, parent, false);
        return new OperatorList_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Operator_list_Model current = list1.get(position);
        holder.header.setText(current.operator);
        // Only a status of "Stop", in any letter case, marks the operator as down.
        if(current.status.equalsIgnoreCase("Stop")){
            holder.status.setText("(DOWN)");
        }
        else {
            // Cleared explicitly because holders are recycled; without this a row reused from a
            // stopped operator would keep showing "(DOWN)".
            holder.status.setText("");
        }

        String URL = context.getString(R.string.URL);

        // The logo URL is the base URL resource plus the id plus ".png", so id "12" gives URL +
        // "12.png"; both the disk and memory caches are skipped, so every bind downloads the image
        // again.
        Glide.with(context).load(URL+current.imgid+".png")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.opr_img);

    }
    public void updateList(List<Operator_list_Model> list){
        list1 = list;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView header,status;
        ImageView opr_img;
        Button btn_dispute;
        ImageView img_status;

        public ViewHolder(View itemView) {
            super(itemView);
            opr_img = (ImageView) itemView.findViewById(R.id.opr_img);
            header = (TextView) itemView.findViewById(R.id.header);
            status = (TextView) itemView.findViewById(R.id.status);
            // Set once per holder; the row is looked up at tap time through getAdapterPosition, so
            // it follows whatever entry the recycled holder now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Context c = view.getContext();
                    Intent intent = new Intent(c, Recharge.class);
                    Bundle bundle = new Bundle();
                    // "imgid" carries the operator id that came from std_op_id, which is also the
                    // name of its logo file.
                    bundle.putString("oprname", list1.get(getAdapterPosition()).getOperator());
                    bundle.putString("imgid", list1.get(getAdapterPosition()).getImgid());
                    bundle.putString("category", list1.get(getAdapterPosition()).getCategory());
                    intent.putExtras(bundle);
                    c.startActivity(intent);

                }
            });

        }
    }
}

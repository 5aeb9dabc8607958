/*
 * Shows the customer name and available limit that Dmr1 passes in, and sends the user on to
 * BeneficiaryList. onCreate reads the name, amt and no extras, and btn_continue passes them on
 * renamed as cusname, amt and cusmobile.
 */
package com.meldatra.user.meldatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DmrCusDetails extends AppCompatActivity {
Bundle bundle;
String name,amt,no;
TextView txt_name,txt_amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_cus_details);

        bundle=getIntent().getExtras();
        name=bundle.getString("name");
        amt=bundle.getString("amt");
        no=bundle.getString("no");
        txt_name=(TextView)findViewById(R.id.txt_name);
        txt_amount=(TextView)findViewById(R.id.txt_amount);
        txt_name.setText(name);
        // The amount is shown as received with a rupee sign in front, so "5000" displays as
        // "₹5000".
        txt_amount.setText("₹"+amt);
    }

    public void btn_finish(View view) {
        finish();
    }

    public void btn_continue(View view) {
        Intent in=new Intent(DmrCusDetails.this,BeneficiaryList.class);
        in.putExtra("cusname",name);
        in.putExtra("amt",amt);
        in.putExtra("cusmobile",no);
        startActivity(in);
    }
}

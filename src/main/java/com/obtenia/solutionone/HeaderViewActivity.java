/*
 * Shows a document's header screen, looks up its value views and makes the line-items view open
 * SalesInquiryDetailAddEditActivity when tapped. Each time the screen is created it also shows the
 * line-items text in a toast.
 */
package com.obtenia.solutionone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class HeaderViewActivity extends AppCompatActivity {
    TextView
            h_tvDocNo,
            h_tvDocDate,
            h_tvCurrency,
            h_tvContactPerson,
            h_tvReference,
            h_tvSource_Inquiry,
            h_tvRemark,
            h_tvDocumentStatus,
            h_tvCustomer,
            h_tvSeries,
            h_tvSalesExecutive,
            h_etDocNo,
            h_etDocDate,
            h_etCurrency,
            h_etContactPerson,
            h_etReference,
            h_etSource_Inquiry,
            h_etRemark,
            h_etDocumentStatus,
            h_etCustomer,
            h_etSeries,
            h_etSalesExecutive,
            h_etLineItems
            ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_view);
        setTitle("Header View");
        // Must run before the listener is set, because h_etLineItems is null until it is looked up
        // here.
        findAllViews();
        h_etLineItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HeaderViewActivity.this, "clicked", Toast.LENGTH_SHORT).show();
                // Each extra carries its own key name as its value, so the started screen receives
                // ScreenCode set to "ScreenCode" and key set to "key".
                startActivity(new Intent(HeaderViewActivity.this, SalesInquiryDetailAddEditActivity.class)
                .putExtra("ScreenCode", "ScreenCode").putExtra("key", "key"));
            }
        });
        
        // Shows the text that the layout gave the view, since nothing in this screen sets it
        // first.
        Toast.makeText(this, h_etLineItems.getText().toString(), Toast.LENGTH_SHORT).show();
    }
    /**
     * Assigns only the h_et views; the h_tv fields stay null.
     */
    private void findAllViews(){
        h_etDocNo = findViewById(R.id.h_etDocNo);
        h_etDocDate = findViewById(R.id.h_etDocDate);
        h_etCurrency = findViewById(R.id.h_etCurrency);
        h_etContactPerson = findViewById(R.id.h_etContactPerson);
        h_etReference = findViewById(R.id.h_etReference);
        h_etSource_Inquiry = findViewById(R.id.h_etSource_Inquiry);
        h_etRemark = findViewById(R.id.h_etRemark);
        h_etDocumentStatus = findViewById(R.id.h_etDocumentStatus);
        h_etCustomer = findViewById(R.id.h_etCustomer);
        h_etSeries = findViewById(R.id.h_etSeries);
        h_etSalesExecutive = findViewById(R.id.h_etSalesExecutive);
        h_etLineItems = findViewById(R.id.h_etLineItems);
    
    }
}

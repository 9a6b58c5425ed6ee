/*
 * Shows a read-only quotation header screen built from text views. onCreate sets the layout and
 * title, looks up the views, and makes the line-items view open SalesInquiryDetailAddEditActivity
 * when tapped. The view lookups depend on the layout being set first, and the click listener
 * depends on the lookups, so the three steps must keep this order.
 */
package com.obtenia.solutionone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class QuotationHeaderViewActivity extends AppCompatActivity {
    /**
     * Bound by findAllViews. They stay null until it runs.
     */
    TextView h_etCustomer,h_etSeries,h_etDocNo,h_etDocDate,h_etCurrency,h_etContactPerson,h_etSalesExecutive,h_etReference,h_etSource_Inquiry
            ,h_etRemark,h_etLineItems,h_etDocumentStatus;

    TextView   h_tvCustomer,h_tvSeries,h_tvDocNo,h_tvDocDate,h_tvCurrency,h_tvContactPerson,h_tvSalesExecutive,h_tvReference,h_tvSource_Inquiry
            ,h_tvRemark,h_tvDocumentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_header_view);
        setTitle("Header View");
        // Must follow setContentView, because findViewById searches the inflated layout. Without
        // it, h_etLineItems is null and the setOnClickListener call below throws.
        findAllViews();

        h_etLineItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(QuotationHeaderViewActivity.this, "clicked", Toast.LENGTH_SHORT).show();
                // Both extras use their own key name as the value, so the receiving screen gets
                // the literal strings "ScreenCode" and "key".
                startActivity(new Intent(QuotationHeaderViewActivity.this,SalesInquiryDetailAddEditActivity.class)
                        .putExtra("ScreenCode","ScreenCode")
                        .putExtra("key","key"));
            }
        });
        // Runs once at creation and shows whatever text the line-items view has at that point,
        // which is its layout value.
        Toast.makeText(this, h_etLineItems.getText().toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds all twelve h_et fields to views of the same id. Each lookup returns null if the layout
     * lacks that id.
     */
    private void findAllViews() {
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

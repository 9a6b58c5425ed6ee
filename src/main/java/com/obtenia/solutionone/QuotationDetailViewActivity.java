/*
 * Shows a screen titled "Detail View" and, once its layout is set, finds its value views with
 * findAllViews. The d_tv fields are declared but not assigned, and none of these views is given
 * text here.
 */
package com.obtenia.solutionone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class QuotationDetailViewActivity extends AppCompatActivity {

    TextView d_tvSalesItemCode, d_tvSalesItemName, d_tvQuantity, d_tvUOM, d_tvRemark, d_tvAction;
    TextView d_etSalesItemCode, d_etSalesItemName, d_etQuantity, d_etUOM, d_etRemark, d_etAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_detail_view);
        setTitle("Detail View");

        findAllViews();
    }

    /**
     * Binds each d_et field to the view with the same id. It must run after setContentView, since
     * findViewById searches only the layout already inflated.
     */
    private void findAllViews() {
        d_etSalesItemName = findViewById(R.id.d_etSalesItemName);
        d_etQuantity = findViewById(R.id.d_etQuantity);
        d_etUOM = findViewById(R.id.d_etUOM);
        d_etRemark = findViewById(R.id.d_etRemark);
        d_etAction = findViewById(R.id.d_etAction);

        d_etSalesItemCode = findViewById(R.id.d_etSalesItemCode);
    }
}

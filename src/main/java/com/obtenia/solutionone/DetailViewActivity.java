/*
 * Opens the detail screen with its layout and title and looks up the six value views, which keep
 * whatever text the layout gives them.
 */
package com.obtenia.solutionone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class DetailViewActivity extends AppCompatActivity {
    TextView
            d_tvSalesItemName,
            d_tvQuantity,
            d_tvUOM,
            d_tvRemark,
            d_tvAction,
            d_tvSalesItemCode,
            d_etSalesItemName,
            d_etQuantity,
            d_etUOM,
            d_etRemark,
            d_etAction,
            d_etSalesItemCode
            ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view);
        setTitle("Detail View");

        findAllViews();

    }
    /**
     * Only the d_et fields are assigned here; the d_tv fields stay null, so any code that uses
     * them must look them up first.
     */
    private void findAllViews(){
        d_etSalesItemName = findViewById(R.id.d_etSalesItemName);
        d_etQuantity = findViewById(R.id.d_etQuantity);
        d_etUOM = findViewById(R.id.d_etUOM);
        d_etRemark = findViewById(R.id.d_etRemark);
        d_etAction = findViewById(R.id.d_etAction);
        d_etSalesItemCode = findViewById(R.id.d_etSalesItemCode);
    
    }
}

/*
 * Shows eight sample rows in CustomRecyclerAdapter's four-column style and lets zoom controls
 * scale the whole list in whole steps. erpList3 is passed for both the third and fourth columns,
 * so those two columns show the same value in every row.
 */
package com.obtenia.solutionone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<String> erpList;
    ArrayList<String> erpList2;
    ArrayList<String> erpList3;
    ZoomControls zoomControls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        recyclerView = findViewById(R.id.rvMainList2);
        zoomControls = findViewById(R.id.zoomControls);
        // erpList sets the row count at eight, and each other list must hold at least as many
        // entries for binding to succeed.
        erpList = new ArrayList<>();
        erpList.add("abc1");
        erpList.add("abc2");
        erpList.add("abc3");
        erpList.add("abc4");
        erpList.add("abc5");
        erpList.add("abc6");
        erpList.add("abc7");
        erpList.add("abc8");

        erpList2 = new ArrayList<>();
        erpList2.add("0");
        erpList2.add("1");
        erpList2.add("20");
        erpList2.add(" ");
        erpList2.add(" ");
        erpList2.add(" ");
        erpList2.add("555");
        erpList2.add("12");

        erpList3 = new ArrayList<>();
        erpList3.add("0");
        erpList3.add("1");
        erpList3.add("20");
        erpList3.add(" ");
        erpList3.add(" ");
        erpList3.add(" ");
        erpList3.add("555");
        erpList3.add("12");

        layoutManager = new LinearLayoutManager(this);
        // Code "2" selects the four-column row, and this constructor sets the four lists that
        // style reads.
        RecyclerView.Adapter adapter = new CustomRecyclerAdapter(this, erpList, erpList2, erpList3, erpList3, "2");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float zoomX = recyclerView.getScaleX();
                float zoomY = recyclerView.getScaleY();
                // Adds one to the scale and truncates to a whole number, so the list grows from
                // 1.0 to 2 and then to 3 times its size on each tap.
                recyclerView.setScaleX((int) (zoomX + 1));
                recyclerView.setScaleY((int) (zoomY + 1));
            }
        });

        zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooming out subtracts one and truncates: 3 becomes 2 and 2 becomes 1, while 1
                // would become 0 but stays at 1.
                float zoomX = recyclerView.getScaleX();
                float zoomY = recyclerView.getScaleY();
                // The list is never zoomed out below its own size.
                recyclerView.setScaleX(Math.max(1, (int) (zoomX - 1)));
                recyclerView.setScaleY(Math.max(1, (int) (zoomY - 1)));
            }
        });

    }


}

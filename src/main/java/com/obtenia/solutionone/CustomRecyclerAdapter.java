/*
 * Shows rows built from parallel string lists in one of three row styles chosen by a screen code:
 * "1" pairs two text columns with a tinted icon, "2" shows four text columns and "3" shows six.
 * Each constructor stores the lists its style needs. onCreateViewHolder inflates one item layout
 * that holds all three row containers. onBindViewHolder shows the container for the code, hides
 * the other two and fills its views from the lists at the row's position. The row count comes from
 * dataList alone, so every other list the chosen style reads must be at least as long.
 */
package com.obtenia.solutionone;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each list starts empty and is replaced only by a constructor that takes it, so a style that
     * reads a list its constructor did not set fails on the first row: the first constructor with
     * code "2" throws at dataList3.get(0).
     */
    ArrayList<String> dataList = new ArrayList<String>();
    ArrayList<String> dataList2 = new ArrayList<String>();
    ArrayList<String> dataList3 = new ArrayList<String>();
    ArrayList<String> dataList4 = new ArrayList<String>();
    ArrayList<String> dataList5 = new ArrayList<String>();
    ArrayList<String> dataList6 = new ArrayList<String>();
    /**
     * Holds drawable resource ids, one per row, and only style "1" reads it.
     */
    ArrayList<Integer> imgIcon = new ArrayList<Integer>();
    Context c;
    /**
     * Every bind compares this with equals, so it must not be null. Any value other than "1", "2"
     * or "3" binds nothing, and a recycled row then keeps its old visibility and text.
     */
    String screenCode;

    /**
     * Fits style "1" and keeps the caller's list objects themselves, not copies, so later changes
     * to them appear once the adapter is told to refresh.
     */
    public CustomRecyclerAdapter(Context c, ArrayList<String> dataList, ArrayList<String> dataList2, ArrayList<Integer> imgIcon, String screenCode) {
        this.dataList = dataList;
        this.dataList2 = dataList2;
        this.imgIcon = imgIcon;
        this.screenCode = screenCode;
        this.c = c;
    }

    /**
     * Fits style "2", which reads the first four lists.
     */
    public CustomRecyclerAdapter(Context c, ArrayList<String> dataList, ArrayList<String> dataList2, ArrayList<String> dataList3, ArrayList<String> dataList4, String screenCode) {
        this.dataList = dataList;
        this.dataList2 = dataList2;
        this.dataList3 = dataList3;
        this.dataList4 = dataList4;
        this.screenCode = screenCode;
        this.c = c;
    }

    /**
     * Fits style "3", which reads all six lists.
     */
    public CustomRecyclerAdapter(Context c, ArrayList<String> dataList, ArrayList<String> dataList2, ArrayList<String> dataList3, ArrayList<String> dataList4, ArrayList<String> dataList5, ArrayList<String> dataList6, String screenCode) {
        this.dataList = dataList;
        this.dataList2 = dataList2;
        this.dataList3 = dataList3;
        this.dataList4 = dataList4;
        this.dataList5 = dataList5;
        this.dataList6 = dataList6;
        this.screenCode = screenCode;
        this.c = c;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same layout whatever the view type. attachToRoot is false because
        // RecyclerView adds the view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_rv_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        ViewHolder vh = (ViewHolder) holder;

        if (screenCode.equals("1")) {
            // Each branch sets all three containers, since a recycled row may have been shown in
            // any style.
            vh.ll.setVisibility(View.VISIBLE);
            vh.ll2.setVisibility(View.GONE);
            vh.ll3.setVisibility(View.GONE);
            vh.tv1l.setText(dataList.get(position));
            vh.tv1r.setText(dataList2.get(position));
            Drawable oImage = ContextCompat.getDrawable(c, imgIcon.get(position));
            // MULTIPLY tints the icon by multiplying its pixels with the accent colour.
            oImage.setColorFilter(ContextCompat.getColor(c, R.color.colorAccent2), PorterDuff.Mode.MULTIPLY);
            vh.imgIcon.setImageDrawable(oImage);
        }
        if (screenCode.equals("2")) {
            vh.ll2.setVisibility(View.VISIBLE);
            vh.ll.setVisibility(View.GONE);
            vh.ll3.setVisibility(View.GONE);
            vh.tv1l2.setText(dataList.get(position));
            vh.tv1r2.setText(dataList2.get(position));
            vh.tv1l3.setText(dataList3.get(position));
            vh.tv1r3.setText(dataList4.get(position));
        }
        if (screenCode.equals("3")) {
            vh.ll3.setVisibility(View.VISIBLE);
            vh.ll.setVisibility(View.GONE);
            vh.ll2.setVisibility(View.GONE);

            vh.tv1l4.setText(dataList.get(position));
            vh.tv1r4.setText(dataList2.get(position));
            vh.tv1l5.setText(dataList3.get(position));
            vh.tv1r5.setText(dataList4.get(position));
            vh.tv1l6.setText(dataList5.get(position));
            vh.tv1r6.setText(dataList6.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up every view of the item layout once, so binding can reach them without searching
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tv1l, tv1r, tv1l2, tv1r2, tv1l3, tv1r3, tv1l4, tv1r4, tv1l5, tv1r5, tv1l6, tv1r6;
        LinearLayout ll, ll2, ll3;
        View layout;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView;
            tv1l = layout.findViewById(R.id.tv1l);
            tv1r = layout.findViewById(R.id.tv1r);
            tv1l2 = layout.findViewById(R.id.tv1l2);
            tv1r2 = layout.findViewById(R.id.tv1r2);
            tv1l3 = layout.findViewById(R.id.tv1l3);
            tv1r3 = layout.findViewById(R.id.tv1r3);
            tv1l4 = layout.findViewById(R.id.tv1l4);
            tv1r4 = layout.findViewById(R.id.tv1r4);
            tv1l5 = layout.findViewById(R.id.tv1l5);
            tv1r5 = layout.findViewById(R.id.tv1r5);
            tv1l6 = layout.findViewById(R.id.tv1l6);
            tv1r6 = layout.findViewById(R.id.tv1r6);
            ll = layout.findViewById(R.id.ll);
            ll2 = layout.findViewById(R.id.ll2);
            ll3 = layout.findViewById(R.id.ll3);
            imgIcon = layout.findViewById(R.id.imgIcon);
        }
    }
}

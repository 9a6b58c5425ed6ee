/*
 * Binds a list of ScreenData rows into RecyclerView items, using one of two designs chosen by the
 * Screen's ItemDesign ("1" or "2"), and turns each row's ref string into a click action that opens
 * another screen. onCreateViewHolder inflates one layout that holds both designs. onBindViewHolder
 * shows one design and hides the other, fills the text (highlighting the search keyword in design
 * 1), tints an icon looked up by name through getImageId, and attaches a click listener. The field
 * selected_position is shared between binding and the listeners: a click records a position, and
 * binding paints that row with a tinted background. The listeners cast the Context to
 * MainListActivity or Activity, so the adapter expects to be built with such an activity.
 */
package com.obtenia.solutionone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomMainListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructors replace this default with the caller's list object itself, so getItemCount
     * and binding read whatever that list holds when they run.
     */
    ArrayList<ScreenData> dataList = new ArrayList<>();
    Screen objScreen = new Screen();
    Context c;
    String screenCode;
    /**
     * Stays empty unless the keyword constructor sets it; while it is empty, binding shows plain
     * text and never calls filterHighlight.
     */
    String filterText = "";
    /**
     * Positions start at 0, so -1 means no row is highlighted until a click listener stores a real
     * position.
     */
    public int selected_position = -1;

    SalesInquiryHeaderBean sihBean;

    public CustomMainListRecyclerAdapter(Context c, ArrayList<ScreenData> dataList, Screen o) {
        this.dataList = dataList;
        this.objScreen = o;
        this.c = c;
    }

    public CustomMainListRecyclerAdapter(Context c, ArrayList<ScreenData> dataList, Screen o, SalesInquiryHeaderBean sihBean) {
        this.dataList = dataList;
        this.objScreen = o;
        this.c = c;
        this.sihBean = sihBean;
    }

    /**
     * The keyword only drives highlighting; the list is shown exactly as passed in and is not
     * filtered here.
     */
    public CustomMainListRecyclerAdapter(Context c, ArrayList<ScreenData> dataList, Screen o, String searchKeyword){
        this.dataList = dataList;
        this.objScreen = o;
        this.c = c;
        this.filterText = searchKeyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item gets this same layout whatever the viewType, and it contains both llDesign1
        // and llDesign2. attachToRoot is false because RecyclerView attaches the item view itself.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_rv_main_list, parent, false);
        return new ViewHolder(viewItem);
    }

    /**
     * Returns the original text with a yellow background span over each case-insensitive match of
     * filterText. For example, filterText "ab" on "Abcab" marks characters 0 to 2 and 3 to 5.
     */
    public SpannableStringBuilder filterHighlight(String strInput){
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(strInput);
        // the search text is matched literally, not as a regular expression
        Pattern p = Pattern.compile(Pattern.quote(filterText), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(strInput);

        // Each find resumes after the previous match, so overlapping occurrences are not both
        // marked: "aa" in "aaa" marks only characters 0 to 2.
        while(m.find()){
            strBuilder.setSpan(new BackgroundColorSpan(Color.YELLOW), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return strBuilder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int i) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        final ViewHolder holder = (ViewHolder) holder1;

        // Any exception while binding, such as a null field or an unparsable number, is printed.
        // The row is then left as far as it got, instead of the list crashing.
        try {
            // Any ItemDesign other than "1" or "2" leaves both designs in whatever state the
            // inflated or recycled view had.
            if (objScreen.ItemDesign.equals("1")) {
                if (dataList.get(i).icon != null && !dataList.get(i).icon.isEmpty()){
                    try {
                        // A recycled view may have hidden the icon for a row without one.
                        holder.imgIcon1.setVisibility(View.VISIBLE);
                        // The icon name is prefixed with "ic_", so an icon of "home" resolves the
                        // drawable "ic_home". If no drawable has that name, the id is 0,
                        // getDrawable throws, and the inner catch logs it so the rest of the row
                        // still binds.
                        Drawable drawable = c.getResources().getDrawable(getImageId(c, "ic_" + dataList.get(i).icon));
                        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                        // Refs containing "_r2" are tinted green; all others are tinted logo blue.
                        if(dataList.get(i).ref.contains("_r2")){
                            DrawableCompat.setTint(wrappedDrawable, c.getResources().getColor(R.color.green));
                        } else {
                            DrawableCompat.setTint(wrappedDrawable, c.getResources().getColor(R.color.logo_blue));
                        }
                        holder.imgIcon1.setImageDrawable(drawable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // INVISIBLE, rather than GONE, keeps the icon's space so that text lines up
                    // with rows that do show an icon.
                    holder.imgIcon1.setVisibility(View.INVISIBLE);
                }

                holder.llDesign1.setVisibility(View.VISIBLE);

                // A recycled view must always be repainted, so both branches set a colour;
                // otherwise an old highlight could carry over to another row.
                if (selected_position == i){
                    holder.llDesign1.setBackgroundColor(Color.parseColor("#DDFFFF"));
                }
                else {
                    holder.llDesign1.setBackgroundColor(Color.WHITE);
                }

                // Stores the adapter position on the row view; nothing in this class reads it
                // back.
                holder.llDesign1.setTag(i);


                // Both designs live in one inflated layout, so the unused one is hidden on every
                // bind.
                holder.llDesign2.setVisibility(View.GONE);

                if (filterText.isEmpty()) {
                    holder.tvd1.setText(dataList.get(i).d1);
                    holder.tvd2.setText(dataList.get(i).d2);
                    holder.tvd3.setText(dataList.get(i).d3);
                    holder.tvd4.setText(dataList.get(i).d4);
                    holder.tvd5.setText(dataList.get(i).d5);
                    holder.tvd6.setText(dataList.get(i).d6);
                } else {
                    // Each of the six fields is highlighted separately, so a keyword is marked
                    // wherever it appears in any of them.
                    holder.tvd1.setText(filterHighlight(dataList.get(i).d1));
                    holder.tvd2.setText(filterHighlight(dataList.get(i).d2));
                    holder.tvd3.setText(filterHighlight(dataList.get(i).d3));
                    holder.tvd4.setText(filterHighlight(dataList.get(i).d4));
                    holder.tvd5.setText(filterHighlight(dataList.get(i).d5));
                    holder.tvd6.setText(filterHighlight(dataList.get(i).d6));
                }

                // ItemHeight sets how many line groups show: "1" shows lld14 only, "2" adds lld25,
                // and "3" shows all three. Any other value leaves the groups as the recycled view
                // had them.
                if (objScreen.ItemHeight.equals("1")) {
                    holder.lld14.setVisibility(View.VISIBLE);
                    holder.lld25.setVisibility(View.GONE);
                    holder.lld36.setVisibility(View.GONE);
                }

                if (objScreen.ItemHeight.equals("2")) {
                    holder.lld14.setVisibility(View.VISIBLE);
                    holder.lld25.setVisibility(View.VISIBLE);
                    holder.lld36.setVisibility(View.GONE);
                }

                if (objScreen.ItemHeight.equals("3")) {
                    holder.lld14.setVisibility(View.VISIBLE);
                    holder.lld25.setVisibility(View.VISIBLE);
                    holder.lld36.setVisibility(View.VISIBLE);
                }

                // Rows with an empty ref get no click listener from this method. A recycled view's
                // old listener is removed first, so it cannot open another row's screen.
                holder.llDesign1.setOnClickListener(null);
                // The ref prefix picks the action. Refs starting with "s" open another
                // MainListActivity. Refs starting with "q" open an add/edit form, but only for the
                // exact codes listed below.
                if (!dataList.get(i).ref.isEmpty()) {

                    if (dataList.get(i).ref.startsWith("s")) {
                        holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                // This only requests a rebind, which runs on a later layout pass
                                // after this handler has set selected_position, so the new
                                // highlight shows up then.
                                notifyDataSetChanged();


                                // Clicks are ignored while a swipe refresh is running; a null
                                // swipeToRefresh counts as not refreshing.
                                if (((MainListActivity) c).swipeToRefresh == null || !((MainListActivity) c).swipeToRefresh.isRefreshing()) {
                                    selected_position = i;
                                    ((MainListActivity) c).selectedHolder = holder;
                                    // The row's ref becomes the next screen's ScreenCode, and the
                                    // row's key goes with it.
                                    c.startActivity(
                                            new Intent(c, MainListActivity.class).putExtra("ScreenCode",
                                                    dataList.get(i).ref).putExtra("key", dataList.get(i).key));

                                    // For "_close" refs, the current activity finishes right after
                                    // starting the next one, so going back does not return to this
                                    // list.
                                    if (dataList.get(i).ref.contains("_close")) {
                                        CommonMethod.makeToast(c, "Approval Done Successfully");
                                        ((Activity) c).finish();
                                    }
                                }
                            }
                        });
                    } else if (dataList.get(i).ref.startsWith("q")) {
                        // Each known code gets its own listener. A "q" ref matching none of them
                        // gets no listener, so its row does nothing when tapped.
                        if(dataList.get(i).ref.equals("q_sih_insert")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Insert opens the form with only a ScreenCode and no key, and
                                    // the current list stays open underneath.
                                    c.startActivity(
                                            new Intent(c, SalesInquiryHeaderAddEditActivity.class).
                                                    putExtra("ScreenCode", dataList.get(i).ref));
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sih_e")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // The header edit codes mark the row as selected, pass the row
                                    // key with isNewHeader true, and then finish the current
                                    // activity.
                                    selected_position = i;
                                    notifyDataSetChanged();

                                    c.startActivity(new Intent(c, SalesInquiryHeaderAddEditActivity.class)
                                            .putExtra("key", dataList.get(i).key)
                                            .putExtra("ScreenCode", dataList.get(i).ref)
                                            .putExtra("isNewHeader",true));
                                    ((Activity)c).finish();
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sili_e")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Detail edits pass the key but leave selected_position
                                    // unchanged.
                                    c.startActivity(new Intent(c, SalesInquiryDetailAddEditActivity.class)
                                            .putExtra("key", dataList.get(i).key)
                                            .putExtra("ScreenCode", dataList.get(i).ref));
                                    ((Activity)c).finish();
                                }
                            });
                        }  else if(dataList.get(i).ref.equals("q_sqh_insert")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.startActivity(
                                            new Intent(c, SalesQuotationHeaderAddEditActivity.class).
                                                    putExtra("ScreenCode", dataList.get(i).ref));
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sqh_e")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    selected_position = i;
                                    notifyDataSetChanged();

                                    c.startActivity(new Intent(c, SalesQuotationHeaderAddEditActivity.class)
                                            .putExtra("key", dataList.get(i).key)
                                            .putExtra("ScreenCode", dataList.get(i).ref)
                                            .putExtra("isNewHeader",true));
                                    ((Activity)c).finish();
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sqli_e")) {
                            holder.llDesign1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.startActivity(new Intent(c, SalesQuotationDetailAddEditActivity.class)
                                            .putExtra("key", dataList.get(i).key)
                                            .putExtra("ScreenCode", dataList.get(i).ref));
                                    ((Activity)c).finish();
                                }
                            });
                        }
                    }
                }
            } else if (objScreen.ItemDesign.equals("2")) {
                // Design 2 shows a two-column row: d1 in tvd21 and d2 in tvd22.
                holder.llDesign1.setVisibility(View.GONE);
                holder.llDesign2.setVisibility(View.VISIBLE);

                holder.tvd21.setText(dataList.get(i).d1);
                // Only on screen "s9_q" is the row labelled DiscountPer reformatted: "12.5"
                // becomes "12.50". String.format uses the default locale, so the decimal mark can
                // be a comma. A non-numeric d2 throws, and the outer catch leaves the rest of the
                // row unbound.
                if(objScreen.ScreenCode.equals("s9_q")) {
                    if(dataList.get(i).d1.equals("DiscountPer")) {
                        Double d = Double.valueOf(dataList.get(i).d2);
                        holder.tvd22.setText(String.format("%.2f", d));
                    } else {
                        holder.tvd22.setText(dataList.get(i).d2);
                    }
                } else {
                    holder.tvd22.setText(dataList.get(i).d2);
                }

                // The icon shows only when the row has both an icon and a ref. With an icon but no
                // ref it is GONE and takes no space; with no icon it is INVISIBLE and keeps its
                // space.
                if (dataList.get(i).icon != null && !dataList.get(i).icon.isEmpty()){
                    if (!dataList.get(i).ref.isEmpty()) {
                    try {
                        holder.imgIcon2.setVisibility(View.VISIBLE);
                        Drawable drawable = c.getResources().getDrawable(getImageId(c, "ic_" + dataList.get(i).icon));
                        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                        if(dataList.get(i).ref.contains("_r2")){
                            DrawableCompat.setTint(wrappedDrawable, c.getResources().getColor(R.color.green));
                        } else {
                            DrawableCompat.setTint(wrappedDrawable, c.getResources().getColor(R.color.logo_blue));
                        }
                        holder.imgIcon2.setImageDrawable(drawable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                        } else {
                        holder.imgIcon2.setVisibility(View.GONE);
                    }

                } else {
                    holder.imgIcon2.setVisibility(View.INVISIBLE);
                }

                // Clears the listener left by a recycled view, as in design 1, before deciding
                // whether this row gets one.
                holder.llDesign2.setOnClickListener(null);
                if (!dataList.get(i).ref.isEmpty()) {

                    if (dataList.get(i).ref.startsWith("s")) {
                        holder.llDesign2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (((MainListActivity) c).swipeToRefresh == null || !((MainListActivity) c).swipeToRefresh.isRefreshing()) {
                                    selected_position = i;
                                    ((MainListActivity) c).selectedHolder = holder;
                                    // Unlike design 1, the current activity's Title is forwarded
                                    // to the next screen.
                                    String newTitle = ((MainListActivity) c).Title;
                                    c.startActivity(
                                            new Intent(c, MainListActivity.class).
                                                    putExtra("ScreenCode",
                                                            dataList.get(i).ref).
                                                    putExtra("key", dataList.get(i).key)
                                                    .putExtra("Title", newTitle));

                                    // For "_close" refs in this design, the current activity
                                    // finishes without showing a toast.
                                    if (dataList.get(i).ref.contains("_close")) {
                                        ((Activity) c).finish();
                                    }
                                }
                            }
                        });
                    } else if (dataList.get(i).ref.startsWith("q")) {
                        if(dataList.get(i).ref.equals("q_sih_insert")) {
                            holder.llDesign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.startActivity(new Intent(c, SalesInquiryHeaderAddEditActivity.class)
                                            .putExtra("ScreenCode", dataList.get(i).ref));
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sih_e")) {
                            holder.llDesign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Here the header edit codes pass isNewHeader false, whereas
                                    // design 1 passes true for the same codes.
                                    selected_position = i;
                                    notifyDataSetChanged();
                                    String key = dataList.get(1).key;
                                    c.startActivity(new Intent(c, SalesInquiryHeaderAddEditActivity.class)
                                            .putExtra("ScreenCode", dataList.get(i).ref)
                                            .putExtra("key", key)
                                            .putExtra("isNewHeader", false));
                                    ((Activity) c).finish();
                                }
                            });
                        } else if(dataList.get(i).ref.equals("q_sqh_insert")) {
                            holder.llDesign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    c.startActivity(new Intent(c, SalesQuotationHeaderAddEditActivity.class)
                                            .putExtra("ScreenCode", dataList.get(i).ref));
                                }
                            });
                        }else if(dataList.get(i).ref.equals("q_sqh_e")) {
                            holder.llDesign2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selected_position = i;
                                    notifyDataSetChanged();
                                    String key = dataList.get(1).key;
                                    c.startActivity(new Intent(c, SalesQuotationHeaderAddEditActivity.class)
                                            .putExtra("ScreenCode", dataList.get(i).ref)
                                            .putExtra("key", key)
                                            .putExtra("isNewHeader", false));
                                    ((Activity) c).finish();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list at each call.
        return dataList.size();
    }

    /**
     * Looks up every child view once per inflated item, so binding only sets values on cached
     * references. Both designs' views are held together.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View layout;
        TextView tvd1, tvd2, tvd3, tvd4, tvd5, tvd6;
        LinearLayout lld14, lld25, lld36;
        LinearLayout llDesign1;
        ImageView imgIcon1;
        ImageView imgIcon2;

        LinearLayout llDesign2;
        TextView tvd21, tvd22;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            tvd1 = v.findViewById(R.id.tvd1);
            tvd2 = v.findViewById(R.id.tvd2);
            tvd3 = v.findViewById(R.id.tvd3);
            tvd4 = v.findViewById(R.id.tvd4);
            tvd5 = v.findViewById(R.id.tvd5);
            tvd6 = v.findViewById(R.id.tvd6);
            llDesign1 = v.findViewById(R.id.llDesign1);
            lld14 = v.findViewById(R.id.lld14);
            lld25 = v.findViewById(R.id.lld25);
            lld36 = v.findViewById(R.id.lld36);
            imgIcon1 = v.findViewById(R.id.imgIcon1);
            imgIcon2 = v.findViewById(R.id.imgIcon2);

            llDesign2 = v.findViewById(R.id.llDesign2);
            tvd21 = v.findViewById(R.id.tvd21);
            tvd22 = v.findViewById(R.id.tvd22);
        }
    }

    /**
     * Resolves a drawable by name within the app's own package, using the "drawable/name" form
     * with a null default type. It returns 0 when no such resource exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }
}

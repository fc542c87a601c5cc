/*
 * Lists flash sales in a RecyclerView, one card per sale, each with a live countdown and a nested
 * list of that sale's products. Binding parses the sale's start and end strings and picks one of
 * three card states: upcoming, running or over. For active sales it also starts a per-holder timer
 * and a product request. Both the timer and the request callback write to the holder after binding
 * has returned. So each rebind and each recycle cancels the holder's timer, and the callback
 * checks that the holder still shows the same sale before filling it.
 */
package com.cyravan.store.ui.adapter.recycle;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.net.RequestCallback;
import com.cyravan.store.request.SearchCriteria;
import com.cyravan.store.request.SearchFilter;
import com.cyravan.store.request.fetch.FetchProducts;
import com.cyravan.store.request.response.ProductSearch;
import com.cyravan.store.util.Converter;
import com.cyravan.store.util.FlashSale;
import com.cyravan.store.util.Product;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FlashSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String tag = FlashSaleAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied: adapter positions index into this list, and the product
     * callback calls indexOf on it to check that a holder is still current.
     */
    private final List<FlashSale> flashSales;
    private final Context context;

    public FlashSaleAdapter(Context context, List<FlashSale> flashSales) {
        this.flashSales = flashSales;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_flash, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        // Only one layout is inflated, so every holder here is an ItemViewHolder and the cast
        // holds.
        final FlashSale flashSale = flashSales.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The countdown of the sale this holder showed before stops here.
        if (itemViewHolder.timer != null) {
            itemViewHolder.timer.cancel();
        }

        // The pattern must match both date strings exactly; parsing uses the default time zone,
        // and a mismatch throws ParseException, which the catch at the end of this method handles.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            final Date dtEndDate = dateFormat.parse(flashSale.getEnd_date());
            final Date dtStartDate = dateFormat.parse(flashSale.getStart_date());
            final Calendar calendarEndDate = Calendar.getInstance();
            // Date.getYear counts from 1900, hence the +1900; months are 0-based in both Date and
            // Calendar, so getMonth passes through unchanged.
            calendarEndDate.set(dtEndDate.getYear() + 1900, dtEndDate.getMonth(), dtEndDate.getDate(), dtEndDate.getHours(), dtEndDate.getMinutes(), dtEndDate.getSeconds());
            Calendar calendarStartDate = Calendar.getInstance();
            calendarStartDate.set(dtStartDate.getYear() + 1900, dtStartDate.getMonth(), dtStartDate.getDate(), dtStartDate.getHours(), dtStartDate.getMinutes(), dtStartDate.getSeconds());

            boolean isAfter = calendarEndDate.after(Calendar.getInstance());

            boolean isBefore = calendarStartDate.before(Calendar.getInstance());

            Log.i(tag, "The date is : "
                    + calendarEndDate.getTime().toGMTString() +
                    "\n The calendar is " + Calendar.getInstance().getTime().toGMTString() +
                    " \n The date is after is " + isAfter + " the date is before " + isBefore);

            // The order of checks gives three states. A start still in the future shows "start in"
            // in blue. An end already past hides the card. Anything else is running and shows "end
            // in" in red.
            if (calendarStartDate.after(Calendar.getInstance())) {
                itemViewHolder.txtWhen.setText(R.string.start_in);
                itemViewHolder.cardFlash.setVisibility(View.VISIBLE);
                itemViewHolder.txtMins.setBackgroundResource(R.drawable.round_blue_4);
                itemViewHolder.txtHrs.setBackgroundResource(R.drawable.round_blue_4);
                itemViewHolder.txtSecs.setBackgroundResource(R.drawable.round_blue_4);
                itemViewHolder.txtSecs.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                itemViewHolder.txtHrs.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                itemViewHolder.txtMins.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (calendarEndDate.before(Calendar.getInstance())) {
                itemViewHolder.cardFlash.setVisibility(View.GONE);
            } else {
                itemViewHolder.cardFlash.setVisibility(View.VISIBLE);
                itemViewHolder.txtWhen.setText(R.string.end_in);
                itemViewHolder.txtMins.setBackgroundResource(R.drawable.round_red_4);
                itemViewHolder.txtHrs.setBackgroundResource(R.drawable.round_red_4);
                itemViewHolder.txtSecs.setBackgroundResource(R.drawable.round_red_4);
                itemViewHolder.txtSecs.setTextColor(context.getResources().getColor(R.color.colorWhite));
                itemViewHolder.txtMins.setTextColor(context.getResources().getColor(R.color.colorWhite));
                itemViewHolder.txtHrs.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }

            // The active flag alone decides whether products are fetched and the countdown runs,
            // independent of which date state was chosen above.
            if (flashSale.isActive()) {
                // The sale's id is sent as the category id of the product search, with page 1.
                fetchProduct(context,
                        flashSale.getId(),
                        itemViewHolder,
                        1,
                        true, flashSale);

                // One-second timer that restarts itself to refresh the countdown; the holder keeps
                // it, so that a rebind or a recycle cancels it.
                itemViewHolder.timer = new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long l) { }

                    @Override
                    public void onFinish() {
                        // Each tick recomputes the remaining whole seconds from the wall clock, so
                        // the display does not drift even if a tick is late.
                        long tsNow = System.currentTimeMillis();
                        long timeDifSeconds;
                        // The target is chosen again on every tick, so once the start time passes,
                        // the countdown switches from time-to-start to time-to-end without a
                        // rebind.
                        if (calendarStartDate.after(Calendar.getInstance())) {
                            timeDifSeconds = (calendarStartDate.getTimeInMillis() - tsNow) / 1000;
                        } else {
                            timeDifSeconds = (calendarEndDate.getTimeInMillis() - tsNow) / 1000;
                        }
                        // Worked example: 3725 seconds left gives hours 1, seconds 3725 % 60 = 5,
                        // minutes (3725 - 3600) / 60 = 2, shown as 01, 02, 05.
                        long hours = timeDifSeconds / 3600;
                        long seconds = timeDifSeconds % 60;
                        long minutes = (timeDifSeconds - (hours * 3600)) / 60;
                        // Values of 9 or less get a leading zero so each field shows two digits,
                        // e.g. 7 becomes "07".
                        if (hours > 9) {
                            itemViewHolder.txtHrs.setText(hours + "");
                            itemViewHolder.txtHrsPlain.setText(" Hrs ");
                        } else {
                            itemViewHolder.txtHrs.setText("0" + hours);
                            if (hours == 1) {
                                itemViewHolder.txtHrsPlain.setText(" Hr ");
                            }
                        }
                        if (minutes > 9) {
                            itemViewHolder.txtMins.setText(minutes + "");
                            itemViewHolder.txtMinsPlain.setText(" mins ");
                        } else {
                            itemViewHolder.txtMins.setText("0" + minutes);
                            if (minutes == 1) {
                                itemViewHolder.txtMinsPlain.setText(" min ");
                            }
                        }

                        if (seconds > 9) {
                            itemViewHolder.txtSecs.setText(seconds + "");
                            itemViewHolder.txtSecsplain.setText(" Secs ");
                        } else {
                            itemViewHolder.txtSecs.setText("0" + seconds);
                            if (seconds == 1) {
                                itemViewHolder.txtSecsplain.setText(" Sec ");
                            }
                        }
                        // Restarting in onFinish gives one refresh per second until the timer is
                        // cancelled.
                        start();
                    }
                }.start();

            } else {
                // An inactive sale hides its card whatever its dates, and no timer or request is
                // started for it.
                itemViewHolder.cardFlash.setVisibility(View.GONE);
            }

        } catch (ParseException exc) {
            // On a parse failure the old timer has already been cancelled, but the views keep
            // whatever the previous bind left in them.
            exc.printStackTrace();
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops a recycled holder's timer so it no longer rewrites views that will be rebound to
        // another sale.
        if (((ItemViewHolder) holder).timer != null) {
            ((ItemViewHolder) holder).timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        return flashSales.size();
    }

    /**
     * Holds one sale card's views, the nested product list and its countdown timer. The timer is
     * assigned in onBindViewHolder and cancelled there and in onViewRecycled.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtHrs, txtHrsPlain, txtMins, txtMinsPlain, txtSecs, txtWhen, txtSecsplain;
        public ImageView imgFlashMore;
        private CardView cardFlash;
        private RecyclerView list;
        public ProgressBar flashProgressBar;
        private CountDownTimer timer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            txtHrs = itemView.findViewById(R.id.txtHrs);
            imgFlashMore = itemView.findViewById(R.id.imgFlashMore);
            txtHrsPlain = itemView.findViewById(R.id.txtHrsPlain);
            txtMins = itemView.findViewById(R.id.txtMins);
            txtMinsPlain = itemView.findViewById(R.id.txtMinPlain);
            txtSecs = itemView.findViewById(R.id.txtSecs);
            txtSecsplain = itemView.findViewById(R.id.txtSecPlain);
            txtWhen = itemView.findViewById(R.id.txtWhen);
            cardFlash = itemView.findViewById(R.id.cardSuperDeal);
            list = itemView.findViewById(R.id.listSuperDeal);
            flashProgressBar = itemView.findViewById(R.id.flashProgress);
        }
    }


    /**
     * Requests products that match two equality filters, status "1" and category_id, and fills the
     * holder's nested list from the reply. The progress bar shows on start and hides on success or
     * error. The string success path first drops the result if the holder now shows another sale.
     * It then marks each product as flash with the sale's dates.
     */
    public void fetchProduct(final Context context,
                             String categoryId,
                             final ItemViewHolder viewHolder,
                             int pageNumber,
                             final boolean isFlash, final FlashSale sale) {

        List<SearchCriteria> criteriaList = new ArrayList<>();
        // Both criteria are combined by SearchCriteria.buildAndQueryParams; the id is concatenated
        // with "" so the filter always receives a string.
        criteriaList.add(new SearchCriteria(new SearchFilter("1", "status", SearchFilter.ConditionType.eq)));
        criteriaList.add(new SearchCriteria(new SearchFilter(categoryId + "", "category_id", SearchFilter.ConditionType.eq)));

        Log.i(tag, "The search criteria is " + SearchCriteria.buildAndQueryParams(criteriaList, 20, pageNumber));

        try {
            // The request itself asks for 5 items per page of the given page number.
            new FetchProducts(
                    context,
                    SearchCriteria.buildAndQueryParams(criteriaList, 5, pageNumber),
                    new RequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(tag, "The response string is " + response);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // A holder rebound to another sale meanwhile is left to that sale.
                            if (viewHolder.getBindingAdapterPosition() != flashSales.indexOf(sale)) {
                                return;
                            }
                            viewHolder.flashProgressBar.setVisibility(View.GONE);
                            Log.i(tag, "The response string is " + response);
                            // Gson maps the raw reply onto ProductSearch, and its items are
                            // converted to Product objects for the nested adapter.
                            ProductSearch productSearch = new Gson().fromJson(response, ProductSearch.class);
                            List<Product> mProducts = Converter.convertListMagProductToProduct(productSearch.getItems());
                            // Each product gets the flash flag and the sale's start and end
                            // strings, so rows in the nested list can show sale details.
                            for (int i = 0; i < mProducts.size(); i++){
                                mProducts.get(i).setFlash(true);
                                mProducts.get(i).setStartDate(sale.getStart_date());
                                mProducts.get(i).setEndDate(sale.getEnd_date());
                            }
                            // A new adapter and layout manager are set on each success, replacing
                            // whatever list a previous sale left in this recycled holder.
                            viewHolder.list.setAdapter(new FlashProductRecyclerViewAdapter(context, mProducts, true, sale));
                            viewHolder.list.setLayoutManager(new LinearLayoutManager(context));
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // On failure the spinner hides and the nested list is left as it was.
                            viewHolder.flashProgressBar.setVisibility(View.GONE);
                            Log.i(tag, "The response string is " + volleyError.toString());
                        }

                        @Override
                        public void onStart() {
                            // Shows the spinner while the request runs.
                            viewHolder.flashProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onCancelled() {

                        }
                    }
            ).execute();
        } catch (NullPointerException nullPointerException) {
            // A NullPointerException thrown while building or starting the request is only logged;
            // no callback runs, so the list stays unchanged.
            Log.e(tag, nullPointerException.toString());
        }
    }
}

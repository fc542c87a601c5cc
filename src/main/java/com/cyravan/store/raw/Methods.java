/*
 * Static Android helpers with no instance state, covering navigation, dates, carousel indicators,
 * bitmap filters, network-error mapping, preference flags, analytics and calendar events. The
 * preference helpers all read and write one private file named by Variable._PREF_DEF, each through
 * its own key. renderIndicators builds its dots once through buildRoundIndicator, and later calls
 * only recolour them. AddToCalendar first asks runtimeWriteCalendarPermissions whether a
 * permission request had to be made, and it builds the event only when none was needed. The bitmap
 * helpers always draw into a new bitmap and leave the source untouched.
 */
package com.cyravan.store.raw;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cyravan.store.R;
import com.cyravan.store.util.Product;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vdx.designertoast.DesignerToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Methods {
    /**
     * Keys inside the shared preferences file; each getter and setter pair below must use the same
     * key, or stored values stop being found.
     */
    private static final String CONNECTED_TOKEN = "token_user";
    private static final String IS_BADGE_CONFIG = "isBadgeConfig";
    private static final String IS_CONNECTED = "isConnected";
    /**
     * Request code passed with the calendar permission request, so the activity's
     * permission-result handler can recognise this request.
     */
    public static final int REQUEST_WRITE_CALENDAR = 296325;

    /**
     * Opens the device launcher, which sends the app to the background without finishing any
     * activity.
     */
    public static void returnHomeScreen(Context context) {
        Intent returnHomeScreen = new
                Intent(Intent.ACTION_MAIN);
        returnHomeScreen.addCategory(Intent.CATEGORY_HOME);
        // A new task is required when the context is not an Activity; without this flag
        // startActivity throws from such contexts.
        returnHomeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(returnHomeScreen);
    }

    /**
     * Computes the date from current date with day intervals
     *
     * @param date current date
     * @param day  the number of day interval
     * @return the computed date
     */
    public static Date getFutureDate(Date date, int day) {
        // Calendar.add carries overflow into the month and year, so day 30 of a 31-day month plus
        // 3 lands on day 2 of the next month; a negative day moves backwards.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, day);
        return c.getTime();
    }

    /**
     * Optimize date and time representation
     *
     * @param date the current date object
     * @return the moment representation in string
     */
    public static String generateDateFormat(Date date) {
        // Month abbreviations follow the default locale, and hh is the 12-hour field with no AM/PM
        // marker in the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM dd - hh:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * @param isForBanner the image path is for banner or not
     * @param TYPE        the product category filter to apply
     * @return the list of default images path
     */
    public static List<String> getPath(boolean isForBanner, int TYPE) {
        // Builds a new list of ten fixed image addresses on every call, so callers may modify the
        // result freely.
        List<String> PATH = new ArrayList<>();
        PATH.add("https://getmyshopping.com/wp-content/uploads/2019/07/Products00.jpg");
        PATH.add("https://i1.wp.com/techfans.co.uk/wp-content/uploads/2020/07/MR-Future-Products-2020-2.png?resize=696%2C392&ssl=1");
        PATH.add("https://essayguru.net/wp-content/uploads/2019/11/080819-Body-Prods.jpg");
        PATH.add("https://cdn.vox-cdn.com/thumbor/8xiKPwd_p50lmJzdhV8_2Pbq5gA=/0x0:792x528/1200x800/filters:focal(333x201:459x327)/cdn.vox-cdn.com/uploads/chorus_image/image/65322102/amazonlineup.0.jpg");
        PATH.add("https://techrant.blog/wp-content/uploads/2018/12/apple-ecosystem.png");
        PATH.add("https://icdn4.digitaltrends.com/image/google-pixel-3-and-3-xl-hands-on-5087-720x720.jpg");
        PATH.add("https://www.android.com/static/2016/img/one/carousel/nokia-9_1x.png");
        PATH.add("https://images-na.ssl-images-amazon.com/images/I/61Ygdf5VvoL._AC_SX679_.jpg");
        PATH.add("https://cdn.pocket-lint.com/r/s/1200x/assets/images/148711-phones-news-xiaomis-latest-pure-android-one-phone-has-a-48mp-ai-powered-camera-image1-cxzvlwrnhm.jpg");
        PATH.add("https://www.dhresource.com/0x0/f2/albu/g6/M01/79/40/rBVaSFvj6t2AHqf_AADaM6uHwdE149.jpg");

        List<String> FINAL = new ArrayList<>();
        // TYPE picks a slice of the ten entries: 3 gives indices 5 to 9 (five images), 2 gives
        // indices 1 to 4, and any other value gives indices 6 to 9.
        if (TYPE == 3) {
            for (int a = 5; a < PATH.size(); a++) {
                FINAL.add(PATH.get(a));
            }
        } else if (TYPE == 2) {
            // With ten entries m is 5, so the loop below takes indices 1, 2, 3 and 4 and skips
            // index 0.
            int m = PATH.size() / 2;
            for (int a = 1; a < m; a++) {
                FINAL.add(PATH.get(a));
            }
        } else {
            for (int a = 6; a < PATH.size(); a++) {
                FINAL.add(PATH.get(a));
            }
        }

        return FINAL;
    }

    /**
     * Build indicator for carousel banner
     *
     * @param isCurrent is current item
     * @return the round indicator shape drawable resource
     */
    public static View buildRoundIndicator(boolean isCurrent, LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view comes back detached and the caller decides where to
        // add it.
        View view = inflater.inflate(R.layout.indicator_adapter, container, false);
        CardView cardView = view.findViewById(R.id.cardIndicator);
        if (isCurrent) {
            cardView.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorAccent));
        } else {
            cardView.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorGreyClair));
        }
        return view;
    }

    /**
     * @param ITEM_COUNT       the number of item in dataset
     * @param current_position the current position in viewpager
     * @param container        the indicator container
     * @param inflater         the layout inflater
     * @throws NullPointerException the variable null exception
     */
    public static void renderIndicators(int ITEM_COUNT, int current_position, ViewGroup container, LayoutInflater inflater) throws NullPointerException {
        // An ITEM_COUNT of zero or less does nothing, which also keeps the modulo on ITEM_COUNT
        // below from dividing by zero.
        if (ITEM_COUNT > 0) {
            // A non-empty container means the dots already exist, so only the three around the new
            // position are recoloured; this assumes the container holds exactly ITEM_COUNT
            // children whose roots are CardViews, otherwise getChildAt returns null or the cast
            // fails.
            if (container.getChildCount() > 0) {
                if (current_position == 0) {
                    // At position 0 the previous page is the last one, so a swipe wrapping forward
                    // from the end clears the last dot; with 4 items this is child 3.
                    CardView previous_indicator = (CardView) container.getChildAt(ITEM_COUNT - 1);
                    previous_indicator.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorBlack)); // clear previous
                } else {
                    CardView previous_indicator = (CardView) container.getChildAt(current_position - 1);
                    previous_indicator.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorBlack)); // clear previous
                }
                // The next page is cleared too, for a swipe back (at the last position, the first).
                CardView next_indicator = (CardView) container.getChildAt((current_position + 1) % ITEM_COUNT);
                next_indicator.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorBlack)); // clear next
                // Painted after the two neighbours, so the current dot ends up highlighted even
                // when ITEM_COUNT is 1 or 2 and a neighbour index equals the current one.
                CardView current_indicator = (CardView) container.getChildAt(current_position);
                current_indicator.setCardBackgroundColor(container.getContext().getResources().getColor(R.color.colorPrimary)); // render current
            } else { // build the indicators
                // First call only: each dot is inflated with the accent colour for
                // current_position and grey for the rest; later updates use the black and primary
                // colours set above.
                for (int a = 0; a < ITEM_COUNT; a++) {
                    container.addView(buildRoundIndicator(a == current_position, inflater, container));
                }
            }
        }
    }

    /**
     * Create a custom bitmap
     *
     * @param color the background color desired
     * @return the generated bitmap
     */
    public static Bitmap buildBitmap(int color) {
        // Produces a 200 by 100 ARGB_8888 bitmap filled entirely with the given colour, alpha
        // included.
        int width = 200;
        int height = 100;

        Bitmap conf = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(conf);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        return conf;
    }

    /**
     * Change brightness contrast of bitmap
     *
     * @param bmp   origin
     * @param alpha contrast
     * @param beta  brightness
     * @return transformed bitmap
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float alpha, float beta) {
        // Each of red, green and blue becomes alpha times the channel plus beta, and transparency
        // is copied unchanged; for example alpha 1.5 and beta -20 turn a channel of 100 into 130,
        // with results kept inside 0 to 255 by the colour filter.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        alpha, 0, 0, 0, beta,
                        0, alpha, 0, 0, beta,
                        0, 0, alpha, 0, beta,
                        0, 0, 0, 1, 0
                });

        // The output takes the source's size and config, and the filtered source is drawn once at
        // the origin.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    /**
     * Change contrast of bitmap
     *
     * @param bmp      origin
     * @param contrast contrast
     * @return transformed bitmap
     */
    public static Bitmap adjustedContrast(Bitmap bmp, double contrast) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // The source is first copied onto the result, then every pixel is overwritten by the loop
        // below, one getPixel and setPixel per pixel, so cost grows with width times height.
        Bitmap bmpResult = Bitmap.createBitmap(width, height, bmp.getConfig());
        Canvas c = new Canvas();
        c.setBitmap(bmpResult);
        c.drawBitmap(bmp, 0f, 0f, new Paint(Color.BLACK));
        // contrast 0 gives factor 1 and leaves pixels unchanged; 50 gives 2.25; -100 gives 0,
        // which flattens every channel to 127.
        double factor = Math.pow((100 + contrast) / 100, 2);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int srcPixel = bmp.getPixel(x, y);
                int A = Color.alpha(srcPixel);
                int R = Color.red(srcPixel);
                // Stretches the channel around mid-grey: with factor 2.25, red 200 maps to about
                // 0.784, minus 0.5 is 0.284, times 2.25 is 0.640, plus 0.5 is 1.140, times 255
                // gives 290, which the check below clamps to 255.
                R = (int) ((((R / 255.0) - 0.5) * factor + 0.5) * 255.0);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }
                int G = Color.green(srcPixel);
                G = (int) ((((G / 255.0) - 0.5) * factor + 0.5) * 255.0);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }
                int B = Color.blue(srcPixel);
                B = (int) ((((B / 255.0) - 0.5) * factor + 0.5) * 255.0);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }
                // Alpha is copied from the source, so transparency is preserved while the colour
                // channels change.
                bmpResult.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return bmpResult;
    }

    /**
     * @param text           the text to display when loading app data
     * @param progressLayout the progressbar already displayed
     */
    public static void dismissLay(String text, View progressLayout, RecyclerView recyclerToAdapt,
                                  boolean willDiscard, int MAX, RelativeLayout textLayout, TextView textToSet) {
        // Hides both the progress view and the list, then writes the message only when willDiscard
        // is false; the remaining parameters are not read.
        progressLayout.setVisibility(View.GONE);
        recyclerToAdapt.setVisibility(View.GONE);
        if (!willDiscard)
            textToSet.setText(text);
    }

    /**
     * Return adequat error message according to volleyError
     *
     * @param error   the error object
     * @param context the current activity context
     * @return the error message according to device
     */
    public static String processVolleyError(VolleyError error, Context context) {
        String message;
        // Maps the Volley error type to a localized message; authentication failures reuse the
        // connectivity message rather than a message of their own.
        if (error instanceof NetworkError) {
            message = context.getString(R.string.cant_connect_please_check_internet);
        } else if (error instanceof ServerError) {
            message = context.getString(R.string.server_error_try_later);
        } else if (error instanceof AuthFailureError) {
            message = context.getString(R.string.cant_connect_please_check_internet);
        } else if (error instanceof ParseError) {
            message = context.getString(R.string.parsing_error_please_try_later);
        } else if (error instanceof NoConnectionError) {
            message = context.getString(R.string.cant_connect_please_check_internet);
        } else if (error instanceof TimeoutError) {
            message = context.getString(R.string.connection_timed_out_check_internet);
        } else {
            // Any other error type, or a null error, gives an empty string, so callers should
            // check for emptiness before showing it.
            message = "";
        }
        return message;
    }

    /**
     * Checks if it's a network connection error or not
     *
     * @param error the volley error object
     * @return the response
     */
    public static boolean isNetworkFailureError(VolleyError error) {
        // True only for NetworkError, NoConnectionError and TimeoutError; server, authentication,
        // parse and unknown errors, and a null error, return false.
        boolean network = false;
        if (error instanceof NetworkError) {
            network = true;
        } else if (error instanceof ServerError) {
        } else if (error instanceof AuthFailureError) {
        } else if (error instanceof ParseError) {
        } else if (error instanceof NoConnectionError) {
            network = true;
        } else if (error instanceof TimeoutError) {
            network = true;
        }
        return network;
    }

    public static void storeUserTokenData(String token, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in the same process already sees the token.
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putString(CONNECTED_TOKEN, token);
        editor.apply();
    }

    public static String getUserTokenData(Context context) {
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        // Returns null when no token has ever been stored.
        return SP.getString(CONNECTED_TOKEN, null);
    }

    public static void setConnectedData(boolean isConnected, Context context) {
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean(IS_CONNECTED, isConnected);
        editor.apply();
    }

    public static boolean hasConnectedData(Context context) {
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        // Defaults to false until setConnectedData has written the flag.
        return SP.getBoolean(IS_CONNECTED, false);
    }

    public static boolean hasBadgeConfig(Context context) {
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        return SP.getBoolean(IS_BADGE_CONFIG, false);
    }

    public static void storeBadgeConfig(boolean isConfig, Context context) {
        SharedPreferences SP = context.getSharedPreferences(Variable._PREF_DEF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean(IS_BADGE_CONFIG, isConfig);
        editor.apply();
    }

    /**
     * Export user action in firebase console
     *
     * @param context   the current activity context
     * @param bundle    the different bundle parameter
     * @param eventName the current event name
     */
    public static void logEvent(Context context, Bundle bundle, String eventName) {
        // Fetches the analytics instance on every call, and the bundle may be null to log an event
        // with no parameters.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Runs calendar permission at runtime
     *
     * @param activity the current activity context
     * @return true if the permission was missing and has been requested
     */
    public static boolean runtimeWriteCalendarPermissions(Activity activity) {
        // Before API 23 permissions are granted at install time, so the method reports false there
        // and callers proceed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.WRITE_CALENDAR};
                // The request is asynchronous: true means the user has not answered yet, and the
                // outcome arrives later in the activity's permission callback.
                activity.requestPermissions(PERMISSIONS, REQUEST_WRITE_CALENDAR);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the current moment lies between the product's start and end dates, both
     * written as yyyy-MM-dd HH:mm:ss.
     */
    public static boolean isPurchaseActive(Product product) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date end_date;
        Date start_date;
        try {
            end_date = simpleDateFormat.parse(product.getEndDate());
            start_date = simpleDateFormat.parse(product.getStartDate());

            Calendar end_calendar = Calendar.getInstance();
            // Date.getYear counts from 1900 and getMonth from 0, which matches what Calendar.set
            // expects; the millisecond field keeps its value from the current time.
            end_calendar.set(end_date.getYear() + 1900, end_date.getMonth(), end_date.getDate(), end_date.getHours(), end_date.getMinutes(), end_date.getSeconds());

            Calendar start_calendar = Calendar.getInstance();
            start_calendar.set(start_date.getYear() + 1900, start_date.getMonth(), start_date.getDate(), start_date.getHours(), start_date.getMinutes(), start_date.getSeconds());

            // A start date still in the future means the purchase is not open yet.
            if ((start_calendar).after(Calendar.getInstance())) { // if not started
                return false;
            }

            // The end moment counts as active, so the product is live up to and including its end
            // time.
            return !(end_calendar).before(Calendar.getInstance());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a parse failure, so malformed dates make the product inactive.
        return false;
    }

    /**
     * Schedule event in phone calendar
     *
     * @param context    the current activity context
     * @param start_date the start date form product object
     * @param end_date   the end date for product
     */
    public static void AddToCalendar(Context context, String start_date, String end_date, Activity activity) {
        try {
            // The event is built only when permission is already held; if a request had to be
            // made, the user is asked to grant it and then retry.
            if (!runtimeWriteCalendarPermissions(activity)) {
                Intent calIntent = new Intent(Intent.ACTION_EDIT);
                calIntent.setType("vnd.android.cursor.item/event");

                SimpleDateFormat simpleDateFormatOLder = new SimpleDateFormat("yyyyMMdd");

                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt1 = sdf1.parse(start_date);
                c.setTime(dt1);
                // The day after the start date, formatted as yyyyMMdd, becomes the end of the
                // daily recurrence rule below.
                c.add(Calendar.DATE, 1);
                String days = simpleDateFormatOLder.format(c.getTime());

                calIntent.putExtra(CalendarContract.Events.TITLE, context.getString(R.string.crazy_hr_glo));

                // convert date after all process
                long epoch_start;
                long epoch_end;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Both dates are parsed in the default time zone into epoch milliseconds, the form
                // the calendar insert screen reads for start and end.
                epoch_start = simpleDateFormat.parse(start_date).getTime();
                epoch_end = simpleDateFormat.parse(end_date).getTime();
                calIntent.putExtra("dtstart", epoch_start);
                calIntent.putExtra("dtend", epoch_end);
                calIntent.putExtra("hasAlarm", 1); // 0 for false, else true

                // Repeats the event daily up to the computed day, giving an occurrence on the
                // start day and on the following day.
                calIntent.putExtra("rrule", "FREQ=DAILY;UNTIL=" + days);

                calIntent.putExtra("eventTimezone", TimeZone.getDefault().getID());

                // Opens the calendar editor; the confirmation toast appears right after launch,
                // before the user saves or discards the event.
                context.startActivity(calIntent);
                DesignerToast.Info(context, context.getString(R.string.recall_added_calendar), Gravity.TOP, Toast.LENGTH_LONG);
            } else
                DesignerToast.Info(context, context.getString(R.string.please_grant_permission), Gravity.TOP, Toast.LENGTH_LONG);
        } catch (ParseException e) {
            // A malformed start or end date lands here before any screen opens, so no event is
            // offered to the user.
            DesignerToast.Warning(context, context.getString(R.string.event_not_created), Gravity.TOP, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the price text exactly as given, with no formatting applied.
     */
    public static String formatPrice(String price) {
        return price;
    }

    /**
     * @param r RGB Red Value
     * @param g RGB Green Value
     * @param b RGB Blue Value
     * @return boolean
     */
    public static boolean hasTwoLightChannels(int r, int g, int b) {
        // True when at least two of the three channels reach 160; for example 200, 170, 10 gives
        // true, while 200, 100, 10 gives false.
        int contrast = 160;
        if (r >= contrast && g >= contrast && b >= contrast) {
            return true;
        } else if (r >= contrast && g >= contrast) {
            return true;
        } else if (b >= contrast && r >= contrast) {
            return true;
        } else return b >= contrast && g >= contrast;
    }
}

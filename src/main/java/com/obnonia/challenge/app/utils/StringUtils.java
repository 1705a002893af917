/*
 * Formatting helpers shared across the app: static date and date-time patterns in three field
 * orders, a lookup of a content URI's file path, and currency-dependent price strings built from
 * string resources through ChallengeApp.INSTANCE.
 */
package com.obnonia.challenge.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obnonia.challenge.R;
import com.obnonia.challenge.app.ChallengeApp;
import com.obnonia.challenge.app.model.CurrencyCodes;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {
    /**
     * Month first; the French variants put the year first and the EU2 variants the day first, and
     * each is also offered with hours and minutes.
     */
    public final static SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    public final static SimpleDateFormat dateFormatterFrench = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public final static SimpleDateFormat dateFormatterEU2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public final static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());
    public final static SimpleDateFormat dateTimeFormatterFrench = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat dateTimeFormatterEU2 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    /**
     * Year-month-day with a literal T before the time and no time zone field.
     */
    public final static SimpleDateFormat dateTimeFormatterAutoOrders = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public static String getRealPathFromURI(Activity activity,Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        // managedQuery leaves the cursor to the activity's lifecycle; the path is read from the
        // DATA column of the first row.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static String formatPrice(CurrencyCodes currencyCode, double price) {
        // Narrows to float, so digits beyond float precision are lost before formatting.
        return formatPrice(currencyCode, (float)price);
    }

    public static String formatPrice(CurrencyCodes currencyCode, float price) {
        int symbol = R.string.price_value_common;
        switch (currencyCode) {
            case GBP:
                symbol = R.string.price_value_uk;
                break;
            case EUR:
                symbol = R.string.price_value_eur;
                break;
        }

        // The price is passed as the format argument of the chosen resource; GBP and EUR have
        // their own resources, and every other currency uses the common one.
        String pricestring = ChallengeApp.INSTANCE.getResources().getString(symbol, price);
        switch (currencyCode) {
            case GBP:
                // Swaps the two separators through a placeholder, so 1,234.50 becomes 1.234,50;
                // replacing one directly with the other would merge them.
                pricestring = pricestring.replace(".", "|").replace(",", ".").replace("|", ",");
                break;
            case EUR:
                pricestring = pricestring.replace(".", "|").replace(",", ".").replace("|", ",");
                break;
        }
        return pricestring;
    }

    public static String formatPriceEmpty(CurrencyCodes currencyCode) {
        int string = R.string.price_value_common_value_empty;
        switch (currencyCode) {
            case GBP:
                string = R.string.price_value_uk_value_empty;
                break;
            case EUR:
                string = R.string.price_value_eur_value_empty;
                break;
        }
        // Returns the currency's empty-price text with no format arguments.
        return ChallengeApp.INSTANCE.getResources().getString(string);
    }
}

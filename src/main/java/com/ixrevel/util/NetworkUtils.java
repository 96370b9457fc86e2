/*
 * Static helpers that screens call to check the network, open the store page, share the app and
 * read the terms text. The network check asks the ConnectivityManager system service, and the
 * store and share helpers build ACTION_VIEW or ACTION_SEND intents from R.string resources plus a
 * package name. No state is kept between calls.
 */
package com.ixrevel.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixrevel.antitheftalarmprotection.R;

/**
 * Network check, the store page, sharing the app and the terms text.
 */
public final class NetworkUtils {

    /**
     * The private constructor stops instances; every member is static.
     */
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of failing on null.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null and the answer is false; a network that exists
        // but is still connecting also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        // Same answer as isNetworkAvailable under a second name.
        return isNetworkAvailable(context);
    }

    /**
     * Opens the package's page in the store app, or in the browser when no store app takes it.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a non-Activity context, such as the application, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles the market: scheme; the web address is the
            // play_store_link text with the package name appended directly.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.play_store_link) + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * Offers the app's store link through a share chooser.
     */
    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The three strings are joined with no separator, so any space or newline between them has
        // to be in the resources.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text)
                + context.getString(R.string.play_store_link) + context.getString(R.string.lite_package));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static String getTermsContent(Context context) {
        return context.getString(R.string.terms_content);
    }
}

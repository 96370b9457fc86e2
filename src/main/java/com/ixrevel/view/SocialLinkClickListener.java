/*
 * Opens the link picked in the home page's social list. Item 0 prefers the Facebook app, and items
 * 1 to 3 open their URIs with a view intent. Any other index does nothing.
 */
package com.ixrevel.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.droidapps.materialdialogs.MaterialDialog;
import com.ixrevel.antitheftalarmprotection.R;

final class SocialLinkClickListener implements MaterialDialog.ListCallback {

    final HomePage page;

    SocialLinkClickListener(HomePage homePage) {
        this.page = homePage;
    }

    @Override
    public void onSelection(int which) {
        // which is the position of the tapped item, so the case order must match the order of the
        // list given to the dialog.
        switch (which) {
            case 0:
                // facebook
                final String facebookPage = page.getString(R.string.fb_web_uri);
                final String facebookId = page.getString(R.string.fb_app_uri);

                Intent facebookIntent = new Intent();
                facebookIntent.setAction(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(facebookId));
                // queryIntentActivities with MATCH_DEFAULT_ONLY lists the activities that can
                // handle the app URI. An empty list means none can, so the same intent is pointed
                // at the web page instead.
                if (page.getPackageManager().queryIntentActivities(facebookIntent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                    // no facebook app installed, open in the web browser
                    facebookIntent.setData(Uri.parse(facebookPage));
                }
                page.startActivity(facebookIntent);
                break;
            case 1:
                // twitter
                final String twitterId = page.getString(R.string.twitter_uri);
                // These three cases have no fallback and open their resource URI as it is.
                page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterId)));
                break;
            case 2:
                // google+
                final String gplusId = page.getString(R.string.google_plus_uri);
                page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gplusId)));
                break;
            case 3:
                // website
                final String website = page.getString(R.string.web_uri);
                page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
                break;
        }
    }
}

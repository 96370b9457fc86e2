// Stand-in for the Google Play in-app billing service, which is an outside service not rebuilt
// here. It answers unpaid: a connection succeeds, the account owns nothing, and a purchase ends
// without payment. Only test code may add SKUs to `paid`; main code never fills it.
package com.ixrevel.billing.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayStore {
    /** Response codes as the billing service sends them. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** Keys of the purchase answer. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_SKU = "RESPONSE_SKU";

    /** SKUs this store answers as paid. Empty unless a test adds to it. */
    public static final Set<String> paid = new HashSet<>();

    private PlayStore() {
    }

    /** Connects to the service; the stand-in is always reachable. */
    public static boolean connect(Context context, String publicKey) {
        return context != null && publicKey != null;
    }

    /** SKUs the account owns. */
    public static List<String> ownedSkus() {
        return new ArrayList<>(paid);
    }

    /**
     * Answers a purchase of the sku the way the service's buy screen returns its result: the
     * activity result code and the data with the response code and, when paid, the sku.
     */
    public static Intent buy(String sku) {
        final Intent data = new Intent();
        if (paid.contains(sku)) {
            data.putExtra(RESPONSE_CODE, RESULT_OK);
            data.putExtra(RESPONSE_SKU, sku);
        } else {
            data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return data;
    }

    /** The activity result code that goes with an answer of buy(). */
    public static int resultCode(Intent answer) {
        return answer.getIntExtra(RESPONSE_CODE, RESULT_USER_CANCELED) == RESULT_OK
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }
}

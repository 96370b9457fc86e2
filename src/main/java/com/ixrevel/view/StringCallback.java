/*
 * Callback interface for handing back one String result.
 */
package com.ixrevel.view;

public interface StringCallback {

    void onResult(String result);
}

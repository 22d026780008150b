package com.google.android.gms.tasks;

/**
 * Stand-in for the Google Play services Tasks API: the callback a Task hands its result to.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}

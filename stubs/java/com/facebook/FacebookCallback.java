/*
 * Stand-in for the Facebook SDK's FacebookCallback (a sign-in service that cannot be had here):
 * the answer of a sign-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

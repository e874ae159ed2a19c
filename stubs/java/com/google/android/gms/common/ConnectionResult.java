/*
 * Stand-in for Google Play services' ConnectionResult (Play services is a program on the device
 * that this machine lacks, and no registry here serves its client library): only the SUCCESS code
 * that the availability check answers.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

/*
 * Stand-in for the Facebook SDK's GraphResponse (a sign-in service that cannot be had here): the
 * second argument of a request's callback, which the app does not read.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}

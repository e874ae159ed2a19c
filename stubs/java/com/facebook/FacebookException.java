/*
 * Stand-in for the Facebook SDK's FacebookException (a sign-in service that cannot be had here):
 * the type that FacebookCallback.onError names; the stand-ins never raise it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}

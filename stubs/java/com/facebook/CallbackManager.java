/*
 * Stand-in for the Facebook SDK's CallbackManager (a sign-in service that cannot be had here).
 * The stand-in LoginButton answers its callback itself, so no activity result belongs to the
 * sign-in and onActivityResult only accepts the call.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}

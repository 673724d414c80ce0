/*
 * Stand-in for Firebase Remote Config, which no registry here serves. There is no config server,
 * so every fetch fails and the defaults stay in force.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        info.settings = settings;
    }

    /** With no server the defaults are all there is, and the app reads none of them. */
    public void setDefaults(int xmlResId) {
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    /**
     * cacheExpirationSeconds is ignored in this stub, unlike Firebase, where it sets how old
     * cached values may be before fetching again.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new IOException("no remote config server"));
    }

    /** Nothing is ever fetched, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }
}

/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the application, which hands its
 * context to PluginRely.
 */
package com.torbedor.iReader.plugin;

import android.app.Application;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRely.sAppContext = this;
    }
}

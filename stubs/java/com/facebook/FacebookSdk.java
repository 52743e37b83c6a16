// Stand-in for the Facebook SDK's FacebookSdk (Facebook can't be reached here): keeps the application context, whose settings (facebook_graph_url) point the Graph requests at this machine.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    private FacebookSdk() {}

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }
}

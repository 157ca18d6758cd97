/*
 * Application object holding one in-memory flag, serverSaved, which activities reach through
 * getApplication(); it lasts only as long as the process.
 */
package net.dorvinex.viewer;

import android.app.Application;

public class CommonVariable extends Application {

    private boolean serverSaved = false;

    public final boolean getServerSaved() {
        return this.serverSaved;
    }

    public final void setServerSaved(boolean savedState) {
        this.serverSaved = savedState;
    }

    public final void onCreate() {
        super.onCreate();
    }

}

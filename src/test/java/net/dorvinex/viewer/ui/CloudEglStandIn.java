/*
 * Gives Robolectric a shadow for one application class, so that CloudRDPCustomResolution's
 * getMaxTextureSize returns the static maxPbufferHeight, which a test sets before it builds the
 * screen.
 */
package net.dorvinex.viewer.ui;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test stand-in for the device's EGL driver, which the test host lacks (the framework's EGL classes
 * load outside Robolectric's sandbox, where their natives cannot link): the EGL query of
 * CloudRDPCustomResolution answers with {@link #maxPbufferHeight}, the value a device's EGL config
 * reports. Registered in META-INF/services, so every test runs with it.
 */
public final class CloudEglStandIn implements ShadowProvider {
    /**
     * The class is named by string because the shadow annotation, the package list and the shadow
     * map all key on the same name.
     */
    private static final String SCREEN = "net.dorvinex.viewer.ui.CloudRDPCustomResolution";

    /** EGL_MAX_PBUFFER_HEIGHT of the stood-in device. */
    public static int maxPbufferHeight = 8192;

    /**
     * Extending ShadowActivity keeps the usual activity shadow behaviour for the screen; only the
     * static query below is replaced.
     */
    @Implements(className = SCREEN, isInAndroidSdk = false)
    public static class Query extends ShadowActivity {
        @Implementation
        protected static int getMaxTextureSize() {
            // The field is read on every call, so a new value applies to the next screen built.
            return maxPbufferHeight;
        }
    }

    /**
     * Nothing is reset here, so maxPbufferHeight keeps its value across tests; CloudScreensTest's
     * tearDown sets it back to 8192.
     */
    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        // Robolectric instruments the classes under these names; the shadow can only attach to the
        // screen if its name is listed here.
        return new String[] {SCREEN};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return List.of(Map.entry(SCREEN, Query.class.getName()));
    }
}

/*
 * Supplies Robolectric with one shadow through ShadowProvider: getShadows maps the target class
 * name to NoEglConfig, and getProvidedPackageNames lists the same name so that class gets
 * instrumented.
 */
package net.dorvinex.viewer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test stand-in for the device's EGL driver. The test host has none, and Robolectric loads the
 * framework's javax EGL classes outside its sandbox, where their natives cannot link; so the one
 * EGL query of RDPCustomResolution answers like a device that offers no EGL config. Registered in
 * META-INF/services, so every test runs with it.
 */
public final class EglStandIn implements ShadowProvider {

    @Implements(className = "net.dorvinex.viewer.ui.RDPCustomResolution", isInAndroidSdk = false)
    public static class NoEglConfig extends ShadowActivity {
        @Implementation
        protected static int queryMaxTextureSize() {
            return 0;
        }
    }

    /**
     * The provider keeps no state between tests, so there is nothing to reset.
     */
    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"net.dorvinex.viewer.ui.RDPCustomResolution"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        // The key must match the name in getProvidedPackageNames and in the @Implements
        // annotation, or the shadow is not applied.
        return List.of(Map.entry("net.dorvinex.viewer.ui.RDPCustomResolution", NoEglConfig.class.getName()));
    }
}

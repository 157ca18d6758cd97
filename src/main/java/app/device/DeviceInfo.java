/*
 * Collects host-device facts in two ways: static fields hold system services and snapshots set by
 * the init methods, and the single instance from getInstance holds identifier strings filled by
 * the load methods. Each load method queries a system service and stores its value only on
 * success, returning false otherwise, so the matching getter returns null until then. The static
 * init methods share a locked flag that initWifiManager sets, so activity-manager and network
 * setup must run before it. getCpuUsage reads per-core frequency files under /sys through
 * getCpuCount and readIntFromFile.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * Information about the host device.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class DeviceInfo
{
    @SuppressLint("StaticFieldLeak")
    public static ActivityManager activityManager;

    @SuppressLint("StaticFieldLeak")
    public static WifiManager wifiManager;

    public static NetworkCapabilities networkCapabilities;

    // Allocated up front so it is never null, but its values stay at defaults until
    // initActivityManager fills it in place.
    public static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    // Set only by initWifiManager; once true, all three init methods return without changing
    // anything.
    public static boolean locked = false;

    // -1 means not yet counted; getCpuCount caches any result of 1 or more.
    private static int cpuCount = -1;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    // Each of these four strings stays null until its load method succeeds, and a later failed
    // load keeps the earlier value.
    private String deviceId;

    private String androidId;

    private String macAddress;

    private String ipAddress;

    public final String getAndroidId() {
        return androidId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getIpAddress() {
        return ipAddress;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final boolean loadAndroidId(Context context) {
        // Reads ANDROID_ID from secure settings; a null result leaves androidId as it was.
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (id != null) {
            androidId = id;
            return true;
        } else
            return false;
    }

    /**
     * @return True if successful, otherwise return false.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean loadDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, deviceId keeps its previous value.
        if (telephonyManager == null)
            return false;
        // A fixed placeholder is used as the device ID.
        deviceId = "0000000000000000";
        return true;
    }

    @SuppressLint("MissingPermission")
    public final boolean loadIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return false;
        // getIpAddress packs the IPv4 address with the first octet in the low byte; 0 is treated
        // as no address.
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress != 0) {
            // Shifts take bytes from low to high, and toUnsignedInt keeps octets above 127
            // positive, so 0x0100A8C0 becomes 192.168.0.1.
            String addr = Byte.toUnsignedInt((byte)(ipAddress >> 0)) + "." +
                    Byte.toUnsignedInt((byte)(ipAddress >> 8)) + "." +
                    Byte.toUnsignedInt((byte)(ipAddress >> 16)) + "." +
                    Byte.toUnsignedInt((byte)(ipAddress >> 24));
            this.ipAddress = addr;
            return true;
        } else
            return false;
    }

    /**
     * @return True if successful, otherwise return false.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public final boolean loadMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return false;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return false;
        String addr = wifiInfo.getMacAddress();
        if (addr != null) {
            // Stored upper-cased, so callers see hex letters as A to F.
            macAddress = addr.toUpperCase();
            return true;
        } else
            return false;
    }

    /**
     *
     * @return Current CPU frequency as a percentage of the maximum frequency.
     */
    public static int getCpuUsage() {
        // Sums the current frequency of every core and divides by the sum of their maximum
        // frequencies; any unreadable file adds 0.
        int pos = 0;
        // The denominator starts at 1.0, so the division stays defined when every max-frequency
        // read fails. Example: two cores at 1,000,000 of 2,000,000 give 2,000,000 / 4,000,001 ×
        // 100, truncated to 49.
        double numerator = 0.0, denominator = 1.0;
        for (int i=0; i<getCpuCount(); ++i) {
            pos = i;
            numerator +=
                    readIntFromFile("/sys/devices/system/cpu/cpu" + pos + "/cpufreq/scaling_cur_freq");
            readIntFromFile("/sys/devices/system/cpu/cpu" + pos + "/cpufreq/scaling_cur_freq");
        }
        for (int i=0; i<getCpuCount(); ++i) {
            pos = i;
            denominator +=
                    readIntFromFile("/sys/devices/system/cpu/cpu" + pos + "/cpufreq/cpuinfo_max_freq");
            readIntFromFile("/sys/devices/system/cpu/cpu" + pos + "/cpufreq/cpuinfo_max_freq");
        }
        return (int) (numerator/denominator*100.0);
    }

    /**
     * Gets the number of CPU cores.
     */
    private static int getCpuCount() {
        // Cached after the first count of at least 1; a count of 0 is recounted on every call.
        if (cpuCount >= 1)
            return cpuCount;
        try {
            // listFiles returns null if the directory cannot be read, and the resulting
            // NullPointerException falls through to the processor count the runtime reports.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String path = pathname.getName();
                    // Matches cpu followed by exactly one digit, such as cpu0 or cpu7; cpufreq,
                    // cpuidle and cpu10 do not match.
                    if (Pattern.matches("cpu[0-9]", path))
                        return true;
                    else
                        return false;
                }
            }).length;
        } catch (Exception e) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        }
        return cpuCount;
    }

    private static int readIntFromFile(String path) {
        try {
            // Reads only the first line; a missing file, an empty file or non-integer text all end
            // in the catch and give 0.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(path)), 1000);
            String s = br.readLine();
            br.close();
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void initActivityManager(ActivityManager activityManager) {
        // Ignored after initWifiManager; otherwise stores the manager and fills the shared
        // memoryInfo snapshot once.
        if (!locked) {
            DeviceInfo.activityManager = activityManager;
            DeviceInfo.activityManager.getMemoryInfo(memoryInfo);
        }
    }

    public static void initNetworkCapabilities(ConnectivityManager connectivityManager) {
        if (!locked) {
            // Captures the capabilities of the network active at this moment; later network
            // changes are not reflected.
            networkCapabilities
                    = connectivityManager.getNetworkCapabilities(connectivityManager
                    .getActiveNetwork());
        }
    }

    public static void initWifiManager(WifiManager wifiManager) {
        if (!locked) {
            // Locking happens here, so this must be the last of the three init calls.
            locked = true;
            DeviceInfo.wifiManager = wifiManager;
        }
    }
}

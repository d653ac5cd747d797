/*
 * Static helpers that read device and app identity: a random user id kept in the "user"
 * preferences, the system ANDROID_ID, the version code, a device id hashed from build fields, the
 * Wi-Fi MAC address and the screen size in pixels. Lookups that throw fall back to fixed values
 * instead of failing.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceUtils {
    public static String getUserId(Context context) {
        SharedPrefs prefs = new SharedPrefs(context, "user");
        String userId = prefs.get("userId", "");
        // The first call finds no value, stores a fresh random UUID under "userId" and applies it,
        // so later calls return the same id; a stored empty string also counts as unset.
        if (userId.isEmpty()) {
            prefs.put("userId", userId = UUID.randomUUID().toString());
            prefs.apply();
        }
        return userId;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            // If the package lookup fails in any way, the result is 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDeviceId() {
        // A name-based (MD5) UUID of the concatenated build strings, so it stays the same across
        // reinstalls, and devices with identical build fields share it.
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT + Build.BOARD).getBytes()).toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getMacAddress() {
        try {
            StringBuilder mac = new StringBuilder();
            // Each byte is written as ":%02X" and the leading colon is then dropped. Example:
            // bytes 0x0A, 0xFF give ":0A:FF" and then "0A:FF". If there is no wlan0 interface or
            // no hardware address, the exception leads to the fixed fallback.
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) mac.append(String.format(":%02X", b));
            return mac.substring(1);
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }
}

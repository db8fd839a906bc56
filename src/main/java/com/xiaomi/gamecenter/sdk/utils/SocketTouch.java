/*
 * Static helpers for random numbers, offset timestamps, money text, hashing, request parameters,
 * package signature lookup and device checks made through reflection. Each method first passes its
 * arguments to PatchProxy.proxy together with changeQuickRedirect. When the returned result is
 * marked supported, that value is returned and the method's own body never runs. The device checks
 * all go through getMiuiVersionCode, which caches one version code read from a system property.
 * supportsTabletVersion, supportsXSpace and isMiuiDevice then compare that single cached value
 * against their own thresholds.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.wali.basetool.ValueStore;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {

    /**
     * supportsTabletVersion answers true only for a version code of 4 or more; for example, 5
     * passes here but fails MIN_XSPACE_UI_VERSION.
     */
    private static final int MIN_TABLET_UI_VERSION = 4;
    /**
     * supportsXSpace, and so isInXSpace, needs a version code of at least 6.
     */
    private static final int MIN_XSPACE_UI_VERSION = 6;
    /**
     * Handed to every PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means no successful read yet; getMiuiVersionCode repeats the reflective read on each call
     * while the value stays negative.
     */
    private static int cachedMiuiVersion = -1;

    public static int randomInt(int max) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{max}, null, changeQuickRedirect, true, 1789, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // nextInt(max) gives 0 to max-1, so the result lies in 1 to max; max 20 gives 1 to 20. A
        // max of 0 or less makes nextInt throw IllegalArgumentException.
        return new Random().nextInt(max) + 1;
    }

    public static String currentTimeOffset() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1786, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A stored "difftime" is subtracted from the current milliseconds; a non-numeric stored
        // value makes Long.parseLong throw NumberFormatException.
        String diffTime = ValueStore.getInstance().get("difftime");
        long curtime = Calendar.getInstance().getTimeInMillis();
        if (!TextUtils.isEmpty(diffTime)) {
            return String.valueOf(curtime - Long.parseLong(diffTime));
        }
        return String.valueOf(curtime);
    }

    public static String formatMoney(long money) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{money}, null, changeQuickRedirect, true, 1790, new Class[]{Long.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // money counts hundredths: 1200 has no remainder and returns "12" from integer division,
        // while 1250 leaves 50 and returns "12.50" from the two-decimal format.
        String whole = String.valueOf(money / 100);
        double cents = money % 100.0d;
        String withCents = "";
        if (cents != 0.0d) {
            withCents = String.format("%.2f", money / 100.0d);
        }
        return cents == 0.0d ? whole : withCents;
    }

    public static String shortSha1(String data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 1799, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset; a null data throws NullPointerException
            // here, which the general catch turns into an empty string.
            messageDigest.update(data.getBytes());
            // The 20-byte digest encodes to 28 characters, and the first 16 are kept.
            return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    public static String buildParams(String cpuserid, String oamounts) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cpuserid, oamounts}, null, changeQuickRedirect, true, 1788, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(cpuserid)) {
            cpuserid = "";
        }
        if (TextUtils.isEmpty(oamounts)) {
            oamounts = "";
        }
        // Empty or null inputs become "", so both null yields the source "_".
        String src = cpuserid + "_" + oamounts;
        String md5Hex = MD5.encodeToHex(src.getBytes());
        // fromIndex lies in 1 to 20, so the first hex character is never included in p1.
        int fromIndex = randomInt(20);
        // strLength lies in 1 to length minus fromIndex, so fromIndex plus strLength never exceeds
        // the hex length and the substring stays in bounds.
        int strLength = randomInt(md5Hex.length() - fromIndex);
        // p2 records where the slice came from; for example, fromIndex 5 and strLength 8 give
        // "&p1=" plus hex characters 5 to 12, then "&p2=5.8".
        return "&p1=" + md5Hex.substring(fromIndex, fromIndex + strLength) + "&p2=" + fromIndex + "." + strLength;
    }

    private static String hashSignature(byte[] signatures) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{signatures}, null, changeQuickRedirect, true, 1785, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (signatures == null) {
            return null;
        }
        // Two passes: the raw signature bytes are encoded first, then that text's UTF-8 bytes go
        // through MD5.digest and are encoded again. The result is null if the input is null or
        // UTF-8 is reported unsupported.
        String firstHash = HmacSHA1Encryption.encode(signatures);
        String hash = null;
        try {
            hash = HmacSHA1Encryption.encode(MD5.digest(firstHash.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static boolean isTablet(Context pContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pContext}, null, changeQuickRedirect, true, 1791, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both conditions must hold: a version code of at least 4 and miui.os.Build.IS_TABLET
        // reading true.
        return supportsTabletVersion(pContext) && isMiuiTablet();
    }

    public static String[] getPackageSignatureInfo(Context context, String packageName) {
        PackageInfo packageInfo;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 1784, new Class[]{Context.class, String.class}, String[].class);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        try {
            // A package that is not installed throws NameNotFoundException, which becomes a null
            // return.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return null;
        }
        // Only the first signature is hashed; the array holds the signature hash, then the version
        // code as text.
        String signature = hashSignature(packageInfo.signatures[0].toByteArray());
        return new String[]{signature, packageInfo.versionCode + ""};
    }

    public static String generateUuid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1787, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The random UUID's text form is hashed, so each call gives a fresh value in
        // MD5.encodeToString's format.
        return MD5.encodeToString(UUID.randomUUID().toString().getBytes());
    }

    private static String getSystemProperty(String property) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{property}, null, changeQuickRedirect, true, 1797, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String value = "";
        try {
            // Calls the static SystemProperties.get(String) through reflection; any failure leaves
            // the empty-string default.
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean supportsXSpace(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1793, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Depends only on the cached version code, compared against 6.
        if (getMiuiVersionCode() < MIN_XSPACE_UI_VERSION) {
            return false;
        }
        return true;
    }

    public static boolean isMiuiTablet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1798, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            Class<?> clz = Class.forName("miui.os.Build");
            // Reads the static IS_TABLET field; a missing class or field, or any other failure,
            // counts as not a tablet.
            return (Boolean) clz.getField("IS_TABLET").get(clz);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInXSpace(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1794, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The reflective lookup is tried only on version codes of 6 or more.
        if (supportsXSpace(context)) {
            try {
                Class<?> clz = Class.forName("miui.securityspace.XSpaceUserHandle");
                // Asks whether this process's uid belongs to that space. A non-Boolean result or
                // any Throwable ends in false.
                Object obj = clz.getMethod("isUidBelongtoXSpace", Integer.TYPE).invoke(clz, Process.myUid());
                if (obj instanceof Boolean) {
                    return (Boolean) obj;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static int getMiuiVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1796, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (cachedMiuiVersion < 0) {
            try {
                Class<?> clz = Class.forName("android.os.SystemProperties");
                // The two-argument get supplies the default "0", so a device without the property
                // caches 0 and later calls skip reflection. A failed read or parse leaves -1, and
                // the read is tried again next time.
                cachedMiuiVersion = Integer.parseInt((String) clz.getMethod("get", String.class, String.class).invoke(clz, "ro.miui.ui.version.code", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedMiuiVersion;
    }

    public static boolean isMiuiDevice(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1795, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both a missing property (0) and a failed read (-1) give false.
        return getMiuiVersionCode() > 0;
    }

    private static boolean supportsTabletVersion(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1792, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (getMiuiVersionCode() < MIN_TABLET_UI_VERSION) {
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Checks SocketTouch's static helpers against values computed independently with MessageDigest,
 * Base64 and BigInteger. Tests that change global state (the default locale, the ValueStore entry
 * "difftime", the static changeQuickRedirect) restore it in finally, so later tests see the
 * defaults.
 */
package com.xiaomi.gamecenter.sdk.utils;

import static com.xiaomi.gamecenter.sdk.utils.SocketTouch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import cn.com.wali.basetool.ValueStore;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketTouchTest {
    private static byte[] hash(String alg, String s) throws Exception {
        // getBytes uses the platform charset. The inputs are ASCII, so the result does not depend
        // on it.
        return MessageDigest.getInstance(alg).digest(s.getBytes());
    }

    private static String sha(String s) throws Exception {
        // A 20-byte SHA-1 encodes to 28 Base64 characters including padding, of which the first 16
        // are kept.
        return Base64.getUrlEncoder().encodeToString(hash("SHA-1", s)).substring(0, 16);
    }

    @Test // whole amounts drop decimals, others keep two
    public void formatMoneyCases() {
        Locale old = Locale.getDefault();
        // With Locale.US the separator is a dot. The amount is in hundredths: 1500 gives 15.00,
        // shown as "15", and 1234 gives "12.34".
        Locale.setDefault(Locale.US);
        try {
            assertEquals("15", formatMoney(1500));
            assertEquals("12.34", formatMoney(1234));
        } finally { Locale.setDefault(old); }
    }

    @Test // first 16 chars of the URL-safe Base64 SHA-1
    public void shortSha1Known() throws Exception {
        assertEquals(sha("hello world?"), shortSha1("hello world?"));
    }

    @Test // p1 is the slice of MD5("uid_amount") that p2 names
    public void buildParamsSlice() throws Exception {
        // The 16-byte MD5 gives 32 hex characters.
        String hex = hex(hash("MD5", "u1_600"));
        for (int i = 0; i < 20; i++) {
            // Splitting "...&p1=X&p2=A.B" yields m[1] = X, m[2] = A (start) and m[3] = B (length).
            // The check is repeated so that it holds for whatever start and length each call
            // picks.
            String[] m = buildParams("u1", "600").split("&p1=|&p2=|\\.");
            int from = Integer.parseInt(m[2]), len = Integer.parseInt(m[3]);
            // substring throws if from + len exceeds 32. For example, from = 20 allows len up to
            // 12.
            assertTrue(from >= 1 && from <= 20 && len >= 1);
            assertEquals(hex.substring(from, from + len), m[1]);
        }
    }

    @Test // stored difftime shifts the current time
    public void currentTimeOffsetUsesDifftime() {
        try {
            // The delta of 5000 ms tolerates the time between the two clock reads.
            assertEquals(System.currentTimeMillis(), Long.parseLong(currentTimeOffset()), 5000);
            ValueStore.getInstance().put("difftime", "100000");
            assertEquals(System.currentTimeMillis() - 100000, Long.parseLong(currentTimeOffset()), 5000);
        } finally { ValueStore.getInstance().put("difftime", ""); }
    }

    @Test // a patch for 1790 replaces formatMoney only
    public void redirectReplacesOnlyItsMethod() throws Exception {
        // changeQuickRedirect is a static field, so the patch affects every SocketTouch call until
        // the finally clears it. isSupport accepts only 1790, so shortSha1 keeps its own result.
        changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(int n, Object[] a) { return n == 1790; }
            public Object accessDispatch(int n, Object[] a) { return "patched " + a[0]; }
        };
        try {
            assertEquals("patched 1500", formatMoney(1500));
            assertEquals(sha("abc"), shortSha1("abc"));
        } finally { changeQuickRedirect = null; }
    }

    @Test // signature hash and version of a package, null for none; a 32-hex uuid; no MIUI here
    public void packageSignatureAndEnvironment() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "x.pkg";
        info.versionCode = 3;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(c.getPackageManager()).installPackage(info);
        String first = hex(MessageDigest.getInstance("SHA-1").digest(new byte[]{1, 2, 3}));
        // The expected value is the SHA-1 of the MD5 of the ASCII bytes of the hex SHA-1 of the
        // signature bytes.
        String twice = hex(MessageDigest.getInstance("SHA-1").digest(hash("MD5", first)));
        // The version code comes back as the string "3", and a package that is not installed gives
        // null.
        assertArrayEquals(new String[]{twice, "3"}, getPackageSignatureInfo(c, "x.pkg"));
        assertNull(getPackageSignatureInfo(c, "no.such.pkg"));
        assertTrue(generateUuid().matches("[0-9a-f]{32}"));
        assertFalse(isMiuiDevice(c) || isInXSpace(c) || isTablet(c));
    }

    private static String hex(byte[] b) {
        // The width is twice the byte count, e.g. "%040x" for 20 bytes, so leading zero bytes
        // survive. BigInteger(1, b) keeps the number positive.
        return String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }
}

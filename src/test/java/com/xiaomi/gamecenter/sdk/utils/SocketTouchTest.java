package com.xiaomi.gamecenter.sdk.utils;

import static com.xiaomi.gamecenter.sdk.utils.SocketTouch.*;
import static org.junit.Assert.*;

import android.content.Context;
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
        return MessageDigest.getInstance(alg).digest(s.getBytes());
    }

    private static String sha(String s) throws Exception {
        return Base64.getUrlEncoder().encodeToString(hash("SHA-1", s)).substring(0, 16);
    }

    @Test // whole amounts drop decimals, others keep two
    public void formatMoneyCases() {
        Locale old = Locale.getDefault();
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
        String hex = String.format("%032x", new BigInteger(1, hash("MD5", "u1_600")));
        for (int i = 0; i < 20; i++) {
            String[] m = buildParams("u1", "600").split("&p1=|&p2=|\\.");
            int from = Integer.parseInt(m[2]), len = Integer.parseInt(m[3]);
            assertTrue(from >= 1 && from <= 20 && len >= 1);
            assertEquals(hex.substring(from, from + len), m[1]);
        }
    }

    @Test // stored difftime shifts the current time
    public void currentTimeOffsetUsesDifftime() {
        try {
            assertEquals(System.currentTimeMillis(), Long.parseLong(currentTimeOffset()), 5000);
            ValueStore.getInstance().put("difftime", "100000");
            assertEquals(System.currentTimeMillis() - 100000, Long.parseLong(currentTimeOffset()), 5000);
        } finally { ValueStore.getInstance().put("difftime", ""); }
    }

    @Test // a patch for 1790 replaces formatMoney only
    public void redirectReplacesOnlyItsMethod() throws Exception {
        changeQuickRedirect = new ChangeQuickRedirect() {
            public boolean isSupport(int n, Object[] a) { return n == 1790; }
            public Object accessDispatch(int n, Object[] a) { return "patched " + a[0]; }
        };
        try {
            assertEquals("patched 1500", formatMoney(1500));
            assertEquals(sha("abc"), shortSha1("abc"));
        } finally { changeQuickRedirect = null; }
    }

    @Test // no such package, and no MIUI under Robolectric
    public void environmentChecks() {
        Context c = RuntimeEnvironment.getApplication();
        assertNull(getPackageSignatureInfo(c, "no.such.pkg"));
        assertFalse(isMiuiDevice(c) || isInXSpace(c) || isTablet(c));
    }
}

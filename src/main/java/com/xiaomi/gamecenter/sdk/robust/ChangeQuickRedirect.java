package com.xiaomi.gamecenter.sdk.robust;

/**
 * A loaded hot patch: it tells which methods, by number, it replaces and gives their results.
 */
public interface ChangeQuickRedirect {
    /**
     * PatchProxy calls accessDispatch only when this gives true.
     */
    boolean isSupport(int methodNumber, Object[] args);

    Object accessDispatch(int methodNumber, Object[] args);
}

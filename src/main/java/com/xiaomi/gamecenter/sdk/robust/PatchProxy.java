package com.xiaomi.gamecenter.sdk.robust;

/**
 * Offers a method call to the loaded patch; the call is taken only when a patch is set and
 * replaces that method.
 */
public class PatchProxy {

    /**
     * Only redirect, methodNumber and args are used. When isSupported comes back false, the caller
     * runs its own body.
     */
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes,
                                         Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodNumber, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, args);
        }
        return result;
    }
}

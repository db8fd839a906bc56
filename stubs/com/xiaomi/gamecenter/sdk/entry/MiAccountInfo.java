// Stand-in for the sign-in SDK's account info: a plain holder for the signed-in user's id.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    public String uid;
}

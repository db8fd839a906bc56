// Stand-in for the sign-in SDK's exit listener (the SDK spells it OnExitListner).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}

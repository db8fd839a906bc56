// Stand-in for the ad mediation SDK's ad image: just its address.
package com.xiaomi.ad.mediation;

public class MMAdImage {

    private String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

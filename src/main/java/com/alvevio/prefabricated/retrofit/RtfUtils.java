/*
 * Gives static access to the ApiService implementation held by RtfHelper's singleton.
 */
package com.alvevio.prefabricated.retrofit;

import flexible.xd.android_base.network.rtfhttp.RtfHelper;

public class RtfUtils {
    public static ApiService getRtf() {
        return RtfHelper.getInstance().getApiService(ApiService.class);
    }
}

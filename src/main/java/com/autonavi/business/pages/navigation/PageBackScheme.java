/*
 * Holds the ajx scheme constants and a fixed table mapping some native schemes to ajx schemes, so
 * a native scheme can be matched against ajx pages on the stack.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {

    public static final  String AJX_SCHEME             = "xkxyyp://ajx?path=";
    public static final  String AJX_SCHEME_PAGEID      = "xkxyyp://ajx?pageid=";
    public static final  String AJX_SCHEME_HEAD        = "xkxyyp://ajx?";
    public static final  String QR_SCAN                = "xkxyyp://qrscan/mainView";
    public static final  String CAR_SELECT             = "xkxyyp://drive/vehicleSelect";
    //用户反馈->地图报错-返回定位页面
    public static final  String FEEDBACK_LOCATION      = "xkxyyp://feedback/location";
    /**
     * Filled once in the static block; each value is AJX_SCHEME_HEAD plus a URL-encoded path
     * parameter.
     */
    private static Map<String, String> sScheme = new HashMap<>();
    static {
        sScheme.put(CAR_SELECT, AJX_SCHEME_HEAD + "path=" + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME_HEAD + "path=" + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    @Nullable
    public static String getAjxSchemeByNativeScheme(String scheme) {
        // Lookup is an exact string match, so null or any unlisted scheme, including one with
        // extra query text, returns null.
        return scheme == null ? null : sScheme.get(scheme);
    }

}

package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's services by their interface; the app hands them in with register.
 */
public class AMapServiceManager {
    /**
     * One service per interface: registering again replaces the old one, and an unregistered
     * interface gives null.
     */
    private static final Map<Class, Object> sServices = new HashMap<>();

    public static Object getService(Class cls) {
        return sServices.get(cls);
    }

    public static void register(Class cls, Object service) {
        sServices.put(cls, service);
    }
}

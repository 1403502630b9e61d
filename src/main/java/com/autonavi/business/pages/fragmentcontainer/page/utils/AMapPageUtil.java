package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;

import java.util.ArrayList;

public class AMapPageUtil {
    // The one live page stack, bottom first and top last.
    private static final ArrayList<IPageController> sPagesStacks = new ArrayList<>();

    /**
     * Returns the live list itself, so a change a caller makes changes the stack.
     */
    public static ArrayList<IPageController> getPagesStacks() {
        return sPagesStacks;
    }
}

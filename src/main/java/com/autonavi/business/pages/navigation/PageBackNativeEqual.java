package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches a page by the class that the page manifest registers for the scheme, query left out.
 */
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext pageContext) {
        if (pageContext == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The classes must be exactly equal, so a subclass of the registered page does not match.
        return pageContext.getClass() == PageBackUtil.findClassByScheme(scheme.split("\\?")[0]);
    }
}

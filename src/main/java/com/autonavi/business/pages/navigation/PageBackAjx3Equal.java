/*
 * Matches a stack page against an ajx scheme: the path and pageid values after AJX_SCHEME_HEAD are
 * split out, URL-decoded and passed to PageBackUtil.isAjx3PageEqual, which compares them with the
 * page's url and page id.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

public class PageBackAjx3Equal implements IPageBackEqual {
    @Override
    public boolean isEqual(String scheme, IPageContext pageContext) {
        if (pageContext == null || TextUtils.isEmpty(scheme)) {
            return false;
        }

        String path = null;
        String pageId = null;

        // Any other scheme leaves both values null, which never matches.
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String dataStr = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (dataStr == null) {
                return false;
            }
            // A repeated key keeps its last value; e.g. "path=a%2Fb&pageid=7" yields "a/b" and "7"
            // after decoding.
            String[] dataStrs = dataStr.split("&");
            if (dataStrs != null && dataStrs.length > 0) {
                for (String s : dataStrs) {
                    if (s.startsWith("path=")) {
                        path = s.substring("path=".length());
                    } else if (s.startsWith("pageid=")) {
                        pageId = s.substring("pageid=".length());
                    }
                }
            } else {
                return false;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        if (!TextUtils.isEmpty(pageId)) {
            pageId = URLDecoder.decode(pageId);
        }
        return PageBackUtil.isAjx3PageEqual(pageContext, path, pageId);
    }
}

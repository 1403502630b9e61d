/*
 * Shared helpers for back navigation: walking the page stack from the top with a pluggable
 * IPageBackEqual matcher, requesting the matched page's class again with a back count, and parsing
 * ajx schemes. backTo lands on the matched page and backBefore on the page beneath it; both hand
 * any result code and bundle to the page that closes last. isAjx3PageEqual and getAjxPath serve
 * the ajx matching and path comparison used by PageBackAjx3Equal and PageBackImpl.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {

    private static final String TAG = "PageBackImpl";

    /**
     * Resolves a page class through the IPageManifest service; a null result is logged as an error
     * and returned as is.
     */
    public static final Class findClassByScheme(String scheme) {
        Class cls = ((IPageManifest) AMapServiceManager.getService(IPageManifest.class)).getPage(scheme);
        if(cls == null) {
            Logs.e(TAG, "不存在Action为："+scheme+"的Page");
        }
        return cls;

    }

    /**
     * Returns true after requesting the matched page; false on an empty scheme, null context,
     * missing stack, null matcher or no match.
     */
    public static boolean backTo(IPageContext pageContext, String scheme, Page.ResultType resultCode, PageBundle bundle, IPageBackEqual pageBackEqual) {
        if (TextUtils.isEmpty(scheme) || pageContext == null) {
            return false;
        }

        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return false;
        }
        int size = pagesStacks.size();
        int i = size - 1;
        Class cls = null;
        boolean isMatch = false;
        int backCount = 0;
        IPageContext prevPageContext = null;
        // backCount includes the matched page; e.g. [A, B, C] matching B gives 2, with C receiving
        // any result.
        while (i >= 0) {
            backCount++;
            IPageContext pageContextFrom = ((MvpHost) pagesStacks.get(i)).getPageContext();
            // With a null matcher isMatch stays false, so nothing ever matches.
            if(pageBackEqual != null){
                isMatch = pageBackEqual.isEqual(scheme, pageContextFrom);
            }

            if (isMatch) {
                cls = pageContextFrom.getClass();
                break;
            }
            prevPageContext = pageContextFrom;
            i--;
        }
        boolean isFind = false;
        if (cls != null) {
            if (resultCode != null && prevPageContext != null) {
                // prevPageContext is the page directly above the match; it stays null for a
                // top-of-stack match, so no result is set then.
                prevPageContext.setResult(resultCode, bundle);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, backCount);
            pageContext.startPage(cls, pageBundle);
            isFind = true;
        }
        return isFind;
    }

    // 查看指定页面的前一个页面，比如A,B,C, C这个pageContext指定，则是返回B界面。
    public static boolean backBefore(IPageContext pageContext, String scheme, Page.ResultType resultCode,  PageBundle bundle, IPageBackEqual pageBackEqual) {
        if (TextUtils.isEmpty(scheme) || pageContext == null) {
            return false;
        }

        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return false;
        }
        int size = pagesStacks.size();
        int i = size - 1;
        Class cls = null;
        boolean isMatch = false;
        int backCount = 0;
        IPageContext pageContextFrom = null;
        while (i >= 0) {
            backCount++;
            pageContextFrom = ((MvpHost) pagesStacks.get(i)).getPageContext();
            if(pageBackEqual != null){
                isMatch = pageBackEqual.isEqual(scheme, pageContextFrom);
            }

            // Tracing the example above: [A, B, C] with C matching counts 1, adds 1 for B, so
            // backCount is 2 and B's class is started. A match at index 0 is skipped.
            if (isMatch && i > 0) {
                backCount++;
                cls = ((MvpHost) pagesStacks.get(i - 1)).getPageContext().getClass();
                break;
            }
            i--;
        }
        boolean isFind = false;
        if (cls != null) {
            // pageContextFrom is the matched page here, since the loop broke on it.
            if (pageContextFrom != null && resultCode != null) {
                pageContextFrom.setResult(resultCode, bundle);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, backCount);
            Logs.d("AmapPage", "startPage index=" + backCount);
            pageContext.startPage(cls, pageBundle);
            isFind = true;
        }
        return isFind;
    }

    /**
     * Compares by whichever of path and pageId is non-empty; both given means both must equal the
     * page's page id and ajx url. Neither given, or a page that is not an Ajx3PageInterface, never
     * matches.
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext pageContext, String path, String pageId) {
        boolean isEqual = false;
        if (pageContext instanceof Ajx3PageInterface) {
            Ajx3PageInterface ajx3Page = (Ajx3PageInterface) pageContext;
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(pageId)) {
                if (pageId.equals(ajx3Page.getAjxPageId()) && path.equals(ajx3Page.getAjx3Url())) {
                    isEqual = true;
                }
            } else if (!TextUtils.isEmpty(pageId) && TextUtils.isEmpty(path)) {
                if (pageId.equals(ajx3Page.getAjxPageId())) {
                    isEqual = true;
                }
            } else if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(pageId)) {
                if (path.equals(ajx3Page.getAjx3Url())) {
                    isEqual = true;
                }
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    /**
     * Returns the decoded value of the first path= parameter; a scheme without AJX_SCHEME_HEAD or
     * without a path parameter gives null, and an empty value comes back as an empty string
     * without decoding.
     */
    static String getAjxPath(String scheme) {
        String path = null;
        if(scheme == null){
            return null;
        }
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)
                && scheme.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String dataStr = scheme.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (dataStr == null) {
                return null;
            }
            String[] dataStrs = dataStr.split("&");
            if (dataStrs != null && dataStrs.length > 0) {
                for (String s : dataStrs) {
                    // Unlike PageBackAjx3Equal, the first path value wins here.
                    if (s.startsWith("path=")) {
                        path = s.substring("path=".length());
                        break;
                    }
                }
            } else {
                return null;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }

        return path;
    }


}

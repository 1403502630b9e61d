/*
 * Carries out back navigation requests that name the target page by one or more schemes. Each
 * public method tries the schemes in order, maps known native schemes to their ajx form through
 * PageBackScheme, and picks the ajx or native matcher by the AJX_SCHEME_HEAD prefix. The stack
 * walk is done by PageBackUtil, or by the private backTo and backBeforeTo when the landing page is
 * needed afterwards. The two AndStart methods then open a further page from startScheme unless its
 * path equals the one just returned to.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回逻辑，同一套逻辑统一维护
 */

public class PageBackImpl implements IPageBack {
    // 返回至页面栈指定页面
    @Override
    public boolean back(List<String> schemes, IPageContext pageContext) {
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        boolean isFind = false;
        // Schemes are alternatives tried in list order; the first one that finds a page on the
        // stack stops the loop, so later ones never navigate.
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // Only schemes that are keys in PageBackScheme's table are rewritten, e.g. CAR_SELECT
            // becomes an ajx scheme with an encoded path; anything else is used unchanged.
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;
            // The prefix decides the matcher: ajx schemes are compared by path and page id, all
            // others go to PageBackNativeEqual.
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // No result code or bundle is passed here, so no page receives a result.
                isFind = PageBackUtil.backTo(pageContext, ajxScheme, null, null, new PageBackAjx3Equal());
            } else {
                isFind = PageBackUtil.backTo(pageContext, ajxScheme, null, null, new PageBackNativeEqual());
            }

            if (isFind) {
                break;
            }
        }
        return isFind;
    }

    // 返回至指定页面的前一个页面
    @Override
    public boolean backBefore(List<String> schemes, IPageContext pageContext) {
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        boolean isFind = false;
        for (String scheme : schemes) {

            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;

            // Same dispatch as back, but PageBackUtil.backBefore lands on the page beneath the
            // match, so a match at the bottom of the stack counts as not found.
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                isFind = PageBackUtil.backBefore(pageContext, ajxScheme, null, null, new PageBackAjx3Equal());
            } else {
                isFind = PageBackUtil.backBefore(pageContext, ajxScheme, null, null, new PageBackNativeEqual());
            }

            if (isFind) {
                break;
            }
        }
        return isFind;
    }

    // 返回至页面栈指定页面
    @Override
    public boolean back(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode, PageBundle bundle) {
        boolean isFind = false;
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // The result code and bundle are set on the page directly above the match; when
                // the match is already the top page nothing receives them.
                isFind = PageBackUtil.backTo(pageContext, ajxScheme, resultCode, bundle, new PageBackAjx3Equal());
            } else {
                isFind = PageBackUtil.backTo(pageContext, ajxScheme, resultCode, bundle, new PageBackNativeEqual());
            }

            if (isFind) {
                break;
            }
        }
        return isFind;
    }

    // 返回至指定页面的前一个页面
    @Override
    public boolean backBefore(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode, PageBundle bundle) {
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        boolean isFind = false;
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // Here the result goes to the matched page itself, which closes on the way to the
                // page beneath it.
                isFind = PageBackUtil.backBefore(pageContext, ajxScheme, resultCode, bundle, new PageBackAjx3Equal());
            } else {
                isFind = PageBackUtil.backBefore(pageContext, ajxScheme, resultCode, bundle, new PageBackNativeEqual());
            }
            if (isFind) {
                break;
            }
        }
        return isFind;
    }

    // 返回至页面栈指定页面，返回成功后start一个全新的startScheme页面（ajx页面由目标页面打开）
    @Override
    public boolean backAndStart(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode,
                                PageBundle bundle, String startScheme) {
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        // backPath holds the path of the last scheme tried, which is the matched one when isFind
        // is true; it is compared with startPath below.
        String backPath = null;
        boolean isFind = false;
        IPageContext destPageContext = null;
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // The private backTo is used instead of PageBackUtil so the landing page is known
                // and can open an ajx startScheme itself.
                destPageContext = backTo(ajxScheme, resultCode, bundle, pageContext);
                isFind = destPageContext != null;
                backPath = PageBackUtil.getAjxPath(ajxScheme);
            } else {
                isFind = PageBackUtil.backTo(pageContext, ajxScheme, resultCode, bundle, new PageBackNativeEqual());
                String[] arr = ajxScheme.split("\\?");
                if (arr != null && arr.length > 0) {
                    backPath = arr[0];
                }
            }
            if (isFind) {
                break;
            }
        }

        boolean isSamePath = false;
        String startPath = null;
        if (!TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                startPath = PageBackUtil.getAjxPath(startScheme);
            } else {
                String[] arr2 = startScheme.split("\\?");
                if (arr2 != null && arr2.length > 0) {
                    startPath = arr2[0];
                }
            }
        }
        // 路径不同才会跳转
        if (!TextUtils.isEmpty(startPath) && !TextUtils.isEmpty(backPath) && backPath.equals(startPath)) {
            isSamePath = true;
        }

        // Example: returning to head + "path=X" with startScheme head + "path=X&data=1" gives
        // equal paths, so nothing new is opened and the landing page stays on top. A failed back
        // or an empty startScheme also skips the start.
        if (isFind && !isSamePath && !TextUtils.isEmpty(startScheme)) {
            // An ajx startScheme is opened as an Ajx3Page from the landing page only when that
            // page is known; after a native-branch back destPageContext is null, so the scheme
            // goes through DoNotUseTool.startScheme instead.
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && destPageContext != null) {
                // Uri.getQueryParameter returns decoded values, so path and data reach the page
                // unencoded; __bv__ is carried along by appending it to the url.
                Uri u = Uri.parse(startScheme);
                String url = u.getQueryParameter("path");
                String jsData = u.getQueryParameter("data");
                String bundleVersion = u.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(bundleVersion)) {
                    url += "&__bv__=" + bundleVersion;
                }
                PageBundle pageBundle = new PageBundle();
                pageBundle.putString("url", url);
                pageBundle.putObject("jsData", jsData);
                destPageContext.startPageForResult(Ajx3Page.class, pageBundle, -1);
            } else {
                // Native schemes, and ajx ones without a landing page, are sent as an Intent whose
                // data is the scheme.
                Intent intent = new Intent();
                intent.setData(Uri.parse(startScheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return isFind;
    }

    // 返回至指定页面前面一个页面，返回成功后start一个全新的startScheme页面（ajx页面由前一个页面打开）
    @Override
    public boolean backBeforeAndStart(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode,
                                      PageBundle bundle, String startScheme) {
        if (pageContext == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        boolean isFind = false;
        String backPath = null;
        IPageContext destPageContext = null;

        for (String scheme : schemes) {

            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajxSchemeTemp = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            String ajxScheme = ajxSchemeTemp == null ? scheme : ajxSchemeTemp;
            if (ajxScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                // backBeforeTo returns the page beneath the match, so the ajx startScheme is
                // opened from there; backPath is still the matched page's path, not the landing
                // page's.
                destPageContext = backBeforeTo(ajxScheme, resultCode, bundle, pageContext);
                isFind = destPageContext != null;
                backPath = PageBackUtil.getAjxPath(ajxScheme);
            } else {
                isFind = PageBackUtil.backBefore(pageContext, ajxScheme, resultCode, bundle, new PageBackNativeEqual());
                String[] arr = ajxScheme.split("\\?");
                if (arr != null && arr.length > 0) {
                    backPath = arr[0];
                }
            }
            if (isFind) {
                break;
            }
        }

        boolean isSamePath = false;
        String startPath = null;
        if (!TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                startPath = PageBackUtil.getAjxPath(startScheme);
            } else {
                String[] arr2 = startScheme.split("\\?");
                if (arr2 != null && arr2.length > 0) {
                    startPath = arr2[0];
                }
            }
        }
        // 路径不同才会跳转
        if (!TextUtils.isEmpty(startPath) && !TextUtils.isEmpty(backPath) && backPath.equals(startPath)) {
            isSamePath = true;
        }

        // Same rule as backAndStart: the start is skipped when the back fails or when startPath
        // equals backPath.
        if (isFind && !isSamePath && !TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && destPageContext != null) {
                Uri u = Uri.parse(startScheme);
                String url = u.getQueryParameter("path");
                String jsData = u.getQueryParameter("data");
                String bundleVersion = u.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(bundleVersion)) {
                    url += "&__bv__=" + bundleVersion;
                }
                PageBundle pageBundle = new PageBundle();
                pageBundle.putString("url", url);
                pageBundle.putObject("jsData", jsData);
                destPageContext.startPageForResult(Ajx3Page.class, pageBundle, -1);
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(startScheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return isFind;
    }


    // 返回至匹配的ajx页面，成功时返回该页面，否则返回null
    private IPageContext backTo(String ajxScheme, Page.ResultType resultCode, PageBundle bundle, IPageContext pageContext) {
        if (TextUtils.isEmpty(ajxScheme) || pageContext == null) {
            return null;
        }
        PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return null;
        }
        // Walks from the top of the stack (last index) downward; backCount counts every page
        // looked at including the match, e.g. stack [A, B, C] with B matching gives backCount 2
        // and prevPageContext C.
        int size = pagesStacks.size();
        int i = size - 1;
        Class cls = null;
        int backCount = 0;
        IPageContext prevPageContext = null;
        IPageContext pageContextTo = null;
        IPageContext pageContextFrom;
        while (i >= 0) {
            backCount++;
            pageContextFrom = ((MvpHost) pagesStacks.get(i)).getPageContext();
            if (ajx3Equal.isEqual(ajxScheme, pageContextFrom)) {
                pageContextTo = pageContextFrom;
                cls = pageContextTo.getClass();
                break;
            }
            prevPageContext = pageContextFrom;
            i--;
        }
        if (cls != null) {
            if (resultCode != null && prevPageContext != null) {
                // The result goes to the page just above the match; a top-of-stack match has none,
                // so nothing is set.
                prevPageContext.setResult(resultCode, bundle);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, backCount);
            // The landing page is requested by its class with FLAG_BACK set to backCount, issued
            // through the caller's pageContext.
            pageContext.startPage(cls, pageBundle);
            // Returning the matched context lets backAndStart open a new page from it.
            return pageContextTo;
        }
        return null;
    }


    // 返回至匹配的ajx页面的前一个页面，成功时返回该页面，否则返回null
    private IPageContext backBeforeTo(String ajxScheme, Page.ResultType resultCode, PageBundle bundle, IPageContext pageContext) {
        if (TextUtils.isEmpty(ajxScheme) || pageContext == null) {
            return null;
        }
        PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return null;
        }
        int size = pagesStacks.size();
        int i = size - 1;
        Class cls = null;
        int backCount = 0;
        IPageContext pageContextTo = null;
        IPageContext pageContextFrom = null;
        while (i >= 0) {
            backCount++;
            pageContextFrom = ((MvpHost) pagesStacks.get(i)).getPageContext();
            // A match at index 0 has no page beneath it, so it is passed over and the walk goes
            // on; e.g. [A, B, C] with B matching counts C and B, adds one for A, giving backCount
            // 3 and landing on A.
            if (ajx3Equal.isEqual(ajxScheme, pageContextFrom) && i > 0) {
                backCount++;
                pageContextTo = ((MvpHost) pagesStacks.get(i - 1)).getPageContext();
                cls = pageContextTo.getClass();
                break;
            }
            i--;
        }
        if (cls != null) {
            // pageContextFrom is the matched page here, and it receives the result.
            if (pageContextFrom != null && resultCode != null) {
                pageContextFrom.setResult(resultCode, bundle);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, backCount);
            pageContext.startPage(cls, pageBundle);
            // Returns the page beneath the match, not the match itself.
            return pageContextTo;
        }
        return null;
    }
}

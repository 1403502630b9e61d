/*
 * Bridges an incoming intent's data uri into the page stack by opening it from the current top
 * page, the last entry of the stack. The stack must hold at least one page when this is called.
 */
package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

public class DoNotUseTool {
    /**
     * Opens the intent's scheme from the page on top of the stack: an ajx scheme as an Ajx3Page,
     * any other as the page the manifest registers for it; an unregistered scheme opens nothing.
     */
    public static void startScheme(Intent intent) {
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        IPageContext top = ((MvpHost) pagesStacks.get(pagesStacks.size() - 1)).getPageContext();
        Uri uri = intent.getData();
        String scheme = uri.toString();
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
            String bundleVersion = uri.getQueryParameter("__bv__");
            PageBundle pageBundle = new PageBundle();
            pageBundle.putString("url", uri.getQueryParameter("path")
                    + (TextUtils.isEmpty(bundleVersion) ? "" : "&__bv__=" + bundleVersion));
            // The data parameter is passed through as jsData; without a data parameter, jsData is
            // null.
            pageBundle.putObject("jsData", uri.getQueryParameter("data"));
            top.startPage(Ajx3Page.class, pageBundle);
            return;
        }
        IPageManifest manifest = (IPageManifest) AMapServiceManager.getService(IPageManifest.class);
        Class cls = manifest.getPage(scheme.split("\\?")[0]);
        if (cls != null) {
            top.startPage(cls, new PageBundle());
        }
    }
}

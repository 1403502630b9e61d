/*
 * Base page that works on the shared stack in AMapPageUtil. Opening a page creates it by
 * reflection and pushes it on top. A bundle flagged FLAG_BACK instead pops pages down to a target
 * page, which receives the result that the page just above it recorded with setResult.
 */
package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;

import java.util.ArrayList;

/**
 * The base class of every page; a page lives on the stack of AMapPageUtil.getPagesStacks().
 */
public class Page implements IPageContext, IPageController, MvpHost {
    public enum ResultType { OK, CANCEL }

    // Goes back to the page at the bundle's flag index instead of opening a new page.
    public static final int FLAG_BACK = 4;

    private PageBundle mArguments;
    private int mRequestCode = -1;
    private ResultType mResultType;
    private PageBundle mResultData;

    public PageBundle getArguments() {
        return mArguments;
    }

    @Override
    public IPageContext getPageContext() {
        return this;
    }

    @Override
    public void startPage(Class cls, PageBundle bundle) {
        startPageForResult(cls, bundle, -1);
    }

    @Override
    public void startPageForResult(Class cls, PageBundle bundle, int requestCode) {
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        // Index 1 is the top, so index n removes n-1 pages. With stack [A, B, C] and index 3, C
        // and then B are removed and A becomes the top.
        if (bundle != null && (bundle.mFlags & FLAG_BACK) != 0) {
            Page above = null;
            for (int i = 1; i < bundle.mFlagIndex; i++) {
                above = (Page) pagesStacks.remove(pagesStacks.size() - 1);
            }
            // Only a result set on the page directly above the target is delivered, together with
            // that page's request code. An index of 1 or less removes nothing and delivers
            // nothing.
            if (above != null && above.mResultType != null) {
                Page target = (Page) pagesStacks.get(pagesStacks.size() - 1);
                target.onResult(above.mRequestCode, above.mResultType, above.mResultData);
            }
            return;
        }
        Page page;
        try {
            // The page class needs a public no-argument constructor; otherwise the failure is
            // rethrown as IllegalArgumentException.
            page = (Page) cls.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create page " + cls, e);
        }
        page.mArguments = bundle;
        page.mRequestCode = requestCode;
        pagesStacks.add(page);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle bundle) {
        mResultType = resultType;
        mResultData = bundle;
    }

    protected void onResult(int requestCode, ResultType resultType, PageBundle data) {
    }
}

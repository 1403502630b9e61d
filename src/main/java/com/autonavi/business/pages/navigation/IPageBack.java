package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * Takes the page stack back to the page named by the first matching scheme, or to the page
 * beneath it, and may then open startScheme.
 */
public interface IPageBack {
    /**
     * True when a matching page was found and the stack moved; false leaves the stack as it was.
     */
    boolean back(List<String> schemes, IPageContext pageContext);

    /**
     * Goes to the page beneath the match, and returns false when the match is the bottom page.
     */
    boolean backBefore(List<String> schemes, IPageContext pageContext);

    boolean back(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode, PageBundle bundle);

    boolean backBefore(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode, PageBundle bundle);

    /**
     * The resultCode and bundle reach the page that is left on top.
     */
    boolean backAndStart(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode,
                         PageBundle bundle, String startScheme);

    boolean backBeforeAndStart(List<String> schemes, IPageContext pageContext, Page.ResultType resultCode,
                               PageBundle bundle, String startScheme);
}

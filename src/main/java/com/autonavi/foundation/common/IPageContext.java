package com.autonavi.foundation.common;

/**
 * What a page offers to the code that drives it: opening pages and handing a result back.
 */
public interface IPageContext {
    void startPage(Class cls, PageBundle bundle);

    /**
     * requestCode comes back to this page's onResult when the started page is left through
     * FLAG_BACK with a result set.
     */
    void startPageForResult(Class cls, PageBundle bundle, int requestCode);

    void setResult(Page.ResultType resultType, PageBundle bundle);
}

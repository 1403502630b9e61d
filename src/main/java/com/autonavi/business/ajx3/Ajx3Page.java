package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;

/**
 * An ajx page: it holds the url and id it was started with; the engine that runs ajx pages is not
 * part of this library.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {
    @Override
    public String getAjxPageId() {
        // Null when the start bundle has no pageId, as with ajx pages DoNotUseTool opens.
        return getArguments().getString("pageId");
    }

    @Override
    public String getAjx3Url() {
        return getArguments().getString("url");
    }
}

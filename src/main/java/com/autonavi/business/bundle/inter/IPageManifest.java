package com.autonavi.business.bundle.inter;

/**
 * The app's registry of its native pages by scheme, handed in through AMapServiceManager.register.
 */
public interface IPageManifest {
    /**
     * Returns null for a scheme with no registered page; callers pass the scheme without its
     * query.
     */
    Class getPage(String scheme);
}

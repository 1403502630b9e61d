/*
 * Exercises PageBackImpl against the real static page stack and a manifest that maps the three
 * xkxyyp schemes to PageA, PageB and PageC. Each test starts from a stack holding one PageA and
 * builds further pages on top through Page.startPage, so they land on that same stack. It then
 * calls a back method and checks the stack size, which instance ends up on top, and any result
 * delivered through onResult. Ajx pages are named either by their url-encoded path or by a page
 * id.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    /**
     * Records the last onResult call so a test can check what reached the target page.
     */
    public static class PageA extends Page {
        int requestCode;
        Page.ResultType resultType;
        PageBundle data;

        @Override
        protected void onResult(int requestCode, Page.ResultType resultType, PageBundle data) {
            this.requestCode = requestCode;
            this.resultType = resultType;
            this.data = data;
        }
    }

    /**
     * Distinct subclasses let class-based matching tell the pages apart.
     */
    public static class PageB extends PageA {
    }

    public static class PageC extends PageA {
    }

    private static final String A = "xkxyyp://a";
    private static final String B = "xkxyyp://b";
    private static final String C = "xkxyyp://c";
    private static final String URL = "path://app/src/Detail.page.js";
    private static final String URL2 = "path://app/src/Other.page.js";

    /**
     * The stack is static and outlives each test, which is why setUp clears it first.
     */
    private final ArrayList<IPageController> stack = AMapPageUtil.getPagesStacks();
    private final PageBackImpl pageBack = new PageBackImpl();

    @Before
    public void setUp() {
        stack.clear();
        AMapServiceManager.register(IPageManifest.class, (IPageManifest) scheme ->
                A.equals(scheme) ? PageA.class : B.equals(scheme) ? PageB.class : C.equals(scheme) ? PageC.class : null);
        // The bottom page keeps the stack non-empty before the first call to top().
        stack.add(new PageA());
    }

    private Page top() {
        return (Page) stack.get(stack.size() - 1);
    }

    /**
     * Returns the new page, since startPage appends it as the top.
     */
    private Page open(Class cls) {
        top().startPage(cls, new PageBundle());
        return top();
    }

    /**
     * A null pageId leaves the page matchable only by its path.
     */
    private Page openAjx(String url, String pageId) {
        PageBundle bundle = new PageBundle();
        bundle.putString("url", url);
        bundle.putString("pageId", pageId);
        top().startPage(Ajx3Page.class, bundle);
        return top();
    }

    /**
     * The url is encoded so it can travel inside the scheme's query.
     */
    private static String ajx(String url) {
        return PageBackScheme.AJX_SCHEME + URLEncoder.encode(url);
    }

    @Test
    public void backGoesToAjxPageNamedByEncodedPath() {
        Page detail = openAjx(URL, null);
        open(PageB.class);
        open(PageC.class);

        // The stack is [A, detail, B, C], and going back to detail removes B and C, leaving two
        // pages.
        assertTrue(pageBack.back(Collections.singletonList(ajx(URL)), top()));
        assertEquals(2, stack.size());
        assertSame(detail, top());
    }

    @Test
    public void backWithResultReachesTarget() {
        PageA first = (PageA) top();
        // Request code 7 belongs to B, the page directly above A. Page hands A that code when B
        // and C are removed.
        top().startPageForResult(PageB.class, new PageBundle(), 7);
        open(PageC.class);
        PageBundle result = new PageBundle();

        assertTrue(pageBack.back(Collections.singletonList(A), top(), Page.ResultType.OK, result));
        assertEquals(1, stack.size());
        assertEquals(7, first.requestCode);
        assertEquals(Page.ResultType.OK, first.resultType);
        assertSame(result, first.data);
    }

    @Test
    public void backBeforePutsPageBeneathMatchOnTop() {
        Page b = open(PageB.class);
        open(PageC.class);
        open(PageA.class);

        // The stack is [A, B, C, A] and C is the match, so the page beneath it, B, becomes the
        // top.
        assertTrue(pageBack.backBefore(Collections.singletonList(C), top()));
        assertEquals(2, stack.size());
        assertSame(b, top());
    }

    @Test
    public void backBeforeWithResultReachesPageBeneathMatch() {
        PageA first = (PageA) top();
        openAjx(URL, "detail");
        open(PageC.class);
        PageBundle result = new PageBundle();

        // The match is made by page id alone; the page beneath detail is the bottom PageA, which
        // receives CANCEL.
        assertTrue(pageBack.backBefore(Collections.singletonList(PageBackScheme.AJX_SCHEME_PAGEID + "detail"),
                top(), Page.ResultType.CANCEL, result));
        assertEquals(1, stack.size());
        assertEquals(Page.ResultType.CANCEL, first.resultType);
        assertSame(result, first.data);
    }

    @Test
    public void backAndStartOpensAjxPageOnTarget() {
        Page detail = openAjx(URL, null);
        open(PageB.class);

        // After going back to detail, a new Ajx3Page for URL2 opens on top, giving three pages.
        // Its url carries the bundle version, and the decoded data becomes jsData.
        assertTrue(pageBack.backAndStart(Collections.singletonList(ajx(URL)), top(), null, null,
                ajx(URL2) + "&__bv__=3&data=" + URLEncoder.encode("{\"k\":1}")));
        assertEquals(3, stack.size());
        assertSame(detail, stack.get(1));
        Ajx3Page opened = (Ajx3Page) top();
        assertEquals(URL2 + "&__bv__=3", opened.getAjx3Url());
        assertEquals("{\"k\":1}", opened.getArguments().getObject("jsData"));
    }

    @Test
    public void backBeforeAndStartOpensNativePageBeneathMatch() {
        Page b = open(PageB.class);
        open(PageC.class);

        // Going back before C leaves B on top. The start scheme then opens a fresh PageA with its
        // query dropped, not the bottom instance.
        assertTrue(pageBack.backBeforeAndStart(Collections.singletonList(C), top(), null, null, A + "?from=test"));
        assertEquals(3, stack.size());
        assertSame(b, stack.get(1));
        assertTrue(top() instanceof PageA);
        assertNotSame(stack.get(0), top());
    }

    @Test
    public void firstMatchingSchemeWinsAndEmptyEntriesAreSkipped() {
        Page b = open(PageB.class);
        open(PageC.class);

        // The empty and null entries are skipped, and the unknown scheme resolves to no class. B
        // is found before A is tried, so b ends on top instead of the bottom page.
        assertTrue(pageBack.back(Arrays.asList("", null, "xkxyyp://unknown", B, A), top()));
        assertEquals(2, stack.size());
        assertSame(b, top());
    }

    @Test
    public void noMatchEmptyListOrNullPageLeavesStack() {
        open(PageB.class);

        // None of these three calls finds a target, so all return false and the stack keeps both
        // pages.
        assertFalse(pageBack.back(Arrays.asList(C, ajx(URL)), top()));
        assertFalse(pageBack.back(Collections.emptyList(), top()));
        assertFalse(pageBack.back(Collections.singletonList(A), null));
        assertEquals(2, stack.size());
    }

    @Test
    public void mappedNativeSchemeAndSchemeWithQueryMatch() {
        Page carSelect = openAjx("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js", null);
        open(PageB.class);

        // CAR_SELECT matches the ajx page opened from this car_owner path.
        assertTrue(pageBack.back(Collections.singletonList(PageBackScheme.CAR_SELECT), top()));
        assertSame(carSelect, top());
        // The query is stripped before matching, so this scheme resolves to PageA.
        assertTrue(pageBack.back(Collections.singletonList(A + "?from=test"), top()));
        assertEquals(1, stack.size());
    }

    @Test
    public void ajx3EqualMatchesByPathAndPageId() {
        Page detail = openAjx(URL, "detail");
        PageBackAjx3Equal equal = new PageBackAjx3Equal();

        // The page id scheme matches by id; a path plus pageid must match both. A head without a
        // path matches nothing.
        assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME_PAGEID + "detail", detail));
        assertTrue(equal.isEqual(ajx(URL) + "&pageid=detail", detail));
        assertFalse(equal.isEqual(ajx(URL) + "&pageid=other", detail));
        assertFalse(equal.isEqual(PageBackScheme.AJX_SCHEME_HEAD + "data=1", detail));
    }

    @Test
    public void backBeforeOnBottomPageReturnsFalse() {
        openAjx(URL, null);
        // Removing the original bottom makes the ajx page the bottom, so nothing lies beneath it.
        // Both calls return false, and the start scheme C is not opened.
        stack.remove(0);
        open(PageB.class);

        assertFalse(pageBack.backBefore(Collections.singletonList(ajx(URL)), top()));
        assertFalse(pageBack.backBeforeAndStart(Collections.singletonList(ajx(URL)), top(), null, null, C));
        assertEquals(2, stack.size());
        assertTrue(top() instanceof PageB);
    }

    @Test
    public void backAndStartSkipsSamePathAndLaunchesAjxFromNativeTarget() {
        Page detail = openAjx(URL, null);
        open(PageB.class);

        // A start scheme with the same path as the target opens no new page, so the stack stays at
        // two.
        assertTrue(pageBack.backAndStart(Collections.singletonList(ajx(URL)), top(), null, null, ajx(URL) + "&data=1"));
        assertEquals(2, stack.size());
        assertSame(detail, top());

        // Going back to a native target and then starting an ajx scheme without a data parameter
        // opens an Ajx3Page whose jsData is null.
        assertTrue(pageBack.backAndStart(Collections.singletonList(A), top(), null, null, ajx(URL2)));
        assertEquals(2, stack.size());
        assertEquals(URL2, ((Ajx3Page) top()).getAjx3Url());
        assertNull(((Ajx3Page) top()).getArguments().getObject("jsData"));
    }
}

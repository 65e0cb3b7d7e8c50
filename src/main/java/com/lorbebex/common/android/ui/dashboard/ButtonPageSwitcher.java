/*
 * Tracks which button page is shown and moves between pages, either on a fling or on a plain
 * next-page request. Every move hides the current page and sets its dot to unselected, then brings
 * the new page to the front with a selected dot and starts its slide. All pages share one
 * SlidingAnimation, and currentPage always names the page shown last.
 */
package com.lorbebex.common.android.ui.dashboard;

import android.view.MotionEvent;
import android.view.View;

import com.lorbebex.common.android.uiutils.SlidingAnimation;

import java.util.ArrayList;

/**
 * Shows one page of the button pad at a time and slides between them. Page 0 is shown by
 * slideInFirstPageIfThereIsMoreThanOnePage, since pages start hidden.
 */
class ButtonPageSwitcher {

    private static final long SLIDE_DURATION_MILLIS = 400;

    /** The list of the pad controller, filled after this switcher is made. */
    private final ArrayList<ButtonsPageController> pages;
    private final SlidingAnimation slidingAnimation = new SlidingAnimation(SLIDE_DURATION_MILLIS);
    private int currentPage = 0;

    ButtonPageSwitcher(ArrayList<ButtonsPageController> pages) {
        this.pages = pages;
    }

    /**
     * A sideways fling to the left shows the next page, to the right the previous one. There is no
     * wrap-around at the ends.
     *
     * @return true if the page switched
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that are mostly vertical, and any fling when there are fewer than two pages, are
        // left to the caller.
        if (pages.size() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // Negative velocity means the finger moved left, so the next page comes in from the right
        // (start 1). For example, on page 0 of 3, a left fling shows page 1 and a right fling
        // returns false.
        int nextPage = velocityX < 0 ? currentPage + 1 : currentPage - 1;
        if (nextPage < 0 || nextPage >= pages.size()) {
            return false;
        }
        switchToPage(nextPage, velocityX < 0 ? 1 : -1);
        return true;
    }

    /**
     * Shows the next page, wrapping from the last page back to the first.
     */
    void doSmartSlide() {
        if (pages.size() < 2) {
            return;
        }
        int nextPage = (currentPage + 1) % pages.size();
        // When it wraps to page 0, the page slides in from the left; with 3 pages, page 2 moves to
        // page 0 starting from -1.
        switchToPage(nextPage, nextPage == 0 ? -1 : 1);
    }

    /**
     * Shows page 0 and hides the others. Page 0 slides in only when there are other pages.
     */
    void slideInFirstPageIfThereIsMoreThanOnePage() {
        if (pages.isEmpty()) {
            return;
        }
        for (int index = 1; index < pages.size(); index++) {
            pages.get(index).setPageVisibility(View.GONE);
            pages.get(index).showUnselectedDot();
        }
        showPage(0);
        if (pages.size() > 1) {
            pages.get(0).slide(slidingAnimation, 1);
        }
    }

    /**
     * @param panePositionStart where the new page starts its slide, in page widths
     */
    private void switchToPage(int pageIndex, long panePositionStart) {
        pages.get(currentPage).setPageVisibility(View.GONE);
        pages.get(currentPage).showUnselectedDot();
        showPage(pageIndex);
        pages.get(pageIndex).slide(slidingAnimation, panePositionStart);
    }

    private void showPage(int pageIndex) {
        currentPage = pageIndex;
        ButtonsPageController page = pages.get(pageIndex);
        page.setPageVisibility(View.VISIBLE);
        page.bringPageToFront();
        page.showSelectedDot();
    }
}

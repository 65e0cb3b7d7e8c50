/*
 * Rotates a set of banners inside one container view. Callers register BannerViewHelper instances
 * with addBanner and then call initializeBanners, which inflates each active banner and keeps its
 * view. It shows one of those views at random and hides the container if none are active. A timer
 * is created only for two or more views; startUpdating schedules this Runnable on it, and each run
 * slides the current banner out to the right while the next slides in from the left.
 * currentViewIndex ties the random first pick to the later swaps, and stopUpdating halts the
 * timer.
 */
package com.lorbebex.noom.dashboard.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorbebex.common.android.uiutils.ViewUtils;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.android.utils.UiTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DashboardAdsController implements Runnable {
    /**
     * Milliseconds each banner stays up between swaps, passed to the timer as its period.
     */
    private static final long TIME_PER_BANNER = 15000;

    private static final long DELAY_BEFORE_FIRST_SWAP = 3000;

    /**
     * Duration in milliseconds of both slide animations in one swap.
     */
    final int SWAP_SLIDE_DURATION = 1200;

    /**
     * Views returned by active banners, in the order their helpers were added; currentViewIndex
     * indexes this list.
     */
    private List<View> bannersInRotation = new ArrayList<View>();
    private ViewGroup containerView;
    private UiTimer switchToNextBannerTimer;

    private List<BannerViewHelper> banners;
    /**
     * Index of the banner currently on top, meaningful only when bannersInRotation is non-empty.
     */
    private int currentViewIndex;

    /**
     * @param activity The parent activity that contains the banners.
     * @param containerViewId The id of the container view that will hold the
     * banners.
     */
    public DashboardAdsController(Activity activity, int containerViewId) {
        containerView = (ViewGroup) activity.findViewById(containerViewId);
        DebugUtils.assertTrue(containerView != null, "container view not found!");
        banners = new ArrayList<BannerViewHelper>();
    }

    public DashboardAdsController addBanner(BannerViewHelper bannerViewHelper) {
        banners.add(bannerViewHelper);
        return this;
    }

    /**
     * Must run after all addBanner calls and before startUpdating, because the timer is only
     * created here.
     */
    public void initializeBanners() {
        for (BannerViewHelper banner : banners) {
            View view = banner.maybeInflateView(containerView);
            if (view != null) {
                bannersInRotation.add(view);
            }
        }
        showFirstBannerOrDefaultPromoText();
        maybeSetupTimerToSwitchBanners();
        // An empty rotation leaves the container hidden, which matches isAnyBannerActive returning
        // false.
        ViewUtils.setVisibilityIfChanged(containerView, bannersInRotation.size() > 0);
    }

    private void showFirstBannerOrDefaultPromoText() {
        int numPossibleViews = bannersInRotation.size();
        if (numPossibleViews > 0) {
            // nextInt(n) yields 0 to n-1, so with three banners the first one shown is index 0, 1
            // or 2.
            int randomViewIndex = new Random(System.currentTimeMillis()).nextInt(numPossibleViews);
            hideAllBannersExcept(randomViewIndex);
        }
    }

    private void hideAllBannersExcept(int viewIndexToKeep) {
        for (View view : bannersInRotation) {
            ViewUtils.setVisibilityIfChanged(view, false);
        }
        currentViewIndex = viewIndexToKeep;
        View viewToShow = bannersInRotation.get(viewIndexToKeep);
        // bringToFront moves the holder to the end of the container's child order, so it draws
        // above the others.
        viewToShow.bringToFront();
        ViewUtils.setVisibilityIfChanged(viewToShow, true);    
    }

    /*
     * only create a timer if there is more than one banner to rotate through;
     * no sense continuing to update if nothing would change anyhow
     */
    private void maybeSetupTimerToSwitchBanners() {
        if (bannersInRotation.size() > 1) {
            switchToNextBannerTimer = new UiTimer();
        }        
    }

    private void switchToNextBanner() {
        // Wraps around: with three banners, index 2 is followed by 0.
        int indexOfBannerToSwitchTo = (currentViewIndex + 1) % bannersInRotation.size();
        switchToBanner(indexOfBannerToSwitchTo);

    }

    private void switchToBanner(int indexOfBannerToSwitchTo) {
        View viewToHide = bannersInRotation.get(currentViewIndex);
        View viewToShow = bannersInRotation.get(indexOfBannerToSwitchTo);
        
        // Offsets are fractions of the parent's width: the incoming view starts one width to the
        // left and ends in place, and the outgoing view moves one width to the right.
        Animation newViewComing = getSlideAnimation(-1f, 0f, 0f, 0f);
        Animation oldViewGoing  = getSlideAnimation(0f, 1f, 0f, 0f);

        oldViewGoing.setDuration(SWAP_SLIDE_DURATION);
        newViewComing.setDuration(SWAP_SLIDE_DURATION);

        oldViewGoing.setInterpolator(new AccelerateDecelerateInterpolator());
        oldViewGoing.setFillBefore(true);
        // Fill-after keeps the outgoing view drawn at its end offset, off to the right, after the
        // slide; its visibility is not changed here.
        oldViewGoing.setFillAfter(true);
        oldViewGoing.setFillEnabled(true);

        newViewComing.setInterpolator(new AccelerateDecelerateInterpolator());
        newViewComing.setFillBefore(true);
        newViewComing.setFillAfter(true);
        newViewComing.setFillEnabled(true);        

        viewToHide.startAnimation(oldViewGoing);
        viewToShow.startAnimation(newViewComing);
        // The incoming view may have been hidden by hideAllBannersExcept, so it is made visible
        // for its slide to show.
        viewToShow.setVisibility(View.VISIBLE);
        viewToShow.bringToFront();

        // Updated last so the next run steps forward from the banner now shown.
        currentViewIndex = indexOfBannerToSwitchTo;        
    }

    private Animation getSlideAnimation(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_PARENT, fromX,
            TranslateAnimation.RELATIVE_TO_PARENT, toX,
            TranslateAnimation.RELATIVE_TO_PARENT, fromY,
            TranslateAnimation.RELATIVE_TO_PARENT, toY
            );
    }
    
    @Override
    public void run() {
        switchToNextBanner();
    }

    /**
     * Does nothing when fewer than two banners are active, or before initializeBanners, because
     * the timer is null then.
     */
    public void startUpdating() {
        if (switchToNextBannerTimer != null) {
            switchToNextBannerTimer.schedule(this, DELAY_BEFORE_FIRST_SWAP, TIME_PER_BANNER);
        }
    }

    public void stopUpdating() {
        if (switchToNextBannerTimer != null) {
            switchToNextBannerTimer.stop();
        }
    }

    public boolean isAnyBannerActive() {
        return bannersInRotation.size() > 0;
    }
}

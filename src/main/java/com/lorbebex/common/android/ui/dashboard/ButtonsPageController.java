package com.lorbebex.common.android.ui.dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorbebex.common.android.uiutils.SlidingAnimation;

/**
 * The Class ButtonsPageController manages the pages of the buttons pad
 */
class ButtonsPageController {
    
    /** The page layout. */
    private final ViewGroup pageLayout;
    
    /** The dot resources. */
    private PagesDotsController.DotResources dotResources;
    
    /** The dot. */
    private ImageView dot;

    /**
     * Instantiates a new buttons page controller.
     *
     * @param buttonPadController the button pad controller
     * @param pageParent the page parent
     * @param pagesDotsController the pages dots controller
     * @param pageGridSize the page grid size
     */
    public ButtonsPageController(ButtonPadController buttonPadController,
            ViewGroup pageParent, PagesDotsController pagesDotsController, GridSize pageGridSize) {
        this.pageLayout = new GridLayout(pageParent.getContext(), pageGridSize);
        // Touches and clicks on the page's empty area go to the pad controller, so swipes there
        // switch pages and a tap slides them.
        this.pageLayout.setOnTouchListener(buttonPadController);
        this.pageLayout.setOnClickListener(buttonPadController);
        // Pages start hidden. One must be shown later through setPageVisibility.
        this.pageLayout.setVisibility(View.GONE);
        pageParent.addView(this.pageLayout);
        initializeDotIfActive(pagesDotsController);
    }

    /**
     * Initialize dot if active.
     *
     * @param pagesDotsController the pages dots controller
     */
    private void initializeDotIfActive(PagesDotsController pagesDotsController) {
        // dotResources is set only together with dot. The dot methods below use it to tell whether
        // a dot exists.
        if (pagesDotsController.isActive()) {
            dotResources = pagesDotsController.dotResources;
            dot = pagesDotsController.createAndAddNewDot();
        }
    }

    /**
     * Slides this page with the given animation.
     *
     * @param pageSlidingAnimation the slide animation to be used
     * @param panePositionStart the original position of the slide
     */
    public void slide(SlidingAnimation pageSlidingAnimation,
            long panePositionStart) {
        // The start position is passed on to the animation unchanged.
        pageSlidingAnimation.startSliding(pageLayout, panePositionStart);
    }
    
    /**
     * Switch the view visibility status on this page.
     *
     * @param visibility the visibility status to be set
     */
    public void setPageVisibility(int visibility) {
        this.pageLayout.setVisibility(visibility);
    }

    /**
     * Adds the given view to the page.
     *
     * @param view the view to be added
     */
    public void addView(View view) {
        this.pageLayout.addView(view);
    }

    /**
     * Brings the whole page to the front
     */
    public void bringPageToFront() {
        // Reorders this page among its sibling pages in the shared parent, so it draws on top of
        // them.
        pageLayout.bringToFront();        
    }

    /**
     * If the dots not active this method has no effect.
     * 
     * Shows this page as selected in the dots area
     */
    public void showSelectedDot() {
        if (dotResources != null) {
            // this way, dot is only accessed if we actually have some dots.
            dot.setImageResource(dotResources.selectedResource);
        }
    }

    /**
     * If the dots not active this method has no effect.
     * 
     * Shows this page as unselected in the dots area
     */
    public void showUnselectedDot() {
        if (dotResources != null) {
            // this way, dot is only accessed if we actually have some dots.
            dot.setImageResource(dotResources.unselectedResource);
        }        
    }

}

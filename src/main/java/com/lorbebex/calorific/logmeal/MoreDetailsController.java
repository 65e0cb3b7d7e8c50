/*
 * Runs the expandable details area of the log meal screen: four detail containers (green, yellow,
 * red, water), a help panel that shows one food category's text, and a lock overlay. Visibility is
 * driven by two flags, details expanded and help open, and updateVisibilities recomputes from
 * them, showing the selected container only when details are expanded and help is closed. Every
 * visibility change goes to registered listeners, which is how a tab's category grid gets built
 * the first time its container appears. The grid is then laid out here and scrolled on the top
 * bar's next layout pass.
 */
package com.lorbebex.calorific.logmeal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.uiutils.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manage the More Details section of the screen.
 */
public class MoreDetailsController implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Intent extra read in the constructor; when true, the lock overlay controller is created with
     * its overlay enabled.
     */
    public static final String REQUIRE_MORE_DETAILE_EXTRA = "REQUIRE_MORE_DETAILE_EXTRA";
    private static final int FOOD_HELP_ROWS = 2;

    private LogMealActivity parentActivity;

    /**
     * Buttons of the most recently built grid; null until createCategorySelectionLayout first
     * runs, which selectFoodCategory uses as its nothing-built-yet check.
     */
    private List<FoodCategoryButtonController> categoryButtons;
    /** The buttons of every grid built so far, so a category of any tab can be selected. */
    private List<FoodCategoryButtonController> allCategoryButtons = new ArrayList<>();

    /**
     * Id of the container chosen by the current tab through selectDetailsView; read by
     * updateVisibilities and by the deferred scroll.
     */
    private int moreDetailsViewId;
    private TextView moreDetailsHelpHeader;
    private TextView moreDetailsHelp;
    private View foodHelpView;
    private View[] moreDetailsViews;

    private boolean moreDetailsShown = false;
    private boolean foodHelpShowing = false;

    private Set<OnVisibilityChangedListener> detailViewOnVisibilityChangedListener;

    /**
     * Set when a grid is rebuilt and cleared by the next onGlobalLayout, so the scroll is applied
     * once per rebuild rather than on every layout pass.
     */
    private boolean needUpdateScrollPosition;

    /**
     * One decoded bitmap holding all category icons, shared by every button created in
     * createCategorySelectionLayout.
     */
    Bitmap foodDetailsIcons;

    public NoomProLockOverlayController noomProLockOverlayController;

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(View view, int visibility);
    }

    private View findView(int id) {
        return parentActivity.findViewById(id);
    }

    MoreDetailsController(LogMealActivity parent) {
        parentActivity = parent;
        detailViewOnVisibilityChangedListener = new HashSet<>();

        moreDetailsHelp = (TextView) findView(R.id.log_meal_more_details_help_text);
        moreDetailsHelpHeader = (TextView) findView(R.id.log_meal_more_details_help_header);
        foodHelpView = findView(R.id.log_meal_more_details_help);
        moreDetailsViews = new View[] { findView(R.id.log_meal_more_details_green),
                findView(R.id.log_meal_more_details_yellow),
                findView(R.id.log_meal_more_details_red),
                findView(R.id.log_meal_more_details_water) };

        findView(R.id.log_meal_more_details_help_close).setOnClickListener(this);

        foodDetailsIcons = BitmapFactory.decodeResource(parentActivity.getResources(),
                R.drawable.log_meal_food_details_all_icons);

        // Listening to the top bar's layout pass lets the initial scroll wait until a rebuilt grid
        // has been measured.
        findView(R.id.log_meal_top_bar).getViewTreeObserver().addOnGlobalLayoutListener(this);

        boolean isFirst = parent.getIntent().getBooleanExtra(REQUIRE_MORE_DETAILE_EXTRA, false);
        noomProLockOverlayController = new NoomProLockOverlayController(parent, isFirst);
    }

    void createCategorySelectionLayout(HorizontalScrollView container, List<FoodCategoryButtonController> foodCategoryButtons) {
        categoryButtons = foodCategoryButtons;
        allCategoryButtons.addAll(foodCategoryButtons);

        // Set the position of the scroll view to the beginning.
        container.scrollTo(0, 0);

        container.removeAllViews();
        RelativeLayout topLevelLayout = new RelativeLayout(parentActivity);
        container.addView(topLevelLayout);

        // Buttons get ids 1 to n, matching their 1-based position, so RIGHT_OF x-1 and BELOW
        // x-numberOfColumns name the left and upper neighbours. Example with 7 buttons: 4 columns,
        // buttons 1 and 5 align to the parent's left, and buttons 5 to 7 sit below buttons 1 to 3.
        for (int x = 1; x <= categoryButtons.size(); x++) {
            FoodCategoryButtonController buttonController = categoryButtons.get(x - 1);
            View button = buttonController.createDetailsButton(foodDetailsIcons);

            button.setId(x);
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) button.getLayoutParams();

            // Two rows: the column count is half the button count rounded up, so an odd count
            // leaves the second row one short.
            int numberOfColumns = (int) Math.ceil(categoryButtons.size() / 2.0);

            if ((x - 1) % numberOfColumns == 0) // far left cell
            {
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else // to the right of previous cell
            {
                buttonParams.addRule(RelativeLayout.RIGHT_OF, x - 1);
            }
        
            if (x < numberOfColumns) // top row
            {
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, x - 1);
            } else // under previous cell
            {
                buttonParams.addRule(RelativeLayout.BELOW, x - numberOfColumns);
            }
        
            topLevelLayout.addView(button);
        }

        needUpdateScrollPosition = true;
    }

    @Override
    public void onGlobalLayout() {
        // Do this after the scroll view has been measured.
        if (needUpdateScrollPosition) {
            needUpdateScrollPosition = false;
            findView(moreDetailsViewId).scrollTo(getInitialScrollPosition(), 0);
        }
    }

    /**
     * Builds two candidate offsets from the slack left beside the frame and returns the one closer
     * to half a button width. Example: screen 1080, frame 900 and button 100 give slack 180,
     * scrollX1 = 100 - 90 = 10 and scrollX2 = 100 - 40 = 60; against a target of 50 the deltas are
     * 40 and 10, so 60 is returned.
     */
    private int getInitialScrollPosition() {
        int slackSpace = DensityUtils.SCREEN_WIDTH - parentActivity.getResources().getDimensionPixelSize(R.dimen.log_meal_frame_width);
        int buttonWidth = parentActivity.getResources().getDimensionPixelSize(R.dimen.log_meal_food_detail_button_width);
        int scrollX1 = buttonWidth - (slackSpace / 2) % buttonWidth;
        int scrollX2 = buttonWidth - ((slackSpace - buttonWidth) / 2) % buttonWidth;

        int target = buttonWidth / 2;
        int scrollX1delta = Math.abs(target - scrollX1);
        int scrollX2delta = Math.abs(target - scrollX2);

        int scrollX = scrollX1delta > scrollX2delta ? scrollX2 : scrollX1;
        return scrollX;
    }

    /**
     * Help replaces the details container: the flag makes updateVisibilities hide all four
     * containers, and the lock overlay is hidden while help is open.
     */
    void showDetailsHelpText(String subject, String helpText) {
        foodHelpShowing = true;

        foodHelpView.setVisibility(View.VISIBLE);
        noomProLockOverlayController.hideOverlay();
        moreDetailsHelpHeader.setText(subject);
        moreDetailsHelp.setText(helpText);

        updateVisibilities();
    }

    /**
     * Closing help also drops the selected category: portion labels go back to the current tab's
     * defaults, the logging controller's category code is cleared, and the lock overlay returns if
     * it is enabled.
     */
    private void hideFoodHelp() {
        foodHelpShowing = false;
        findView(R.id.log_meal_more_details_help).setVisibility(View.GONE);
        noomProLockOverlayController.maybeShowOverlay();
        parentActivity.currentColorController.setDefaultSizeStrings();
        parentActivity.loggingController.setCurrentFoodCategoryCode(null);

        updateVisibilities();
    }

    /**
     * Every container is hidden first, each hide also reaching the listeners, so at most one
     * container is visible afterwards.
     */
    private void updateVisibilities() {
        for(View view : moreDetailsViews) {
            setDetailsViewVisibility(view, View.GONE);
        }
        if(moreDetailsShown && !foodHelpShowing) {
            setDetailsViewVisibility(findView(moreDetailsViewId), View.VISIBLE);
        }
    }

    /**
     * Switching tabs always closes help, so help text from one tab never stays over another tab's
     * container.
     */
    void selectDetailsView(int viewId) {
        moreDetailsViewId = viewId;
        hideFoodHelp();
        updateVisibilities();
    }

    void showDetailsView() {
        moreDetailsShown = true;
        updateVisibilities();
    }

    void hideDetailsView() {
        moreDetailsShown = false;
        updateVisibilities();
    }

    /**
     * Returns true when the back press was used to close the help panel, false when the caller
     * should handle it.
     */
    boolean backButton() {
        if (foodHelpShowing) {
            hideFoodHelp();
            return true;
        }

        return false;
    }

    /**
     * Attached only to the help panel's close button in the constructor.
     */
    @Override
    public void onClick(View view) {
        hideFoodHelp();
    }

    public void addDetailViewOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        detailViewOnVisibilityChangedListener.add(listener);
    }

    /**
     * Listeners run after the view changes on every call, even when the visibility is unchanged;
     * because they are kept in a set, a listener added twice is called once.
     */
    protected void setDetailsViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
        for (OnVisibilityChangedListener listener : detailViewOnVisibilityChangedListener) {
            listener.onVisibilityChanged(view, visibility);
        }
    }

    /**
     * Searches the buttons of every grid built so far, not just the current one, and triggers the
     * first whose category code matches; returns false when none matches or no grid exists yet.
     */
    public boolean selectFoodCategory(String foodCategoryCode) {
        if (categoryButtons == null) {
            return false;
        }

        for (FoodCategoryButtonController foodCategoryButtonController : allCategoryButtons) {
            if (foodCategoryButtonController.getCategoryDetails().categoryCode.equals(foodCategoryCode)) {
                // Reuses the button's own click handling, so selection follows the same path as a
                // tap.
                foodCategoryButtonController.onClick(null);
                return true;
            }
        }
        return false;
    }

    public void updateNoomProLockOverlay(int textColor, int backgroundColor) {
        noomProLockOverlayController.updateWithTabColors(textColor, backgroundColor);
    }
}

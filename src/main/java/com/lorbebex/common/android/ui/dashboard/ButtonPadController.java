package com.lorbebex.common.android.ui.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages a button pad which can be filled with several buttons spread over pages.
 * 
 * The pad is associated with a {@link LinearLayout} parentLayout whose orientation is turned into
 * vertical. The layout is expected to be empty when the buttons are initialized.
 */
public class ButtonPadController extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener, View.OnClickListener {
    
    /**
     * Used for any button whose textStyleId is zero or negative (see createButtonDraft).
     */
    private final int defaultTextStyleId;
    /**
     * Set in onTouch just before the gesture detector runs, and read back in onDown.
     */
    private View lastViewTouched = null;
    private LinearLayout buttonPadLayout;
    private List<ButtonDraft> buttonDrafts;
    private View.OnClickListener listener;
    private GridSize pageGridSize;
    private ButtonDraft bigButtonDraft;
    private GestureDetector gestureDetector;
    /** The activity; ButtonDraft builds default buttons with it, so their clicks can start activities. */
    Context context;
    private PagesDotsController.DotResources dotResources;
    private ButtonPageSwitcher pageSwitcher;
    
    // WEIGHTS TO SETUP THE AREA DISTRIBUTION
    private float layoutWeightBigButton = 1.0f;
    /**
     * A weight of 0 or less makes the pad area use the page's row count as its weight. Example: 3
     * rows with big button weight 1.0 makes the pad three times the big button's height.
     */
    private float layoutWeightButtonPad = 0.0f;
    private float layoutWeightDots = 0.5f;
    
    /**
     * Instantiates a new button pad controller.
     *
     * @param activity the activity containing the button pad
     * @param buttonPadLayout the empty button pad layout to be filled
     * @param defaultTextStyleId if a button is created with its textStyleId
     * set to zero or negative, this will be its text appearence
     */
    public ButtonPadController(Activity activity, LinearLayout buttonPadLayout, int defaultTextStyleId) {
        this.context = activity;
        this.buttonPadLayout = buttonPadLayout;
        this.defaultTextStyleId = defaultTextStyleId;
        this.buttonDrafts = new ArrayList<ButtonDraft>();
        // This controller is its own gesture listener. Touches routed through onTouch feed this
        // detector.
        this.gestureDetector = new GestureDetector(activity, this);
    }

    /**
     * Sets the listener for default buttons.
     *
     * @param listener the new listener
     * @return the button pad controller
     */
    public ButtonPadController setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets the weights by which the available height of the layout will be separated into the different
     * regions.
     *
     * @param layoutWeightBigButton the weight of the BigButton area
     * @param layoutWeightButtonPad the weight of the butten pad area
     * @param layoutWeightDots   the weight of the dots (page indicator)
     * @return the button pad controller
     */
    public ButtonPadController setAreaWeights(float layoutWeightBigButton,
            float layoutWeightButtonPad, float layoutWeightDots) {
        this.layoutWeightBigButton = layoutWeightBigButton;
        this.layoutWeightButtonPad = layoutWeightButtonPad;
        this.layoutWeightDots = layoutWeightDots;
        return this;
    }

    /**
     * The size of the pad (I.E. the number of rows and columns)
     *
     * @param columns the number of columns
     * @param rows the number of rows
     * @return the button pad controller
     */
    public ButtonPadController setButtonPageSize(int columns, int rows) {
        this.pageGridSize = new GridSize(columns, rows);
        return this;
    }

    /**
     * Set the big button in the pad
     *
     * @param textResourceId the text of the button
     * @param textStyleId the text style id of the button that will override the default
     * @param imageResourceId the image of the button or 0 if no image is to be set
     * @param backgroundResId the background resource id
     * @param activityToLaunch null will use the default click listener, otherwise {@link ActivityLaunchingClickListener}
     * will be used
     * @return the button pad controller
     */
    public ButtonPadController setBigButton(int textResourceId, int textStyleId,
            int imageResourceId, int backgroundResId, Class<? extends Activity> activityToLaunch) {
        this.bigButtonDraft =
                createButtonDraft(textResourceId, textStyleId, imageResourceId, backgroundResId, activityToLaunch);
        return this;
    }

    /**
     * Sets a custom view as the big button (no style set)
     *
     * @param bigButtonView the new big button
     * @param activityToLaunch null will use the default click listener, otherwise {@link ActivityLaunchingClickListener}
     * will be used     
     * @return the button pad controller
     */
    public ButtonPadController setBigButton(View bigButtonView,
            Class<? extends Activity> activityToLaunch) {
        this.bigButtonDraft = ButtonDraft.createDraftForCustomButton(this, bigButtonView, activityToLaunch);
        return this;
    }

    /**
     * Makes a view that was previously in the layout to be pulled from there
     * and added into the pad as a big button.
     *
     * @param externalBigButtonHandlerId resource id that will be used to find the view
     * @return the button pad controller
     */
    public ButtonPadController setBigButton(int externalBigButtonHandlerId) {
        this.bigButtonDraft = ButtonDraft.createDraftForExternalButton(this, externalBigButtonHandlerId);
        return this;
    }

    /**
     * Add a small button to the pad
     *
     * @param textResourceId the text of the button
     * @param textStyleId the text style id of the button that will override the default
     * @param imageResourceId the image of the button or 0 if no image is to be set
     * @param backgroundResId the background resource id
     * @param activityToLaunch null will use the default {@link View.OnClickListener} set with
     * {@link #setListener(View.OnClickListener)}, otherwise {@link ActivityLaunchingClickListener} will be used
     * @return the button pad controller
     */
    public ButtonPadController addSmallButton(int textResourceId, int textStyleId,
            int imageResourceId, int backgroundResId, Class<? extends Activity> activityToLaunch) {
        ButtonDraft buttonDraft =
                createButtonDraft(textResourceId, textStyleId, imageResourceId, backgroundResId, activityToLaunch);
        buttonDrafts.add(buttonDraft);
        return this;
    }

    /**
     * Add a small button to the pad, with the default text style and no background
     *
     * @param textResourceId the text of the button
     * @param imageResourceId the image of the button or 0 if no image is to be set
     * @param activityToLaunch null will use the default {@link View.OnClickListener} set with
     * {@link #setListener(View.OnClickListener)}, otherwise {@link ActivityLaunchingClickListener} will be used
     * @return the button pad controller
     */
    public ButtonPadController addSmallButton(int textResourceId, int imageResourceId,
             Class<? extends Activity> activityToLaunch) {
        return addSmallButton(textResourceId, 0, imageResourceId, 0, activityToLaunch);
    }

    /**
     * To be used when the small button is actually found in the users layout.
     * This method will take that view, and insert it to the pad as button,
     * if it exists and is visible.
     *
     * @param buttonResourceId resource that will be utilized to obtain the view to be added.
     * @return the button pad controller
     */
    public ButtonPadController addSmallButton(int buttonResourceId) {
        // Checked now, against the root view. A missing or non-visible view is skipped without
        // notice. The draft stores only the id and looks the view up again in initializeButtons.
        View buttonView = buttonPadLayout.getRootView().findViewById(buttonResourceId);
        if (buttonView != null && buttonView.getVisibility() == View.VISIBLE) {
            buttonDrafts.add(ButtonDraft.createDraftForExternalButton(this, buttonResourceId));
        }
        return this;
    }

    /**
     * Sets the images to be used as dots indicating the page.
     *
     * @param selectedDotId the selected image resource id
     * @param unselectedDotId the unselected image resource id
     * @return the button pad controller
     */
    public ButtonPadController setDotImages(int selectedDotId, int unselectedDotId) {
        this.dotResources = new PagesDotsController.DotResources(selectedDotId, unselectedDotId);
        return this;
    }

    /**
     * Creates the button draft.
     *
     * @param textResourceId the text of the button
     * @param textStyleId the text style id of the button that will override the default
     * @param imageResourceId the image of the button or 0 if no image is to be set
     * @param backgroundResId the background resource id
     * @param activityToLaunch the activity to launch, can be null
     * @return the button draft
     */
    private ButtonDraft createButtonDraft(int textResourceId, int textStyleId,
            int imageResourceId, int backgroundResId, Class<? extends Activity> activityToLaunch) {
        // Example: addSmallButton(text, image, activity) passes 0, so the default style applies.
        final int finalTextStyleId = textStyleId > 0 ? textStyleId : this.defaultTextStyleId;
        ButtonDraft.Look look = new ButtonDraft.Look(
                context.getString(textResourceId), finalTextStyleId, imageResourceId, backgroundResId);
        return ButtonDraft.createDraftForInternalButton(this, look, activityToLaunch);
    }

    /**
     * Initializes the buttons and fills up the pad. The layout should be empty
     * at the time of this call.
     */
    public void initializeButtons() {
        // Children are added in the order big button, pages, dots, so that is also their
        // top-to-bottom order. Call this only once, on an empty layout, after setButtonPageSize.
        buttonPadLayout.setOrientation(LinearLayout.VERTICAL);
        maybeCreateBigButton();
        final FrameLayout pageParent = createAndAddPagesContainer();

        final int numberOfButtonsPerPage = pageGridSize.columns * pageGridSize.rows;
        // Example: 7 buttons on a 2x2 grid is 4 per page, so ceil(7 / 4) = 2 pages. With no
        // buttons there are 0 pages.
        final int pages = (int) Math.ceil((float) buttonDrafts.size() / (float) numberOfButtonsPerPage);
        // The switcher gets this list before the pages exist. The pages must be added to this same
        // list below.
        final ArrayList<ButtonsPageController> allPageControllers = new ArrayList<ButtonsPageController>(pages);
        pageSwitcher = new ButtonPageSwitcher(allPageControllers);
        
        final PagesDotsController pagesDotsController = new PagesDotsController(
                context, pages, pageSwitcher, dotResources, layoutWeightDots, this);
        buttonPadLayout.addView(pagesDotsController.getDotsView());
        
        // first add the empty pages
        for (int index = 0; index < pages; index++) {
            // Each page adds its own grid to pageParent and, when dots are active, its own dot.
            // Creating the pages in order keeps the dots in page order.
            ButtonsPageController pageController = new ButtonsPageController(this, pageParent, pagesDotsController, pageGridSize);
            allPageControllers.add(pageController);
        }

        // with those pages in place, we can add the buttons page-by-page
        for (int buttonIndex = 0; buttonIndex < buttonDrafts.size(); buttonIndex++) {
            final View button = buttonDrafts.get(buttonIndex).createButton(buttonPadLayout.getRootView());
            // Example: with 4 per page, button index 5 lands on page 1.
            final int pagePosition = buttonIndex / numberOfButtonsPerPage;
            final ButtonsPageController pageController = allPageControllers.get(pagePosition);
            pageController.addView(button);
        }

        // always get the touch action, to maybe slide in the first page.
        buttonPadLayout.setOnTouchListener(this);
    }

    /**
     * Creates and adds the pages container.
     *
     * @return the frame layout
     */
    private FrameLayout createAndAddPagesContainer() {
        final FrameLayout pageParent = new FrameLayout(this.context);
        // Falls back to the row count when no positive pad weight was set.
        float weight = layoutWeightButtonPad <=0.0f ? (float)pageGridSize.rows : layoutWeightButtonPad;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0, weight);
        pageParent.setLayoutParams(layoutParams);
        buttonPadLayout.addView(pageParent);
        return pageParent;
    }

    /**
     * Maybe create big button.
     */
    private void maybeCreateBigButton() {
        if (this.bigButtonDraft != null) {
            // Built before the pages container, so the big button sits at the top.
            View bigButton = bigButtonDraft.createButton(buttonPadLayout.getRootView());
            LinearLayout.LayoutParams bigButtonLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 0, this.layoutWeightBigButton);
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(bigButtonLP);
            layout.addView(bigButton);
            buttonPadLayout.addView(layout);
        }
    }
    
    // methods for gesture detection
	@Override
	public boolean onTouch(View viewTouched, MotionEvent event) {
        // The MotionEvent does not carry the view, so it is remembered here for onDown.
        lastViewTouched = viewTouched;
		return gestureDetector.onTouchEvent(event);
	}

    /**
     * Returning false for a clickable view leaves the touch to that view, so its click still
     * fires. Touches on non-clickable areas are taken by the detector for flings.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // get the down event only if we did not touch a clickable view.
        return !lastViewTouched.isClickable();
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Page switching on flings is left entirely to the switcher.
        return pageSwitcher.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onClick(View v) {
        // Pages use this controller as their click listener, so a tap on a page's empty area
        // triggers the switcher's slide.
        pageSwitcher.doSmartSlide();
    }

    /**
     * Slides the first page if there are more than one panes.
     */
    public void maybeSlideInFirstPage() {
        // Valid only after initializeButtons, which creates the switcher.
        pageSwitcher.slideInFirstPageIfThereIsMoreThanOnePage();
    }

    /**
     * Gets the listener used by buttons that do not specify an activity to
     * launch.
     *
     * @return the default button click listener
     */
    public View.OnClickListener getDefaultButtonClickListener() {
        // Null if setListener was never called.
        return listener;
    }


}

/*
 * Builds a page-indicator strip: a FrameLayout sized by layout weight that, when there is more
 * than one page, holds a centered horizontal row of dot images. Callers place getDotsView in their
 * layout and add one dot per page through createAndAddNewDot. A tap anywhere on the strip asks the
 * ButtonPageSwitcher to slide, and raw touches also go to the supplied touch listener. With one
 * page or none, the strip stays an empty frame with no click or touch handling.
 */
package com.lorbebex.common.android.ui.dashboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbebex.common.android.uiutils.LayoutHelper;

class PagesDotsController implements View.OnClickListener {

  public static final class DotResources {
    public final int selectedResource;
    public final int unselectedResource;

    public DotResources(final int selectedResource, final int unselectedResource) {
      this.selectedResource = selectedResource;
      this.unselectedResource = unselectedResource;
    }
  }

  private final Context context;
  /**
   * Fixed at construction; false means dotsLayout and dotResources were left null.
   */
  private final boolean isActive;

  private FrameLayout dotsCenterLayout;
  private LinearLayout dotsLayout;
  private ButtonPageSwitcher pagesSwitcher;
  public final DotResources dotResources;

  public PagesDotsController(final Context context, final int pagesCount, final ButtonPageSwitcher pagesSwitcher, final DotResources spotResources, final float layoutWeight, View.OnTouchListener switcherButtonTouchListener) {
    this.context = context;
    this.pagesSwitcher = pagesSwitcher;

    dotsCenterLayout = new FrameLayout(context);
    dotsCenterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, layoutWeight));

    // For example, pagesCount 1 gives an inactive strip, and 2 gives an active one.
    isActive = pagesCount > 1;
    if (isActive) {
      dotsLayout = LayoutHelper.createHorizontalLayout(context);
      dotsLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      dotsCenterLayout.addView(dotsLayout);

      // The whole frame, not just the dots, takes clicks, so the tap target fills the weighted
      // area.
      dotsCenterLayout.setOnClickListener(this);
      dotsCenterLayout.setOnTouchListener(switcherButtonTouchListener);

      this.dotResources = spotResources;
    } else {
      dotsLayout = null;
      this.dotResources = null;
    }
  }

  /**
   * Call only while isActive() is true, because this dereferences dotResources and dotsLayout,
   * which are null otherwise; each new dot starts with the unselected image and is appended at the
   * right end of the row.
   */
  public ImageView createAndAddNewDot() {
    final ImageView result = new ImageView(context);
    result.setImageResource(dotResources.unselectedResource);
    result.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    dotsLayout.addView(result);
    return result;
  }

  @Override
  public void onClick(View v) {
    // Any tap on the strip hands control to the switcher, which decides which way to slide.
    pagesSwitcher.doSmartSlide();
  }

  public boolean isActive() {
    return isActive;
  }

  public View getDotsView() {
    return dotsCenterLayout;
  }
}

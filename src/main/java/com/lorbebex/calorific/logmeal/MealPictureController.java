/*
 * Manages the meal picture button for one day and time slot. The button shows the stored picture
 * for that slot, or the camera icon, scaled to the button's content area, and is redrawn when a
 * layout pass changes that area or a caller forces it. A tap shows the stored picture in a dialog
 * with close and retake, or starts the camera directly when no picture loads. The camera writes to
 * a new file whose URI is kept here and saved across instance state. The parent activity calls
 * onPictureTaken when the capture result arrives, which records the URI and redraws the button.
 */
package com.lorbebex.calorific.logmeal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.metrics.FlowMetricsEventGenerator;
import com.lorbebex.calorific.pictures.PictureUtils;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;
import com.lorbebex.common.android.uiutils.DensityUtils;

import java.io.File;
import java.util.Calendar;

public class MealPictureController implements View.OnClickListener, DialogInterface.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Captured photos are written to a calorific folder at the root of external storage.
     */
    private static final File SDCARD_PICTURE_FOLDER = new File(Environment.getExternalStorageDirectory(), "/calorific");
    private static final String SAVED_STATE_PICTURE_URI_KEY = "new_picture_uri";

    private final ImageButton takePictureButton;
    /**
     * Cached content size of the button; starting at 0 makes the first layout with a real size
     * count as a change.
     */
    int buttonContentWidth = 0;
    int buttonContentHeight = 0;
    private LogMealActivity parentActivity;
    private Calendar date;
    private FoodEntriesTable foodEntriesTable;
    private TimeSlot timeSlot;
    /**
     * Set when a capture starts and read in onPictureTaken, so it must survive activity recreation
     * while the camera is in front.
     */
    private Uri newPictureUri;
    /**
     * Both bitmaps are held here and recycled before being replaced.
     */
    private Bitmap resizedPicture;
    private Bitmap thumbnailPicture;

    MealPictureController(LogMealActivity parentActivity, FoodEntriesTable foodEntriesTable, Calendar date, TimeSlot timeSlot) {
        this.parentActivity = parentActivity;
        this.date = date;
        this.foodEntriesTable = foodEntriesTable;
        this.timeSlot = timeSlot;
        takePictureButton = (ImageButton) parentActivity.findViewById(R.id.log_meal_take_picture_button);
        takePictureButton.setOnClickListener(this);
        takePictureButton.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_meal_take_picture_button:
                FlowMetricsEventGenerator.onUserClickedTakePictureButton();
                takeAPicture();
                break;

        }
    }

    private Uri getNewPictureUri() {
        SDCARD_PICTURE_FOLDER.mkdirs();
        // The file name embeds the current time in milliseconds, so each capture gets a new file.
        File imageFile = new File(SDCARD_PICTURE_FOLDER, "calorific" + Calendar.getInstance().getTimeInMillis() + ".jpg");
        newPictureUri = Uri.fromFile(imageFile);
        return newPictureUri;
    }

    private void registerImageCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getNewPictureUri());
        // The request code identifies this capture in the result the parent activity receives.
        parentActivity.startActivityForResult(takePictureIntent, LogMealActivity.TAKE_PICTURE);
    }

    private void takeAPicture() {
        clearPreviousResizedPicture();
        String fileName = foodEntriesTable.getPictureForDayAndTimeSlot(date, timeSlot);
        // The stored picture is scaled to fit a square whose side is the large-view dimension in
        // pixels.
        final int maxSize = parentActivity.getResources().getDimensionPixelSize(R.dimen.log_meal_picture_large_view);
        final Bitmap originalPicture = PictureUtils.tryGetPicture(parentActivity, fileName);
        resizedPicture = PictureUtils.scaleBitmap(originalPicture, maxSize, maxSize);

        // A null scaled result means no picture could be shown, so the camera opens directly
        // instead of the dialog.
        if (resizedPicture == null) {
            registerImageCaptureIntent();
        } else {
            // Only the scaled copy is shown, so the loaded full-size picture is recycled.
            if (originalPicture != null) {
                originalPicture.recycle();
            }
            SimpleDialog dlg = new SimpleDialog(parentActivity);
            dlg.setTitle(R.string.log_meal_picture_dialog_headline);
            dlg.setViewAsContent(createImageViewWithWhiteBorder(resizedPicture));
            dlg.setButtonTextWithId(R.string.log_meal_take_picture_close);
            // Retake is the negative button; onClick(DialogInterface, int) handles it by starting
            // a new capture.
            dlg.setNegativeButton(R.string.log_meal_take_picture_retake);
            dlg.setOnClickListener(this);
            dlg.show();
        }
    }

    private ImageView createImageViewWithWhiteBorder(Bitmap picture){
        ImageView imageView = new ImageView(parentActivity);
        // A 3 dp padding over a white rounded background forms the border around the picture.
        final int paddingSize = DensityUtils.dipXToPx(3);
        imageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageBitmap(picture);
        imageView.setAdjustViewBounds(true);
        // Caps the height at two thirds of the screen height; on a 1920 pixel tall screen, 1920 ×
        // 0.666 = 1278.72, truncated to 1278.
        imageView.setMaxHeight((int)(DensityUtils.SCREEN_HEIGHT * 0.666f));
        PaintDrawable background = new PaintDrawable(Color.WHITE);
        background.setCornerRadius(DensityUtils.dipXToPx(5));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundDrawable(background);
        return imageView;
    }

    /**
     * Skips the reload when the size has not changed and no update is forced, because
     * onGlobalLayout calls this on every layout pass.
     */
    protected void updateTakePictureButton(boolean forceImageUpdate) {

        boolean sizeChanged = recalculateButtonContentDimensions();

        if (sizeChanged || forceImageUpdate) {
            Drawable cameraBackground = parentActivity.getResources().getDrawable(R.drawable.log_meal_camera);
            final Bitmap cameraIcon = ((BitmapDrawable) cameraBackground).getBitmap();
            // Detaches and recycles the old thumbnail before creating the new one.
            clearPreviousThumbnailPicture();

            String fileName = foodEntriesTable.getPictureForDayAndTimeSlot(date, timeSlot);
            Bitmap background = PictureUtils.tryGetPicture(parentActivity, fileName);

            if (background == null) {
                background = cameraIcon;
            }

            thumbnailPicture = PictureUtils.scaleBitmap(background, buttonContentWidth, buttonContentHeight);
            takePictureButton.setImageBitmap(thumbnailPicture);

            // The camera icon belongs to the resource drawable and is left alone; only a picture
            // loaded from the file is recycled after scaling.
            if (background != cameraIcon) {
                background.recycle();
            }
        }
    }

    /**
     * Content size is the view size minus padding; a 120 px wide button with 10 px left and right
     * padding gives 100. The method updates the cache and returns true only when either dimension
     * differs.
     */
    private boolean recalculateButtonContentDimensions() {
        boolean changed = false;
        int contentHeight = takePictureButton.getHeight() - takePictureButton.getPaddingTop()
                 - takePictureButton.getPaddingBottom();
        int contentWidth = takePictureButton.getWidth() - takePictureButton.getPaddingLeft()
                 - takePictureButton.getPaddingRight();

        if (buttonContentWidth != contentWidth || buttonContentHeight != contentHeight) {
            buttonContentWidth = contentWidth;
            buttonContentHeight = contentHeight;
            changed = true;
        }
        return changed;
    }

    private void clearPreviousThumbnailPicture() {
        takePictureButton.setImageBitmap(null);
        if (thumbnailPicture != null) {
            thumbnailPicture.recycle();
            thumbnailPicture = null;
        }
    }

    private void clearPreviousResizedPicture() {
        if (resizedPicture != null) {
            resizedPicture.recycle();
            resizedPicture = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close is the positive button and only dismisses the dialog.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            registerImageCaptureIntent();
        }
        dialog.dismiss();
    }

    public void onPictureTaken() {
        FlowMetricsEventGenerator.onUserTookPicture();
        // Records the URI chosen when the capture started as the slot's picture, then forces a
        // redraw, since the button size has not changed.
        foodEntriesTable.savePictureForDayAndTimeSlot(date, timeSlot, newPictureUri.toString());
        updateTakePictureButton(true);
    }

    @Override
    public void onGlobalLayout() {
        updateTakePictureButton(false);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written when no capture has been started, and restore then leaves the field
        // unset.
        if (newPictureUri != null) {
            outState.putString(SAVED_STATE_PICTURE_URI_KEY, newPictureUri.toString());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(SAVED_STATE_PICTURE_URI_KEY)) {
            newPictureUri = Uri.parse(savedInstanceState.getString(SAVED_STATE_PICTURE_URI_KEY));
        }
    }
}

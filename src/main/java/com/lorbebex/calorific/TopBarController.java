/*
 * Wires an activity's shared top bar: it looks up the title and back-button views, listens for
 * back and help clicks, and offers chained setters for their text. Back sets the result
 * RESULT_TOP_BAR_BACK_CLICKED and finishes the activity, while help opens HelpDialog with
 * backTitle as that dialog's back label.
 */
package com.lorbebex.calorific;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorbebex.calorific.uiutils.DateUiUtils;

import java.util.Calendar;

/**
 * Controls an activity's top bar: title, back button and help button.
 */
public class TopBarController implements View.OnClickListener {
    public static final int RESULT_TOP_BAR_BACK_CLICKED = 1;
    private Activity parentActivity;
    private TextView titleTextView;
    private TextView backTextView;
    /**
     * Label for the help dialog's back button, not this bar's own; when unset, showHelp falls back
     * to the current title.
     */
    private CharSequence backTitle;

    public TopBarController(Activity activity) {
        parentActivity = activity;
        backTextView = (TextView) parentActivity.findViewById(
            R.id.top_bar_back_button_text_calorific
        );
        titleTextView = (TextView) parentActivity.findViewById(
            R.id.top_bar_header_calorific
        );

        //Setup the click listeners for back and help buttons:
        parentActivity.findViewById(R.id.top_bar_back_button_calorific).setOnClickListener(this);
        parentActivity.findViewById(R.id.top_bar_help_button_calorific).setOnClickListener(this);
    }

    public TopBarController setTitle(int stringResourceId) {
        titleTextView.setText( stringResourceId );
        return this;
    }

    public TopBarController setTitle(String s) {
        titleTextView.setText( s );
        return this;
    }

    public TopBarController setTitleAndBackTitle(Calendar date) {
	DateUiUtils.updateDateLabel( titleTextView, date );
	backTitle = DateUiUtils.getShortDateLabel( parentActivity, date );
	return this;
    }

    public TopBarController setBackText(int stringResourceId) {
        // A string longer than seven characters shrinks the current size to 54%, for example 30 px
        // to 16.2 px; it scales whatever size is set now, so each such call shrinks it again.
        if ( parentActivity.getResources().getString( stringResourceId ).length() > 7 ) {
            //scale the text view if the string is too large
            backTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, 0.54f * backTextView.getTextSize() );
        }
        backTextView.setText( stringResourceId );
        return this;
    }

    public TopBarController setBackText( Calendar date ) {
        DateUiUtils.updateShortDateLabel( backTextView, date );
        return this;
    }

    public TopBarController setBackTextFromResId( int backTextId ) {
        backTextView.setText( backTextId );
        return this;
    }

    public TopBarController setBackTextForHelpScreen( int backTextId ) {
        backTitle = parentActivity.getString( backTextId );
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	case R.id.top_bar_back_button_calorific:
	    // The result code lets a caller that started this activity for a result tell a top-bar
	    // back press apart from other exits.
	    parentActivity.setResult( RESULT_TOP_BAR_BACK_CLICKED );
	    parentActivity.finish();
	    break;

	case R.id.top_bar_help_button_calorific:
	    showHelp();
	    break;
        }
    }

    public void showHelp() {
        if ( backTitle == null ) {
            // The fallback is read at click time, so a title set later is still used, but once
            // filled here backTitle keeps that value for later clicks.
            backTitle = titleTextView.getText();
        }
        //Launch the HelpDialog from the parentActivity:
        HelpDialog.showAsHelpDialog( parentActivity, backTitle );
    }
}

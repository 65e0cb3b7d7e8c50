/*
 * Shows a full-screen dialog in one of three views: the first-run intro, the help text, or an
 * example food day. The static show methods pick the mode, and the constructor inflates the
 * layout, sets up that mode and wires the clicks. setVisibilities reads the two flags
 * isIntroDialog and exampleDayShown, hides all three views and shows one, relabelling the main
 * button to match. Presses of that button go through dismissOrShowExampleDay, which either flips
 * exampleDayShown and redraws, or closes the dialog once the intro has reached its example day.
 */
package com.lorbebex.calorific;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorbebex.calorific.settings.CalorificSettings;

public class HelpDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button helpButton;
    private TextView helpView;
    private View introView;
    /**
     * Set only by setupIntroDialog; the constructor's parameter of the same name decides whether
     * that method runs.
     */
    private boolean isIntroDialog = false;
    /**
     * Decides which view setVisibilities shows: when true the example day is shown in place of
     * both the intro and the help text.
     */
    private boolean exampleDayShown;
    private View exampleDay;
    private View topBar;

    private View exampleVideo; //the button that plays the video

    private HelpDialog(Context context, boolean isIntroDialog, boolean exampleDayShown, CharSequence backButtonText) {
        super(context, R.style.Theme_CalorificMain);
        this.context = context;

        setContentView( R.layout.help_dialog_layout );

        helpView = (TextView) findViewById( R.id.help_text );
        introView = findViewById( R.id.help_intro );
        exampleDay = findViewById( R.id.help_example_food_day );
        exampleVideo = findViewById( R.id.example_video );

        helpButton = (Button) findViewById( R.id.help_button );

        TextView backButton = (TextView) findViewById( R.id.top_bar_back_button_text_calorific );
        backButton.setText( backButtonText );
        // Made INVISIBLE rather than GONE, so the top bar keeps its layout while help cannot be
        // reopened from inside help.
        findViewById( R.id.top_bar_help_button_view_calorific ).setVisibility( View.INVISIBLE );
        topBar = findViewById( R.id.help_dialog_top_bar );

        // setupIntroDialog already calls setVisibilities while exampleDayShown is still false; the
        // call at the end of the constructor repeats it with the requested value.
        if ( isIntroDialog ) {
            setupIntroDialog();
        } else {
            setupHelpDialog();
        }
        findViewById( R.id.top_bar_back_button_calorific ).setOnClickListener( this );
        helpButton.setOnClickListener( this );
        exampleVideo.setOnClickListener( this );
        this.exampleDayShown = exampleDayShown;
        setVisibilities();
    }

    public static void maybeShowIntroDialog( Context context ) {
        CalorificSettings settings = new CalorificSettings( context );
        if ( settings.getShouldShowFirstTimeIntroScreen() ) {
            // The flag is cleared before the dialog is shown, so the intro appears at most once
            // even if it is closed early.
            settings.setShouldShowFirstTimeIntroScreen( false );
            new HelpDialog( context, true, false, context.getString( R.string.home ) ).show();
        }
    }

    public static void showAsExampleDay( Context context, CharSequence backButton ) {
        new HelpDialog( context, false, true, backButton ).show();
    }

    public static void showAsHelpDialog( Context context, CharSequence backButton ) {
        new HelpDialog( context, false, false, backButton ).show();
    }

    private void setupHelpDialog() {
        TextView header = (TextView) findViewById( R.id.top_bar_header_calorific );
        header.setText( R.string.help_header );

        helpView.setText( R.string.help_text );
        helpView.setMovementMethod( LinkMovementMethod.getInstance() );
    }

    private void setupIntroDialog() {
        isIntroDialog = true;
        // Hiding the top bar also hides its back button, so the intro is left through the main
        // button.
        topBar.setVisibility( View.GONE );
        helpButton.setText( R.string.intro_text_show_example );
        setVisibilities();
    }

    private void setVisibilities() {
        //First make them all invisible, then make visible the one we want to show:

        helpView.setVisibility( View.GONE );
        introView.setVisibility( View.GONE );
        exampleDay.setVisibility( View.GONE );

        //Show the ExampleDayView (which gives the user more info)
        if ( exampleDayShown ) {
            exampleDay.setVisibility( View.VISIBLE );
            if ( isIntroDialog ) {
                helpButton.setText( R.string.intro_text_lets_go );
            } else {
                helpButton.setText( R.string.help_header );
            }
        } else
        //show the 1st time intro dialog
        if ( isIntroDialog ) {
            introView.setVisibility( View.VISIBLE );
        } else
        //show the help text
        {
            helpView.setVisibility( View.VISIBLE );
            helpButton.setText( R.string.help_example );
        }
        //Make sure the scrollview always appears scrolled to the top
        ScrollView view = (ScrollView) findViewById( R.id.help_dialog_scrollview );
        // The synthetic ACTION_DOWN is fed to the ScrollView first to stop any running fling,
        // which would otherwise keep moving the view after scrollTo.
        if ( view.getScrollY() > 0 ) {
            MotionEvent motionEvent = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0 );
            view.onTouchEvent( motionEvent );
            view.scrollTo( 0, 0 );
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
        case R.id.help_button:
            dismissOrShowExampleDay();
            break;
        case R.id.example_video:
            // Opens a fixed web video through an ACTION_VIEW intent started from the dialog's
            // context.
            Intent intent =
                new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse( "http://www.youtube.com/watch?v=mCBKABJoAww" )
                );
            context.startActivity( intent );
            break;
        case R.id.top_bar_back_button_calorific:
            this.dismiss();
        }
    }

    private void dismissOrShowExampleDay() {
        //intro dialog: this is the lets-go button:
        if ( isIntroDialog && exampleDayShown ) {
            this.dismiss();
        } else {
            //help dialog, or intro dialog: toggle example day
            exampleDayShown = !exampleDayShown;
            setVisibilities();
        }
    }
}

/*
 * Binds a string array to a spinner in the parent activity and finds which entry to preselect,
 * either by exact text or by the nearest number. Each spinner's listener is the controller wrapped
 * in SelectionChangedListener. That wrapper remembers the last position and passes on only real
 * changes, so filling and preselecting a spinner does not raise a profile update.
 */
package com.lorbebex.calorific.caloriebudget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorbebex.calorific.R;
import com.lorbebex.common.android.uiutils.SpinnerWithExtraOnClick;

public class ProfileDialogSpinnerUtil {
    private Activity parentActivity;
    private ProfileDialogSpinnerController controller;

    public ProfileDialogSpinnerUtil(Activity parentActivity, ProfileDialogSpinnerController controller) {
        this.parentActivity = parentActivity;
        this.controller = controller;
    }

    /**
     * spinnerId must name a SpinnerWithExtraOnClick in the activity's layout, because the found
     * view is cast to that type. The listener is created with selectedItem as its known position,
     * so an event for that same position is dropped.
     */
    public Spinner updateSpinner(int spinnerId, CharSequence[] values, int selectedItem) {
        SpinnerWithExtraOnClick spinner = (SpinnerWithExtraOnClick) parentActivity.findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parentActivity, R.layout.spinner_layout, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedItem);
        spinner.setOnItemSelectedListener(new SelectionChangedListener(selectedItem, controller));
        spinner.setExtraOnClickListener(controller);
        return spinner;
    }

    /**
     * Convenience function to linearly search a text in input strings. If text is found, we return index in input array else return -1.
     */
    public int linearStringArraySearch(CharSequence[] strings, String text) {
        for (int i = 0; i < strings.length; i++)
            if (strings[i].equals(text))
                return i;
        return -1;
    }

    /**
     * Expects values sorted ascending and returns the first index whose value is strictly closer
     * than the next one. Ties go to the later index, a number past the last entry gives the last
     * index, and an empty array gives -1. Example with 30.0, 30.5, 31.0 and 30.3: index 0 loses
     * (0.3 against 0.2), and index 1 wins (0.2 against 0.7).
     */
    public int approximateArraySearch(float[] values, float numberToSearch) {
        for (int i = 0; i < values.length - 1; i++) {
            if (values[i] == numberToSearch ||
                    Math.abs(numberToSearch - values[i]) < Math.abs(numberToSearch - values[i + 1])) {
                return i;
            }
        }
        return values.length - 1;
    }

    static class SelectionChangedListener implements AdapterView.OnItemSelectedListener {
        int currentPosition;
        AdapterView.OnItemSelectedListener delegate;

        public SelectionChangedListener(int initialPosition, AdapterView.OnItemSelectedListener delegate) {
            this.currentPosition = initialPosition;
            this.delegate = delegate;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (currentPosition != position) {
                currentPosition = position;
                this.delegate.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Uses -1 as the nothing-selected position, so repeated nothing-selected events reach
            // the delegate only once until a real selection resets it.
            if (currentPosition != -1) {
                currentPosition = -1;
                this.delegate.onNothingSelected(parent);
            }
        }
    }
}

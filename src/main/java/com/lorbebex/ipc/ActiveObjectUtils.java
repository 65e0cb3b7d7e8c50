package com.lorbebex.ipc;

import android.content.Intent;
import android.os.Parcelable;

// Utility methods to allow an object to be placed directly in an Intent as an extra, overcoming the constraint that objects
// placed into an Intent must be Parcelable.
public class ActiveObjectUtils {

    // Stores the given active object in the Intent in the extra named extraName.
    public static void putActiveObjectExtra(Intent intent, String extraName, Object activeObject){
        // The object is kept by reference inside the binder, not copied into the Intent.
        ActiveObjectBinder reference = new ActiveObjectBinder(activeObject);
        intent.putExtra(extraName, (Parcelable) reference);
    }

    // Extracts the active object in the Intent in the extra named extraName.
    // An an example of intended use, onCreate() in an Activity:
    //  Object activeObject = ActiveObjectUtils.getActiveObjectExtra(getIntent(), "extra");
    // Bear in mind that the Activity may have been killed and recreated, in which case the active object is gone.
    // If your active object is vital to the functioning of your Activity, test for this situation and handle it:
    //  if(ActiveObjectUtils.isActiveObjectExtraInvalid(getIntent(), "extra")){
    //    finish();
    //    return;
    //  }
    public static Object getActiveObjectExtra(Intent intent, String extraName){
        // Null when the extra is absent or its binder could not be restored as an
        // ActiveObjectBinder.
        Parcelable parcelable = intent.getParcelableExtra(extraName);
        if(parcelable != null){
            // The extra must have been stored by putActiveObjectExtra. Any other Parcelable under
            // this name makes the cast throw.
            ActiveObjectBinder reference = (ActiveObjectBinder)parcelable;
            return reference.getRealObject();
        } else {
            return null;
        }
    }

    // Tests whether the given Intent (likely obtained from Activity.getIntent()) is invalid because it has lost the reference to the given extra.
    public static boolean isActiveObjectExtraInvalid(Intent intent, String extraName){
        // True only when the key exists but its object came back null. An extra that was never set
        // gives false.
        return intent.hasExtra(extraName) && getActiveObjectExtra(intent, extraName) == null;
    }
}

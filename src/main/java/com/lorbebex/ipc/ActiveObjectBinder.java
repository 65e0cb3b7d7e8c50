/*
 * Wraps any object in a Binder that writes itself to a Parcel as a strong binder reference, so the
 * object travels by reference rather than by value. createFromParcel casts the binder read back to
 * this type. getRealObject hands back the wrapped object.
 */
package com.lorbebex.ipc;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

public class ActiveObjectBinder extends Binder implements Parcelable {
    private final Object realObject;

    public static final Parcelable.Creator<ActiveObjectBinder> CREATOR = new Parcelable.Creator<ActiveObjectBinder>() {

        public ActiveObjectBinder createFromParcel(Parcel parcel) {
            ActiveObjectBinder activeObjectBinder = null;
            try {
                // The cast succeeds only when readStrongBinder returns the local Binder object
                // itself. A proxy from another process fails the cast, and null is returned.
                activeObjectBinder = (ActiveObjectBinder)parcel.readStrongBinder();
            } catch (ClassCastException e) {
                // The parcel held a strong binder that is not an ActiveObjectBinder.
            }
            return activeObjectBinder;
        }

        public ActiveObjectBinder[] newArray(int size) {return new ActiveObjectBinder[size];}
    };

    protected ActiveObjectBinder(Object realObject) {
        super();
        this.realObject = realObject;
    }

    public int describeContents() {return 0;}

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStrongBinder(this);
    }

    protected Object getRealObject() {
        return realObject;
    }
}

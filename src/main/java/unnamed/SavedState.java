/*
 * Extends a parent saved state with a Bundle written after the parent's fields. The parcel
 * constructor must therefore read the bundle only after super has read the parent's fields; the
 * Parcelable constructor leaves extras null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends ParcelableState {
    public static final Parcelable.Creator<SavedState> CREATOR = new MultiCreator(11);
    public Bundle extras;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.extras = parcel.readBundle(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeBundle(this.extras);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}

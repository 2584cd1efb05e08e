/*
 * Parcelable snapshot of a fragment manager's state: fragment ids, back stack records and index,
 * retained ids, fragment states and the primary navigation id. writeToParcel fixes the field order
 * in the parcel, so the reading side in CREATOR must follow the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FragmentManagerSavedState implements Parcelable {
  public ArrayList<String> addedFragmentIds;
  public ArrayList<String> backStackIds;
  public int backStackIndex;
  public androidx.fragment.app.b[] backStackRecords;
  public ArrayList activeFragments;
  public ArrayList savedFragmentStates;
  public ArrayList<String> retainedIds;
  public String primaryNavigationId;

  /**
   * Restores instances from a parcel and must read fields in the exact order writeToParcel writes
   * them.
   */
  public static final Parcelable.Creator<FragmentManagerSavedState> CREATOR = new SelectingCreator(13);

  @Override
  public int describeContents() {
    // The parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(addedFragmentIds);
    dest.writeStringList(backStackIds);
    dest.writeTypedArray(backStackRecords, flags);
    dest.writeInt(backStackIndex);
    dest.writeString(primaryNavigationId);
    dest.writeStringList(retainedIds);
    dest.writeTypedList(activeFragments);
    dest.writeTypedList(savedFragmentStates);
  }
}

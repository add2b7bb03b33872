/*
 * Parcelable that writes nothing to the parcel and reports no special contents.
 */
package beltenex.flags.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAnswerList implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

}

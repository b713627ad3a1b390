package y1;

import android.os.Parcel;

/** Stand-in for an obfuscated Google Play services internal that a library case of TaggedWrapper names. (A parcelable request.) */
public class q_2 {
    public void writeToParcel(Parcel parcel, int flags) {
    }
}

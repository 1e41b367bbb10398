// Stand-in for the stylus SDK's banding (palm rejection) model carried in ValvirioSDKConfig.v.
// The app never sets one; it parcels as an empty record.
package net.valvirio.android.adonitsdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BandingModel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    public static final Parcelable.Creator<BandingModel> CREATOR = new Parcelable.Creator<BandingModel>() {
        @Override
        public BandingModel createFromParcel(Parcel in) {
            return new BandingModel();
        }

        @Override
        public BandingModel[] newArray(int size) {
            return new BandingModel[size];
        }
    };
}

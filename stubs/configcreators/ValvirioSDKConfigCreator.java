// Stand-in for the stylus SDK's Parcelable creator of ValvirioSDKConfig: reads one back from a Parcel.
package configcreators;

import android.os.Parcel;
import android.os.Parcelable;

import net.valvirio.android.adonitsdk.data.ValvirioSDKConfig;

public class ValvirioSDKConfigCreator implements Parcelable.Creator<ValvirioSDKConfig> {
    @Override
    public ValvirioSDKConfig createFromParcel(Parcel in) {
        return new ValvirioSDKConfig(in);
    }

    @Override
    public ValvirioSDKConfig[] newArray(int size) {
        return new ValvirioSDKConfig[size];
    }
}

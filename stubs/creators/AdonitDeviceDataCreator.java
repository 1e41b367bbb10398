// Stand-in for the stylus SDK's Parcelable creator of ValvirioDeviceData: reads one back from a Parcel.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import net.valvirio.android.adonitsdk.constants.ValvirioDeviceData;

public class AdonitDeviceDataCreator implements Parcelable.Creator<ValvirioDeviceData> {
    @Override
    public ValvirioDeviceData createFromParcel(Parcel in) {
        return new ValvirioDeviceData(in);
    }

    @Override
    public ValvirioDeviceData[] newArray(int size) {
        return new ValvirioDeviceData[size];
    }
}

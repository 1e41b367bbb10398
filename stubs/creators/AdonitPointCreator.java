// Stand-in for the stylus SDK's Parcelable creator of ValvirioPoint: reads one back from a Parcel.
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import net.valvirio.android.adonitsdk.constants.ValvirioPoint;

public class AdonitPointCreator implements Parcelable.Creator<ValvirioPoint> {
    @Override
    public ValvirioPoint createFromParcel(Parcel in) {
        return new ValvirioPoint(in);
    }

    @Override
    public ValvirioPoint[] newArray(int size) {
        return new ValvirioPoint[size];
    }
}

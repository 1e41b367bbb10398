// Stand-in for the stylus SDK's scanned-device record (address a, name b, signal q, state r;
// r == 2 is connected). No stylus is here, so no scan ever yields one.
package net.valvirio.android.adonitsdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

public class ValvirioDevice implements Parcelable {
    public String a;
    public String b;
    public int q;
    public int r;

    protected ValvirioDevice(Parcel in) {
        a = in.readString();
        b = in.readString();
        q = in.readInt();
        r = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeInt(q);
        dest.writeInt(r);
    }

    public static final Parcelable.Creator<ValvirioDevice> CREATOR = new Parcelable.Creator<ValvirioDevice>() {
        @Override
        public ValvirioDevice createFromParcel(Parcel in) {
            return new ValvirioDevice(in);
        }

        @Override
        public ValvirioDevice[] newArray(int size) {
            return new ValvirioDevice[size];
        }
    };
}

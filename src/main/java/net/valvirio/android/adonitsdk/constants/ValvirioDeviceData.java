/*
 * Parcelable holder of device values. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: a long, three shorts, a double, then three flags. The shorts travel as
 * boxed values and the flags as single bytes. CREATOR is an AdonitDeviceDataCreator.
 */
package net.valvirio.android.adonitsdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

import creators.AdonitDeviceDataCreator;

public class ValvirioDeviceData implements Parcelable {

    public long a;
    public short b;
    public short j;
    public short k;
    public double l;
    public boolean m = false;
    public boolean n = false;
    public boolean o = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.a);
        // writeValue adds a type tag before the short, so readValue on the other side must consume
        // it in this same position.
        dest.writeValue(this.b);
        dest.writeValue(this.j);
        dest.writeValue(this.k);
        dest.writeDouble(this.l);
        dest.writeByte((byte) (this.m ? 1 : 0));
        dest.writeByte((byte) (this.n ? 1 : 0));
        dest.writeByte((byte) (this.o ? 1 : 0));
    }

    public ValvirioDeviceData(Parcel in) {
        this.a = in.readLong();
        // The result is cast to Short and unboxed, so the value written at this position must be a
        // Short.
        this.b = (Short) in.readValue(Short.class.getClassLoader());
        this.j = (Short) in.readValue(Short.class.getClassLoader());
        this.k = (Short) in.readValue(Short.class.getClassLoader());
        this.l = in.readDouble();
        // Any nonzero byte reads back as true, matching the 1 or 0 written for each flag.
        this.m = in.readByte() != 0;
        this.n = in.readByte() != 0;
        this.o = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ValvirioDeviceData> CREATOR = new AdonitDeviceDataCreator();
}

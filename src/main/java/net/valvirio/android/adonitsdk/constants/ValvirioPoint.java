/*
 * Parcelable point built on AdonitPointBase. It carries four floats, a double and a long, and
 * writeToParcel and the Parcel constructor keep them in the same order. The two-float constructor
 * stores its arguments in j and k and leaves the other fields at their defaults. CREATOR is an
 * AdonitPointCreator.
 */
package net.valvirio.android.adonitsdk.constants;

import android.os.Parcel;
import android.os.Parcelable;

import creators.AdonitPointCreator;

import points.AdonitPointBase;

public class ValvirioPoint extends AdonitPointBase implements Parcelable  {

    public float j = 0.0F;
    public float k = 0.0F;
    public float l = 0.0F;
    /**
     * Defaults to -1 while the other floats default to 0; the no-argument and two-float
     * constructors keep it at -1.
     */
    public float m = -1.0F;
    public double n = 0.0;
    public long o;

    public ValvirioPoint() {}
    public ValvirioPoint(float x, float y) {
        this.j = x;
        this.k = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.j);
        dest.writeFloat(this.k);
        dest.writeFloat(this.l);
        dest.writeFloat(this.m);
        dest.writeDouble(this.n);
        dest.writeLong(this.o);
    }

    /**
     * Field initializers run first, so every default is then replaced by a value read from the
     * parcel in write order.
     */
    public ValvirioPoint(Parcel in) {
        this.j = in.readFloat();
        this.k = in.readFloat();
        this.l = in.readFloat();
        this.m = in.readFloat();
        this.n = in.readDouble();
        this.o = in.readLong();
    }

    public static final Parcelable.Creator<ValvirioPoint> CREATOR = new AdonitPointCreator();
}

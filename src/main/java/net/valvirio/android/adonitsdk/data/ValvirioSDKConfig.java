/*
 * Parcelable configuration holder whose field initializers set the defaults for a newly built
 * object. writeToParcel and the Parcel constructor must stay in matching order: a string, two
 * ints, four boolean flags as bytes, four ints, a double, two more ints, then the nested
 * BandingModel. Adding a field means inserting it at the same position in both methods. CREATOR is
 * a ValvirioSDKConfigCreator.
 */
package net.valvirio.android.adonitsdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import configcreators.ValvirioSDKConfigCreator;

import net.valvirio.android.adonitsdk.models.BandingModel;

public class ValvirioSDKConfig implements Parcelable {

    public String a = "";
    public int b = 0;
    public int j = -70;
    public boolean k = true;
    public boolean l = true;
    public boolean m = true;
    public boolean n = true;
    public int o = 1;
    public int p = 75;
    public int q = 8;
    public int r = 8;
    public double s = 0.5;
    public int t = 100;
    /**
     * 0x800 - 1 is 2047, a value with its lowest eleven bits set.
     */
    public int u = 0x800 - 1;

    /**
     * Null by default; writeParcelable records the null, and readParcelable then returns null, so
     * an absent model survives the round trip.
     */
    public BandingModel v = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.a);
        dest.writeInt(this.b);
        dest.writeInt(this.j);
        // Each flag takes one byte, 1 for true and 0 for false, read back below as nonzero or not.
        dest.writeByte(this.k ? (byte) 1 : (byte) 0);
        dest.writeByte(this.l ? (byte) 1 : (byte) 0);
        dest.writeByte(this.m ? (byte) 1 : (byte) 0);
        dest.writeByte(this.n ? (byte) 1 : (byte) 0);
        dest.writeInt(this.o);
        dest.writeInt(this.p);
        dest.writeInt(this.q);
        dest.writeInt(this.r);
        dest.writeDouble(this.s);
        dest.writeInt(this.t);
        dest.writeInt(this.u);
        dest.writeParcelable(this.v, 0);
    }

    /**
     * Every field initializer is overwritten here, so these fields hold only parcel values, not
     * defaults.
     */
    public ValvirioSDKConfig(Parcel in) {
        this.a = in.readString();
        this.b = in.readInt();
        this.j = in.readInt();
        this.k = in.readByte() != 0;
        this.l = in.readByte() != 0;
        this.m = in.readByte() != 0;
        this.n = in.readByte() != 0;
        this.o = in.readInt();
        this.p = in.readInt();
        this.q = in.readInt();
        this.r = in.readInt();
        this.s = in.readDouble();
        this.t = in.readInt();
        this.u = in.readInt();
        // BandingModel's class loader is used to find the class named in the parcel when the
        // nested object is rebuilt.
        this.v = in.readParcelable(BandingModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ValvirioSDKConfig> CREATOR = new ValvirioSDKConfigCreator();
}

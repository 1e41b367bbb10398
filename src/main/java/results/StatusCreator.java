/*
 * Rebuilds a Status from a parcel by looping over tagged fields until the end position. Field 1 is
 * the status code, 2 the message, 3 a PendingIntent read with its own creator, and 1000 the
 * version code. Fields may come in any order; absent ones stay 0 or null, and unknown field ids go
 * to the default branch.
 */
package results;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        int end = SafeParcelReader.w(p);
        int versionCode = 0;
        int statusCode = 0;
        String statusMessage = null;
        PendingIntent pendingIntent = null;

        while(p.dataPosition() < end) {
            int header = p.readInt();
            // Masking keeps the low 16 bits as the field id; for example, a header of 0x000403E8
            // selects case 1000.
            switch(65535 & header) {
                case 1:
                    statusCode = SafeParcelReader.q(p, header);
                    break;
                case 2:
                    statusMessage = SafeParcelReader.g(p, header);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.f(p, header, PendingIntent.CREATOR);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.q(p, header);
                    break;
                default:
                    SafeParcelReader.v(p, header);
            }
        }

        SafeParcelReader.l(p, end);
        // The arguments follow the constructor's order, which puts the version code first, unlike
        // the field-id order.
        return new Status(versionCode, statusCode, statusMessage, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}

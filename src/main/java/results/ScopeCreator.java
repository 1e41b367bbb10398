/*
 * Rebuilds a Scope from a parcel by reading tagged fields until the end position is reached. Field
 * 1 is taken as the version and field 2 as the scope name, and unknown fields go to the default
 * branch. Fields may arrive in any order, and absent ones keep 0 or null.
 */
package results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        int end = SafeParcelReader.w(p);
        int version = 0;
        String scopeName = null;

        while(p.dataPosition() < end) {
            int header = p.readInt();
            // The low 16 bits of each header select the field; the upper bits are not used for the
            // choice.
            switch(65535 & header) {
                case 1:
                    version = SafeParcelReader.q(p, header);
                    break;
                case 2:
                    scopeName = SafeParcelReader.g(p, header);
                    break;
                default:
                    SafeParcelReader.v(p, header);
            }
        }

        SafeParcelReader.l(p, end);
        return new Scope(version, scopeName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}

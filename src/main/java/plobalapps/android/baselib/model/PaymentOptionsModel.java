/*
 * Payment option with an id and a name, parcelable so it can travel in an Intent. Its fields have
 * no setters, so they are filled by the creator below or by reflection such as Gson's.
 */
package plobalapps.android.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentOptionsModel implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing id before name must match the read order in createFromParcel, or the two values
        // swap.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<PaymentOptionsModel> CREATOR = new Creator<PaymentOptionsModel>() {
        @Override
        public PaymentOptionsModel createFromParcel(Parcel in) {
            PaymentOptionsModel model = new PaymentOptionsModel();
            model.id = in.readString();
            model.name = in.readString();
            return model;
        }

        @Override
        public PaymentOptionsModel[] newArray(int size) {
            return new PaymentOptionsModel[size];
        }
    };
}

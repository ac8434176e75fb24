/*
 * Name and value are written to the Parcel in that order and read back in the same order by the
 * package-private constructor.
 */
package cn.uc.android.library.easyipc;

import android.os.Parcel;
import android.os.Parcelable;

/** A named value crossing the binder: an event (name set) or a method's return value (name null). */
public final class IPCArgs implements Parcelable {
    public final String name;
    public final Object value;

    public IPCArgs(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    IPCArgs(Parcel in) {
        this.name = in.readString();
        // The value must be a type Parcel.writeValue supports; the class loader of IPCArgs is used
        // to find Parcelable classes when reading.
        this.value = in.readValue(IPCArgs.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(value);
    }

    public static final Creator<IPCArgs> CREATOR = new Creator<IPCArgs>() {
        @Override
        public IPCArgs createFromParcel(Parcel source) {
            return new IPCArgs(source);
        }

        @Override
        public IPCArgs[] newArray(int size) {
            return new IPCArgs[size];
        }
    };
}

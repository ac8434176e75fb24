/*
 * Carries one remote call across a binder as a Parcelable: the interface name, the method name and
 * the arguments. writeToParcel writes the interface name, the method name and the argument list in
 * that order. The Parcel constructor used by CREATOR reads them back in the same order, so the two
 * must change together.
 */
package cn.uc.android.library.easyipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One call of a remote interface's method: interface name, method name and arguments. */
public final class IPCMethod implements Parcelable {
    final String interfaceName;
    final String methodName;
    final List<Object> args;

    public IPCMethod(String interfaceName, String methodName, Object[] args) {
        this.interfaceName = interfaceName;
        this.methodName = methodName;
        // Proxy hands null for a method without parameters.
        this.args = args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
    }

    IPCMethod(Parcel in) {
        this.interfaceName = in.readString();
        this.methodName = in.readString();
        this.args = in.readArrayList(IPCMethod.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(interfaceName);
        dest.writeString(methodName);
        dest.writeList(args);
    }

    public static final Creator<IPCMethod> CREATOR = new Creator<IPCMethod>() {
        @Override
        public IPCMethod createFromParcel(Parcel source) {
            return new IPCMethod(source);
        }

        @Override
        public IPCMethod[] newArray(int size) {
            return new IPCMethod[size];
        }
    };
}

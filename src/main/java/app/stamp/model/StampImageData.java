/*
 * Parcelable holder of a photo's path, name and timestamp. The Parcel constructor reads the fields
 * in the same order writeToParcel writes them (path, name, timestamp), and both must change
 * together or unparcelled values shift. CREATOR is the static field Android looks up to rebuild
 * instances from a Parcel.
 */
package app.stamp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The photo handed to the add-stamp screen under the extra "image_data".
 */
public class StampImageData implements Parcelable {
    public String path;
    public String name;
    public long timestamp;

    public StampImageData() {
    }

    /**
     * The read order must match writeToParcel exactly; a String written as null comes back as
     * null.
     */
    protected StampImageData(Parcel in) {
        path = in.readString();
        name = in.readString();
        timestamp = in.readLong();
    }

    public static final Creator<StampImageData> CREATOR = new Creator<StampImageData>() {
        @Override
        public StampImageData createFromParcel(Parcel in) {
            return new StampImageData(in);
        }

        @Override
        public StampImageData[] newArray(int size) {
            return new StampImageData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }
}

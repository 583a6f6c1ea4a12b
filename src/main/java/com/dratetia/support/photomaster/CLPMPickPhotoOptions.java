package com.dratetia.support.photomaster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album pick: the caller's limit (setCount) travels to the picker activities in their intents.
 * A select limit of 0 leaves the picker at its default cap of 9.
 */
public class CLPMPickPhotoOptions implements Parcelable {

    private static final int DEFAULT_MAX_SELECT_COUNT = 9;

    private int minSelectCount;
    private int selectLimit;
    private int maxSelectCount = DEFAULT_MAX_SELECT_COUNT;
    /**
     * Only on the caller's side; not parcelled.
     */
    private CLPMTakePhotoOptions.Builder takePhoto;

    private CLPMPickPhotoOptions() {
    }

    protected CLPMPickPhotoOptions(Parcel in) {
        minSelectCount = in.readInt();
        selectLimit = in.readInt();
        maxSelectCount = in.readInt();
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public CLPMCompressOptions.Builder compressOptions() {
        return new CLPMCompressOptions.Builder(takePhoto, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minSelectCount);
        dest.writeInt(selectLimit);
        dest.writeInt(maxSelectCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CLPMPickPhotoOptions> CREATOR = new Creator<CLPMPickPhotoOptions>() {
        @Override
        public CLPMPickPhotoOptions createFromParcel(Parcel in) {
            return new CLPMPickPhotoOptions(in);
        }

        @Override
        public CLPMPickPhotoOptions[] newArray(int size) {
            return new CLPMPickPhotoOptions[size];
        }
    };

    public static class Builder {
        private final CLPMTakePhotoOptions.Builder takePhoto;
        private int min;
        private int max;

        Builder(CLPMTakePhotoOptions.Builder takePhoto) {
            this.takePhoto = takePhoto;
        }

        public Builder setCount(int min, int max) {
            this.min = min;
            this.max = max;
            return this;
        }

        public CLPMPickPhotoOptions build() {
            CLPMPickPhotoOptions options = new CLPMPickPhotoOptions();
            options.minSelectCount = min;
            options.selectLimit = max;
            options.takePhoto = takePhoto;
            return options;
        }
    }
}

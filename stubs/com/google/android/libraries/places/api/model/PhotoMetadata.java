// Stand-in for the Places SDK's PhotoMetadata: what is known of a place's photo (reference, size
// in pixels, attributions), made with PhotoMetadata.builder(reference); parcelable inside Place.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PhotoMetadata implements Parcelable {
    private final String photoReference;
    private final int width;
    private final int height;
    private final String attributions;

    private PhotoMetadata(String photoReference, int width, int height, String attributions) {
        this.photoReference = photoReference;
        this.width = width;
        this.height = height;
        this.attributions = attributions;
    }

    public static Builder builder(String photoReference) {
        return new Builder(photoReference);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAttributions() {
        return attributions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoReference);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(attributions);
    }

    public static final Creator<PhotoMetadata> CREATOR = new Creator<PhotoMetadata>() {
        @Override
        public PhotoMetadata createFromParcel(Parcel in) {
            return new PhotoMetadata(in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public PhotoMetadata[] newArray(int size) {
            return new PhotoMetadata[size];
        }
    };

    public static final class Builder {
        private final String photoReference;
        private int width;
        private int height;
        private String attributions = "";

        private Builder(String photoReference) {
            this.photoReference = photoReference;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAttributions(String attributions) {
            this.attributions = attributions;
            return this;
        }

        public PhotoMetadata build() {
            return new PhotoMetadata(photoReference, width, height, attributions);
        }
    }
}

// Stand-in for the Places SDK's Place: a place picked in the autocomplete (id, name, position,
// address, phone number, website, photos), made with Place.builder(); parcelable so that it
// travels in the autocomplete's result intent (see Autocomplete).
package com.google.android.libraries.places.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Place implements Parcelable {
    private final String id;
    private final String name;
    private final LatLng latLng;
    private final String address;
    private final String phoneNumber;
    private final Uri websiteUri;
    private final List<PhotoMetadata> photoMetadatas;

    private Place(String id, String name, LatLng latLng, String address, String phoneNumber,
                  Uri websiteUri, List<PhotoMetadata> photoMetadatas) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
        this.photoMetadatas = photoMetadatas == null ? null
                : Collections.unmodifiableList(new ArrayList<>(photoMetadatas));
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    /** The place's photos, or null when it has none. */
    public List<PhotoMetadata> getPhotoMetadatas() {
        return photoMetadatas;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", name=" + name + ", latLng=" + latLng + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(websiteUri == null ? null : websiteUri.toString());
        dest.writeInt(photoMetadatas == null ? -1 : 1);
        if (photoMetadatas != null) dest.writeTypedList(photoMetadatas);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String id = in.readString();
            String name = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            String address = in.readString();
            String phoneNumber = in.readString();
            String website = in.readString();
            List<PhotoMetadata> photos = null;
            if (in.readInt() >= 0) {
                photos = in.createTypedArrayList(PhotoMetadata.CREATOR);
            }
            return new Place(id, name, latLng, address, phoneNumber,
                    website == null ? null : Uri.parse(website), photos);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS, PHONE_NUMBER, WEBSITE_URI, PHOTO_METADATAS
    }

    public static final class Builder {
        private String id;
        private String name;
        private LatLng latLng;
        private String address;
        private String phoneNumber;
        private Uri websiteUri;
        private List<PhotoMetadata> photoMetadatas;

        private Builder() {
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setWebsiteUri(Uri websiteUri) {
            this.websiteUri = websiteUri;
            return this;
        }

        public Builder setPhotoMetadatas(List<PhotoMetadata> photoMetadatas) {
            this.photoMetadatas = photoMetadatas;
            return this;
        }

        public Place build() {
            return new Place(id, name, latLng, address, phoneNumber, websiteUri, photoMetadatas);
        }
    }
}

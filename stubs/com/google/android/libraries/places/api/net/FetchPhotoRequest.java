// Stand-in for the Places SDK's FetchPhotoRequest: which photo to fetch and its largest size in
// pixels (null = the photo's own size).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {
    private final PhotoMetadata photoMetadata;
    private final Integer maxWidth;
    private final Integer maxHeight;

    private FetchPhotoRequest(PhotoMetadata photoMetadata, Integer maxWidth, Integer maxHeight) {
        this.photoMetadata = photoMetadata;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public static Builder builder(PhotoMetadata photoMetadata) {
        return new Builder(photoMetadata);
    }

    public PhotoMetadata getPhotoMetadata() {
        return photoMetadata;
    }

    public Integer getMaxWidth() {
        return maxWidth;
    }

    public Integer getMaxHeight() {
        return maxHeight;
    }

    public static final class Builder {
        private final PhotoMetadata photoMetadata;
        private Integer maxWidth;
        private Integer maxHeight;

        private Builder(PhotoMetadata photoMetadata) {
            this.photoMetadata = photoMetadata;
        }

        public Builder setMaxWidth(Integer maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(Integer maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public FetchPhotoRequest build() {
            return new FetchPhotoRequest(photoMetadata, maxWidth, maxHeight);
        }
    }
}

// Stand-in for the Places SDK's PlacesClient, without Google's servers: fetchPhoto answers a
// placeholder photo, a solid grey bitmap as large as the request allows (the photo's own size
// capped by maxWidth/maxHeight; at least 1x1).
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.PhotoMetadata;

public class PlacesClient {
    public PlacesClient(Context context) {
    }

    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        PhotoMetadata photo = request.getPhotoMetadata();
        int width = size(photo.getWidth(), request.getMaxWidth());
        int height = size(photo.getHeight(), request.getMaxHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return Tasks.forResult(FetchPhotoResponse.newInstance(bitmap));
    }

    private static int size(int own, Integer max) {
        int size = own > 0 ? own : (max != null ? max : 1);
        if (max != null && max > 0) size = Math.min(size, max);
        return Math.max(1, size);
    }
}

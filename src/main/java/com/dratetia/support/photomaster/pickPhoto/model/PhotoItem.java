/*
 * Mutable pair of a photo URI and a selected flag. The flag starts false, and the selected-photos
 * strip adapter uses it to mark each thumbnail.
 */
package com.dratetia.support.photomaster.pickPhoto.model;

import android.net.Uri;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PhotoItem {

    private Uri uri;
    private boolean selected;

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

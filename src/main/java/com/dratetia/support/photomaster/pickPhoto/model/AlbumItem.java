/*
 * Mutable holder for one album's display name, path and photo URIs, filled through setters. The
 * list is stored and returned as given, not copied, and the album adapter uses its first photo as
 * the cover.
 */
package com.dratetia.support.photomaster.pickPhoto.model;

import android.net.Uri;

import androidx.annotation.RestrictTo;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AlbumItem {

    private String albumName;
    private String albumPath;
    private List<Uri> photos;

    public String getAlbumPath() {
        return albumPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public List<Uri> getPhotos() {
        return photos;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public void setPhotos(List<Uri> photos) {
        this.photos = photos;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
}

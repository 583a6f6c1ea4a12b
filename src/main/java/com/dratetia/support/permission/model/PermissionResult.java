/*
 * Immutable value holding one permission's name, whether it was granted, and whether the system
 * would show a rationale. Equality, hashing and the text form all cover exactly these three
 * fields.
 */
package com.dratetia.support.permission.model;

import androidx.annotation.NonNull;

public class PermissionResult {
    @NonNull
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public PermissionResult(@NonNull String permission, boolean granted) {
        // The two-argument form sets the rationale flag to false, so it suits granted results or
        // callers that did not query the rationale.
        this(permission, granted, false);
    }

    public PermissionResult(@NonNull String permission, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = permission;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class rather than using instanceof, so a subclass instance never
        // equals a PermissionResult.
        if (o == null || PermissionResult.class != o.getClass()) return false;

        PermissionResult that = (PermissionResult) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals with multiplier 31, so equal results
        // always hash alike.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}

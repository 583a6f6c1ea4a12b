/*
 * Fragment counterpart of the photo activity base. takePhoto() yields a builder bound to this
 * fragment, and onActivityResult maps the returned result codes onto PhotoCallback methods.
 */
package com.dratetia.support.photomaster;

import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class CLPMPhotoFragment extends Fragment implements PhotoCallback {
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2222) {
            if (requestCode == CLPMTakePhotoOptions.REQUEST_CODE) {
                List<String> result = data.getStringArrayListExtra("photoData");
                // A missing or empty photoData list becomes a failure with code 4 instead of an
                // empty success, so this method never passes an empty list to onPhotoCompleted.
                if (result == null || result.isEmpty()) {
                    this.onPhotoFailed(new PhotoException(4, "result is empty!"));
                } else {
                    this.onPhotoCompleted(result);
                }
            }
        } else if (resultCode == 4444) {
            this.onPhotoFailed((Throwable) data.getSerializableExtra("exception"));
        } else if (resultCode == 3333) {
            this.onPhotoCanceled();
        }
    }

    protected final CLPMTakePhotoOptions.Builder takePhoto() {
        return PhotoHelper.optionsOf(this);
    }
}

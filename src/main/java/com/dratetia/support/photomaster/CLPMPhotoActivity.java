/*
 * Abstract activity base that turns results from the photo flow into PhotoCallback calls.
 * Subclasses start a request through takePhoto(), which returns an options builder bound to this
 * activity, and later get onPhotoCompleted, onPhotoFailed or onPhotoCanceled.
 */
package com.dratetia.support.photomaster;

import android.content.Intent;

import androidx.annotation.CallSuper;

import com.dratetia.libraries.clui.NoStatusBarActivity;

import java.util.List;

public abstract class CLPMPhotoActivity extends NoStatusBarActivity implements PhotoCallback {
    protected final CLPMTakePhotoOptions.Builder takePhoto() {
        return PhotoHelper.optionsOf(this);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2222 counts only together with the photo request code. The 4444 and 3333
        // branches are taken whatever the request code is. Any other result code is ignored.
        if (resultCode == 2222) {
            if (requestCode == CLPMTakePhotoOptions.REQUEST_CODE) {
                List<String> result = data.getStringArrayListExtra("photoData");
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
}

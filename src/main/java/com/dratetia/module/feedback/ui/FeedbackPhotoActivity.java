package com.dratetia.module.feedback.ui;

import com.dratetia.support.photomaster.CLPMPhotoActivity;
import com.dratetia.support.photomaster.CLPMTakePhotoOptions;

/** A feedback screen that takes or picks photos through photomaster; results come back to it. */
public abstract class FeedbackPhotoActivity extends CLPMPhotoActivity {

    public CLPMTakePhotoOptions.Builder getTakePhotoOptions() {
        return takePhoto();
    }
}

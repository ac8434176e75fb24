/*
 * Reads the typed file name, saves the activity's bitmap through BitmapSaver and passes the
 * returned path to showSaveSuccess.
 */
package com.daldedex.video.activity;

import android.content.DialogInterface;

import com.daldedex.video.util.BitmapSaver;

/**
 * OK of the save dialog: saves the shown picture under the typed name and reports where it went.
 */
final class SaveImageClickListener implements DialogInterface.OnClickListener {
    private final BigPhotoActivity activity;

    SaveImageClickListener(BigPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is trimmed, so a name made only of spaces reaches BitmapSaver as an empty
        // string.
        String name = activity.fileNameEdit.getText().toString().trim();
        String path = BitmapSaver.saveBitmap(activity, activity.ivPic, activity.bitmap, name);
        activity.showSaveSuccess(path);
    }
}

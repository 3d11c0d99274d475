package com.norvalia.ImagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.norvalia.R;

import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery and gives it back as a Bitmap.
 */
public class ImagePicker {

    /**
     * Opens a chooser over the apps that can give an image; the result reaches the activity's
     * onActivityResult with requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pickIntent, activity.getResources().getString(R.string.pick_image_intent_text));
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * The picked image decoded from the result's uri, or null when nothing was picked or it can't
     * be read.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null) {
            return null;
        }
        Uri selectedImage = imageReturnedIntent.getData();
        if (selectedImage == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
    }
}

/*
 * Stores and reads one avatar bitmap per phone number under an avatars folder in the app's private
 * files directory; the save, exists and load methods each build the same path from the phone
 * number.
 */
package com.alrevia.rsprojectframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String AVATAR_FOLDER_NAME = "avatars";

    public static void saveUserAvatar(Context context, Bitmap bit, String userPhone){
        File dir = context.getFilesDir();
        Log.e("saveBitmap: ", dir.getAbsolutePath());
        File avatarDir = new File(dir.getAbsoluteFile() + File.separator + AVATAR_FOLDER_NAME);
        if(!avatarDir.exists()){
            // mkdir creates only this one level, which suffices because the parent is the app's
            // files directory.
            avatarDir.mkdir();
        }
        File file = new File(avatarDir.getAbsoluteFile() + File.separator + userPhone);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Saved as JPEG at quality 100 even though the file name has no extension; an
            // IOException is only printed, so the caller is not told that the save failed.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFileExists(Context context, String userPhone){
        File file = new File(context.getFilesDir() + File.separator + AVATAR_FOLDER_NAME + File.separator + userPhone);
        return file.exists();
    }

    public static Bitmap getBitmap(Context context, String userPhone){
        return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + AVATAR_FOLDER_NAME + File.separator + userPhone);
    }
}

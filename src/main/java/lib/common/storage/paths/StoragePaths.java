package lib.common.storage.paths;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders, all under its own Pictures folder in external files (no storage permission
 * needed). Callers create a folder before writing to it.
 */
public class StoragePaths {
    /** The app's main folder. */
    public final String folderPath;
    /** Scratch files of an editing session; editors delete it when they close. */
    public final String tempPath;
    /** Cached images. */
    public final String cachePath;
    /** Local copies of the photos the user picked. */
    public final String workPath;
    /** Clean copies of saved images. */
    public final String savePath;
    /** Camera photos. */
    public final File imageDir;
    /** The folders a recent-images list shows: saved images, camera photos and picked photos. */
    public final String appMainPath, picturesMainPath, appAvatarPath;

    private StoragePaths(Context context) {
        folderPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "TextOnPhoto";
        tempPath = folderPath + File.separator + "temp";
        cachePath = folderPath + File.separator + "cache";
        workPath = folderPath + File.separator + "picked";
        savePath = folderPath + File.separator + "saved";
        imageDir = new File(folderPath, "camera");
        appMainPath = savePath;
        picturesMainPath = imageDir.getPath();
        appAvatarPath = workPath;
    }

    /** Reads the folders again on each call, as external storage can change. */
    public static StoragePaths getInstance(Context context) {
        return new StoragePaths(context);
    }

    /** Camera photos below Android Q: the shared Pictures folder. */
    public static File getImageDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}

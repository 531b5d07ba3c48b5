/* Stand-in for PictureSelector 2.2.x (com.github.LuckSiege.PictureSelector:picture_library:v2.2.x), not served by any registry here: only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks through the system's picker (see {@link PictureSelectionModel#forResult}) and shows media
 * with ACTION_VIEW. Like the library, the last request's options are kept statically, so that
 * {@link #obtainMultipleResult} can apply them to the picker's answer.
 */
public final class PictureSelector {

    private static Context appContext;
    private static PictureSelectionModel lastRequest;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The system viewer has its own look, so the style changes nothing. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); // no viewer for this type
        }
    }

    static void request(Context context, PictureSelectionModel model) {
        appContext = context;
        lastRequest = model;
    }

    /**
     * The picker's answer as media. Of a multiple selection, the items passed to selectionMedia
     * come first (the system picker cannot show them), and the list stops at maxSelectNum. path is
     * the file path of a file Uri, otherwise the Uri string. With compress(true), compressPath is
     * a file path: a copy in the cache (cache/picture_cache, cleared by
     * PictureFileUtils.deleteCacheDirFile) unless the item already is a file; with enableCrop(true)
     * cutPath is the same file (nothing is cropped).
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        PictureSelectionModel request = lastRequest;
        if (request != null && request.isMultiple() && request.selectionMedia != null) {
            result.addAll(request.selectionMedia);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = request == null ? Integer.MAX_VALUE : request.isMultiple() ? request.maxSelectNum : 1;
        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            result.add(toMedia(uri, request));
        }
        return result;
    }

    private static LocalMedia toMedia(Uri uri, PictureSelectionModel request) {
        LocalMedia media = new LocalMedia();
        boolean isFile = ContentResolver.SCHEME_FILE.equals(uri.getScheme());
        media.setPath(isFile ? uri.getPath() : uri.toString());
        String type = null;
        try {
            type = appContext == null ? null : appContext.getContentResolver().getType(uri);
        } catch (RuntimeException e) { // the provider does not know the Uri
            e.printStackTrace();
        }
        media.setPictureType(type != null ? type : "image/jpeg");
        if (request != null && (request.compress || request.enableCrop)) {
            String file = isFile ? uri.getPath() : copyToCache(uri);
            if (request.compress) {
                media.setCompressPath(file);
            }
            if (request.enableCrop) {
                media.setCutPath(file);
            }
        }
        return media;
    }

    /** A copy of the content in cache/picture_cache, or the Uri string when it cannot be read. */
    private static String copyToCache(Uri uri) {
        File dir = new File(appContext.getCacheDir(), "picture_cache"); // PictureFileUtils clears it
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return uri.toString();
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) { // unreadable or no provider for the Uri
            file.delete();
            return uri.toString();
        }
    }
}

package com.nordevo.booster.antivirus.photo.lock.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches MediaStore's external images: on a change it finds the newest image added since the
 * last one it saw and sends the handler message 1234 with its path.
 */
public class MediaContentObserver extends ContentObserver {
    private final Context context;
    private final Handler handler;
    /** The id of the last image seen; the images already there at the start count as seen. */
    private long lastId;
    private long newestId;

    public MediaContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
        findNewest();
        lastId = newestId;
    }

    @Override
    public void onChange(boolean selfChange) {
        String path = findNewest();
        lastId = newestId;
        if (path != null) {
            handler.obtainMessage(1234, path).sendToTarget();
        }
    }

    /** Sets newestId to the newest image's id above lastId and returns its path; null if none. */
    private String findNewest() {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                MediaStore.Images.Media._ID + ">?", new String[]{String.valueOf(lastId)},
                MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            newestId = cursor.getLong(0);
            return cursor.getString(1);
        } finally {
            cursor.close();
        }
    }
}

/*
 * Keeps one shared Observable that announces a new user photo. notifyPhotoChanged stores the
 * bitmap, marks the object changed and hands the bitmap to each registered observer. getNewPhoto
 * later returns the last stored bitmap.
 */
package com.midetro.iling.comm.util;

import android.graphics.Bitmap;

import java.util.Observable;

/**
 * 监听用户头像是否发生变化
 */
public class UserPhotoObservable extends Observable {

    private static UserPhotoObservable sPhotoObservable;

    private Bitmap mNewPhoto;

    public static synchronized UserPhotoObservable getInstance() {
        if (sPhotoObservable == null) {
            sPhotoObservable = new UserPhotoObservable();
        }

        return sPhotoObservable;
    }

    private UserPhotoObservable() {
    }

    public Bitmap getNewPhoto() {
        return mNewPhoto;
    }

    public void setNewPhoto(Bitmap newPhoto) {
        mNewPhoto = newPhoto;
    }

    /**
     * 通知更新头像
     */
    public void notifyPhotoChanged(Bitmap photo) {
        setNewPhoto(photo);
        // java.util.Observable skips notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers(photo);
    }
}

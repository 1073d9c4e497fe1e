/*
 * Reports whether the app currently holds read or write access to external storage, checking
 * against App's context through ContextCompat; one lazily created instance is shared.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.cyvomex.avatarmaker.new2018.free.App;

/**
 * Storage permission checks against the app's context.
 */
public class PermissionManager {
    private static PermissionManager Intance;

    public static PermissionManager getIntance() {
        if (Intance == null) {
            Intance = new PermissionManager();
        }
        return Intance;
    }

    public boolean hasReadExternal() {
        return has(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean hasWriteExternal() {
        return has(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean has(String permission) {
        // The grant is checked again on every call and nothing is cached, so a permission granted
        // or revoked later is seen at once.
        return ContextCompat.checkSelfPermission(App.seft(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}

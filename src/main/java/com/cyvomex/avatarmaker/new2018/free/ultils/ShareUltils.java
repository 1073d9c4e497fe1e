/*
 * Wraps the app's private SharedPreferences file, named after the package, holding a first-save
 * flag, an unlock flag and a save counter; every write goes through one shared editor and commits
 * synchronously.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvomex.avatarmaker.new2018.free.App;

public class ShareUltils {
    /**
     * All three fields are set when an instance is created, so App.seft() must already return a
     * usable context then.
     */
    private final String name = App.seft().getPackageName();
    private SharedPreferences prefenrence = App.seft().getSharedPreferences(name, Context.MODE_PRIVATE);
    private SharedPreferences.Editor editor = prefenrence.edit();

    public boolean isFirstSave() {
        return prefenrence.getBoolean("first_save", true);
    }

    public void putFirstSave() {
        editor.putBoolean("first_save", false).commit();
    }

    public boolean getUserLock() {
        return prefenrence.getBoolean("open_unlock", false);
    }

    public void putUserLock() {
        editor.putBoolean("open_unlock", true).commit();
    }

    public void reset() {
        editor.putInt("count_save", 0).commit();
        editor.putBoolean("first_save", true).commit();
    }

    public int getCountSave() {
        return prefenrence.getInt("count_save", 0);
    }

    /**
     * Increments the stored count, or sets it to 0 when istouch is true: from 2, false stores 3
     * and true stores 0.
     */
    public void putSave(boolean istouch) {
        int cout = prefenrence.getInt("count_save", 0);
        cout++;
        if (istouch) {
            cout = 0;
        }
        editor.putInt("count_save", cout).commit();
    }
}

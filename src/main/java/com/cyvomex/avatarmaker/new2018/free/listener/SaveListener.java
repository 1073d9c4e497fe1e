/*
 * Callback with one method for a finished save and one for a failed save.
 */
package com.cyvomex.avatarmaker.new2018.free.listener;

public interface SaveListener {
    void onSaveSuccess();

    void onSaveError();
}

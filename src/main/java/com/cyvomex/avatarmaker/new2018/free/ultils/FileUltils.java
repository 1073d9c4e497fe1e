/*
 * Captures a view as an ARGB bitmap and writes it as a full-quality PNG through writePng, which
 * both public paths share. A save goes into the folder App gives, and its path is recorded in
 * SessectionData before the caller's SaveListener hears success or error. A share goes into the
 * cache's share folder and leaves as a FileProvider content URI in an ACTION_SEND chooser.
 * getIntance hands out one lazily created instance.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.SaveListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures of views: drawing one into a bitmap, saving it as a PNG under App.pathOfSave and
 * sharing it.
 */
public class FileUltils {
    private static FileUltils Intance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static FileUltils getIntance() {
        if (Intance == null) {
            Intance = new FileUltils();
        }
        return Intance;
    }

    public Bitmap viewToBitmap(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The new file goes first in the saved list, and the save is counted for the rate prompt.
     */
    public void saveFile(Activity activity, View view, SaveListener saveListener) {
        try {
            File dir = new File(App.seft().pathOfSave);
            // mkdirs does nothing when the folder already exists; if it cannot create the folder,
            // the failure surfaces as the FileOutputStream exception in writePng.
            dir.mkdirs();
            // The millisecond timestamp gives each save its own file name.
            File file = new File(dir, "anime_" + System.currentTimeMillis() + ".png");
            writePng(viewToBitmap(view), file);
            SessectionData.getIntance().addOnListSave(file.getPath());
            App.seft().shareUltils.putSave(false);
            saveListener.onSaveSuccess();
        } catch (Exception e) {
            Helper.Log(getClass(), "save error: ", e.toString());
            saveListener.onSaveError();
        }
    }

    /**
     * The picture is written to the cache and handed out through the app's FileProvider.
     */
    public void shareFile(Context context, Bitmap bitmap) {
        try {
            // Every share overwrites this one cache file, so only the latest picture is kept
            // there.
            File file = new File(context.getCacheDir(), "share/anime_share.png");
            file.getParentFile().mkdirs();
            writePng(bitmap, file);
            // The authority must match the provider declared as packageName + ".provider"; a
            // mismatch, or a file outside the provider's configured paths, throws and ends in the
            // toast below.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without holding a storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Helper.Log(getClass(), "share error: ", e.toString());
            Helper.getIntance().showToast(context, context.getString(R.string.canot_share));
        }
    }

    private void writePng(Bitmap bitmap, File file) throws Exception {
        // finally closes the stream even when compress throws, and the exception still reaches the
        // caller.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}

/*
 * Drives the app's start under Robolectric. SplashScreen is built, its permission request is
 * granted or denied, and the tests then check what the shared SessectionData singleton holds and
 * which screen opens. The first test stays on the splash, while the others use launch to reach
 * MainActivity and then act on the home grid or the back key. Saved pictures are written as real
 * PNG files into app.pathOfSave before launch, so the loading code finds them as it would on a
 * device. Main-looper time is advanced by hand, which is how the delay before MainActivity is
 * bracketed.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.MainActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.SplashScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher start through SplashScreen, and the home screen. */
public class LaunchTest extends AppTestBase {

    /** A saved picture in the save folder, as an earlier save would leave it. */
    private File savedPicture(String name, int color) throws Exception {
        // A 40x40 ARGB_8888 bitmap filled with one colour, so tests can tell pictures apart by
        // colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.pathOfSave, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the pixels read back equal the
            // fill colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Records the types of the ActionEvents posted. */
    public static class Events {
        /**
         * With the default POSTING thread mode, EventBus fills this list on the posting thread, so
         * a test can read it right after the action that posts.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(ActionEvent e) {
            types.add(e.type);
        }
    }

    @Test
    public void grantedLaunchLoadsFontsAndSavedPicturesThenOpensMainAfterOneSecond() throws Exception {
        savedPicture("a.png", Color.RED);
        savedPicture("b.png", Color.BLUE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen asks for permissions during setup, and the shadow records that request so
        // the test can grant exactly what was asked.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(splash).clearNextStartedActivities(); // the permission prompt
        // The callback is called by hand with the user's answer; the two GRANTED entries assume
        // the request named two permissions.
        splash.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // One font entry is expected per file under assets/font once permission is given.
        assertEquals(app.getAssets().list("font").length, SessectionData.getIntance().arrFont.size());
        List<String> expected = new ArrayList<>();
        // Inserting at index 0 reverses the listing order, e.g. listed [a, b] becomes expected [b,
        // a], so the saved list must hold the later-listed file first.
        for (File f : new File(app.pathOfSave).listFiles()) expected.add(0, f.getPath());
        List<String> loaded = new ArrayList<>();
        for (int i = 0; i < SessectionData.getIntance().arrListAnimeCreated.size(); i++) {
            loaded.add(SessectionData.getIntance().arrListAnimeCreated.get(i).path);
        }
        assertEquals(expected, loaded);

        // 900 ms in, MainActivity must not have started yet; 200 ms more, at 1100 ms, it must
        // have, so the delay lies between these two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting Main must also finish the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedLaunchToastsAndStillOpensMain() throws Exception {
        savedPicture("a.png", Color.RED);
        // launch(false) goes through the splash with the permissions denied; Main still opens and
        // the denial shows as a toast.
        MainActivity main = launch(false);
        assertTrue(ShadowToast.showedToast("Permission denied!"));
        // Although a.png exists, the denied launch leaves the saved list empty.
        assertTrue(SessectionData.getIntance().arrListAnimeCreated.isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsSavedPicturesAsRoundThumbnailsAndATapOpensItsDetail() throws Exception {
        savedPicture("a.png", Color.RED);
        savedPicture("b.png", Color.GREEN);
        savedPicture("c.png", Color.BLUE);
        MainActivity main = launch(true);
        RecyclerView grid = main.findViewById(R.id.re_create_list);
        // Thumbnails load asynchronously, so settle is repeated five times before any cell is
        // read.
        for (int i = 0; i < 5; i++) settle();
        // The grid has 16 cells even with three pictures: cells for saved pictures first, the rest
        // as empty slots.
        assertEquals(16, grid.getAdapter().getItemCount());
        // Only children laid out on screen are checked; cell i is round exactly when a saved
        // picture backs it, e.g. with 3 pictures cells 0-2 are round and the rest are not.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.im_home);
            assertEquals("cell " + i, i < 3, cell.getDrawable() instanceof RoundedBitmapDrawable);
        }

        // Cell 1 is the second entry of the saved list; its path must reach FolderActivity, which
        // shows a detail dialog with a preview at once.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        FolderActivity folder = next(main, FolderActivity.class).get();
        assertEquals(SessectionData.getIntance().arrListAnimeCreated.get(1).path, folder.path);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.im_detail_preview);
        assertTrue(preview.getDrawable() != null);
    }

    @Test
    public void homeShowsOnlyTheFirstSixteenOfMoreSavedPictures() throws Exception {
        // Twenty pictures, more than the 16 cells, show that the grid is capped and does not grow.
        for (int i = 0; i < 20; i++) savedPicture("p" + i + ".png", Color.RED);
        MainActivity main = launch(true);
        RecyclerView grid = main.findViewById(R.id.re_create_list);
        assertEquals(16, grid.getAdapter().getItemCount());
        // Position 15 may be off screen, so the grid is scrolled and laid out first, otherwise
        // findViewHolderForAdapterPosition returns null.
        grid.scrollToPosition(15);
        settle();
        grid.findViewHolderForAdapterPosition(15).itemView.performClick();
        FolderActivity folder = next(main, FolderActivity.class).get();
        // Cell 15 maps to entry 15 of the saved list, so the mapping holds up to the last cell.
        assertEquals(SessectionData.getIntance().arrListAnimeCreated.get(15).path, folder.path);
    }

    @Test
    public void backAsksForARatingUntilUnlockedThenFinishes() throws Exception {
        MainActivity main = launch(true);
        Events listener = new Events();
        // Registered before the first back press so the ON_UNLOCK post is seen; the finally block
        // unregisters it so a failed assertion doesn't leave it on the shared default bus.
        EventBus.getDefault().register(listener);
        try {
            // While still locked, back shows a rating dialog instead of finishing.
            main.onBackPressed();
            AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Exit", rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertFalse(main.isFinishing());

            // Rating through the positive button opens the store page for this package, sets the
            // app's lock flag and posts ON_UNLOCK.
            press(DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
            assertTrue(app.getLock());
            assertTrue(listener.types.contains("ON_UNLOCK"));

            // With the lock set, the second back finishes Main without a dialog.
            main.onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}

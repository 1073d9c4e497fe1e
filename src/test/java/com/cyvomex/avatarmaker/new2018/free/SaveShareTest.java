/*
 * Covers the editor's save and share paths, the saved-pictures folder with its detail dialog, and
 * the two rating flows. create() reaches CreateActivity through Main's create button and the
 * positive gender choice, launching Main first if needed. main stays in a field so tests can check
 * the home grid after work done in other screens. Saved pictures are read back from
 * app.pathOfSave, shared ones through the content URI in the chooser's SEND intent, and showsFace
 * looks for the default face colour to prove the avatar was drawn. Dialog views without IDs are
 * found by type and button text, and rateAfterSave builds RateActivity directly to count saves and
 * tell which dialog, if any, it shows.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.MainActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Save, share, my pictures and rate. */
public class SaveShareTest extends AppTestBase {
    /**
     * Set by home and reused by create; null until the first launch in a test.
     */
    private MainActivity main;

    /** Main's create button, "Girl" in the gender dialog: the editor. */
    private CreateActivity create() throws Exception {
        // Main is launched only once per test, so repeated create() calls open editors from the
        // same Main.
        if (main == null) home();
        main.findViewById(R.id.ll_create).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        return next(main, CreateActivity.class).get();
    }

    private MainActivity home() throws Exception {
        main = launch(true);
        shadowOf(main).clearNextStartedActivities(); // the splash's permission prompt
        return main;
    }

    /** Whether the picture shows the avatar: the default face colour. */
    private static boolean showsFace(Bitmap bitmap) {
        // Scans every pixel and stops at the first exact match; there is no tolerance, which works
        // because saved and shared pictures are lossless PNG.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.rgb(255, 240, 224)) return true;
            }
        }
        return false;
    }

    private File[] saved() {
        // listFiles returns null when the folder is missing, so the length checks rely on the
        // folder existing.
        return new File(app.pathOfSave).listFiles();
    }

    /** A red picture in the save folder, as an earlier save would leave it. */
    private File savedPicture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.pathOfSave, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean isRound(RecyclerView grid, int pos) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, which throws
        // here; callers only ask for the first cells.
        ImageView cell = grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.im_home);
        return cell.getDrawable() instanceof RoundedBitmapDrawable;
    }

    /** The picture a share chooser hands out, read back through the app's FileProvider. */
    private Bitmap sharedPicture(Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The picture must come as a content URI under the package's .provider authority, not as a
        // file path.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Decoding through the resolver proves the provider actually serves the file.
        return BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
    }

    /** The first view of a type (and text, for buttons) in a dialog. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The Button cast runs only when text is given, so a text search must ask for Button or a
        // subclass; other types match by type alone.
        if (type.isInstance(root) && (text == null || text.equals(((Button) root).getText().toString()))) {
            return (T) root;
        }
        // Depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View latestDialogView() {
        // The decor view spans the whole dialog, buttons included.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void savePanelWritesThePreviewAsPngListsItFirstAndUpdatesHome() throws Exception {
        CreateActivity create = create();
        // The toolbar save only opens the save panel; the panel's save button does the writing.
        create.findViewById(R.id.im_toolbar_save).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.fr_main_layout_save).getVisibility());

        create.findViewById(R.id.ll_save).performClick();
        File[] files = saved();
        // Exactly one file, so opening the panel wrote nothing.
        assertEquals(1, files.length);
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        View preview = create.findViewById(R.id.fr_preview);
        assertEquals(preview.getWidth(), png.getWidth());
        assertEquals(preview.getHeight(), png.getHeight());
        assertTrue(showsFace(png));
        assertEquals(files[0].getPath(), SessectionData.getIntance().arrListAnimeCreated.get(0).path);
        assertTrue(ShadowToast.showedToast("Save success!"));

        // Save opens RateActivity next; taking it here leaves later started-activity checks for
        // what follows.
        next(create, RateActivity.class);
        RecyclerView home = main.findViewById(R.id.re_create_list);
        // Up to five settles until home's first cell turns round, as its thumbnail decodes
        // asynchronously.
        for (int i = 0; i < 5 && !isRound(home, 0); i++) settle();
        assertTrue(isRound(home, 0));
    }

    @Test
    public void backAfterAPartPickAsksToSaveOrLeave() throws Exception {
        // Each answer runs on a fresh editor: negative leaves without saving and positive saves
        // once, and since negative runs first the cumulative counts are 0 and then 1.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            CreateActivity create = create();
            RecyclerView parts = create.findViewById(R.id.re_sub_list_image);
            // Picking another part marks a change, so back asks instead of closing.
            parts.findViewHolderForAdapterPosition(1).itemView.performClick();
            settle();
            create.onBackPressed();
            assertFalse(create.isFinishing());
            press(button);
            assertTrue(create.isFinishing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? 1 : 0, saved().length);
        }
    }

    @Test
    public void toolbarShareAndPanelShareSendThePictureThroughTheFileProvider() throws Exception {
        CreateActivity create = create();
        View preview = create.findViewById(R.id.fr_preview);
        // Toolbar share works straight from the preview, with no saved file.
        create.findViewById(R.id.im_toolbar_share).performClick();
        settle();
        Bitmap shared = sharedPicture(shadowOf(create).getNextStartedActivity());
        assertEquals(preview.getWidth(), shared.getWidth());
        assertTrue(showsFace(shared));

        create.findViewById(R.id.im_toolbar_save).performClick();
        settle();
        create.findViewById(R.id.ll_share).performClick();
        settle();
        // The panel share hands out a picture of the preview's height as well.
        assertEquals(preview.getHeight(), sharedPicture(shadowOf(create).getNextStartedActivity()).getHeight());
        // Neither share writes to the save folder.
        assertEquals(0, saved().length);
    }

    @Test
    public void myPicturesDetailSetsWallpaperSharesAndDeletes() throws Exception {
        savedPicture("a.png");
        savedPicture("b.png");
        CreateActivity create = create();
        create.findViewById(R.id.im_toolbar_folder).performClick();
        FolderActivity folder = next(create, FolderActivity.class).get();
        RecyclerView grid = folder.findViewById(R.id.re_folder);
        // Two saved files give two cells and hide the empty label.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, folder.findViewById(R.id.tv_empty).getVisibility());

        // Entry 0 of the saved list is the picture the first cell shows.
        String path = SessectionData.getIntance().arrListAnimeCreated.get(0).path;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());

        detail.findViewById(R.id.im_detail_setting).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.success_set_wallpaper)));
        // The system wallpaper file is decoded; red at the centre pixel 20,20 shows the saved
        // picture was used.
        Bitmap wallpaper = BitmapFactory.decodeFileDescriptor(WallpaperManager.getInstance(app)
                .getWallpaperFile(WallpaperManager.FLAG_SYSTEM).getFileDescriptor());
        assertEquals(Color.RED, wallpaper.getPixel(20, 20));

        detail.findViewById(R.id.im_detail_share).performClick();
        assertEquals(Color.RED, sharedPicture(shadowOf(folder).getNextStartedActivity()).getPixel(20, 20));

        detail.findViewById(R.id.im_detail_del).performClick();
        Thread.sleep(200);      // the grid's list changes only on the main thread, with its notice
        // Before the main looper runs, the list still holds both entries.
        assertEquals(2, SessectionData.getIntance().arrListAnimeCreated.size());
        settle();
        assertFalse(new File(path).exists());
        assertEquals(1, SessectionData.getIntance().arrListAnimeCreated.size());
        assertEquals(1, grid.getAdapter().getItemCount());
        RecyclerView home = main.findViewById(R.id.re_create_list);
        // Home now shows one round cell followed by an empty one.
        assertTrue(isRound(home, 0));
        assertFalse(isRound(home, 1));
    }

    @Test
    public void deletingTheLastPictureEmptiesMyPicturesAndHome() throws Exception {
        savedPicture("a.png");
        RecyclerView home = home().findViewById(R.id.re_create_list);
        home.findViewHolderForAdapterPosition(0).itemView.performClick();
        FolderActivity folder = next(main, FolderActivity.class).get();
        // A tap on a home cell opens the folder with that picture's detail dialog already showing,
        // so delete can be pressed at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_detail_del).performClick();
        settle();
        assertEquals(0, saved().length);
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tv_empty).getVisibility());
        assertFalse(isRound(home, 0));
        // An empty home cell opens nothing.
        home.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myPicturesWithoutPicturesShowsTheEmptyLabel() throws Exception {
        CreateActivity create = create();
        create.findViewById(R.id.im_toolbar_folder).performClick();
        FolderActivity folder = next(create, FolderActivity.class).get();
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aMissingSavedFileCannotBeSetAsWallpaperOrShared() throws Exception {
        File file = savedPicture("a.png");
        ((RecyclerView) home().findViewById(R.id.re_create_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        FolderActivity folder = next(main, FolderActivity.class).get();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The file behind the open dialog is deleted so both actions meet a missing file.
        assertTrue(file.delete());

        detail.findViewById(R.id.im_detail_setting).performClick();
        assertEquals(app.getString(R.string.error_set_wallpaper), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.im_detail_share).performClick();
        assertEquals(app.getString(R.string.canot_share), ShadowToast.getTextOfLatestToast());
        // The failed share starts no activity.
        assertNull(shadowOf(folder).getNextStartedActivity());
    }

    @Test
    public void homeRateMailsFeedbackForLowRatingsAndOpensTheStoreForHighOnes() throws Exception {
        home().findViewById(R.id.ll_rate).performClick();
        // A rating of 2 leads, after Submit, to a feedback form; Send opens a mailto ACTION_SENDTO
        // with the typed text.
        find(latestDialogView(), RatingBar.class, null).setRating(2);
        find(latestDialogView(), Button.class, "Submit").performClick();
        find(latestDialogView(), EditText.class, null).setText("more hats");
        find(latestDialogView(), Button.class, "Send").performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("more hats", mail.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.ll_rate).performClick();
        // A rating of 5 goes straight to this package's store page.
        find(latestDialogView(), RatingBar.class, null).setRating(5);
        find(latestDialogView(), Button.class, "Submit").performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** The dialog RateActivity shows after a counted save, by its button, or null when it finishes at once. */
    private String rateAfterSave() {
        app.shareUltils.putSave(false); // what FileUltils.saveFile counts
        Dialog before = ShadowDialog.getLatestDialog();
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        // If the latest dialog is unchanged, RateActivity finished without asking.
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == before || shown == null) {
            assertTrue(rate.isFinishing());
            return null;
        }
        assertFalse(rate.isFinishing());
        // The first dialog is recognised by its Maybe later button; any other dialog counts as the
        // rating one.
        return find(shown.getWindow().getDecorView(), Button.class, "Maybe later") != null ? "first" : "rating";
    }

    @Test
    public void rateAfterSavesShowsFirstDialogThenEverySixthSave() throws Exception {
        // The first counted save shows the first dialog; Maybe later keeps the first-save flag set
        // and the count at 0, so the next save shows it again.
        assertEquals("first", rateAfterSave());
        find(latestDialogView(), Button.class, "Maybe later").performClick();
        assertTrue(app.shareUltils.isFirstSave());
        assertEquals(0, app.shareUltils.getCountSave());

        assertEquals("first", rateAfterSave());
        // Dismissing the dialog instead clears the first-save flag.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(app.shareUltils.isFirstSave());
        // Counting the dismissed save as 1, saves 2 to 5 show nothing and the sixth shows the
        // rating dialog; the count then returns to 0 and the next save shows nothing.
        for (int save = 2; save <= 5; save++) assertNull("save " + save, rateAfterSave());
        assertEquals("rating", rateAfterSave());
        assertEquals(0, app.shareUltils.getCountSave());
        assertNull(rateAfterSave());
    }
}

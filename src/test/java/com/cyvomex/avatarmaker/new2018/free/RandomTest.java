/*
 * Exercises RandomActivity, reached from Main's random button and the positive choice in the
 * gender dialog, and the CreateActivity opened from it. Layer images load off the main thread, so
 * waitForLayers settles repeatedly until every required single layer and every double layer has a
 * drawable. samePicture compares two layers' bitmaps with a per-channel tolerance. Tests read the
 * activities' public maps (imgList, doubleList, pathList) and the positions App stores per tag.
 * From these they check that a roll writes a body position, that save, share and edit work, that a
 * cleared optional layer stays cleared in Create, and that ad spots stay hidden when no ad loads.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.MainActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RandomActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * RandomActivity: roll, re-roll, save, share, edit; and the ad points on the ad stand-in, where
 * no ad ever loads.
 */
public class RandomTest extends AppTestBase {
    /**
     * Tags whose single ImageView must show a picture after a roll; both the layer wait and the
     * path checks walk these.
     */
    private static final String[] REQUIRED = {"background", "body", "face", "eye_brows", "mouth", "nose", "colther"};
    /**
     * Tags drawn as a list of ImageViews; the edit test compares the first three of each.
     */
    private static final String[] DOUBLE = {"eye", "hair"};

    /** Main -> random -> girl. */
    private RandomActivity openRandom(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_random).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        RandomActivity random = next(main, RandomActivity.class).get();
        // Waiting here lets callers compare drawables as soon as the activity is returned.
        waitForLayers(random.imgList, random.doubleList);
        return random;
    }

    /** The loads run on executor threads and Glide: settle until every required layer shows. */
    private static void waitForLayers(HashMap<String, ? extends ImageView> single,
                                      HashMap<String, ? extends java.util.List<? extends ImageView>> multi) throws Exception {
        // At most 20 rounds; if layers never fill, the loop just ends and the caller's own
        // assertions fail instead of hanging.
        for (int round = 0; round < 20; round++) {
            settle();
            boolean all = true;
            // &= keeps all false once any layer is still empty; a tag missing from a map throws
            // NullPointerException here.
            for (String tag : REQUIRED) all &= single.get(tag).getDrawable() != null;
            for (String tag : DOUBLE) for (ImageView layer : multi.get(tag)) all &= layer.getDrawable() != null;
            if (all) return;
        }
    }

    /** Same picture, allowing for Glide decoding one as RGB_565 and the other as ARGB_8888. */
    private static boolean samePicture(ImageView one, ImageView two) {
        // Both drawables must be BitmapDrawables or the cast throws, and a null drawable throws
        // too.
        Bitmap a = ((BitmapDrawable) one.getDrawable()).getBitmap(), b = ((BitmapDrawable) two.getDrawable()).getBitmap();
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
        // Every fifth pixel in each direction is sampled, e.g. a 100x100 bitmap checks 20 x 20 =
        // 400 pixels.
        for (int x = 0; x < a.getWidth(); x += 5) for (int y = 0; y < a.getHeight(); y += 5) {
            // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha from the packed ARGB int;
            // allowing 8 per channel covers RGB_565 rounding, which loses up to 7 in red and blue
            // and 3 in green.
            for (int shift = 0; shift < 32; shift += 8) {
                if (Math.abs((a.getPixel(x, y) >>> shift & 255) - (b.getPixel(x, y) >>> shift & 255)) > 8) return false;
            }
        }
        return true;
    }

    private static void drag(View view, float fromX, float toX) {
        // All three events share one down time and lie 50 ms apart along y = 100, so only the x
        // distance differs between drags.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // The midpoint MOVE gives gesture detection motion between DOWN and UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void randomAvatarSavesSharesAndOpensInCreate() throws Exception {
        RandomActivity random = openRandom(launch(true));
        for (String tag : DOUBLE) for (ImageView layer : random.doubleList.get(tag)) assertNotNull(tag, layer.getDrawable());

        // Saving writes the preview, puts it first in the saved list and opens RateActivity.
        random.findViewById(R.id.ll_save).performClick();
        settle();
        assertEquals("Save success!", ShadowToast.getTextOfLatestToast());
        File saved = new File(SessectionData.getIntance().arrListAnimeCreated.get(0).path);
        // Canonical paths compare folders even if pathOfSave has relative parts or links.
        assertEquals(new File(app.pathOfSave).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        // The saved width equals the preview frame's width, so the frame is written unscaled.
        assertEquals(random.fr_preview.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(RateActivity.class.getName(), shadowOf(random).getNextStartedActivity().getComponent().getClassName());

        random.findViewById(R.id.ll_share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND that carries a stream.
        Intent chooser = shadowOf(random).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        random.findViewById(R.id.ll_edit).performClick();
        assertEquals(TodoAction.TODO_EDIT, CreateActivity.todo);
        CreateActivity create = next(random, CreateActivity.class).get();
        waitForLayers(create.imgList, create.doubleList);
        for (String tag : REQUIRED) {
            String path = create.pathList.get(tag);
            boolean listed = false;
            // Each Create path must equal the pathGlide of some item in the girl list for that
            // tag, so edit hands over items from the list.
            for (ItemImage item : SessectionData.getIntance().listGirl.get(tag)) listed |= item.pathGlide.equals(path);
            assertTrue(tag + " " + path, listed);
            assertTrue(tag, samePicture(random.imgList.get(tag), create.imgList.get(tag)));
        }
        // Assumes each double tag holds at least three layers in both activities.
        for (String tag : DOUBLE) for (int i = 0; i < 3; i++) {
            assertTrue(tag + i, samePicture(random.doubleList.get(tag).get(i), create.doubleList.get(tag).get(i)));
        }
    }

    @Test
    public void wideFlingAndRandomButtonReRollShortDragDoesNot() throws Exception {
        RandomActivity random = openRandom(launch(true));
        // -5 is no valid index, so a roll that writes the body position turns it into 0 or more
        // and shows the roll happened.
        app.putPreposition("body", -5);             // the body index a roll writes
        drag(random.fr_img_container, 20, 60);      // 40 px
        settle();
        // A 40 px drag is too short to roll, so the marker stays.
        assertEquals(-5, app.getPreposition("body"));
        drag(random.fr_img_container, 220, 20);     // 200 px leftwards
        settle();
        // A 200 px leftward drag rolls and overwrites the marker.
        assertTrue(app.getPreposition("body") >= 0);
        // The marker is set again so the random button's roll is seen on its own.
        app.putPreposition("body", -5);
        random.findViewById(R.id.ll_random).performClick();
        settle();
        assertTrue(app.getPreposition("body") >= 0);
    }

    /**
     * An optional layer one roll showed and a later roll cleared must not come back in Create;
     * the hat here has a single item.
     */
    @Test
    public void hatClearedByReRollStaysOffInCreate() throws Exception {
        MainActivity main = launch(true);
        // Putting a one-item hat list in after launch but before opening random leaves each roll
        // two outcomes for the hat: that item or nothing.
        SessectionData.getIntance().listGirl.put("hat", new ArrayList<>(Arrays.asList(new ItemImage("thumb/girl/hat/1.png"))));
        RandomActivity random = openRandom(main);
        ImageView hat = random.imgList.get("hat");
        boolean wasShown = false;
        // Rolls until the hat has been seen and then cleared, or at most 40 times; two settles per
        // roll let the layer loads finish.
        for (int roll = 0; roll < 40 && !(wasShown && hat.getDrawable() == null); roll++) {
            wasShown |= hat.getDrawable() != null;
            random.findViewById(R.id.ll_random).performClick();
            settle();
            settle();
        }
        assertTrue(wasShown);
        assertNull(hat.getDrawable());

        random.findViewById(R.id.ll_edit).performClick();
        CreateActivity create = next(random, CreateActivity.class).get();
        waitForLayers(create.imgList, create.doubleList);
        // Create must not bring back the hat from an earlier roll: both its path and drawable stay
        // null.
        assertNull(create.pathList.get("hat"));
        assertNull(create.imgList.get("hat").getDrawable());
    }

    @Test
    public void adPointsWorkWithoutAnyAd() throws Exception {
        MainActivity main = launch(true);
        // With no ad loaded, Main's ad view stays gone.
        assertEquals(View.GONE, main.findViewById(R.id.fluid_view).getVisibility());
        main.findViewById(R.id.ll_create).performClick();
        // The negative gender choice opens Create as well.
        press(DialogInterface.BUTTON_NEGATIVE);
        CreateActivity create = next(main, CreateActivity.class).get();
        ImageView adIcon = create.findViewById(R.id.im_ads);
        assertNotNull(adIcon.getDrawable());                 // the gif loaded ...
        assertEquals(View.GONE, adIcon.getVisibility());     // ... but with no ad it stays hidden

        RecyclerView parts = create.findViewById(R.id.re_sub_list_image);
        // Picking a part counts as a change, which makes back ask for confirmation.
        parts.getChildAt(1).performClick();                 // a change
        settle();
        create.findViewById(R.id.im_toolbar_folder).performClick();
        FolderActivity folder = next(create, FolderActivity.class).get();
        assertEquals(View.GONE, folder.findViewById(R.id.fluid_view).getVisibility());

        // Back after a change shows a confirm dialog and keeps Create open.
        create.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(create.isFinishing());
        confirm.dismiss();

        // Reset puts the body back to its default image, and afterwards back finishes at once, so
        // reset also clears the change.
        create.findViewById(R.id.im_reset).performClick();
        settle();
        assertEquals(SessectionData.getIntance().getDefaultImage("body"), create.pathList.get("body"));
        create.onBackPressed();
        assertTrue(create.isFinishing());
    }
}

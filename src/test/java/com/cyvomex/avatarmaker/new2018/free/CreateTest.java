/*
 * Exercises CreateActivity, the avatar editor, under Robolectric by driving its real views. Each
 * test reaches it from MainActivity through the gender chooser, then clicks list cells, dispatches
 * synthetic one- and two-finger touches, moves seek bars and presses back. Layers are checked by
 * decoding the expected asset and comparing pixels, or by drawing a view and searching it for a
 * colour. The controller field holds the opened activity so the @After hook can take it down.
 * Helpers are built around the main looper: run advances it in 50 ms steps, waitFor retries settle
 * until a condition holds, and until measures how long a view takes to reach a visibility, which
 * is how the eye blink is timed.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyvomex.avatarmaker.new2018.free.adapter.ImageAdapter;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.TextTouchListener;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.FolderActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.MainActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.RandomActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CurvedView;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomImageView;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The avatar editor reached from home: parts, touch, stickers, tint, text, reset, drawer, back. */
public class CreateTest extends AppTestBase {
    /**
     * Null until a test opens CreateActivity; closeCreate tears it down only in that case.
     */
    private ActivityController<CreateActivity> controller;

    @After
    public void closeCreate() {
        // Runs the lifecycle through to destroy, so the activity does not outlive its test.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void createFromHomeOpensTheChosenGenderWithItsDefaults() throws Exception {
        MainActivity main = launch(true);
        main.findViewById(R.id.ll_create).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Girl", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Boy", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
        // The negative button, "Boy", picks the boy set.
        press(BUTTON_NEGATIVE);
        controller = next(main, CreateActivity.class);
        CreateActivity a = controller.get();

        // The chosen gender is recorded on the app object.
        assertEquals(Contans.GEN.BOY, app.currentGen);
        // The pager and the tab strip each get one page per entry of Contans.TAB_BOY.
        assertEquals(Contans.TAB_BOY.length, ((ViewPager) a.findViewById(R.id.viewpager_main)).getAdapter().getCount());
        assertEquals(Contans.TAB_BOY.length, ((TabLayout) a.findViewById(R.id.tab_main_top)).getTabCount());
        // waitFor is needed because the body layer loads after the screen opens.
        waitFor(() -> shows(a.imgList.get("body"), "customie/boy/body/0default.png"));
        // Hair is a multi-image part: slot 0 and slot 2 each show their own default asset.
        assertTrue(shows(a.doubleList.get("hair").get(0), "customie/boy/hair/0defaultb.png"));
        assertTrue(shows(a.doubleList.get("hair").get(2), "customie/boy/hair/0defaultf.png"));
        // Glasses start with no image.
        assertNull(a.imgList.get("glass").getDrawable());
        AppStart.snap(a, "create");
    }

    @Test
    public void pickingPartsChangesTheirLayers() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        // Cell 1 is the first non-default body, and its asset is named 2: position 1 maps to
        // 2.png, position 2 to 3.png, with cell 0 the default.
        cell(a, 1);
        waitFor(() -> shows(a.imgList.get("body"), "customie/girl/body/2.png"));

        tab(a, "eye");
        cell(a, 1);
        View eyeClose = a.findViewById(R.id.im_eye_close);
        // First waits for the closed-eye image to be hidden, so that timing starts from an open
        // eye.
        until(eyeClose, View.INVISIBLE, 3500);
        assertTrue("the eye closes", until(eyeClose, View.VISIBLE, 3500) >= 0);
        assertTrue("briefly", until(eyeClose, View.INVISIBLE, 300) >= 0);
        // The closed eye shows, hides again within 300 ms, and shows next no sooner than 2.9 s
        // later.
        assertTrue("every 3 s", until(eyeClose, View.VISIBLE, 3500) >= 2900);
        String[] eye = {"customie/girl/eye/2b.png", "customie/girl/eye/2m.png", "customie/girl/eye/2f.png"};
        for (int i = 0; i < 3; i++) {
            assertTrue(shows(a.doubleList.get("eye").get(i), eye[i]));
            assertEquals("file:///android_asset/" + eye[i], a.pathDoubleList.get("eye").get(i));
        }

        int parts = list(a).getAdapter().getItemCount();
        EventBus.getDefault().post(new ActionEvent<>("ON_UNLOCK"));    // two unlocks, loads overlap
        EventBus.getDefault().post(new ActionEvent<>("ON_UNLOCK"));
        settle();
        // Both overlapping reloads finish with the same item count, so the list does not gain
        // duplicates.
        assertEquals(parts, list(a).getAdapter().getItemCount());

        tab(a, "glass");
        cell(a, 1);
        waitFor(() -> shows(a.imgList.get("glass"), "customie/glass/1.png"));
        cell(a, 0);
        // Cell 0 clears the glasses layer, and the check follows at once without waiting.
        assertNull(a.imgList.get("glass").getDrawable());
    }

    @Test
    public void touchMovesScalesAndRotatesTheCurrentLayer() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        View touch = a.findViewById(R.id.touch);
        View body = a.imgList.get("body");
        // A one-finger drag of (30, 50) is expected to move the body by exactly that much once
        // layout runs.
        touch(touch, MotionEvent.ACTION_DOWN, 100, 100);
        touch(touch, MotionEvent.ACTION_MOVE, 130, 150);
        touch(touch, MotionEvent.ACTION_UP, 130, 150);
        run(100);
        assertEquals(30, body.getLeft());
        assertEquals(50, body.getTop());

        touch(touch, MotionEvent.ACTION_DOWN, 200, 100);
        // The second finger's index is packed into the action bits with
        // ACTION_POINTER_INDEX_SHIFT; the fingers start 100 apart.
        touch(touch, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100, 100, 100);
        // Spread 150 from a start of 100 gives scale 1.5.
        touch(touch, MotionEvent.ACTION_MOVE, 250, 100, 100, 100);
        assertEquals(1.5f, body.getScaleX(), 0.001);
        // Spread 200 gives 2.0.
        touch(touch, MotionEvent.ACTION_MOVE, 300, 100, 100, 100);
        assertEquals("each move scales by the spread since the last", 2f, body.getScaleX(), 0.001);
        // Spread 300 would give 3.0, over the 2.5 cap, so the scale is left alone.
        touch(touch, MotionEvent.ACTION_MOVE, 400, 100, 100, 100);
        assertEquals("past 2.5 the scale stays", 2f, body.getScaleX(), 0.001);
        // Spread 12 would fall below 0.3, so again nothing changes.
        touch(touch, MotionEvent.ACTION_MOVE, 112, 100, 100, 100);
        assertEquals("below 0.3 the scale stays", 2f, body.getScaleX(), 0.001);
        // The fingers now stand one above the other, 100 apart: the spread is back to its starting
        // 100 and the line between them has turned a quarter turn.
        touch(touch, MotionEvent.ACTION_MOVE, 100, 200, 100, 100);
        touch(touch, MotionEvent.ACTION_MOVE, 100, 200, 100, 100);
        run(100);
        assertEquals("back at the first spread", 1f, body.getScaleY(), 0.001);
        assertEquals("a quarter turn, however many moves", 90f, body.getRotation(), 0.001);

        // A TextTouchListener on pad moves text; the spread goes 100, 120, 140, giving 1.4, and a
        // vertical pair gives 90 degrees.
        View text = new View(a), pad = new View(a);    // the single-view listener steps the same way
        a.fr_sticker_container.addView(text);
        a.fr_sticker_container.addView(pad);
        pad.setOnTouchListener(new TextTouchListener(text, null, false));
        touch(pad, MotionEvent.ACTION_DOWN, 200, 100);
        touch(pad, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 220, 100, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 240, 100, 100, 100);
        assertEquals(1.4f, text.getScaleX(), 0.001);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 240, 100, 100);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 240, 100, 100);
        run(100);
        assertEquals(90f, text.getRotation(), 0.001);
    }

    @Test
    public void stickersAreAddedUpToThirtyAndDeletedOnTheTrash() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        tab(a, "sticker");
        // Each click on sticker cell 1 adds one more sticker view to the container.
        cell(a, 1);
        cell(a, 1);
        assertEquals(2, a.fr_sticker_container.getChildCount());
        ImageView sticker = (ImageView) a.fr_sticker_container.getChildAt(0);
        View other = a.fr_sticker_container.getChildAt(1);
        int otherTop = other.getTop();
        assertTrue(shows(sticker, "customie/girl/sticker/1.png"));

        // A drag up by half the sticker's height keeps it, and a drag down by its full height
        // drops it on the trash and deletes it.
        int step = sticker.getHeight() / 2;
        drag(sticker, -step);
        assertEquals("dropped away from the trash", 2, a.fr_sticker_container.getChildCount());
        assertEquals("the other sticker stays", otherTop, other.getTop());
        drag(sticker, 2 * step);
        assertEquals(1, a.fr_sticker_container.getChildCount());
        // The sticker list shrinks along with the container.
        assertEquals(1, a.stickerList.size());

        // With 1 left, 29 more reach the cap of 30 with no toast; the 31st is refused with the
        // size error.
        for (int i = 0; i < 29; i++) cell(a, 1);
        assertEquals(30, a.fr_sticker_container.getChildCount());
        assertNull(ShadowToast.getLatestToast());
        cell(a, 1);
        assertEquals(30, a.fr_sticker_container.getChildCount());
        assertEquals(a.getString(R.string.error_sticker_size_max), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedColourTintsTheCurrentLayerAndResetRestoresIt() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        a.findViewById(R.id.im_color_pick).performClick();
        assertEquals(View.VISIBLE, a.fr_color_pick.getVisibility());
        // Tints the body layer, the current layer on the first tab.
        pickRed(a);
        waitFor(() -> tinted(a.imgList.get("body"), "customie/girl/body/0default.png"));
        // Reset brings back the plain asset.
        a.findViewById(R.id.im_color_reset).performClick();
        waitFor(() -> shows(a.imgList.get("body"), "customie/girl/body/0default.png"));

        tab(a, "face");
        pickRed(a);
        ImageView eyeClose = a.findViewById(R.id.im_eye_close);
        // On the face tab the tint reaches the face, eye slots 0 and 1 and the closed-eye image,
        // but eye slot 2 stays plain.
        waitFor(() -> tinted(a.imgList.get("face"), "customie/girl/face/0default.png"));
        assertTrue(tinted(a.doubleList.get("eye").get(0), "customie/girl/eye/0defaultb.png"));
        assertTrue(tinted(a.doubleList.get("eye").get(1), "customie/girl/eye/0defaultm.png"));
        assertTrue(shows(a.doubleList.get("eye").get(2), "customie/girl/eye/0defaultf.png"));
        Bitmap tintedEyeClose = bitmap(eyeClose);
        a.findViewById(R.id.im_color_reset).performClick();
        waitFor(() -> shows(a.imgList.get("face"), "customie/girl/face/0default.png"));
        assertTrue(shows(a.doubleList.get("eye").get(0), "customie/girl/eye/0defaultb.png"));
        // After reset the closed-eye image no longer matches its tinted pixels.
        assertFalse(same(tintedEyeClose, bitmap(eyeClose)));

        CustomImageView decoded = new CustomImageView(a);    // an immutable bitmap tints too
        // The colour is opaque red.
        decoded.setImageColor(asset("customie/girl/body/0default.png"), 0xFFFF0000);
        assertTrue(tinted(decoded, "customie/girl/body/0default.png"));
    }

    @Test
    public void textTabShowsCurvesRecoloursAndDeletesTheText() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        tab(a, "text");
        ((EditText) a.findViewById(R.id.sub_text_edt)).setText("Hello");
        // Typing into the text field shows the preview holding that text.
        assertEquals(View.VISIBLE, a.customTextPreview.getVisibility());
        assertEquals("Hello", a.customTextPreview.getText());

        CurvedView curved = a.customTextPreview.tv_preview;
        // A reference view with the same text and the font at position 1; matching measured sizes
        // stands in for matching the typeface.
        CurvedView expected = new CurvedView(a);
        expected.setText("Hello");
        expected.setTypeface(SessectionData.getIntance().arrFont.get(1).getTypeFace());
        RecyclerView fonts = a.findViewById(R.id.re_font);
        // Lets the font list lay out so a view holder exists at position 1.
        run(100);
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(sameSize(expected, curved));
        ((SeekBar) a.findViewById(R.id.s_curved)).setProgress(450);
        // The curve bar at 450 is expected to bend the text like an angle of 90.
        expected.setAngle(90);
        assertTrue(sameSize(expected, curved));

        a.findViewById(R.id.im_color_pick).performClick();
        pickRed(a);
        // After the pick, the drawn text holds at least one exactly opaque red pixel.
        assertTrue(hasColour(curved, 0xFFFF0000));

        a.findViewById(R.id.im_del_text).performClick();
        assertEquals(View.GONE, a.customTextPreview.getVisibility());
        // Deleting hides the preview and empties its text.
        assertEquals("", a.customTextPreview.getText());
    }

    @Test
    public void resetPutsBackTheGenderDefaultsAndClearsStickersAndText() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        tab(a, "text");
        ((EditText) a.findViewById(R.id.sub_text_edt)).setText("Hello");
        run(50);
        View text = a.customTextPreview.root;
        // The height before dragging; reset has to give it back.
        int height = a.customTextPreview.getHeight();
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        // Drags the text root down by 40.
        touch(text, MotionEvent.ACTION_MOVE, 10, 50);
        touch(text, MotionEvent.ACTION_UP, 10, 50);
        tab(a, "sticker");
        cell(a, 1);
        tab(a, "body");
        cell(a, 2);
        // Cell 2 on the body tab shows asset 3.
        waitFor(() -> shows(a.imgList.get("body"), "customie/girl/body/3.png"));

        a.findViewById(R.id.im_reset).performClick();
        waitFor(() -> shows(a.imgList.get("body"), "customie/girl/body/0default.png"));
        // Reset clears every sticker and hides the text, which returns to its placeholder.
        assertEquals(0, a.fr_sticker_container.getChildCount());
        assertEquals(View.GONE, a.customTextPreview.getVisibility());
        assertEquals("Text preview", a.customTextPreview.getText());
        ImageAdapter list = (ImageAdapter) list(a).getAdapter();
        // The default cell is selected again and the picked one is not.
        assertTrue(list.arrayList.get(0).isSelect);
        assertFalse(list.arrayList.get(2).isSelect);
        tab(a, "text");
        assertEquals("the text's drag margins are cleared", height, a.customTextPreview.getHeight());

        a.onBackPressed();
        // Right after a reset there is nothing to lose, so back finishes without a dialog.
        assertTrue("nothing unsaved: back leaves at once", a.isFinishing());
    }

    @Test
    public void drawerRowsStartTheirScreens() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        // The latest dialog is still the gender chooser from create(); the create row must not
        // open another.
        Dialog genderDialog = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.m_create).performClick();
        settle();
        assertSame("already creating: no chooser", genderDialog, ShadowDialog.getLatestDialog());

        a.findViewById(R.id.m_folder).performClick();
        // getNextStartedActivity takes the started intent off the queue, so the random check below
        // sees only its own.
        assertEquals(FolderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.m_rate).performClick();
        assertEquals("Rate", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).getText().toString());

        a.findViewById(R.id.m_random).performClick();
        // Choosing Boy in the random chooser starts RandomActivity with that gender and finishes
        // the editor.
        press(BUTTON_NEGATIVE);
        Intent random = shadowOf(app).getNextStartedActivity();
        assertEquals(RandomActivity.class.getName(), random.getComponent().getClassName());
        assertEquals(Contans.GEN.BOY, app.currentGen);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesDrawerThenSavePanelThenColoursThenAsksAboutUnsavedChanges() throws Exception {
        CreateActivity a = create(BUTTON_POSITIVE);
        a.findViewById(R.id.im_toolbar_menu).performClick();
        // Draws frames so the drawer's animation can actually open it.
        frames(a);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        a.onBackPressed();
        frames(a);
        assertFalse(a.drawerLayout.isDrawerVisible(GravityCompat.START));

        a.findViewById(R.id.im_toolbar_save).performClick();
        assertEquals(View.VISIBLE, a.fr_main_layout_save.getVisibility());
        a.onBackPressed();
        // Closing the save panel needs the looper to run before it is gone.
        settle();
        assertEquals(View.GONE, a.fr_main_layout_save.getVisibility());

        a.findViewById(R.id.im_color_pick).performClick();
        a.onBackPressed();
        assertEquals(View.GONE, a.fr_color_pick.getVisibility());
        // Back only hides the colour panel; the activity stays.
        assertFalse(a.isFinishing());

        // Picking a part counts as an unsaved change, so back now asks first, and "Leave" then
        // finishes.
        cell(a, 1);
        a.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(a.isFinishing());
        assertEquals("Leave", confirm.getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    // ---- helpers ----

    private CreateActivity create(int gender) throws Exception {
        // Opens the editor for the given chooser button and waits until the body layer has an
        // image.
        MainActivity main = launch(true);
        main.findViewById(R.id.ll_create).performClick();
        press(gender);
        controller = next(main, CreateActivity.class);
        CreateActivity a = controller.get();
        waitFor(() -> a.imgList.get("body").getDrawable() != null);
        return a;
    }

    /**
     * Moves the pager to the tab's index in the app's part list and lets the page build.
     */
    private static void tab(CreateActivity a, String tag) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewpager_main)).setCurrentItem(App.seft().currentCustomie.indexOf(tag));
        settle();
    }

    /** The image list of the tab shown. */
    private static RecyclerView list(CreateActivity a) {
        ViewPager pager = a.findViewById(R.id.viewpager_main);
        // Asks the pager's adapter for the page at the current position and finds that page's
        // image list.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.re_sub_list_image);
    }

    /** Clicks a cell of the image list shown. */
    private static void cell(CreateActivity a, int position) {
        // The wait before the click lets the list lay out so the holder exists; the wait after
        // lets work posted by the click run.
        run(50);
        list(a).findViewHolderForAdapterPosition(position).itemView.performClick();
        run(50);
    }

    private static void pickRed(CreateActivity a) {
        run(50);
        // Touches the colour picker at (1, 1), which the tests use as red.
        touch(a.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN, 1, 1);
    }

    /** Drags a sticker down by dy from its centre and lets go. */
    private static void drag(View sticker, int dy) {
        // Centre in the parent's coordinates; the press is held 200 ms and each later step is
        // followed by 100 ms of looper time.
        int x = sticker.getLeft() + sticker.getWidth() / 2, y = sticker.getTop() + sticker.getHeight() / 2;
        touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        run(200);
        touch(sticker, MotionEvent.ACTION_MOVE, x, y + dy);
        run(100);
        touch(sticker, MotionEvent.ACTION_UP, x, y + dy);
        run(100);
    }

    /** A touch with one or two fingers at (x0, y0) and (x1, y1). */
    private static void touch(View view, int action, float... xy) {
        // Two numbers per finger, so n is one or two; pointer ids follow the index, 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta and button state are 0, precision is 1, and
        // device, edge flags, source and flags are 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once dispatched.
        event.recycle();
    }

    private static void run(int ms) {
        // Rounds ms up to whole 50 ms steps, so 120 runs three steps and 0 runs none; the short
        // real sleep gives other threads time to post their results.
        for (int t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Draws the screen for half a second of frames, as the device does while views animate. */
    private static void frames(CreateActivity a) {
        View root = a.getWindow().getDecorView();
        // An off-screen canvas the size of the window; 30 frames of 16 ms cover about half a
        // second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Ms until the view gets that visibility, or -1 past max. */
    private static long until(View view, int visibility, int max) {
        // The clock here moves as run idles the looper, so the count is in looper time.
        long start = SystemClock.uptimeMillis();
        while (view.getVisibility() != visibility) {
            // The limit is checked before each step, so a view that turns after the last step can
            // report up to 50 ms past max; one already there reports 0.
            if (SystemClock.uptimeMillis() - start > max) return -1;
            run(50);
        }
        return SystemClock.uptimeMillis() - start;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 10 settles, then the condition is asserted once more so that a failure shows up
        // as an assertion.
        for (int i = 0; i < 10 && !condition.call(); i++) settle();
        assertTrue(condition.call());
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        // Any drawable that is not a BitmapDrawable gives null, which same treats as a mismatch.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static Bitmap asset(String path) throws Exception {
        // try-with-resources closes the asset stream after decoding.
        try (InputStream in = App.seft().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean shows(ImageView view, String asset) throws Exception {
        return same(bitmap(view), asset(asset));
    }

    /** The layer shows the asset's shape in other colours. */
    private static boolean tinted(ImageView view, String asset) throws Exception {
        Bitmap shown = bitmap(view), plain = asset(asset);
        // Tinted means an image of the asset's width whose pixels differ; an empty layer fails.
        return shown != null && shown.getWidth() == plain.getWidth() && !same(shown, plain);
    }

    private static boolean same(Bitmap a, Bitmap b) {
        // Null or differently sized bitmaps never match; otherwise every ARGB pixel must be equal.
        if (a == null || b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) return false;
        int[] pa = new int[a.getWidth() * a.getHeight()], pb = new int[pa.length];
        a.getPixels(pa, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        b.getPixels(pb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return Arrays.equals(pa, pb);
    }

    private static boolean sameSize(View expected, View actual) {
        // UNSPECIFIED lets each view measure at its natural size, so the sizes depend only on
        // text, font and curve.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        expected.measure(any, any);
        actual.measure(any, any);
        return expected.getMeasuredWidth() == actual.getMeasuredWidth()
                && expected.getMeasuredHeight() == actual.getMeasuredHeight();
    }

    private static boolean hasColour(View view, int colour) {
        // Runs the looper first so pending updates are drawn, then looks for an exact ARGB match
        // anywhere in the view.
        run(50);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        for (int p : px) if (p == colour) return true;
        return false;
    }
}

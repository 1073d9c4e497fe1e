/*
 * Checks the lower-level rules the screens rely on, without driving any activity. Covered are
 * SessectionData's asset prefixes, default images, per-gender list cache and saved list, ItemImage
 * and ItemFont path derivation, MyFilter's colour matrices, App's per-tag positions and gender
 * switch, and CustomResetView's event posting. Prefixes and lists follow the gender set through
 * app.changeGen, so each test sets the gender it needs before asserting. SessectionData is reached
 * through its singleton, so lists it caches stay for the rest of a test.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import android.view.View;

import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFont;
import com.cyvomex.avatarmaker.new2018.free.model.ItemImage;
import com.cyvomex.avatarmaker.new2018.free.ultils.Contans;
import com.cyvomex.avatarmaker.new2018.free.ultils.MyFilter;
import com.cyvomex.avatarmaker.new2018.free.view.widget.CustomResetView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the screens rest on: asset paths and caches, item paths, tint matrices, App's state.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void assetPathsFollowGenderAndSharedTags() {
        SessectionData data = SessectionData.getIntance();
        app.changeGen(Contans.GEN.GIRL);
        // Glass and background have no gender folder, while hair does.
        assertEquals("thumb/glass", data.getPrefix("glass"));
        assertEquals("thumb/background", data.getPrefix("background"));
        assertEquals("thumb/girl/hair", data.getPrefix("hair"));
        assertEquals("file:///android_asset/customie/girl/body/0default.png", data.getDefaultImage("body"));
        // The suffix goes after 0default, e.g. eye with m gives 0defaultm.png.
        assertEquals("file:///android_asset/customie/girl/eye/0defaultm.png", data.getDefaultImage("eye", "m"));
        app.changeGen(Contans.GEN.BOY);
        assertEquals("thumb/boy/hair", data.getPrefix("hair"));
        // A shared tag keeps its shared default path under the boy gender too.
        assertEquals("file:///android_asset/customie/background/0default.png", data.getDefaultImage("background"));
    }

    @Test
    public void partListsAreLoadedOncePerGender() throws Exception {
        SessectionData data = SessectionData.getIntance();
        app.changeGen(Contans.GEN.BOY);
        ArrayList<ItemImage> boy = data.getListOf("body");
        // The boy body folder yields three items, 1.png first.
        assertEquals(3, boy.size());
        assertEquals("thumb/boy/body/1.png", boy.get(0).path);
        assertTrue(data.listBoy.containsKey("body"));
        // After one item is removed from the cached list, getListOf returns 2, so it serves the
        // cache instead of reading the folder again.
        data.listBoy.get("body").remove(0);
        assertEquals("cached list served", 2, data.getListOf("body").size());
        app.changeGen(Contans.GEN.GIRL);
        // Switching gender reads the girl folder; the boy cache is kept apart.
        assertEquals("thumb/girl/body/1.png", data.getListOf("body").get(0).path);
        // getListCustomie holds exactly the TAB_GIRL keys, and its text entry has no images.
        assertEquals(new java.util.HashSet<>(Arrays.asList(Contans.TAB_GIRL)), data.getListCustomie().keySet());
        assertTrue(data.getListCustomie().get("text").isEmpty());
    }

    @Test
    public void savedListTakesNewPicturesFirst() {
        SessectionData data = SessectionData.getIntance();
        // A null path is ignored, not added.
        data.addOnListSave(null);
        assertEquals(0, data.arrListAnimeCreated.size());
        data.addOnListSave("/a.png");
        data.addOnListSave("/b.png");
        // Newest first: b, added after a, lands at index 0.
        assertEquals("/b.png", data.arrListAnimeCreated.get(0).path);
    }

    @Test
    public void itemPathsPointAtFullImagesAndLayers() {
        ItemImage hair = new ItemImage("thumb/girl/hair/2.png");
        // fullpath puts the asset URI before the thumb path; pathGlide and pathBitmap swap thumb
        // for customie, with and without the URI.
        assertEquals("file:///android_asset/thumb/girl/hair/2.png", hair.fullpath);
        assertEquals("file:///android_asset/customie/girl/hair/2.png", hair.pathGlide);
        assertEquals("customie/girl/hair/2.png", hair.pathBitmap);
        // getImg puts f, m or b before .png for the front, middle and back layers, e.g. 2.png
        // becomes 2f.png.
        assertEquals("file:///android_asset/customie/girl/hair/2f.png", hair.getImg(Contans.SELECT_IMAGE.FRIST));
        assertEquals("file:///android_asset/customie/girl/hair/2m.png", hair.getImg(Contans.SELECT_IMAGE.MIDDLE));
        assertEquals("file:///android_asset/customie/girl/hair/2b.png", hair.getImg(Contans.SELECT_IMAGE.BACK));

        ItemFont font = new ItemFont("font/DejaVuSerif.ttf");
        // toString drops the folder and the extension.
        assertEquals("DejaVuSerif", font.toString());
        assertNotNull(font.getTypeFace());
        // A font file missing from assets gives a null typeface instead of an exception.
        assertNull(new ItemFont("font/Missing.ttf").getTypeFace());
    }

    @Test
    public void tintMapsTheBaseColourOntoThePickedOne() {
        // In the 4x5 colour matrix, indexes 4, 9 and 14 are the red, green and blue offsets and 18
        // the alpha scale; for pick 200,61,0 over base 63,61,74 the offsets are 200-63 = 137,
        // 61-61 = 0 and 0-74 = -74.
        float[] m = MyFilter.getHairFColorByint(Color.argb(255, 200, 61, 0));
        assertEquals(137f, m[4], 0f);
        assertEquals(0f, m[9], 0f);
        assertEquals(-74f, m[14], 0f);
        assertEquals(1f, m[18], 0f);
        // Alpha 0 gives 0.5 at index 18, against 1 for full alpha.
        assertEquals(0.5f, MyFilter.getHairFColorByint(Color.argb(0, 1, 2, 3))[18], 0f);
        // For the same colour, the back-layer matrix equals the front one.
        assertArrayEquals(m, MyFilter.getHairBColorByint(Color.argb(255, 200, 61, 0)), 0f);

        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap base = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Drawing the base colour through the filter yields exactly the pick, e.g. red 63 + 137 =
        // 200.
        base.eraseColor(Color.rgb(63, 61, 74));
        Paint paint = new Paint();
        paint.setColorFilter(MyFilter.getColorFilter(Color.rgb(200, 61, 0)));
        new Canvas(pixel).drawBitmap(base, 0, 0, paint);
        assertEquals(Color.rgb(200, 61, 0), pixel.getPixel(0, 0));
    }

    @Test
    public void appKeepsPositionsAndSwitchesTabsWithGender() {
        // An unknown tag reads as -1.
        assertEquals(-1, app.getPreposition("no_such_tag"));
        app.putPreposition("hair", 2);
        assertEquals(2, app.getPreposition("hair"));
        // putDefault sets hair to 0 and eye_brows to 1, and leaves glass unset at -1.
        app.putDefault();
        assertEquals(0, app.getPreposition("hair"));
        assertEquals(1, app.getPreposition("eye_brows"));
        assertEquals(-1, app.getPreposition("glass"));
        app.changeGen(Contans.GEN.BOY);
        assertEquals(Contans.GEN.BOY, app.currentGen);
        // currentCustomie follows TAB_BOY in its order, body first.
        assertEquals(Arrays.asList(Contans.TAB_BOY), app.currentCustomie);
        assertEquals("body", app.currentCustomie.get(0));
    }

    public static class Events {
        final ArrayList<String> types = new ArrayList<>();

        @Subscribe
        public void on(ActionEvent event) {
            types.add(event.type);
        }
    }

    /** The growing circle posts its action at full cover only on the run that asked for it. */
    @Test
    public void resetCirclePostsItsActionOnlyWhenAsked() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Measured at exactly 20x20 so the circle has a size to grow to.
        CustomResetView circle = new CustomResetView(app);
        int size = View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY);
        circle.measure(size, size);
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // onStartAndSendEvent starts the growth with an event to post, and each draw advances it
        // until isDraw turns false.
        circle.onStartAndSendEvent("START_RELOAD");
        while (circle.isDraw) circle.draw(canvas);
        // onStart runs the same growth without an event, so the list must still hold only the one
        // type.
        circle.onStart();
        while (circle.isDraw) circle.draw(canvas);
        assertEquals(Arrays.asList("START_RELOAD"), events.types);
    }
}

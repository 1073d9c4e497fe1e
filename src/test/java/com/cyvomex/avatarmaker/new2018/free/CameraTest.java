/*
 * Drives CameraActivity end to end under Robolectric. openCamera walks from MainActivity through
 * the gender dialog and CreateActivity's background tab to the camera button. It keeps the
 * CreateActivity and the camera's controller in fields, so a test can check what reaches the
 * editor or cycle the activity's lifecycle. field reads private state by reflection, cameraOf uses
 * it to reach the Camera the activity holds, and shoot presses capture and then completes the
 * autofocus pass that capture waits on. The tests cover filtering and the seek bar, an empty shot,
 * retake and accept with a camera shadow that returns a real JPEG, a denied permission, and
 * GPUTool's filter factory and adjuster on their own.
 */
package com.cyvomex.avatarmaker.new2018.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvomex.avatarmaker.new2018.free.ui.activity.CameraActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.CreateActivity;
import com.cyvomex.avatarmaker.new2018.free.ui.activity.MainActivity;
import com.cyvomex.avatarmaker.new2018.free.ultils.GPUTool;
import com.cyvomex.avatarmaker.new2018.free.ultils.GPUTool.FilterType;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * The photo background through CameraActivity, and the filter rules TaskLoadImage rests on.
 * Robolectric's camera hands out an empty JPEG, and GPUImage draws nothing without GL.
 */
public class CameraTest extends AppTestBase {
    /**
     * Set by openCamera; the accept test checks that the editor's background layer ends up holding
     * the photo's drawable.
     */
    private CreateActivity create;
    /**
     * Kept as a controller, not just the activity, so a test can pause and resume CameraActivity.
     */
    private ActivityController<CameraActivity> camera;

    /** Main -> create as girl -> background tab -> camera button, with a back camera on board. */
    private CameraActivity openCamera(boolean grantCamera) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 before anything starts, so the activity has a
        // camera to find and open.
        ShadowCamera.addCameraInfo(0, info);
        // With the permission granted up front the activity opens the camera at once; without it
        // the activity has to ask, which is what withoutCameraPermissionNoCameraOpens plays
        // through.
        if (grantCamera) shadowOf(app).grantPermissions("android.permission.CAMERA");
        MainActivity main = launch(true);
        main.findViewById(R.id.ll_create).performClick();
        // The positive button of the gender chooser is "Girl", as CreateTest checks.
        press(DialogInterface.BUTTON_POSITIVE);
        create = next(main, CreateActivity.class).get();
        ((ViewPager) create.findViewById(R.id.viewpager_main)).setCurrentItem(app.currentCustomie.indexOf("background"));
        // Lets the background page build before its camera button is looked up.
        settle();
        View pick = create.findViewById(R.id.im_camera_pick);
        assertEquals(View.VISIBLE, pick.getVisibility());
        pick.performClick();
        camera = next(create, CameraActivity.class);
        return camera.get();
    }

    /**
     * getDeclaredField sees only one class, so the lookup starts at the object's own class and
     * climbs each superclass; the first match wins, and NoSuchFieldException is thrown only when
     * no class in the chain declares the name.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Camera cameraOf(CameraActivity cam) throws Exception {
        // Two reflective hops, first to the activity's mCamera object and then to its
        // mCameraInstance; the result is null when no camera was opened.
        return (Camera) field(field(cam, "mCamera"), "mCameraInstance");
    }

    /** Capture waits for one autofocus pass of the camera; the camera finishes it. */
    private static void shoot(CameraActivity cam) throws Exception {
        Camera camera = cameraOf(cam);
        cam.findViewById(R.id.im_capture).performClick();
        // The click has to request autofocus before the shadow's stored callback can be fired;
        // firing it with success true lets the capture go ahead.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        settle();
    }

    @Test
    public void cameraShowsAvatarFiltersAdjustsAndReportsAnEmptyShot() throws Exception {
        CameraActivity cam = openCamera(true);
        Bitmap avatar = ((BitmapDrawable) ((ImageView) cam.findViewById(R.id.im_anime_preview)).getDrawable()).getBitmap();
        // The overlay shows the avatar at the width the editor's preview frame had.
        assertEquals(create.fr_avata_preview.getWidth(), avatar.getWidth());

        Camera camera = cameraOf(cam);
        assertNotNull(camera);
        assertEquals(320, camera.getParameters().getPictureSize().width);   // first size of at most 600
        // The preview size is expected to share the picture size's width.
        assertEquals(320, camera.getParameters().getPreviewSize().width);

        RecyclerView list = cam.findViewById(R.id.re_filter);
        // One cell per asset in the filter folder plus a leading cell for no filter; with 10
        // assets, for example, the adapter reports 11 items.
        assertEquals(1 + app.getAssets().list("filter").length, list.getAdapter().getItemCount());
        assertNull(list.getChildAt(0).findViewById(R.id.tv_filter));      // the "none" cell
        // Position 2 is the second filter asset; its label text is the asset path, which then
        // loads the expected lookup table.
        View cell = list.getChildAt(2);
        String table = ((TextView) cell.findViewById(R.id.tv_filter)).getText().toString();
        cell.performClick();
        GPUImageLookupFilter filter = (GPUImageLookupFilter) field(cam, "mFilter");
        // sameAs compares pixels, so the filter must hold a bitmap equal to the table, not
        // necessarily the same object.
        assertTrue(filter.getBitmap().sameAs(Helper.getIntance().createBimapAsset(table)));
        ((SeekBar) cam.findViewById(R.id.seek_adjuster)).setProgress(30);
        // The seek bar runs 0..100 and the lookup intensity follows it as a fraction: 30 becomes
        // 0.3.
        assertEquals(0.3f, (float) field(filter, "intensity"), 1e-6);

        shoot(cam);
        // Robolectric's empty JPEG decodes to nothing, so the activity reports an error toast and
        // leaves the photo view hidden.
        assertEquals(cam.getString(R.string.error_take_pickture), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cam.findViewById(R.id.imgPhoto).getVisibility());
    }

    /** A camera that delivers a real 600x450 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The Camera being shadowed, handed to the JPEG callback as its source camera.
         */
        @RealObject Camera real;

        /**
         * Skips the shutter and raw callbacks and calls the JPEG callback synchronously with a
         * blank 600x450 bitmap compressed at quality 90.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void retakeThenOkMakesTheShotCreatesBackground() throws Exception {
        CameraActivity cam = openCamera(true);
        ImageView photo = cam.findViewById(R.id.imgPhoto);
        camera.pause().resume();                      // away and back: the camera opens again
        assertNotNull(cameraOf(cam));
        shoot(cam);
        // The 600-wide, 450-tall shot comes back 450 wide.
        assertEquals(450, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());   // turned upright
        assertEquals(View.VISIBLE, cam.findViewById(R.id.im_del).getVisibility());

        Camera first = cameraOf(cam);
        cam.findViewById(R.id.im_del).performClick();
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, cam.findViewById(R.id.im_capture).getVisibility());
        // Deleting the shot releases the camera in use, and a different instance is opened for the
        // retake.
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, cameraOf(cam));

        shoot(cam);
        assertEquals(View.VISIBLE, cam.findViewById(R.id.im_ok).getVisibility());
        Camera second = cameraOf(cam);
        cam.findViewById(R.id.im_ok).performClick();
        // Accepting releases the second camera too before the activity finishes.
        assertTrue(shadowOf(second).isReleased());
        assertTrue(cam.isFinishing());
        // The same drawable object, not a copy, becomes the editor's background layer.
        assertSame(photo.getDrawable(), create.imgList.get("background").getDrawable());
    }

    @Test
    public void withoutCameraPermissionNoCameraOpens() throws Exception {
        CameraActivity cam = openCamera(false);
        ShadowActivity.PermissionsRequest request = shadowOf(cam).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        // The permission answer is played in by calling the result callback directly with a
        // denial.
        cam.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Can't grand permission camera!", ShadowToast.getTextOfLatestToast());
        // After the denial no camera instance exists at all.
        assertNull(cameraOf(cam));

        cam.findViewById(R.id.im_capture).performClick();
        // Capture with no camera gives a generic error toast, keeps the capture button visible and
        // leaves the loading indicator hidden.
        assertEquals("Something went wrong, please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cam.findViewById(R.id.im_capture).getVisibility());
        assertEquals(View.GONE, cam.findViewById(R.id.im_load_cap).getVisibility());
    }

    /**
     * What TaskLoadImage renders with: each FilterType's filter, and the 0..100 seek value as
     * each filter's strength. (getBitmapWithFilterApplied itself needs EGL, absent on this host.)
     */
    @Test
    public void filterTypesAndTheirStrength() throws Exception {
        // Filters come straight from the factory, outside any activity.
        GPUImageFilter contrast = GPUTool.createFilterForType(app, FilterType.CONTRAST);
        assertTrue(contrast instanceof GPUImageContrastFilter);
        // CONTRAST starts at a contrast of 2.0.
        assertEquals(2.0f, (float) field(contrast, "contrast"), 1e-6);
        assertTrue(GPUTool.createFilterForType(app, FilterType.GRAYSCALE) instanceof GPUImageGrayscaleFilter);
        GPUImageFilter sepia = GPUTool.createFilterForType(app, FilterType.SEPIA);
        assertTrue(sepia instanceof GPUImageSepiaToneFilter);
        GPUImageLookupFilter lookup = (GPUImageLookupFilter) GPUTool.createFilterForType(app, FilterType.LOOKUP);
        // LOOKUP loads the first asset listed in the filter folder, with the folder prefixed to
        // its name.
        String first = "filter/" + app.getAssets().list("filter")[0];
        assertTrue(lookup.getBitmap().sameAs(Helper.getIntance().createBimapAsset(first)));

        // One 0..100 value feeds each adjuster, and each filter maps it onto its own scale: 75
        // gives contrast 3.0, 25 gives sepia 0.5, 40 gives lookup 0.4.
        new GPUTool.FilterAdjuster(contrast).adjust(75);
        new GPUTool.FilterAdjuster(sepia).adjust(25);
        new GPUTool.FilterAdjuster(lookup).adjust(40);
        assertEquals(3.0f, (float) field(contrast, "contrast"), 1e-6);
        assertEquals(0.5f, (float) field(sepia, "intensity"), 1e-6);
        assertEquals(0.4f, (float) field(lookup, "intensity"), 1e-6);
    }
}

/*
 * Shows a live camera preview through GPUImage, lets the user pick a lookup filter from a
 * horizontal list, captures a photo and hands it back over EventBus. onCreate wires the views and
 * opens the camera once permission is granted; onResume fills the filter list and reopens a camera
 * that onPause released. A capture swaps the shutter for a loading icon, shoots after focusing,
 * then shows the result with OK and delete buttons. Delete reopens the camera for another shot,
 * while OK releases it, posts the photo and finishes.
 */
package com.cyvomex.avatarmaker.new2018.free.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyvomex.avatarmaker.new2018.free.R;
import com.cyvomex.avatarmaker.new2018.free.adapter.FilterAdapter;
import com.cyvomex.avatarmaker.new2018.free.cons.TodoAction;
import com.cyvomex.avatarmaker.new2018.free.data.SessectionData;
import com.cyvomex.avatarmaker.new2018.free.listener.Onclick;
import com.cyvomex.avatarmaker.new2018.free.model.ActionEvent;
import com.cyvomex.avatarmaker.new2018.free.model.ItemFilter;
import com.cyvomex.avatarmaker.new2018.free.ultils.GPUTool;
import com.cyvomex.avatarmaker.new2018.free.ultils.Helper;
import com.cyvomex.avatarmaker.new2018.free.ultils.camera.CameraHelper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener,Onclick {
    /**
     * Draws the preview through the current filter into the surfaceView and saves filtered
     * captures.
     */
    GPUImage mGPUImage;
    /**
     * im_capture and im_load_cap trade places while a shot runs; im_ok and im_del appear once a
     * photo is shown.
     */
    ImageView im_capture,im_ok,im_del,im_load_cap;
    ImageView imgPhoto,im_anime_preview;
    /**
     * Slot 0 of the sticky ActionEvent, set in onEvent; stays null if none was posted.
     */
    Bitmap current_anime;
    /**
     * Null means no filter is picked; takePicture then shows the rotated shot without saving it.
     */
    GPUImageLookupFilter mFilter;
    Bitmap currentBg;
    GPUTool.FilterAdjuster mFilterAdjuster;
    CameraLoader mCamera;
    RecyclerView re_filter;
    /**
     * Filled once by setUpFilter: a null entry at index 0, then the session's filters.
     */
    ArrayList<ItemFilter> arrFIlter = new ArrayList<>();
    FilterAdapter filterAdapter;
    CameraHelper mCameraHelper;
    /**
     * Set when onPause released an open camera, so that onResume opens it again.
     */
    boolean isCameraPaused;




    /**
     * Wires listeners, binds GPUImage to the surfaceView and opens the camera at once unless the
     * runtime CAMERA permission is still missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus delivers a pending sticky ActionEvent during register, so registering before
        // the overlay check lets current_anime already be set; the isRegistered guard avoids
        // EventBus's error on a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        setContentView(R.layout.activity_camera);
        SeekBar seekBar = findViewById(R.id.seek_adjuster);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.im_back).setOnClickListener(this);
        im_capture= findViewById(R.id.im_capture);
        im_ok=findViewById(R.id.im_ok);
        im_del=findViewById(R.id.im_del);
        im_load_cap=findViewById(R.id.im_load_cap);
        im_capture.setOnClickListener(this);
        im_ok.setOnClickListener(this);
        im_del.setOnClickListener(this);
        re_filter=findViewById(R.id.re_filter);


        imgPhoto=findViewById(R.id.imgPhoto);
        im_anime_preview=findViewById(R.id.im_anime_preview);
        if(current_anime!=null)
            im_anime_preview.setImageBitmap(current_anime);
        mGPUImage = new GPUImage(this);
        this.mGPUImage.setGLSurfaceView(findViewById(R.id.surfaceView));
        mCameraHelper = new CameraHelper(this);

        mCamera=new CameraLoader();

        // Below API 23 the install-time grant suffices; from M on, a missing grant sends request
        // code 0 and opening waits for onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CAMERA},0);
            }else{
                mCamera.onResume();
            }
        }else{
            mCamera.onResume();
        }

    }
    /**
     * Reads the stored sticky event rather than the argument and casts its slot 0 to Bitmap, so
     * the non-sticky ACTION_CAMERA_OK post carrying a Drawable never reaches the cast.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEvent(ActionEvent actionEvent){
        ActionEvent event=EventBus.getDefault().getStickyEvent(ActionEvent.class);

        if(event!=null){
            current_anime=(Bitmap) event.data[0];
        }
    }
    /**
     * Runs on every onResume: layout manager and adapter are rebuilt each time, but the list is
     * filled only while empty, so entries aren't added twice.
     */
    private void setUpFilter() {
        re_filter.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        if(arrFIlter.size()==0)
        {
            // Null placeholder ahead of the session filters; onClick reads the name at its
            // position, so it relies on not receiving 0.
            arrFIlter.add(null);
            arrFIlter.addAll(SessectionData.getIntance().getListFilter());
        }



        filterAdapter=new FilterAdapter(arrFIlter,this);
        re_filter.setAdapter(filterAdapter);
    }
    /**
     * Reopens the camera only if onPause closed one; on the first resume the flag is false, so the
     * open done in onCreate isn't repeated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpFilter();
        if (isCameraPaused) {
            isCameraPaused = false;
            mCamera.onResume();
        }
    }

    /**
     * Any non-granted result shows a toast and leaves the camera closed; otherwise it opens. An
     * empty results array passes the loop and also opens it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                Helper.getIntance().showToast(this,"Can't grand permission camera!");
                return;
            }
        }
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        // Releases the camera before the activity pauses; onResume opens it again.
        isCameraPaused = mCamera.mCameraInstance != null;
        // The flag is read before this call because releaseCamera nulls mCameraInstance; in the
        // other order it would always be false.
        mCamera.onPause();
        super.onPause();
    }
    private class CameraLoader {
        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;

        /**
         * setUpCamera overwrites mCameraInstance, so callers release an open camera first, as the
         * delete button does.
         */
        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        /**
         * On open failure a toast is shown and mCameraInstance stays null, which the capture
         * handler and onPause both check.
         */
        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            if(mCameraInstance==null){
                Helper.getIntance().showToast(CameraActivity.this);
                return;
            }
            Camera.Parameters parameters = mCameraInstance.getParameters();

            // When continuous picture focus isn't offered the mode is left as is, and the capture
            // handler calls autoFocus before shooting.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<Camera.Size> previewSize=parameters.getSupportedPreviewSizes();
            List<Camera.Size>sizeList=parameters.getSupportedPictureSizes();

            // Picks the first listed size no wider than 600, so the result depends on the driver's
            // order: 1920x1080, 1280x720, 640x480, 320x240 gives 640x480, the same list ascending
            // gives 320x240. With none that narrow the default stays; the preview loop below uses
            // the same rule.
            for(int i=0;i<sizeList.size();i++){
                if(sizeList.get(i).width<=600){
                    parameters.setPictureSize(sizeList.get(i).width,sizeList.get(i).height);
                    break;
                }

            }

            for(int i=0;i<previewSize.size();i++){
                if(previewSize.get(i).width<=600){
                    parameters.setPreviewSize(previewSize.get(i).width,previewSize.get(i).height);
                    break;
                }

            }
            parameters.setPictureFormat(ImageFormat.JPEG);

            mCameraInstance.setParameters(parameters);

            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // Front cameras are mirrored horizontally; the rotation handed to GPUImage is a fixed
            // 90 degrees.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImage.setUpCamera(mCameraInstance, 90,
                    flipHorizontal, false);
        }

        /**
         * A safe way to get an instance of the Camera object.
         */
        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
               e.printStackTrace();
                // Camera is not available or doesn't exist
            }
            return c;
        }

        /**
         * Returns early when nothing is open, so onPause and the back, delete and OK buttons can
         * each call it without checking.
         */
        private void releaseCamera() {
            if (mCameraInstance == null) {
                return;
            }
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_back:
                mCamera.releaseCamera();
                finish();
                break;
            case R.id.im_capture:
                updateState(true);
                 if(mCamera.mCameraInstance==null){
                     Helper.getIntance().showToast(this);
                     updateState(false);
                     return;
                }

                // Stops a second takePicture while one is running; delete or a failed shot turns
                // it back on.
                im_capture.setEnabled(false);
                Camera.Parameters parameters = mCamera.mCameraInstance.getParameters();
                 // Continuous focus shoots at once; otherwise autoFocus runs and takePicture
                 // follows in its callback whether focusing succeeded or not.
                 if (parameters.getFocusMode().equals(
                         Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    takePicture();
                }
                else {
                    mCamera.mCameraInstance.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            takePicture();
                        }
                    });
                }
                break;
            case R.id.im_del:
                // Hides the result and reopens the camera after releasing it, then re-enables the
                // shutter disabled at capture and hides OK and delete.
                imgPhoto.setImageResource(0);
                imgPhoto.setVisibility(View.GONE);
                mCamera.releaseCamera();
                mCamera.onResume();
                im_capture.setEnabled(true);
                updateState(false);
                updateUi(false);
                break;
            case R.id.im_ok:
                mCamera.releaseCamera();
                CreateActivity.todo=TodoAction.TODO_NOTING;
                // Posted without sticky, so only subscribers registered right now receive it; slot
                // 0 holds imgPhoto's current Drawable.
                EventBus.getDefault().post(new ActionEvent<>("ACTION_CAMERA_OK",new Object[]{imgPhoto.getDrawable()}));
                finish();
                break;
        }
    }
    /**
     * Requires an open camera. The callback decodes and rotates the JPEG bytes, then either shows
     * the bitmap directly when no filter is picked, or has GPUImage apply the filter and save a
     * JPEG named by the current time in milliseconds, showing it once its URI comes back.
     */
    private void takePicture(){
        mCamera.mCameraInstance.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                bitmap = rotaBitmap(bitmap);

                // A null bitmap means the bytes didn't decode; capture is re-enabled and the
                // shutter returns for another try.
                if (bitmap == null) {
                    Helper.getIntance().showToast(CameraActivity.this,getString(R.string.error_take_pickture));
                    im_capture.setEnabled(true);
                    updateState(false);
                    return;
                }

                if (mFilter != null) {
                    final GLSurfaceView view = findViewById(R.id.surfaceView);
                    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    mGPUImage.saveToPictures(bitmap,
                            "GPUImage", System.currentTimeMillis() + ".jpg",
                            new GPUImage.OnPictureSavedListener() {
                                @Override
                                public void onPictureSaved(Uri uri) {
                                    // A null URI brings the preview and the capture button back.
                                    if (uri == null) {
                                        // takePicture stops the camera preview, so both paths of
                                        // the save callback restart it.
                                        camera.startPreview();
                                        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                        im_capture.setEnabled(true);
                                        updateState(false);
                                        return;
                                    }
                                    try {
                                        imgPhoto.setVisibility(View.VISIBLE);
                                        imgPhoto.setImageURI(uri);
                                        camera.startPreview();
                                        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                                        updateUi(true);
                                    } catch (Exception e) {
                                        Toast.makeText(CameraActivity.this,"Error take pickture!",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else{
                    imgPhoto.setImageBitmap(bitmap);
                    imgPhoto.setVisibility(View.VISIBLE);
                    updateUi(true);

                }

            }
        });
    }

    /**
     * Returns null for null input; otherwise a new bitmap rotated by 90 degrees, so a 640x480 shot
     * becomes 480x640. The input and the same-size copy are recycled, so callers must use only the
     * returned bitmap.
     */
    private Bitmap rotaBitmap(Bitmap bitmap){
        if(bitmap==null)
            return null;
        Matrix matrix=new Matrix();
        matrix.postRotate(90);
        Bitmap scaledBitmap=Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight(),true);
        Bitmap rotateBitmap=Bitmap.createBitmap(scaledBitmap,0,0,scaledBitmap.getWidth(),scaledBitmap.getHeight(),matrix,true);
        bitmap.recycle();
        scaledBitmap.recycle();
        return rotateBitmap;
    }

    private void updateState(boolean isTake){
        if(isTake){
            im_load_cap.setVisibility(View.VISIBLE);
            im_capture.setVisibility(View.GONE);
        }else{
            im_load_cap.setVisibility(View.GONE);
            im_capture.setVisibility(View.VISIBLE);
        }
    }
    /**
     * true shows OK and delete and hides shutter and loading icon; false shows the shutter and
     * hides OK and delete but leaves the loading icon, so it is paired with updateState(false).
     */
    private void updateUi(boolean isDrawImage){
        if(isDrawImage){
            im_capture.setVisibility(View.GONE);
            im_load_cap.setVisibility(View.GONE);
            im_ok.setVisibility(View.VISIBLE);
            im_del.setVisibility(View.VISIBLE);
        }else{
            im_capture.setVisibility(View.VISIBLE);
            im_ok.setVisibility(View.GONE);
            im_del.setVisibility(View.GONE);
        }

    }
    /**
     * Builds a fresh lookup filter and adjuster, loads the named asset as its lookup table and
     * installs it; a null asset installs it without a table. Both fields are assigned before
     * loading, so they are non-null afterwards even if the load throws.
     */
    private void switchFilterTo(String name) {
        mFilter = new GPUImageLookupFilter();
        mFilterAdjuster = new GPUTool.FilterAdjuster(mFilter);
        try {
            Bitmap temp=Helper.getIntance().createBimapAsset(name);
            if(temp!=null)
            {
              mFilter.setBitmap(temp);
            }
            System.gc();
            mGPUImage.setFilter(mFilter);

        } catch (Exception e) {

        }

    }

    /**
     * Ignored until a filter is picked; after that the raw progress value goes to the adjuster.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    int currentPosition=-1;
    /**
     * Adapter callback: stores the position and switches to that entry's filter by name, so the
     * entry must be non-null.
     */
    @Override
    public void onClick(int position) {
        currentPosition=position;
    switchFilterTo(arrFIlter.get(position).name);
    }

    @Override
    protected void onDestroy() {
        try{
            EventBus.getDefault().unregister(this);
            System.gc();
        }catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    public void onClickNone() {
        // Resets the preview to pass-through shaders; with no mFilter, capture shows the shot
        // directly.
        currentPosition=-1;
        mFilter=null;
        // pass-through shaders: draw the camera image unchanged
        mGPUImage.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                GPUImageFilter.NO_FILTER_FRAGMENT_SHADER));
    }
}

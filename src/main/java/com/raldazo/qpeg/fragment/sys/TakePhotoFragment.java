/*
 * Lets the user pick a photo from the gallery or take one with the camera, then uploads it and
 * returns its server URI to the caller. The menu entries are loaded from an XML resource, and a
 * tap starts EasyImage, whose result comes back through onActivityResult. PhotoTask crops the
 * picked file to 320 by 320 on a background thread. Its onPostExecute then passes the bitmap to
 * upload on the main thread, which saves it to a local file and sends that file to the server. A
 * successful upload finishes the screen with RESULT_OK and the first returned URI in the "uri"
 * extra.
 */
package com.raldazo.qpeg.fragment.sys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.svenkapudija.imageresizer.ImageResizer;
import com.raldazo.jnlibs.bean.JnItemBean;
import com.raldazo.jnlibs.bl.JnUploadBl;
import com.raldazo.jnlibs.fragment.JnItemFragment;
import com.raldazo.qpeg.R;
import com.raldazo.qpeg.bean.PhotoWrap;
import com.raldazo.qpeg.bl.CommonBl;
import com.raldazo.qpeg.util.QpUtils;

import java.io.File;
import java.util.concurrent.Executors;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * 拍照
 */
public class TakePhotoFragment extends JnItemFragment.ExListItem{

    /**
     * Creates the fragment with an empty arguments bundle, since it takes no parameters.
     */
    public static TakePhotoFragment newInstance() {
        Bundle args = new Bundle();
        TakePhotoFragment fragment = new TakePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadData();
    }

    @Override
    protected void onListItemClick(JnItemBean.ExListItem item) {
        // Tags come from the entries in R.xml.data_take_photo: "select" opens the gallery, "take"
        // opens the camera, and any other tag does nothing.
        String tag = item.getTag();
        switch (tag){
            case "select":
                EasyImage.openGallery(jnActivity);
                break;
            case "take":
                EasyImage.openCamera(jnActivity);
                break;
        }
    }

    @Override
    protected void loadData() {
        try {
            // Parses the XML resource into ExListItem beans and expands every group. A parse or
            // load failure is reported only as a toast with the exception message.
            adapter.setData(JnItemBean.ExListItem.class, R.xml.data_take_photo);
            adapter.notifyDataSetChanged();
            expandAll();
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the request code and result, then calls the matching method below:
        // picked, error or cancelled.
        EasyImage.handleActivityResult(requestCode, resultCode, data, jnActivity, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
                showToast(e.getMessage());
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source) {
                // The loading dialog goes up before any work starts, because both the crop and the
                // upload run after this method returns.
                showLoading("上传中，请稍候");
            // Each picked image gets its own PhotoTask, run on a new cached thread pool instead of
            // AsyncTask's default executor.
            new PhotoTask(imageFile).executeOnExecutor(Executors.newCachedThreadPool());
            }
            /**
             * 取消拍照
             */
            @Override
            public void onCanceled(EasyImage.ImageSource source) {
                // Only a cancelled camera capture is cleaned up. In that case EasyImage may
                // already have created a photo file, which is deleted if it exists.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(jnActivity);
                    if (photoFile != null)
                        photoFile.delete();
                }
            }
        });

    }

    /**
     * Called on the main thread from PhotoTask.onPostExecute. An exception while saving the bitmap
     * or starting the upload becomes a toast, and no result is set.
     */
    protected void upload(Bitmap bitmap){
        try {
            //保存到本地
            final File imageFile = QpUtils.saveImage(bitmap);

            //上传至服务器
            CommonBl.upload(context, imageFile, new JnUploadBl.UploadCallBack<PhotoWrap>() {
                @Override public void onStart() {}
                @Override public void onLoading(long total, long current, boolean isUploading) {}
                @Override public void onSuccess(PhotoWrap photoWrap) {
                    // The local copy is deleted only after the server accepts it; onFailure leaves
                    // the file in place.
                    imageFile.delete();
                    Intent intent = new Intent();
                    // Only the first photo in the returned list is used, so the server reply must
                    // hold at least one entry.
                    intent.putExtra("uri", photoWrap.getList().get(0).getUri());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                @Override public void onFailure(String msg) {
                    showToast(msg);
                }
            });
        }catch (Exception e){
            showToast(e.getMessage());
        }
    }

    /**
     * 切割头像图片
     */
    protected class PhotoTask extends AsyncTask<Void,Void,Bitmap>{

        private File file = null;

        public PhotoTask(File file) {
            this.file = file;
        }


        @Override
        protected Bitmap doInBackground(Void... voids) {
            return ImageResizer.crop(file, 320, 320);
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // onPostExecute runs on the main thread, so the upload callbacks and toasts start from
            // there.
            upload(bitmap);
        }
    }

}

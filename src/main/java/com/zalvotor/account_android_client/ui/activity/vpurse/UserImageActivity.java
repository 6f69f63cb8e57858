/*
 * Lets the user replace the profile picture by taking a photo or picking one from the gallery,
 * cropping it to a 100 by 100 square and uploading it. The two sources start with request codes 2
 * and 1. doActivityResult turns either result into a Uri and passes it to startPhotoZoom, whose
 * request code 3 brings back the cropped bitmap. That bitmap is saved to a file, shown in
 * headImage at once and posted to the upload URL by uploadFile, which reports the outcome only by
 * toast.
 */
package com.zalvotor.account_android_client.ui.activity.vpurse;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvotor.account_android_client.R;
import com.zalvotor.account_android_client.common.Constants;
import com.zalvotor.account_android_client.component.CircularImage;
import com.zalvotor.account_android_client.ui.activity.base.BaseBussActivity;
import com.zalvotor.account_android_client.util.FileUtil;
import com.zalvotor.account_android_client.util.HttpTool;
import com.zalvotor.account_android_client.util.ImageLoaderTool;
import com.zalvotor.account_android_client.util.SyncImageLoader;
import com.zalvotor.account_android_client.util.ToastUtil;
import com.zalvotor.account_android_client.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**修改用户头像
 *         <p/>
 *         修改头像功能 1,上传到服务器 2,保存到本地
 */
public class UserImageActivity extends BaseBussActivity implements View.OnClickListener {

    private CircularImage headImage;
    private LinearLayout ll_new_photo;
    private LinearLayout ll_xiangCe;
    private String img_path = "";
    /**
     * Listener for asynchronous image loads; it sets the drawable only once headImage exists and
     * ignores errors.
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
        @Override
        public void onImageLoad(Integer t, Drawable drawable) {
            if (null != headImage) {
                headImage.setImageDrawable(drawable);
            }
        }

        @Override
        public void onError(Integer t) {
        }
    };

    @Override
    public void setCustomLayout(Bundle savedInstanceState) {
        super.setCustomLayout(savedInstanceState);
        setOpenDataToast(false);
        setContentView(R.layout.activity_user_image);
    }

    @Override
    public void initView() {
        super.initView();
        headImage = (CircularImage) findViewById(R.id.ci_header_shop_self_center);
        ll_new_photo = (LinearLayout) findViewById(R.id.ll_for_new_photo);
        ll_xiangCe = (LinearLayout) findViewById(R.id.ll_to_fanance_self_center);
        tvTitleName.setText("设置头像");
    }

    @Override
    public void initData() {
        super.initData();
        String headImagePath = getIntent().getStringExtra("headImagePath");
        // The current picture path comes from the caller in the "headImagePath" extra.
        ImageLoaderTool.LoadDSrcImg(_context, headImagePath, headImage);

    }

    @Override
    public void BindComponentEvent() {
        super.BindComponentEvent();
        ll_new_photo.setOnClickListener(this);
        ll_xiangCe.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_for_new_photo:            //拍照上传
                takePhoto();
                break;
            case R.id.ll_to_fanance_self_center:    //相册获取
                getPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 打开拍照
     */
    private void takePhoto() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("mnt/sdcard/head.jpg")));
        // The camera writes the photo to the fixed path set just above, and case 2 of
        // doActivityResult reads that same path back, so the two strings must stay equal.
        startActivityForResult(intent, 2);
    }

    /**
     * 打开相册
     */
    private void getPhoto() {
        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }

    /**
     * 处理相册选图、拍照和裁剪的返回结果
     */
    @Override
    protected void doActivityResult(int requestCode, Intent data, Bundle extras) {
        super.doActivityResult(requestCode, data, extras);
        Uri imgUri;
        Bitmap photo;
        switch (requestCode) {
            case 1:
                imgUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA}; //保存的是文件的路径
                // When the query yields no cursor, column_index becomes -1 but is never read,
                // because the checks below test the cursor for null first.
                Cursor cursor = managedQuery(imgUri, proj, null, null, null);
                //获取图片路径所在列的索引
                int column_index = cursor == null ? -1 : cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                if (cursor != null) cursor.moveToFirst();
                //根据索引值获取图片路径
                if (cursor == null || cursor.getString(column_index) == null) {
                    // Reached when there is no cursor or the path column is null; the empty
                    // img_path then leads to the toast instead of cropping.
                    img_path = "";
                } else {
                    img_path = cursor.getString(column_index);
                }
                //裁剪
                if (img_path.equals("") || img_path == null) {
                    ToastUtil.showShort(this, "还没有选择照片,请进入图库选择！");
                } else {
                    // Cropping starts on the original content Uri, not on the resolved path; the
                    // path only confirms that a file was picked.
                    startPhotoZoom(imgUri, 100);
                }
                break;
            case 2:    //拍照后返回
                img_path = "mnt/sdcard/head.jpg";
                try {    //写入到系统相册中
                    // The photo is copied into the system gallery before cropping; if no file
                    // exists at the path, the exception is caught and no crop starts.
                    MediaStore.Images.Media.insertImage(getContentResolver(), img_path, "head",
                            null);
                    File imageFile = new File(img_path);
                    Uri convertUri = Uri.fromFile(imageFile);
                    startPhotoZoom(convertUri, 100);//裁剪
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 3:    //获取到裁剪后的图片并进行上传
                if (data != null) {
                    extras = data.getExtras();
                    if (extras != null) {
                        // The crop was requested with return-data set to true, so the cropped
                        // image comes back as a Bitmap in the "data" extra rather than as a file.
                        photo = extras.getParcelable("data");
                        // 将裁剪后的图片保存下来
                        img_path = FileUtil.saveCroppedImage(photo);
                        headImage.setImageBitmap(photo);       //覆盖原来的图片
                        try {
                            // uploadFile works from a path, which is why the bitmap was saved to a
                            // file first; any exception it throws is caught and only printed.
                            uploadFile(img_path, Constants.UPLOAD_HEADER_IMG_URL);     //将图片上传
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传文件至服务器
     */
    public void uploadFile(final String img_path, String uploadUrl) throws Exception {
        File myFile = new File(img_path);
        // A missing or zero-length file shows a toast and sends nothing.
        if (myFile.exists() && myFile.length() > 0) {
            map.clear();
            HttpTool http = new HttpTool();
            // The user token stored in the app configuration under "userToken" goes in a header,
            // with an empty string when none is stored.
            http.getClient().addHeader("usertoken", Utils.getConfigValue(_context, "userToken", ""));
            RequestParams params = new RequestParams();
            // The file is sent as multipart form data in the "images" field with type image/jpeg.
            params.put("images", myFile, "image/jpeg");
            http.post(uploadUrl, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers,
                                              byte[] responseString) {
                            ToastUtil.showShort(UserImageActivity.this, "上传成功");
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] responseString,
                                              Throwable throwable) {
                            ToastUtil.showShort(UserImageActivity.this, "上传失败,请重新点击上传");
                        }
                    });
        } else {
            ToastUtil.showShort(this, "文件不存在");
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        // With size 100 and a 1 to 1 ratio, the cropped result is a 100 by 100 bitmap.
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
}

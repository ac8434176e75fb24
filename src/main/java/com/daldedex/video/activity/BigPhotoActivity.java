/*
 * Shows one picture in a zoomable PhotoView and lets the user save it. The picture source comes
 * from the intent: when a name extra is present, TextLoader resolves it to a URL first; otherwise
 * the url extra is loaded directly. Glide delivers the bitmap both into the view and into a field,
 * and the save button opens its file name dialog only once that field is set. showSaveSuccess logs
 * an event and displays the saved path.
 */
package com.daldedex.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.daldedex.video.R;
import com.daldedex.video.detail.TextLoader;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class BigPhotoActivity extends BaseActivity {

    /**
     * Intent extra keys; start fills only extraName, onCreate also reads extraUrl, and this class
     * never reads the image type and position keys.
     */
    public static final String extraName= StringDecoder.decode(new byte[]{},"");
    public static final String extraUrl= StringDecoder.decode(new byte[]{},"");
    public static final String extraImageType= StringDecoder.decode(new byte[]{},"");
    public static final String extraPosition= StringDecoder.decode(new byte[]{},"");

    /**
     * Launches the screen with a name that onCreate resolves through TextLoader; this path sets no
     * direct url.
     */
    public static void start(Context context,String name){
        Intent intent=new Intent(context,BigPhotoActivity.class);
        intent.putExtra(extraName,name);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_pic)
    PhotoView ivPic;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_save)
    ImageView ivSave;

    /**
     * Null until Glide finishes loading; onViewClicked does nothing while it is null.
     */
    Bitmap bitmap;
    private String imageName;
    /**
     * Kept as a field so the save dialog's file name input stays reachable after onViewClicked
     * returns.
     */
    EditText fileNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_meizi);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BigPhotoNavigationListener(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(StringDecoder.decode(new byte[]{},""));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String url = getIntent().getStringExtra(extraUrl);
        imageName=getIntent().getStringExtra(extraName);
        // The name takes priority: a non-empty imageName means any url extra is ignored, while an
        // empty or missing name falls through to loading url, which may itself be null.
        if (!TextUtils.isEmpty(imageName)){
            TextLoader.fetchText(imageName,new LoadCallback<String>(new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The loader's string result is used as the image URL.
                    String url=s;
                    loadImage(url);
                }

                @Override
                public void onError(String s) {
                    // On failure no image is loaded, so bitmap stays null and saving stays
                    // disabled; only a retry toast is shown.
                    ToastUtil.showToast(R.string.try_again);
                }
            },BigPhotoActivity.this));
        }else {
            loadImage(url);
        }
    }

    private void loadImage(String url){
        // Loaded as a bitmap so the same object can be shown now and saved later; only success is
        // handled, so a failed load leaves the view empty.
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap=resource;
                ivPic.setImageBitmap(resource);
            }
        });
    }
    @OnClick(R.id.iv_save)
    public void onViewClicked() {
        //save image
        if (bitmap!=null) {
            EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
            View view = getLayoutInflater().inflate(R.layout.dialog_seve_image_layout,(ViewGroup)findViewById(R.id.dialog));
            fileNameEdit=(EditText) view.findViewById(R.id.et_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.save_to_sdcard));
            // The positive button's listener receives this activity; the dialog has no negative
            // button.
            builder.setPositiveButton(getResources().getString(R.string.ok),new SaveImageClickListener(this));
            builder.setView(view);
            builder.show();
        }
    }
    public final void showSaveSuccess(String path) {
        // Logs one of two events, depending on whether the picture came from a name lookup or from
        // a direct url.
        if (!TextUtils.isEmpty(imageName)){
            EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
        }
        else {
            EventTracker.logEvent(StringDecoder.decode(new byte[]{},""));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.save_success));
        // The saved path is shown as the dialog message.
        builder.setMessage(path);
        builder.show();
    }
    //友盟统计时长代码
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

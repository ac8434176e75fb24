/*
 * Shows the pictures of one album in a two-column grid and opens a tapped picture full screen. A
 * caller launches it through start, which stores the album URL in the intent; onCreate reads that
 * URL back, shows a loading dialog and asks ImageTypeLoader for the album's entries. The callback
 * fills the adapter and closes the dialog whether the load succeeds or fails. A tap on a grid cell
 * passes that entry's albumUrl on to BigPhotoActivity, and pause and resume are reported to
 * MobclickAgent.
 */
package com.daldedex.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.bean.ImageTypeBean;
import com.daldedex.video.detail.ImageTypeLoader;
import com.daldedex.video.adapter.ImageListAdapter;
import com.ralnelix.library.adapter.base.QuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * use for showing albom's pictures
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Intent extra key shared by start, which writes the album URL, and onCreate, which reads it
     * back; both sides must use this same constant.
     */
    private static final String extraKey= StringDecoder.decode(new byte[]{},"");

    /**
     * Entry point for other screens: wraps the album URL in an explicit intent under extraKey and
     * starts this activity.
     */
    public static void start(Context context,String url){
        Intent intent=new Intent(context,AlbumActivity.class);
        intent.putExtra(extraKey,url);
        context.startActivity(intent);
    }
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_beauty)
    RecyclerView rvBeauty;
    ProgressDialog progressDialog;
    ImageListAdapter albumAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.agentweb_loading));

        rvBeauty.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts with an empty list; rows appear only once the loader callback calls
        // addData.
        albumAdapter = new ImageListAdapter(this, R.layout.item_new_beauty_layout, new ArrayList<>());
        rvBeauty.setAdapter(albumAdapter);
        // The position indexes the adapter's current data, so the cast relies on every element
        // being an ImageTypeBean, as the loader callback below supplies.
        albumAdapter.onItemClickListener = (QuickAdapter adapter, View view, int position) -> {
            ImageTypeBean item = (ImageTypeBean) adapter.getData().get(position);
            if (item != null) {
                // The entry's albumUrl goes to BigPhotoActivity.start as its name argument, so
                // that screen resolves it through TextLoader before loading the image.
                BigPhotoActivity.start(AlbumActivity.this,item.albumUrl);
            }
        };
        // Shown before the request starts; each callback branch dismisses it only if it is still
        // showing.
        progressDialog.show();
        //get picture album url
        String albumUrl= getIntent().getStringExtra(extraKey);
        // The activity itself is passed along with the callback; through BaseActivity it is an
        // AliveCheckable whose isAlive reports whether it is neither finishing nor destroyed.
        ImageTypeLoader.loadImageTypes(albumUrl, new LoadCallback<List<ImageTypeBean>>(new RequestCallback<List<ImageTypeBean>>() {
            @Override
            public void onSuccess(List<ImageTypeBean> imageTypeBeans) {
                // An empty result marks the list as ended and adds nothing; otherwise, for example
                // with 12 entries, loading is marked complete and they fill six rows of two.
                if (imageTypeBeans.isEmpty()) {
                    albumAdapter.loadMoreEnd();
                } else {
                    albumAdapter.loadMoreComplete();
                    albumAdapter.addData(imageTypeBeans);
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On error no data is added; the adapter is only told that loading failed, and the
                // dialog is still closed.
                albumAdapter.loadMoreFailed();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, this));
    }

    @Override
    protected void onDestroy() {
        // Dismissed unconditionally because a dialog still attached when the activity is destroyed
        // would leak its window.
        progressDialog.dismiss();
        super.onDestroy();
    }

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

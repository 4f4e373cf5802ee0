package com.taltevia.photoalbum_camera.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoAlbumAdapter;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoDirAdapter;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoPreviewAdapter;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.photoalbum_camera.photoalbum.util.PhotoAlbumPresense;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Portrait photo picker. It lists the device's image folders (found through MediaStore), shows
 * one folder's images in a grid, previews a tapped image in a pager, and on confirm finishes with
 * RESULT_OK and the image's absolute path in the "path" extra. Back finishes with RESULT_CANCELED.
 */
public class PhotoAlbum$PortPluginActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    /** Out: absolute path of the chosen image. */
    public static final String EXTRA_PATH = "path";

    /** The same code PhotoAlbumPresense uses for its own requests. */
    private static final int REQUEST_STORAGE = 124;
    private static final int GRID_COLUMNS = 4;
    private static final int DIR_ICON_SIZE = 100;

    private final PhotoAlbumPresense mPresense = new PhotoAlbumPresense();
    private final ImageLoader mImageLoader = new ImageLoader();

    private TextView mTvTitle;
    private TextView mTvEmpty;
    /** Frame of the folder list, shown and hidden as one. */
    private View mDirsFrame;
    private RelativeLayout mLoadingView;
    private View mPreviewLayout;
    private ViewPager mVpPreview;

    private final List<ImageFloderDir> mDirs = new ArrayList<>();
    private List<ImageFileInfo> mImages = new ArrayList<>();
    /** The images the preview pages show, null while the preview is closed. */
    private List<ImageFileInfo> mPreviewImages;
    private PhotoDirAdapter mDirAdapter;
    private PhotoAlbumAdapter mAlbumAdapter;

    /** Handler of the latest folder listing; a message from an older listing is ignored. */
    private Handler mListHandler;
    private boolean mScanStarted;
    private volatile boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered first: the thumbnail decoder loads its placeholder through this activity.
        MyActivityManager.getInstance().addActivity(this);
        ReflectResource res = ReflectResource.getInstance(this);
        View root = res.getLayoutView("mixsdk_activity_photo_album");
        setContentView(root);
        initView(res, root);

        if (hasStoragePermission()) {
            scanFolders();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    private void initView(ReflectResource res, View root) {
        mTvTitle = res.getWidgetView(root, "mixsdk_tv_album_title");
        mTvEmpty = res.getWidgetView(root, "mixsdk_tv_album_empty");
        mLoadingView = res.getWidgetView(root, "mixsdk_rl_album_loading");
        mPreviewLayout = res.getWidgetView(root, "mixsdk_rl_album_preview");
        mVpPreview = res.getWidgetView(root, "mixsdk_vp_album_preview");
        mImageLoader.setLoadingView(mLoadingView);

        res.getWidgetView(root, "mixsdk_tv_album_back").setOnClickListener(v -> onBackPressed());
        res.getWidgetView(root, "mixsdk_tv_album_dirs").setOnClickListener(v -> {
            boolean show = mDirsFrame.getVisibility() != View.VISIBLE && !mDirs.isEmpty();
            mDirsFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        });
        res.getWidgetView(root, "mixsdk_tv_preview_cancel").setOnClickListener(v -> hidePreview());
        res.getWidgetView(root, "mixsdk_tv_preview_confirm").setOnClickListener(v -> confirm());

        RecyclerView rvAlbum = addRecyclerView(res, root, "mixsdk_fl_album", "mixsdk_rv_album");
        rvAlbum.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));
        mAlbumAdapter = new PhotoAlbumAdapter(this, mImages, true, 1, mImageLoader);
        mAlbumAdapter.setItemClickListener(new PhotoAlbumAdapter.ItemClickListener() {
            @Override
            public void itemSingleSelect(View v, int position, String path) {
                showPreview(position);
            }

            @Override
            public void itemListSecect(String path, boolean isSelect, int selectNum) {
                // Only single select is used here.
            }

            @Override
            public void selectListIsFull() {
            }
        });
        rvAlbum.setAdapter(mAlbumAdapter);
        // Thumbnails are not decoded while the grid moves; resume fills in the skipped ones.
        rvAlbum.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mImageLoader.resume();
                } else {
                    mImageLoader.pause();
                }
            }
        });

        mDirsFrame = res.getWidgetView(root, "mixsdk_fl_album_dirs");
        RecyclerView rvDirs = addRecyclerView(res, root, "mixsdk_fl_album_dirs", "mixsdk_rv_album_dirs");
        rvDirs.setLayoutManager(new LinearLayoutManager(this));
        mDirAdapter = new PhotoDirAdapter(this, mDirs);
        mDirAdapter.setItemClickListener((v, position, floderDir) -> {
            mDirsFrame.setVisibility(View.GONE);
            showFolder(new File(floderDir.getDir()));
        });
        rvDirs.setAdapter(mDirAdapter);
    }

    /**
     * Built in code: inflating a RecyclerView from XML needs the library's generated R class. It
     * gets the id named idName so that it can still be found by name.
     */
    private RecyclerView addRecyclerView(ReflectResource res, View root, String frameName, String idName) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(res.getWidgetViewID(idName));
        FrameLayout frame = res.getWidgetView(root, frameName);
        frame.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PhotoAlbumPresense asks again with the same code during the scan; only the first answer counts.
        if (requestCode != REQUEST_STORAGE || mScanStarted || mDestroyed) {
            return;
        }
        if (hasStoragePermission()) {
            scanFolders();
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** Finds the image folders through MediaStore on PhotoAlbumPresense's worker thread. */
    private void scanFolders() {
        mScanStarted = true;
        mLoadingView.setVisibility(View.VISIBLE);
        Handler scanHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && !mDestroyed) {
                    onFoldersFound(new ArrayList<>(mPresense.getImageFloderDirs()), mPresense.getMaxImgDir());
                }
            }
        };
        mPresense.getImages(this, scanHandler);
    }

    private void onFoldersFound(List<ImageFloderDir> dirs, File first) {
        mDirs.clear();
        mDirs.addAll(dirs);
        mDirAdapter.notifyDataSetChanged();
        loadDirIcons(new ArrayList<>(mDirs));
        if (first != null) {
            showFolder(first);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** Decodes each folder's first image as its icon off the main thread, then redraws the list. */
    private void loadDirIcons(final List<ImageFloderDir> dirs) {
        new Thread(() -> {
            for (ImageFloderDir dir : dirs) {
                if (mDestroyed) {
                    return;
                }
                if (dir.getFirstImagePath() != null && dir.getBitmap() == null) {
                    try {
                        dir.setBitmap(PhotoAlbumPresense.revitionImageSize(dir.getFirstImagePath(),
                                DIR_ICON_SIZE, DIR_ICON_SIZE));
                    } catch (RuntimeException e) {
                        // The placeholder lookup fails once the activity is gone; the icon stays empty.
                    }
                }
            }
            runOnUiThread(() -> {
                if (!mDestroyed) {
                    mDirAdapter.notifyDataSetChanged();
                }
            });
        }).start();
    }

    /** Shows the images of one folder; PhotoAlbumPresense builds the list on a worker thread. */
    private void showFolder(File dir) {
        mTvTitle.setText(dir.getName());
        mTvEmpty.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        final List<ImageFileInfo> loaded = new ArrayList<>();
        mListHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1 || this != mListHandler || mDestroyed) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                mImages = loaded;
                mAlbumAdapter.notifyDataSetChanged(loaded);
                mTvEmpty.setVisibility(loaded.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        mPresense.loadImgList(Arrays.asList(listImageNames(dir)), loaded, dir.getAbsolutePath(), mListHandler);
    }

    /** The folder's .jpg/.png/.jpeg names, newest first; equal times are ordered by name. */
    private String[] listImageNames(File dir) {
        String[] names = dir.list(mPresense.getFileterImage());
        if (names == null) {
            return new String[0];
        }
        final Map<String, Long> times = new HashMap<>();
        for (String name : names) {
            times.put(name, new File(dir, name).lastModified());
        }
        Arrays.sort(names, (a, b) -> {
            int byTime = Long.compare(times.get(b), times.get(a));
            return byTime != 0 ? byTime : a.compareTo(b);
        });
        return names;
    }

    /** Opens the pager on the tapped image; pages decode when the pager creates them. */
    private void showPreview(int position) {
        final List<ImageFileInfo> images = mImages;
        if (position < 0 || position >= images.size()) {
            return;
        }
        final int maxWidth = getResources().getDisplayMetrics().widthPixels;
        final int maxHeight = getResources().getDisplayMetrics().heightPixels;
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            ImageView page = new ImageView(this);
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pages.add(page);
        }
        mPreviewImages = images;
        mVpPreview.setAdapter(new PhotoPreviewAdapter(pages) {
            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView page = (ImageView) super.instantiateItem(container, pos);
                page.setImageBitmap(PhotoAlbumPresense.revitionImageSize(images.get(pos).getImgPath(),
                        maxWidth, maxHeight));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                super.destroyItem(container, pos, object);
                ((ImageView) object).setImageBitmap(null);
            }
        });
        mVpPreview.setCurrentItem(position, false);
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        mPreviewLayout.setVisibility(View.GONE);
        mVpPreview.setAdapter(null);
        mPreviewImages = null;
    }

    /** Returns the image on the current preview page. */
    private void confirm() {
        if (mPreviewImages == null || mPreviewImages.isEmpty()) {
            return;
        }
        String path = mPreviewImages.get(mVpPreview.getCurrentItem()).getImgPath();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, new File(path).getAbsolutePath()));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mPreviewLayout.getVisibility() == View.VISIBLE) {
            hidePreview();
        } else if (mDirsFrame.getVisibility() == View.VISIBLE) {
            mDirsFrame.setVisibility(View.GONE);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        MyActivityManager manager = MyActivityManager.getInstance();
        // The switches are global: a newer picker already registered keeps its threads running.
        if (manager.getActivity(getClass().getName()) == this) {
            SwitchConfig.mThreadLoadPathBoo = false;
            SwitchConfig.mThreadLoadImgListBoo = false;
            mImageLoader.pause();
        }
        manager.removeActivity(this);
        super.onDestroy();
    }
}

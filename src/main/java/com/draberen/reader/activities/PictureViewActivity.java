/*
 * Shows the URLs from the "allUrls" extra as a full-screen, swipeable image viewer that opens at
 * "currentIndex". onCreate drops empty URLs and realigns the index. initViews reads the screen
 * size and wires PicViewPager to PictureAdapter, whose pages are PhotoViews loaded through Glide
 * with a zoom limit and a DoubleTapListener worked out from that size. The save and share buttons
 * act on the pager's current item. Share downloads the image with Glide and opens a ShareDialog;
 * save first needs WRITE_EXTERNAL_STORAGE (request code 2020) and then copies the download to
 * external storage. A tap on an image closes the viewer with a fade.
 */
package com.draberen.reader.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draberen.common.share.ShareDialog;
import com.draberen.common.share.model.ShareMessage;
import com.draberen.reader.R;
import com.draberen.reader.utils.CommonUtils;
import com.draberen.reader.utils.Logger;
import com.draberen.reader.utils.PlaceholderTracker;
import com.draberen.reader.utils.ReaderCache;
import com.draberen.reader.utils.ShareUtils;
import com.draberen.reader.utils.SidebarShareUtils;
import com.draberen.reader.views.PicViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureViewActivity extends BaseActivity implements View.OnClickListener {
    private PicViewPager viewPager;
    private TextView counterView;
    /**
     * Index of the page on screen: taken from the intent, shifted by the URL filtering, then kept
     * in step by onPageSelected for the counter.
     */
    private int currentIndex;
    private String[] imageUrls;

    private PictureAdapter pagerAdapter;
    private ShareDialog shareDialog;
    private Toast toast;
    /**
     * Placeholders until initViews reads the real display metrics; both feed the float zoom math
     * in createPage and DoubleTapListener.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;

    /**
     * Rationale state captured just before the save request, then passed to
     * CommonUtils.handlePermissionResult.
     */
    private boolean showRationale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the fade applies to the opening transition; finish uses the
        // same pair when closing.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        // Null or empty URLs are dropped; if none remain, the unfiltered array is kept.
        // currentIndex moves back by the URLs dropped before it, so it still names the tapped image.
        if(getIntent().getStringArrayExtra("allUrls") != null){
            imageUrls = getIntent().getStringArrayExtra("allUrls");

            List<String> urls = new ArrayList<>();
            // Example: four URLs where the second is empty and the third null, with currentIndex
            // 3, keep two URLs; skipped becomes 2 and the index moves to 1, still the fourth URL.
            int skipped = 0;
            for(int i=0;i<imageUrls.length;i++){
                if(imageUrls[i] != null && !imageUrls[i].isEmpty()) {
                    urls.add(imageUrls[i]);
                } else if (i < currentIndex) {
                    skipped++;
                }
            }
            if(!urls.isEmpty()) {
                imageUrls = urls.toArray(new String[0]);
                currentIndex -= skipped;
            }
        }
        View root = LayoutInflater.from(this).inflate(R.layout.picture_view_layout, null);
        setContentView(root);
        initViews();
    }

    private void initViews(){
        // Reads the display's pixel size, which bounds the zoom math; it happens before the
        // adapter is set, so pages see the real size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        viewPager = (PicViewPager) findViewById(R.id.pic_view_pager);
        pagerAdapter = new PictureAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Set before the page listener is attached, so onPageSelected does not fire for this first
        // position.
        viewPager.setCurrentItem(currentIndex);
        viewPager.setFocusableInTouchMode(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                updateCounter();
            }
        });

        counterView = (TextView) findViewById(R.id.title_content);
        // Called directly because the first setCurrentItem ran before the listener existed.
        updateCounter();
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    /**
     * Shows a one-based position: index 0 of 5 URLs reads "1/5".
     */
    private void updateCounter() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(currentIndex + 1)).append("/")
                .append(imageUrls.length);
        counterView.setText(builder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_btn) {
            // Reads the pager's item and shadows the field locally.
            int currentIndex = viewPager.getCurrentItem();
            String url = imageUrls[currentIndex];
            // downloadOnly fetches the image as a file without decoding it; the share dialog opens
            // only when that file arrives, and a null file shares nothing.
            Glide.with(this)
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {

                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                            if (resource != null) {
                                Logger.debugWithTag("ArticleActivity",
                                        "preload url:" + url + ",downloadOnly Complete:"
                                                + resource.getAbsolutePath());
                                ShareMessage shareMessage = ShareUtils.buildFileShare(PictureViewActivity.this,resource);
                                // shareDialog keeps a reference to the latest dialog.
                                shareDialog = new ShareDialog(PictureViewActivity.this, ShareDialog.ShareType.ONLY_IMG,shareMessage);
                                shareDialog.show();
                            }
                        }
                    });
        } else if (id == R.id.save_btn) {
            // Runtime permission applies from API 23. Without the grant, the request is made and
            // the save is abandoned for this tap.
            if (Build.VERSION.SDK_INT >= 23&&
                    PackageManager.PERMISSION_GRANTED!= ActivityCompat.checkSelfPermission
                    (PictureViewActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2020);
                return;
            }
            final int currentIndex = viewPager.getCurrentItem();
            final String url = imageUrls[currentIndex];
            Glide.with(this)
                    .load(url)
                    .downloadOnly(new SimpleTarget<File>() {

                        @Override
                        public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                            Logger.debugWithTag("ArticleActivity",
                                    "preload url:" + url + ",downloadOnly Complete:"
                                            + resource.getAbsolutePath());

                            // The saved name is the current time in milliseconds with a .jpg
                            // suffix.
                            String nt= String.valueOf(System.currentTimeMillis())+".jpg";
                            // ReaderCache.backupToExternal returns the file whose URI is broadcast
                            // below.
                            final File saveFile = ReaderCache.backupToExternal(resource,nt);
                            // let the media scanner pick up the saved image
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(saveFile);
                            intent.setData(uri);
                            sendBroadcast(intent);

                            // Posted through runOnUiThread so the toast is shown on the main
                            // thread, whichever thread delivered the download.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(PictureViewActivity.this.getString(R.string.save_image_success));
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Builds one PhotoView per page on demand; ViewPager keeps only nearby pages and removes the
     * others through destroyItem.
     */
    class PictureAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views added in createPage, so removal, like isViewFromObject, works by
            // identity.
            container.removeView(((View) object));
        }

        public View createPage(ViewGroup container, int position) {

            // CENTER shows the placeholder at its own size until the image arrives, when the
            // attacher switches to FIT_CENTER.
            final PhotoView photoView = new PhotoView(container
                    .getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER);
            // Closes the viewer on a tap even before the image has loaded.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    finish();
                }
            });
            final String url = imageUrls[position];
            // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk.
            Glide.with(PictureViewActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.pic_loading_progress_bar).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    photoView.setImageDrawable(resource);
                    photoView.setEnabled(true);
                    // -1 makes an animated image loop forever; start() begins playback and has no
                    // visible effect on a still image.
                    resource.setLoopCount(-1);
                    resource.start();
                    float width = resource.getIntrinsicWidth();
                    float height = resource.getIntrinsicHeight();

                    // szWidth and szHeight are the image's size when fitted to the screen by its
                    // longer side. On 1080x1920, a 2000x1000 image fits as 1080x540, so scaleX is
                    // 1 and scaleY is about 3.56; the maximum becomes 1920 * 2.5 / 540, about 8.9,
                    // which is 2.5 times the zoom that fills the screen height.
                    float szWidth;
                    float szHeight;
                    if(height < width){
                        szHeight = screenWidth/width*height;
                        szWidth = screenWidth;
                    }else{
                        szWidth = screenHeight/height*width;
                        szHeight = screenHeight;
                    }

                    float scaleX = (screenWidth+0.0F)/szWidth;
                    float scaleY = (screenHeight+0.0F)/szHeight;
                    float scale;
                    // For a 500x1000 image the fit is 960x1920 and scaleX is 1.125, so the maximum
                    // is 1080 * 2.5 / 960, about 2.81.
                    scale = scaleX>scaleY?(screenWidth+0.0F)*2.5f/szWidth:(screenHeight+0.0F)*2.5F/szHeight;

                    // A separate PhotoViewAttacher is created on the loaded view and given the
                    // computed limit and the listeners below.
                    PhotoViewAttacher photoAttacher = new PhotoViewAttacher(photoView);
                    photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoAttacher.setMaximumScale(scale);
                    photoAttacher.setOnDoubleTapListener(new DoubleTapListener(photoAttacher));
                    // The tap listener is set again on this attacher so taps still close the
                    // viewer after loading.
                    photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float v, float v1) {
                            finish();
                        }
                    });
                    photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // SidebarShareUtils.shareImage, called with this page's URL, decides
                            // whether the long press is consumed.
                            return SidebarShareUtils.shareImage(PictureViewActivity.this, v, url);
                        }
                    });
                }
            });

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Handles double taps for one page: zoomed records whether the last double tap zoomed in, and
     * single taps are passed on to the attacher's view-tap listener.
     */
    class DoubleTapListener implements
            GestureDetector.OnDoubleTapListener {

        private boolean zoomed = false;
        private PhotoViewAttacher photoAttacher;

        DoubleTapListener(PhotoViewAttacher photoAttacher) {
            this.photoAttacher = photoAttacher;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Forwards the confirmed single tap to the view-tap listener, which closes the viewer;
            // returning false leaves the event unconsumed.
            if (photoAttacher.getOnViewTapListener() != null) {
                photoAttacher.getOnViewTapListener().onViewTap(photoAttacher.getImageView(), e.getX(), e.getY());
            }
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            if (photoAttacher == null)
                return false;
            try {
                float scale = photoAttacher.getScale();
                float x = e.getX();
                float y = e.getY();
                float width = photoAttacher.getImageView().getDrawable().getIntrinsicWidth();
                float height = photoAttacher.getImageView().getDrawable().getIntrinsicHeight();

                float szWidth;
                float szHeight;
                // Compares the image's aspect to the screen's rather than width to height. For
                // 2000x1000 on 1080x1920, 0.52 < 1.85, so the fit is 1080x540, scaleY1 is 1 and
                // scaleY2 about 3.56; the larger value, 3.56, is the scale that fills the whole
                // screen.
                if(height/screenHeight < width/screenWidth){
                    szHeight = screenWidth/width*height;
                    szWidth = screenWidth;
                }else{
                    szWidth = screenHeight/height*width;
                    szHeight = screenHeight;
                }

                float scaleY1 = (screenWidth+0.0F)/szWidth;
                float scaleY2 = (screenHeight+0.0F)/szHeight;
                float scaleY;
                scaleY = scaleY1>scaleY2?scaleY1:scaleY2;


                // toggle between fill-screen zoom and the minimum scale
                if (!zoomed && scale < scaleY) {
                    // Animated zoom centred on the tap point; zoomed then sends the next double
                    // tap back to the minimum scale.
                    photoAttacher.setScale(scaleY, x, y, true);
                    zoomed = true;
                } else {
                    // Also reached after a pinch past scaleY, so a double tap in that state resets
                    // the zoom.
                    photoAttacher.setScale(photoAttacher.getMinimumScale(), x, y, true);
                    zoomed = false;
                }
            } catch(ArrayIndexOutOfBoundsException e1){

            }
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the save button's code 2020 is handled here; any other code goes to BaseActivity.
        if(2020 == requestCode) {
            CommonUtils.handlePermissionResult(this, requestCode, permissions, grantResults, showRationale);
        }else{
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * One Toast is made on first use and reused; each call replaces its text and shows it again.
     */
    public void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(PictureViewActivity.this, content, Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so closing uses the same fade as opening.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both hooks pass the simple class name, "PictureViewActivity", to PlaceholderTracker:
        // trackEvent on resume and trackPageView on pause.
        PlaceholderTracker.trackEvent(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlaceholderTracker.trackPageView(this, getClass().getSimpleName());
    }

}

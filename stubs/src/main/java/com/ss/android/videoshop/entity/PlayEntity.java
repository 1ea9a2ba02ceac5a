// Stand-in for the videoshop play entity: what one media view plays (video id, metadata bundle,
// play settings) and the source fields the controller reads. The app sets it through the short
// setters a(...) / b(...).
package com.ss.android.videoshop.entity;

import android.os.Bundle;

import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.DataSource;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.preloader.TTAVPreloaderItem;

public class PlayEntity {
    private String videoId;
    private Bundle bundle;
    private PlaySettings playSettings;
    private VideoModel videoModel;
    private boolean portraitFullScreen;
    private boolean rotateToFullScreen;
    private int id;

    private String itemId;
    private String category;
    private String adId;
    private String ptoken;
    private String title;
    private TTAVPreloaderItem preloaderItem;
    private String localUrl;
    private String definition;
    private String videoUrl;
    private FileDescriptorSource localVideoSource;
    private String musicUrl;
    private String musicPath;
    private long startPosition;
    private int playApiVersion;
    private String playAuthToken;
    private String authorization;
    private String tag;
    private DataSource dataSource;
    private String encodedKey;
    private String decryptionKey;

    public void a(String videoId) {
        this.videoId = videoId;
    }

    public void a(Bundle bundle) {
        this.bundle = bundle;
    }

    public void a(PlaySettings playSettings) {
        this.playSettings = playSettings;
    }

    public void a(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public void a(boolean portraitFullScreen) {
        this.portraitFullScreen = portraitFullScreen;
    }

    public void b(boolean rotateToFullScreen) {
        this.rotateToFullScreen = rotateToFullScreen;
    }

    public void a(int id) {
        this.id = id;
    }

    public boolean isPortraitFullScreen() {
        return portraitFullScreen;
    }

    public String getVideoId() {
        return videoId;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public PlaySettings getPlaySettings() {
        return playSettings;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCategory() {
        return category;
    }

    public String getAdId() {
        return adId;
    }

    public String getPtoken() {
        return ptoken;
    }

    public String getTitle() {
        return title;
    }

    public TTAVPreloaderItem getPreloaderItem() {
        return preloaderItem;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getDefinition() {
        return definition;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public FileDescriptorSource getLocalVideoSource() {
        return localVideoSource;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getPlayApiVersion() {
        return playApiVersion;
    }

    public String getPlayAuthToken() {
        return playAuthToken;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getTag() {
        return tag;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public String getEnCodedKey() {
        return encodedKey;
    }

    public String getDecryptionKey() {
        return decryptionKey;
    }
}

/*
 * Carries one article from the server's JSON into the app and between Android components. Jackson
 * fills the annotated private fields directly and skips unknown keys. Parcelable flattens every
 * field, including the view type and category id inherited from ItemViewInfo, into a Parcel and
 * back. The Parcel constructor and writeToParcel must list fields in exactly the same order and
 * with matching read and write kinds, since a Parcel holds no field names; a new field goes into
 * both at the same position. checkTime never comes from or goes to JSON but does survive
 * parcelling.
 */
package com.draberen.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One article as the feed server sends it and as the "articles" table keeps it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Article extends ItemViewInfo implements Parcelable {

    /**
     * Android finds this static field by name when it unparcels an Article; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * The JSON key "id" lands in aid; the annotation, not the field name, fixes the key, so
     * renaming the field does not change parsing.
     */
    @JsonProperty("id") private String aid;
    @JsonProperty("thumbnail") private String thumbnail;
    @JsonProperty("title") private String title;
    @JsonProperty("summary") private String summary;
    @JsonProperty("content") private String content;
    @JsonProperty("url") private String url;
    @JsonProperty("site_id") private String siteId;
    @JsonProperty("origin_url") private String originUrl;
    @JsonProperty("preview_image_big") private String previewBigImage;
    @JsonProperty("preview_image_1") private String previewImage1;
    @JsonProperty("preview_image_2") private String previewImage2;
    @JsonProperty("preview_image_3") private String previewImage3;
    @JsonProperty("md5") private String md5;
    @JsonProperty("article_status") private String status;
    @JsonProperty("tid") private String tid;
    /**
     * The declared types decide how each number is held: the counts and isRecommend as int, and
     * pubTime, sort and channelId as long.
     */
    @JsonProperty("read_count") private int readCount;
    @JsonProperty("collect_count") private int collectCount;
    @JsonProperty("is_recommend") private int isRecommend;
    @JsonProperty("pub_time") private long pubTime;
    @JsonProperty("sort") private long sort;
    @JsonProperty("channel_id") private long channelId;
    @JsonProperty("sort_id") private int sortId;
    /**
     * Nested objects are parsed by their own classes' annotations; a missing key leaves the field
     * null, and writeParcelable and readParcelable carry that null through.
     */
    @JsonProperty("site_info") private Website site;
    @JsonProperty("sns_video") private Video video;
    @JsonProperty("key_words") private KeyWords keyWords;
    /**
     * Null when the key is absent; writeStringArray of null followed by createStringArray gives
     * null again.
     */
    @JsonProperty("cover_images") private String[] coverImages;
    @JsonIgnore private long checkTime;

    public Article() {
    }

    /**
     * Reads in writeToParcel's order: fifteen strings, the int and long block, checkTime, the two
     * inherited fields, three nested Parcelables and the cover images. A mismatch shifts every
     * later read onto the wrong bytes.
     */
    protected Article(Parcel in) {
        aid = in.readString();
        thumbnail = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        url = in.readString();
        siteId = in.readString();
        originUrl = in.readString();
        previewBigImage = in.readString();
        previewImage1 = in.readString();
        previewImage2 = in.readString();
        previewImage3 = in.readString();
        md5 = in.readString();
        status = in.readString();
        tid = in.readString();
        readCount = in.readInt();
        collectCount = in.readInt();
        isRecommend = in.readInt();
        pubTime = in.readLong();
        sort = in.readLong();
        channelId = in.readLong();
        sortId = in.readInt();
        checkTime = in.readLong();
        // The inherited ItemViewInfo fields sit between checkTime and the nested objects; Banner
        // appends its own field after coverImages, so this whole layout is also part of Banner's
        // format.
        mViewType = in.readInt();
        mCategoryId = in.readString();
        // Each nested object is loaded with its own class's loader, which resolves the class name
        // writeParcelable stored.
        site = in.readParcelable(Website.class.getClassLoader());
        video = in.readParcelable(Video.class.getClassLoader());
        keyWords = in.readParcelable(KeyWords.class.getClassLoader());
        coverImages = in.createStringArray();
    }

    /**
     * flags is passed unchanged to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(siteId);
        dest.writeString(originUrl);
        dest.writeString(previewBigImage);
        dest.writeString(previewImage1);
        dest.writeString(previewImage2);
        dest.writeString(previewImage3);
        dest.writeString(md5);
        dest.writeString(status);
        dest.writeString(tid);
        dest.writeInt(readCount);
        dest.writeInt(collectCount);
        dest.writeInt(isRecommend);
        dest.writeLong(pubTime);
        dest.writeLong(sort);
        dest.writeLong(channelId);
        dest.writeInt(sortId);
        dest.writeLong(checkTime);
        dest.writeInt(mViewType);
        dest.writeString(mCategoryId);
        dest.writeParcelable(site, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(keyWords, flags);
        dest.writeStringArray(coverImages);
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getPreviewBigImage() {
        return previewBigImage;
    }

    public void setPreviewBigImage(String previewBigImage) {
        this.previewBigImage = previewBigImage;
    }

    public String getPreviewImage1() {
        return previewImage1;
    }

    public void setPreviewImage1(String previewImage1) {
        this.previewImage1 = previewImage1;
    }

    public String getPreviewImage2() {
        return previewImage2;
    }

    public void setPreviewImage2(String previewImage2) {
        this.previewImage2 = previewImage2;
    }

    public String getPreviewImage3() {
        return previewImage3;
    }

    public void setPreviewImage3(String previewImage3) {
        this.previewImage3 = previewImage3;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * tid, channelId, keyWords and coverImages have getters but no setters, so only Jackson and
     * the Parcel constructor set them.
     */
    public String getTid() {
        return tid;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long getChannelId() {
        return channelId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public Website getSite() {
        return site;
    }

    public void setSite(Website site) {
        this.site = site;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public KeyWords getKeyWords() {
        return keyWords;
    }

    /**
     * Hands back the stored array itself, not a copy, so changes made through it alter this
     * Article.
     */
    public String[] getCoverImages() {
        return coverImages;
    }
}

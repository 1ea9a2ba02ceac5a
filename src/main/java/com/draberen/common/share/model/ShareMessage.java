/*
 * Holds the content of one share: a message and image URI, a source string for WB, and WeChat
 * fields for the webpage URL, timeline and chat titles, description, thumbnail image URI and app
 * id. The constructor fills all nine fields at once, and each setter later replaces just its own
 * field. Nothing is checked, so null or empty values are stored and returned exactly as given.
 */
package com.draberen.common.share.model;

public class ShareMessage {
    private String shareMessage;
    private String shareImgUri;
    private String shareSourceForWB;
    private String wxWebpageUrl;
    private String wxTimeLineTitle;
    private String wxChatTitle;
    private String wxThumbImgUri;
    private String wxDescription;
    private String appIdWechat;

    /**
     * Argument order differs from field order: the fifth argument is the timeline title and the
     * sixth the chat title, while the description comes seventh, before the thumbnail URI in
     * eighth place, so swapping those two strings compiles but fills the wrong fields.
     */
    public ShareMessage(String msg, String imgUri, String source, String webpageUrl,
                        String wxtitle , String wxChatTitle , String wxDescription ,
            String wxThumbImgUri , String appId){
        this.shareMessage = msg;
        this.shareImgUri = imgUri;
        this.shareSourceForWB = source;
        this.wxWebpageUrl = webpageUrl;
        this.wxTimeLineTitle = wxtitle;
        this.wxChatTitle = wxChatTitle;
        this.wxDescription = wxDescription;
        this.wxThumbImgUri = wxThumbImgUri;
        this.appIdWechat = appId ;
    }

    /**
     * Setters let a caller adjust one instance after construction without rebuilding it.
     */
    public void setShareMessage(String msg){
        this.shareMessage = msg;
    }

    public String getShareMessage(){
        return this.shareMessage;
    }

    public void setShareImgUri(String imgUri){
        this.shareImgUri = imgUri;
    }

    public String getShareImgUri(){
        return this.shareImgUri;
    }

    public void setShareSourceForWB(String source){
        this.shareSourceForWB = source;
    }

    public String getShareSourceForWB(){
        return this.shareSourceForWB;
    }

    public void setWxWebpageUrl(String url){
        this.wxWebpageUrl = url;
    }

    public String getWxWebpageUrl(){
        return this.wxWebpageUrl;
    }

    public void setWxTimeLineTitle(String title){
        this.wxTimeLineTitle = title;
    }

    public String getWxTimeLineTitle(){
        return this.wxTimeLineTitle;
    }

    public void setWxChatTitle(String title){
        this.wxChatTitle = title;
    }

    public String getWxChatTitle(){
        return  this.wxChatTitle;
    }

    public void setWxThumbImgUri(String uri) {
        this.wxThumbImgUri = uri;
    }

    public String getWxThumbImgUri(){
        return this.wxThumbImgUri;
    }

    public void setWxDescription (String description) {
        this.wxDescription = description;
    }

    public String getWxDescription (){
        return  this.wxDescription;
    }

    public void setAppIdWechat(String appIdWechat) {
        this.appIdWechat = appIdWechat;
    }

    public String getAppIdWechat() {
        return  this.appIdWechat;
    }
}

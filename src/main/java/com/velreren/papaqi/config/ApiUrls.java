/*
 * Gathers the API's base url and the relative path of every endpoint in one place. Callers join
 * baseUrl with a path to make the request address and pass the path alone to the signer, so
 * changing a path here changes both what is requested and what is signed.
 */
package com.velreren.papaqi.config;

/**
 * Where the app's API lives: the base url (reached where org.velreren.net.Hosts says) and the
 * path of each endpoint, which the request signature covers.
 */
public final class ApiUrls {

    /**
     * Public and mutable, so whatever assigns it before a request decides the host that every path
     * below is appended to.
     */
    public static String baseUrl = "http://api.ppq.example";

    private ApiUrls() {
    }

    /**
     * Each path starts with a slash and holds no host, so it is appended straight after baseUrl
     * with no separator added.
     */
    public static String getCommentsUrl() {
        return "/comment/list";
    }

    public static String getPublishCommentUrl() {
        return "/comment/publish";
    }

    public static String getDeleteCommentUrl() {
        return "/comment/delete";
    }

    public static String getPraiseCommentUrl() {
        return "/comment/praise";
    }

    public static String getCancelPraiseUrl() {
        return "/comment/cancel_praise";
    }

    public static String getReportCommentUrl() {
        return "/comment/report";
    }

    public static String getCommentMessagesUrl() {
        return "/comment/messages";
    }

    public static String getGifSearchUrl() {
        return "/comment/gifs";
    }

    public static String getUserInfoUrl() {
        return "/user/info";
    }

    public static String getReportFeedUrl() {
        return "/feed/report";
    }

    public static String getOwnerFeedsUrl() {
        return "/feed/owner";
    }

    public static String getFeedListUrl() {
        return "/feed/list";
    }

    public static String getFeedPageUrl() {
        return "/feed/page";
    }

    public static String getRecommendFeedsUrl() {
        return "/feed/recommend";
    }

    public static String getFeedDetailUrl() {
        return "/feed/detail";
    }

    public static String getDeleteFeedUrl() {
        return "/feed/delete";
    }

    public static String getPublishFilmUrl() {
        return "/feed/publish";
    }

    public static String getUploadLogUrl() {
        return "/log/upload";
    }

    public static String getUpgradeBaseUrl() {
        return "/app/upgrade";
    }

    /**
     * A bare host name with no scheme or path, unlike every other getter here.
     */
    public static String getDashBaseHost() {
        return "dash.ppq.example";
    }
}

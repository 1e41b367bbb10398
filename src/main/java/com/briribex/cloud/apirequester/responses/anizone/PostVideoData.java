/*
 * Holds one video record parsed from a JSON response: metadata, counters, tags, categories and one
 * page of comments. setResponseByJson stores the response code and maps the payload onto BasicInfo
 * with Gson. Each getter then reads one field of BasicInfo, returning a fallback when nothing has
 * been parsed.
 */
package com.briribex.cloud.apirequester.responses.anizone;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostVideoData extends BaseKdanData {
    /**
     * Stays -1 until setResponseByJson runs.
     */
    private int mResponse = -1;

    //Data Types List:
    public class Comment {
        /**
         * One page of comments: the page number, the entries as strings, and an endpoint string.
         */
        @SerializedName("page")
        public Integer page;


        @SerializedName("data")
        public List<String> data = new ArrayList<>();


        @SerializedName("endpoint")
        public String endpoint;
    }

    /**
     * Numeric fields are Integer, so a missing or JSON-null value stays null rather than becoming
     * 0.
     */
    public class BasicInfo {
        @SerializedName("id")
        public Integer id;

        @SerializedName("title")
        public String title;


        @SerializedName("description")
        public String description;


        @SerializedName("url")
        public String url;

        @SerializedName("thumbnails")
        public String thumbnails;


        @SerializedName("anitech_id")
        public String anitechId;


        @SerializedName("player_url")
        public String playerUrl;


        @SerializedName("tag_list")
        public List<String> tagList = new ArrayList<>();

        @SerializedName("number_of_play")
        public Integer numberOfPlay;


        @SerializedName("likes")
        public Integer likes;


        @SerializedName("updated_at")
        public String updatedAt;


        @SerializedName("created_at")
        public String createdAt;


        @SerializedName("page_url")
        public String pageUrl;


        @SerializedName("video_vimeo_id")
        public String videoVimeoId;


        @SerializedName("categories")
        public List<String> categories = new ArrayList<>();

        @SerializedName("endpoint")
        public String endpoint;

        @SerializedName("comments")
        public Comment comments;
    }

    //main entity
    private BasicInfo basicInfo;


    /**
     * Both code getters return the stored code, so isSuccess holds only when it is 200.
     */
    @Override
    public int getHttpResponseCode() {
        return mResponse;
    }

    @Override
    public int getApiStatus() {
        return mResponse;
    }

    @Override
    public String getApiMessage() {
        return "";
    }


    @Override
    public void setResponseByJson(int response, JSONObject data) throws JSONException {
        // The code is stored first, so it survives a parse that throws.
        this.mResponse = response;
        Gson gson = new Gson();
        // Each call replaces the BasicInfo from any earlier call.
        basicInfo = gson.fromJson(data.toString(), BasicInfo.class);
    }


    /**
     * Returns null before any parse.
     */
    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    /**
     * Before a parse, the Integer, list and Comment getters return null and the String getters
     * return "". After a parse, each returns its field as Gson set it, which may still be null.
     */
    public Integer getVideoId() {
        return basicInfo != null ? basicInfo.id : null;

    }

    public String getTitle() {
        return basicInfo != null ? basicInfo.title : "";
    }

    public String getDescription() {
        return basicInfo != null ? basicInfo.description : "";
    }


    public String getUrl() {
        return basicInfo != null ? basicInfo.url : "";
    }


    public String getThumbnails() {
        return basicInfo != null ? basicInfo.thumbnails : "";
    }


    public String getAnitechId() {
        return basicInfo != null ? basicInfo.anitechId : "";
    }


    public String getPlayerUrl() {
        return basicInfo != null ? basicInfo.playerUrl : "";
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<String> getTagList() {
        return basicInfo != null ? basicInfo.tagList : null;
    }


    public Integer getNumberOfPlay() {
        return basicInfo != null ? basicInfo.numberOfPlay : null;

    }


    public Integer getLikes() {
        return basicInfo != null ? basicInfo.likes : null;
    }


    public String getUpdatedAt() {
        return basicInfo != null ? basicInfo.updatedAt : "";
    }


    public String getCreatedAt() {
        return basicInfo != null ? basicInfo.createdAt : "";
    }


    public String getPageUrl() {
        return basicInfo != null ? basicInfo.pageUrl : "";
    }


    public String getVideoVimeoId() {
        return basicInfo != null ? basicInfo.videoVimeoId : "";
    }

    public List<String> getCategories() {
        return basicInfo != null ? basicInfo.categories : null;
    }


    public String getEndpoint() {
        return basicInfo != null ? basicInfo.endpoint : "";
    }

    public Comment getComment() {
        return basicInfo != null ? basicInfo.comments : null;
    }

}

/*
 * Holds upload reference data parsed from one JSON response: category, credit, technique, license
 * and country lists, plus two banners. setResponseByJson stores the response code and lets Gson
 * map the whole object onto BasicInfo. It then expands each license's raw "description" object
 * into typed LicenseDescription entries through putLicenseGroup. The getters return BasicInfo's
 * members directly, and they return null until a parse has produced a BasicInfo.
 */
package com.briribex.cloud.apirequester.responses.anizone;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.briribex.cloud.apirequester.responses.BaseKdanData;
import com.briribex.cloud.tool.ToolUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPreloadData extends BaseKdanData {
    /**
     * Stays -1 until setResponseByJson runs. The same value backs both code getters.
     */
    private int mResponse = -1;

    //Data Types List:
    public final class ShareAlike extends LicenseDescription {


        public ShareAlike(String name, String description) {
            super(name, description);
        }
    }

    public final class NoDerivatives extends LicenseDescription {


        public NoDerivatives(String name, String description) {
            super(name, description);
        }
    }

    public final class Attribution extends LicenseDescription {


        public Attribution(String name, String description) {
            super(name, description);
        }
    }

    public final class NonCommercial extends LicenseDescription {

        public NonCommercial(String name, String desp) {
            super(name, desp);
        }
    }

    /**
     * Base for the four license group kinds. The concrete subclass records which JSON group key
     * the entry came from. Both text fields come from that group's "name" and "desp" values.
     */
    public abstract class LicenseDescription {
        public String name;
        public String description;


        public LicenseDescription(String name, String description) {
            this.name = name;
            this.description = description;
        }
    }


    //main entity
    private BasicInfo basicInfo;

    /**
     * Both code getters return the value passed to setResponseByJson, so isSuccess is true only
     * when that value is 200.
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
        // This response carries no message, so an empty string is returned.
        return "";
    }

    @Override
    public void setResponseByJson(int response, JSONObject data) throws JSONException {
        // The code is stored before parsing, so it is kept even if the parse below throws.
        this.mResponse = response;
        Gson gson = new Gson();
        // The payload is re-serialized to a string and mapped by Gson through the @SerializedName
        // keys. The result replaces any BasicInfo from an earlier call.
        basicInfo = gson.fromJson(data.toString(), BasicInfo.class);

        //trying to handle license part
        if (basicInfo != null) {
            if (basicInfo.uploadLicenses != null && basicInfo.uploadLicenses.size() > 0) {
                for (UploadLicense uploadLicense : basicInfo.uploadLicenses) {
                    if (uploadLicense.description != null) {
                        // A list is created only for licenses that have a description. Licenses
                        // without one get no list here.
                        if (uploadLicense.descriptions == null) {
                            uploadLicense.descriptions = new ArrayList<>();
                        }
                        // Each top-level key of the description object is taken as a group name.
                        // Its value must be a JSON object; otherwise getJSONObject throws
                        // JSONException. That exception escapes setResponseByJson and the
                        // remaining licenses are not expanded.
                        JSONObject jsonObject = ToolUtil.toJsonObject(uploadLicense.description);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String groupName = keys.next();
                            putLicenseGroup(uploadLicense, groupName, jsonObject.getJSONObject(groupName));
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps known group names to their subclasses by exact, case-sensitive match: "Noncommercial"
     * matches, "NonCommercial" does not. Unknown groups are skipped. optString returns "" for a
     * missing key. Example: {"Attribution":{"name":"BY","desp":"d"}} adds Attribution("BY","d").
     */
    private void putLicenseGroup(UploadLicense uploadLicense, String groupName, JSONObject groupObject) {
        if (groupObject != null) {
            String name = groupObject.optString("name");
            String description = groupObject.optString("desp");
            LicenseDescription licenseInfo = null;
            if ("Noncommercial".equals(groupName)) {
                licenseInfo = new NonCommercial(name, description);
            } else if ("Attribution".equals(groupName)) {
                licenseInfo = new Attribution(name, description);
            } else if ("No Derivatives".equals(groupName)) {
                licenseInfo = new NoDerivatives(name, description);
            } else if ("Share Alike".equals(groupName)) {
                licenseInfo = new ShareAlike(name, description);
            }

            // Only recognized groups are added. The caller has already made sure the descriptions
            // list exists.
            if (licenseInfo != null) {
                uploadLicense.descriptions.add(licenseInfo);
            }

        }
    }

    /**
     * Like the other getters below, this returns null before any parse. It hands out the live
     * object, so changes made by a caller are visible through this instance.
     */
    public ArtistBanner getArtistBanner() {
        if (basicInfo != null) {
            return basicInfo.artistBanner;
        }
        return null;
    }

    /**
     * The fully qualified name refers to the nested AnimationBanner class declared below.
     */
    public com.briribex.cloud.apirequester.responses.anizone.GetPreloadData.AnimationBanner getAnimationBanner() {
        if (basicInfo != null) {
            return basicInfo.animationBanner;
        }
        return null;
    }


    /**
     * This returns the list Gson built, not a copy.
     */
    public List<UploadCategory> getUploadCategorys() {
        if (basicInfo != null) {
            return basicInfo.uploadCategorys;
        }
        return null;
    }

    public List<UploadCredit> getUploadCredits() {
        if (basicInfo != null) {
            return basicInfo.uploadCredits;
        }
        return null;
    }

    public List<UploadAnitech> getUploadAnitechs() {
        if (basicInfo != null) {
            return basicInfo.uploadAnitechs;
        }
        return null;
    }

    public List<UploadLicense> getUploadLicenses() {
        if (basicInfo != null) {
            return basicInfo.uploadLicenses;
        }
        return null;
    }

    public List<UploadCountry> getUploadCountries() {
        if (basicInfo != null) {
            return basicInfo.uploadCountries;
        }
        return null;
    }

    public final class BasicInfo {
        @SerializedName("CategoryList")
        public List<UploadCategory> uploadCategorys = new ArrayList<>();

        @SerializedName("CreditList")
        public List<UploadCredit> uploadCredits = new ArrayList<>();
        @SerializedName("AnitechList")
        public List<UploadAnitech> uploadAnitechs = new ArrayList<>();
        @SerializedName("LicenseList")
        public List<UploadLicense> uploadLicenses = new ArrayList<>();
        @SerializedName("CountryList")
        public List<UploadCountry> uploadCountries = new ArrayList<>();
        @SerializedName("artist_banner")
        public ArtistBanner artistBanner;
        @SerializedName("animation_banner")
        public AnimationBanner animationBanner;
    }


    /**
     * Parcelable, so categories can be passed inside a Parcel. writeToParcel and the private
     * Parcel constructor must use the same order, id then name. A new field has to be added to
     * both at the same position.
     */
    public static final class UploadCategory implements Parcelable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        private UploadCategory(Parcel formParecl) {
            id = formParecl.readInt();
            name = formParecl.readString();
        }

        /**
         * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<UploadCategory> CREATOR = new Parcelable.Creator<UploadCategory>() {

            @Override
            public UploadCategory createFromParcel(Parcel source) {
                return new UploadCategory(source);
            }

            @Override
            public UploadCategory[] newArray(int size) {
                return new UploadCategory[size];
            }

        };

        @Override
        public int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }

    }

    public final class UploadCredit {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
    }

    public final class UploadAnitech {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("path")
        public AnitechPath path;


        /**
         * Holds the image paths for the enabled and disabled button states. Each state has a
         * normal image and an image_2x variant.
         */
        public final class AnitechPath {
            @SerializedName("enable_btn")
            public AnitechPathBtn enableBtn;
            @SerializedName("disable_btn")
            public AnitechPathBtn disableBtn;

            public final class AnitechPathBtn {
                @SerializedName("image")
                public String image;
                @SerializedName("image_2x")
                public String image2x;
            }


        }
    }

    public final class UploadLicense {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        /**
         * Gson keeps this nested JSON object as a generic map. setResponseByJson turns it into the
         * descriptions list.
         */
        @SerializedName("description")
        public LinkedTreeMap<String, Object> description;

        public List<LicenseDescription> descriptions;


    }

    /**
     * Parcel order is id, name, code, flagEmoji. writeToParcel and the Parcel constructor must
     * stay in step.
     */
    public static final class UploadCountry implements Parcelable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
        @SerializedName("flagEmoji")
        public String flagEmoji;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(flagEmoji);
        }

        private UploadCountry(Parcel formParecl) {
            id = formParecl.readInt();
            name = formParecl.readString();
            code = formParecl.readString();
            flagEmoji = formParecl.readString();

        }

        public static final Parcelable.Creator<UploadCountry> CREATOR = new Parcelable.Creator<UploadCountry>() {

            @Override
            public UploadCountry createFromParcel(Parcel source) {
                return new UploadCountry(source);
            }

            @Override
            public UploadCountry[] newArray(int size) {
                return new UploadCountry[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }
    }


    public final class ArtistBanner {
        @SerializedName("image")
        public String image;
        @SerializedName("background")
        public String background;
        @SerializedName("description")
        public String description;
        @SerializedName("title")
        public String title;
    }

    public final class AnimationBanner {
        /**
         * Each image entry has its own image, color and link strings.
         */
        @SerializedName("images")
        public List<AnimationBannerImage> images = new ArrayList<>();

        @SerializedName("videos")
        public List<String> videos = new ArrayList<>();

        @SerializedName("layout")
        public String layout;

        @SerializedName("style")
        public String style;

        @SerializedName("title")
        public String title;

        @SerializedName("title_image")
        public String titleImage;

        public final class AnimationBannerImage {
            @SerializedName("image")
            public String image;

            @SerializedName("color")
            public String color;

            @SerializedName("link")
            public String link;
        }
    }


}

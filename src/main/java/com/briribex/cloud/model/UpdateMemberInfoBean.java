/*
 * Collects the changes for a member profile update: a display name and at most one avatar source.
 * When set through the setters, the two avatar fields clear each other, so at most one of the
 * isUpdateWith checks is true, and both are false when neither was set. The fields are public, so
 * direct assignment skips this rule.
 */
package com.briribex.cloud.model;

import java.io.File;

public class UpdateMemberInfoBean {
    public String displayName;

    // Only one avatar source is kept; setting one clears the other.
    public String defaultAvatarId;
    public File customizeAvatarFile;

    public File getCustomizeAvatarFile() {
        return customizeAvatarFile;
    }

    public String getDefaultAvatarId() {
        return defaultAvatarId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isUpdateWithCustomizeAvatar() {
        return (customizeAvatarFile != null);
    }

    public boolean isUpdateWithDefaultAvatar() {
        return (defaultAvatarId != null);
    }

    /**
     * Passing null clears both avatar sources.
     */
    public void setCustomizeAvatarFile(File customizeAvatarFile) {
        this.customizeAvatarFile = customizeAvatarFile;
        this.defaultAvatarId = null;
    }

    public void setDefaultAvatarId(String defaultAvatarId) {
        this.defaultAvatarId = defaultAvatarId;
        this.customizeAvatarFile = null;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Plain holder of update-check values: a version to skip, the newest and current version strings,
 * a file path and the update text. Each value has a getter and setter with no checks or
 * comparisons. Every field starts null until set, so readers must handle null.
 */
package com.mobile.mainframe.version;

public class AppVersionInfo {

    private String ignoreUpdateVersion;
    private String newVersion;
    private String currentVersion;
    private String filePath;
    private String updateContent;

    public String getIgnoreUpdateVersion() {
        return ignoreUpdateVersion;
    }

    public void setIgnoreUpdateVersion(String ignoreUpdateVersion) {
        this.ignoreUpdateVersion = ignoreUpdateVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}

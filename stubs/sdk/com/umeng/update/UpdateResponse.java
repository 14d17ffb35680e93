// Plain stand-in for the Umeng update SDK (com.umeng.update), written for this project.
// Describes the newest version that the update check knows of.
package com.umeng.update;

public class UpdateResponse {
    public int versionCode;
    public String version;
    public String updateLog;

    UpdateResponse(int versionCode, String version, String updateLog) {
        this.versionCode = versionCode;
        this.version = version;
        this.updateLog = updateLog;
    }
}

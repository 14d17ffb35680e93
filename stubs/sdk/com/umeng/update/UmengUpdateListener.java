// Plain stand-in for the Umeng update SDK (com.umeng.update), written for this project.
package com.umeng.update;

public interface UmengUpdateListener {
    /** status 0: a newer version exists (response describes it); 1: no newer version; 3: timeout. */
    void onUpdateReturned(int status, UpdateResponse response);
}

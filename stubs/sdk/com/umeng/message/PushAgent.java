// Plain stand-in for the Umeng push SDK (com.umeng.message), written for this project.
// No push server is reached: the agent keeps its settings and the device's tags locally.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager;
    private boolean debugMode;
    private boolean mergeNotification = true;
    private boolean enabled;
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context;
        this.tagManager = new TagManager(context);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    // The spelling follows the callers.
    public void setMergeNotificaiton(boolean merge) {
        this.mergeNotification = merge;
    }

    /** Turns push on for this install; the registration id is made here if it is not there yet. */
    public void enable() {
        enabled = true;
        UmengRegistrar.getRegistrationId(context);
    }

    /** Marks the app as started; the stand-in has no statistics to send. */
    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}

// Plain stand-in for the Umeng push SDK's message entity (com.umeng.message.entity), written for
// this project. It is the Gson target of the in-app push JSON that BaseActivity receives.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra;
}

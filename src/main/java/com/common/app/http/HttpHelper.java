package com.common.app.http;

/**
 * The app's HTTP transport under the package the market code imports; see
 * com.common.app.net.HttpHelper.
 */
public class HttpHelper extends com.common.app.net.HttpHelper {
}

package com.common.app.net;

/**
 * The app's HTTP transport under the name the notice settings use; see HttpHelper.
 */
public class HttpUtil extends HttpHelper {
}

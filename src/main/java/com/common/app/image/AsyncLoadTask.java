package com.common.app.image;

import android.os.AsyncTask;

/**
 * Base of the app's background loads: an AsyncTask whose doInBackground runs off the main
 * thread and whose onPostExecute gets the result on it.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

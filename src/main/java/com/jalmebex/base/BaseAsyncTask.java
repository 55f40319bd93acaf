/*
 * Base background task with no input, Integer progress and a BaseResponse result.
 */
package com.jalmebex.base;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Void, Integer, BaseResponse> {
	
}

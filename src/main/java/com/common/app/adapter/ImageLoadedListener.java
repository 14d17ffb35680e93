/*
 * Callback for image loads started by CommentImageGetter. It ignores the drawable and url it
 * receives and refreshes the adapter, so getView renders the HTML again and the image getter is
 * asked for the image a second time.
 */
package com.common.app.adapter;

import android.graphics.drawable.Drawable;

import com.common.app.download.ImageDownloader;

/**
 * 评论里插入图片
 */
class ImageLoadedListener implements ImageDownloader.DownloadCallback
{
	final CommentImageGetter imageGetter;

	ImageLoadedListener(CommentImageGetter imagerGetter)
	{
		this.imageGetter = imagerGetter;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url)
	{
		imageGetter.adapter.notifyDataSetChanged();
	}

}

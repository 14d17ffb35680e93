/*
 * Supplies drawables for the img tags that Html.fromHtml finds in CommentAdapter text. Each
 * request starts an ImageDownloader load whose callback, ImageLoadedListener, refreshes the
 * adapter. Whatever drawable comes back now is given bounds of at least 10 by 10 pixels, and a
 * transparent drawable holds the place while nothing is loaded.
 */
package com.common.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.common.app.download.ImageDownloader;

class CommentImageGetter implements Html.ImageGetter
{
	final CommentAdapter adapter;
	TextView textView = null;

	CommentImageGetter(CommentAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public Drawable getDrawable(String src)
	{
		Drawable d = null;
	
		try
		{
			ImageDownloader loader = new ImageDownloader();
			d = loader.loadDrawable(adapter.context, src, null, new ImageLoadedListener(this));
			
			int width = 0;
			int height = 0;
			if (d != null)
			{
				width = d.getIntrinsicWidth();
				height = d.getIntrinsicHeight();
			}
			else
			{
				d = new ColorDrawable(Color.TRANSPARENT);
			}
			// A 4 by 30 drawable gets bounds of 10 by 30. A null load becomes a transparent 10 by
			// 10 box, so the text still leaves room for the image.
			int MIN_HEIGHT = 10;
			int MIN_WIDTH = 10;
			d.setBounds(0, 0, width < MIN_WIDTH ? MIN_WIDTH : width,
					height < MIN_HEIGHT ? MIN_HEIGHT : height);
		}
		catch (Exception e)
		{
			// After an exception, d is returned as it stands, which is null if loadDrawable itself
			// threw.
			e.printStackTrace();
		}
		
		return d;
	}

}

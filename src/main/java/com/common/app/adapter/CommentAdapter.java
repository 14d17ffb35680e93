/*
 * Binds CommentItem entries to comment rows. Each row shows the avatar, or a default drawable when
 * the face URL is empty, plus the name, the HTML comment text, the formatted time, the device and,
 * when present, a reply block built as one HTML string. Comment and reply HTML share one
 * CommentImageGetter, whose download callback refreshes this adapter so inline images appear once
 * they are loaded. Each row's talk icon gets a TalkClickListener that passes the row's comment to
 * the listener given through setTalkListener.
 */
package com.common.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.DateUtils;
import com.common.app.common.util.StringUtil;
import com.common.app.common.util.ViewCache;
import com.common.app.entity.market.CommentItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: CommentAdapter
 * @Description: 评论适配器
 * 
 */
public class CommentAdapter extends ArrayAdapter<CommentItem>
{

	Context context;
	/**
	 * Same list object that was passed to the ArrayAdapter constructor, so items added through
	 * addComment are also counted by the superclass.
	 */
	List<CommentItem> comments;
	private ImageLoader imageLoader;
	OnTalkClickListener talkListener = null;

	/**
	 * One getter serves every row; it holds this adapter so a finished image download can refresh
	 * the whole list.
	 */
	Html.ImageGetter imageGetter = new CommentImageGetter(this);

	public CommentAdapter(Context context, int textViewResourceId,
			List<CommentItem> objects)
	{
		super(context, textViewResourceId, objects);
		comments = objects;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	public void setTalkListener(OnTalkClickListener listener)
	{
		this.talkListener = listener;
	}

	/**
	 * Inserts at index 0 so the new comment is listed first. A null item or a null list is
	 * ignored. No notifyDataSetChanged is called here, so the caller must refresh.
	 */
	public void addComment(CommentItem commentItem)
	{
		if (commentItem != null && comments != null)
			comments.add(0, commentItem);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled row keeps what the previous comment set on it, so every view below is written
		// on each call, including the visibility of the reply block.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_product_comment,
					null);
		}
		CommentItem comment = comments.get(position);

		ImageView iconView = (ImageView) ViewCache.findViewCached(convertView,
				R.id.img_user_icon);
		ImageView talkView = (ImageView) ViewCache.findViewCached(convertView,
				R.id.img_talk);
		TextView nameView = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_talk_name);
		TextView contentView = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_talk_content);
		TextView timeView = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_talk_time);
		TextView deviceView = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_talk_device);
		TextView answerView = (TextView) ViewCache.findViewCached(convertView,
				R.id.txt_talk_answer);
		LinearLayout answerLayout = (LinearLayout) ViewCache.findViewCached(
				convertView, R.id.lin_talk_answer);

		if (TextUtils.isEmpty(comment.getFace()))
			iconView.setImageResource(R.drawable.ic_comment_user);
		else
			imageLoader.displayImage(comment.getFace(), iconView);
		nameView.setText(comment.getUname());
		// Text passes through StringUtil helpers before Html.fromHtml, and imageGetter resolves
		// any img tags in the result.
		contentView.setText(Html.fromHtml(
				StringUtil.toCommentHtml(StringUtil.valueOrDefault(comment.getComment(), "")), imageGetter, null));
		// getTime is in seconds and is multiplied by 1000L into milliseconds in long arithmetic;
		// 1,500,000,000 s becomes 1,500,000,000,000 ms, which would not fit in an int.
		timeView.setText(DateUtils.format(
				comment.getTime() * 1000L, "yyyy-MM-dd HH:mm"));
		deviceView.setText(comment.getDevice());

		List<CommentItem.ChildCommentEntity> childComments = comment.getChild_comment();
		if (childComments != null && childComments.size() > 0)
		{
			answerLayout.setVisibility(View.VISIBLE);
			// Replies A "hi" and B "ok" yield a colored "A : " followed by hi, then br, then a
			// colored "B : " followed by ok; the last reply gets no trailing br.
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < childComments.size(); i++)
			{
				CommentItem.ChildCommentEntity cComment = childComments.get(i);
				builder.append("<font color='#469cff'>" + cComment.getUname() + " : </font>");
				builder.append(cComment.getComment());
				if(i != childComments.size() -1){
					builder.append("<br>");
				}
			}
			answerView.setText(Html.fromHtml(StringUtil.toReplyHtml(builder.toString()), imageGetter, null));
		}
		else
		{
			// Hiding the block stops a recycled row from showing the replies of the comment it
			// last displayed.
			answerLayout.setVisibility(View.GONE);
		}

		// A new listener is made on every bind so the click reports the comment now shown in this
		// row, not the one shown before recycling.
		talkView.setOnClickListener(new TalkClickListener(this, comment));

		return convertView;
	}

	/**
	 * Callback for a tap on a row's talk icon; receives that row's comment.
	 */
	public interface OnTalkClickListener
	{

		public void onTalkClick(CommentItem comment);

	}

}

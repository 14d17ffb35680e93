/*
 * Passes a tap on a comment's talk icon, with the comment bound when the listener was made, to the
 * adapter's talkListener. The listener is read at click time, so one set after binding still gets
 * clicks, and nothing happens while it is null.
 */
package com.common.app.adapter;

import android.view.View;

import com.common.app.entity.market.CommentItem;

class TalkClickListener implements View.OnClickListener {
	final CommentItem comment;
	final CommentAdapter adapter;

	TalkClickListener(CommentAdapter adapter, CommentItem comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View view) {
		if(adapter.talkListener != null){
			adapter.talkListener.onTalkClick(comment);
		}
	}
}

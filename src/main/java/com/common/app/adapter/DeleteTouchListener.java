package com.common.app.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.common.app.R;

/**
 * Swaps the delete icon between its pressed and normal drawables. ACTION_DOWN shows the pressed
 * image, and both ACTION_UP and ACTION_CANCEL restore the normal one, so a gesture cancelled by
 * the parent does not leave the icon stuck pressed.
 */
class DeleteTouchListener implements View.OnTouchListener {
	final MessageAdapter adapter;

	DeleteTouchListener(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			((ImageView)v).setImageResource(R.drawable.img_msg_close_selected);
		}
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			((ImageView)v).setImageResource(R.drawable.img_msg_close_normal);
		}
		// Returning false leaves the event unconsumed, so the view's own handling and its
		// DeleteClickListener still run.
		return false;
	}

}

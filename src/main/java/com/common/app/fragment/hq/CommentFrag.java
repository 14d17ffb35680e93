/*
 * Shows the comment thread for one topic id (cid) in a paged pull-to-refresh list, and lets a
 * logged-in user post a new top-level comment or a reply through a dialog anchored to the bottom
 * of the screen. GetOnLiveTalkList fetches pages using mCurrentPage and isClear, which the refresh
 * callbacks set before each fetch. Posting goes through UserAskTask. The comment being replied to
 * travels as the dialog EditText's tag: the task reads it in the background to build parent_id,
 * and again on success to append the reply locally. The host activity must be CPDetailAct, since
 * onAttach casts to it and all toasts and progress dialogs go through it.
 */
package com.common.app.fragment.hq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.CommentAdapter;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.Logger;
import com.common.app.common.ProductApi;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.CommentItem;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.fragment.BaseFragment;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshCommentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的
 */
public class CommentFrag extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshCommentListView refreshListView;
	ListView listView;
	CommentAdapter adapter;

	/**
	 * Next page number to request. It starts at 1, pull-down resets it to 1, and it advances only
	 * after a page with at least one item, so an empty page asks for the same number again on the
	 * next pull-up.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set by the refresh callbacks before each fetch; true makes onPostExecute replace the adapter
	 * contents and allows the empty-data hint to show.
	 */
	private boolean isClear = false;
	/**
	 * True from UserAskTask.onPreExecute until its onPostExecute; the send button checks it to
	 * reject a second submit while one is running.
	 */
	private boolean isAskCommit = false;

	/**
	 * Created once with the dialog; its tag holds the CommentItem being replied to, or null for a
	 * new top-level comment.
	 */
	private EditText editText;
	private TextView txt_comment_title;

	/**
	 * Assigned in onAttach; the cast means attaching to any other activity throws
	 * ClassCastException.
	 */
	CPDetailAct mContext;
	// 评论话题 的cid
	private String mCurrentCid = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_comment, null);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onAttach.
		EventBus.getEventBus().unregister(this);
	}

	
	/**
	 * Receives events posted on the app EventBus while this fragment is registered. Event code
	 * 10001 deletes the stored current user, so later login checks here find no user.
	 */
	public void onEvent(BasePostEvent event) {
		switch (event.eventCode) {
			case 10001:
				new UserInfoDao(mContext).deleteCurrent();
				break;
		}
	}

	/**
	 * Stores the topic id under "cid"; initView reads it back, and without these arguments
	 * mCurrentCid stays null.
	 */
	public static CommentFrag newInstance(String cid) {
		CommentFrag frag = new CommentFrag();
		Bundle bundle = new Bundle();
		bundle.putString("cid", cid);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (CPDetailAct) activity;
		EventBus.getEventBus().register(this);
		Logger.log("chy", "onAttach========");
	}

	private TextView txt_no_data;
	TextView txt_comment_send;

	public void initView(View v) {

		Bundle args = getArguments();
		if (args != null) {
			mCurrentCid = args.getString("cid");
		}

		adapter = new CommentAdapter(mContext, 0, new ArrayList<CommentItem>());

		adapter.setTalkListener(new CommentAdapter.OnTalkClickListener() {

			@Override
			public void onTalkClick(CommentItem talkItem) {
				// Requiring comment_id >= 0 excludes top-level comments inserted locally with -100
				// by UserAskTask, so they can't be replied to until a reload replaces them with
				// server items.
				if (talkItem != null && talkItem.getComment_id() >= 0) {
					UserInfoDao userdao = new UserInfoDao(mContext);
					UserInfo currentInfo = userdao.findCurrent();
					if (currentInfo == null) {
						mContext.showCusToast("请先登录再提问");
					} else {

						// The tip becomes the dialog hint, while the item goes into the EditText
						// tag so that the send task posts the text as a reply.
						String tips = "回复 : " + talkItem.getUname();
						createPopView("评论", talkItem, tips);
					}
				}
			}
		});

		txt_no_data = (TextView) v.findViewById(R.id.txt_no_data);
		txt_comment = (TextView) v.findViewById(R.id.txt_comment);
		txt_comment.setOnClickListener(this);

		btn_ask = (Button) v.findViewById(R.id.btn_ask);
		edit_ask = (EditText) v.findViewById(R.id.edit_ask);
		if (btn_ask != null) {
			btn_ask.setOnClickListener(this);
		}

		refreshListView = (PullToRefreshCommentListView) v
				.findViewById(R.id.pull_refresh_list);
		refreshListView.setPullLoadEnabled(true);// 上拉加载更多
		refreshListView.setPullRefreshEnabled(false);
		
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		// Starts the first load through the refresh view; onPullDownToRefresh then sets page 1 and
		// isClear before fetching.
		refreshListView.doPullRefreshing(true, 200);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isClear = true;// 是否要清空数据
		mCurrentPage = 1;
		// Each pull starts a new task instance, because an AsyncTask can execute only once.
		new GetOnLiveTalkList().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isClear = false;// 是否要清空数据
		new GetOnLiveTalkList().execute();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.txt_comment:
				UserInfoDao userdao = new UserInfoDao(mContext);
				UserInfo currentInfo = userdao.findCurrent();
				if (currentInfo == null) {
					mContext.showCusToast("请先登录再提问");
				} else {
					createPopView("新帖", null, null);
				}
				break;
			case R.id.btn_ask:
				break;
			// These two ids belong to the dialog layout; createPopView registers this fragment as
			// their click listener.
			case R.id.txt_comment_close:
				if (commentDialog != null && commentDialog.isShowing()) {
					commentDialog.dismiss();
				}
				break;
			case R.id.txt_comment_send:
				UserInfoDao uDao = new UserInfoDao(mContext);
				UserInfo currentUser = uDao.findCurrent();
				if (currentUser == null) {// 先登录再发言
					mContext.showCusToast("请先登录再提问");
				} else {
					// Example: input of only spaces trims to "", so the enter-content toast shows
					// and nothing is submitted.
					String question = editText.getText().toString().trim();
					if (TextUtils.isEmpty(question)) {
						mContext.showCusToast("请输入问题内容");
					} else {
						if (isAskCommit) {
							mContext.showCusToast("请不要频繁点击，您的提问正在提交....");
						} else {
							new UserAskTask().execute(question);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	class GetOnLiveTalkList extends
			AsyncTask<Void, Void, YBResponse4List<CommentItem>> {

		// 每页的数量
		private static final int PAGE_SIZE = 10;
		/**
		 * Sent to getComments as a fourth parameter next to the page and page size; ProductApi
		 * decides what it means.
		 */
		private static final int SHOW_SIZE = 5;

		@Override
		protected void onPreExecute() {
			if (txt_no_data != null) {
				txt_no_data.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(YBResponse4List<CommentItem> result) {
			// The fragment may be detached by the time the fetch ends; returning early keeps the
			// task from touching its views and the activity.
			if (!isAdded()) {
				return;
			}
			// Both completion calls run because the fetch may have been started by either pull
			// direction.
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();

			if (result != null) {
				// A non-null result whose success code is not 1 changes nothing; only a null
				// result shows the failure toast.
				if (result.getSuccess() == 1) {
					List<CommentItem> mList = result.getData();
					if (mList != null && mList.size() > 0) {
						// Example: page 1 returns 10 items, so mCurrentPage becomes 2 and the next
						// pull-up asks for page 2.
						mCurrentPage++;
						if (isClear) {
							adapter.clear();
						}
						for (int i = 0; i < mList.size(); i++) {
							adapter.add(mList.get(i));
						}
					} else {
						// The hint appears only for an empty first load; an empty later page keeps
						// the list as it is.
						if (isClear && txt_no_data != null) {
							txt_no_data.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				mContext.showCusToast("获取数据失败");
			}

		}

		@Override
		protected YBResponse4List<CommentItem> doInBackground(Void... params) {
			return ProductApi.getComments(mContext, mCurrentCid,
					"" + mCurrentPage, "" + PAGE_SIZE, "" + SHOW_SIZE);
		}

	}

	/**
	 * 提交问题的
	 */
	class UserAskTask extends AsyncTask<String, Void, YBResponse<Object>> {

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the request starts, so a quick second tap on send
			// already sees it.
			isAskCommit = true;
			mContext.showNetLoadingProgressDialog("正在提交....");
		}

		@Override
		protected void onPostExecute(YBResponse<Object> result) {
			if (!isAdded()) {
				return;
			}
			mContext.hideNetLoadingProgressDialog();
			isAskCommit = false;
			if (result == null) {
				mContext.showCusToast("提交失败，请稍候再试");
			} else {
				if (result.getSuccess() == 1) {
					mContext.showCusToast("评论成功！");

					// *****将自己的评论即使显示:
					UserInfo userInfo = new UserInfoDao(mContext).findCurrent();
					if (userInfo != null) {

						// The same tag that doInBackground used for parent_id, so the local copy
						// lands under the comment that was replied to.
						CommentItem item = (CommentItem) editText.getTag();// 评论的父item
						if (item != null) {
							// 二级评论
							List<CommentItem.ChildCommentEntity> child_comment = item
									.getChild_comment();

							CommentItem.ChildCommentEntity itemTemp = new CommentItem.ChildCommentEntity();
							itemTemp.setComment(editText.getText().toString());
							itemTemp.setUname(userInfo.getUname());
							if (child_comment != null) {
								// The new reply goes first in the existing child list; an absent
								// list is replaced by a new one holding only this reply.
								child_comment.add(0, itemTemp);
							} else {
								child_comment = new ArrayList<CommentItem.ChildCommentEntity>();
								child_comment.add(itemTemp);
							}
							item.setChild_comment(child_comment);
						} else {// 一级评论:
							final CommentItem itemTemp = new CommentItem();
							// The -100 id marks a local-only item; the talk listener ignores
							// negative ids, so it can't be the target of a reply.
							itemTemp.setComment_id(-100);
							itemTemp.setComment(editText.getText().toString());
							itemTemp.setUname(userInfo.getUname());
							// Time is stored in seconds, obtained by dividing the millisecond
							// clock by 1000.
							itemTemp.setTime(System.currentTimeMillis() / 1000);
							itemTemp.setFace(userInfo.getFace());
							adapter.addComment(itemTemp);
						}

						if (txt_no_data != null) {// 之前无数据，需要隐藏提示文子
							txt_no_data.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
					// Clearing the text and tag means that a later send without reopening the
					// dialog posts a top-level comment.
					editText.setText("");
					editText.setTag(null);
					if (commentDialog != null) {
						commentDialog.dismiss();
					}
				} else {
					// On a non-1 success code, the server's message is shown as it is.
					mContext.showCusToast(result.getMsg());
				}
			}

		}

		@Override
		protected YBResponse<Object> doInBackground(String... params) {
			UserInfoDao userdao = new UserInfoDao(mContext);
			String question = params[0];
			CommentItem item = (CommentItem) editText.getTag();
			// Example: replying to comment_id 57 sends "57"; a null tag sends a null parent_id,
			// which makes it a top-level comment.
			String parent_id = item != null ? item.getComment_id() + "" : null;

			return ProductApi.sendComment(mContext, mCurrentCid,
					userdao.findCurrent(), parent_id, question);
		}
	}

	/**
	 * @Title: ShowKeyboard
	 * @Description: 显示软键盘
	 * @param v
	 */
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);// 显示软键盘。
	}

	/**
	 * @Title: HideKeyboard
	 * @Description: 隐藏软键盘
	 * @param v
	 */
	public static void HideKeyboard(View v) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request runs only while the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	Dialog commentDialog = null;

	/**
	 * Builds the dialog on the first call and reuses it afterwards. On reuse, title, hint and tag
	 * are updated only while the dialog is hidden, so a call made while it is showing does
	 * nothing.
	 */
	final void createPopView(String title, CommentItem talkItem, String tips) {

		if (commentDialog == null) {
			commentDialog = new Dialog(mContext,
					android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
			View view = View.inflate(mContext, R.layout.layout_comment, null);

			editText = (EditText) view.findViewById(R.id.edit_comment);
			// On first creation, the tag is set only for a reply; otherwise it keeps its default
			// of null.
			if (talkItem != null) {
				editText.setTag(talkItem);// 作为标签
			}

			editText.setHint(StringUtil.ifEmpty(tips, "说点什么...."));

			txt_comment_title = (TextView) view
					.findViewById(R.id.txt_comment_title);// 提示文字

			txt_comment_title.setText(StringUtil.ifEmpty(title, "评论"));

			TextView txt_comment_close = (TextView) view
					.findViewById(R.id.txt_comment_close);
			txt_comment_close.setOnClickListener(this);

			txt_comment_send = (TextView) view
					.findViewById(R.id.txt_comment_send);
			txt_comment_send.setOnClickListener(this);

			// Keeps the send button disabled and greyed out while the text is empty, and enabled
			// in black otherwise.
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (TextUtils.isEmpty(s)) {
						txt_comment_send.setTextColor(mContext.getResources()
								.getColor(R.color.grid_border));
						txt_comment_send.setEnabled(false);
					} else {
						txt_comment_send.setTextColor(mContext.getResources()
								.getColor(R.color.black));
						txt_comment_send.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			commentDialog.setContentView(view);
			commentDialog.setCanceledOnTouchOutside(true);
			Window dialogWindow = commentDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			lp.gravity = Gravity.BOTTOM;
			// Full display width with bottom gravity makes the dialog a strip along the bottom
			// edge.
			lp.width = mContext.getWindowManager().getDefaultDisplay()
					.getWidth();
			lp.dimAmount = 0.5f;
			lp.windowAnimations = android.R.style.Animation_InputMethod;
			dialogWindow.setAttributes(lp);
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);

			commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard using the window token of the view that has focus in the
					// dialog.
					View view = commentDialog.getCurrentFocus();
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
			});

			editText.requestFocus();// 获取焦点
			commentDialog.show();
			// Waits 250 ms so the keyboard request runs after the dialog window is shown and the
			// EditText has focus.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					showKeyboard(null, mContext);
				};
			}.sendEmptyMessageDelayed(0, 250);
		} else {
			if (!commentDialog.isShowing()) {
				editText.setText("");
				// On reuse, the tag is set even when talkItem is null, which clears any earlier
				// reply target.
				editText.setTag(talkItem);
				editText.setHint(StringUtil.ifEmpty(tips, "说点什么...."));
				txt_comment_title.setText(StringUtil.ifEmpty(title, "评论"));

				commentDialog.show();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						showKeyboard(null, mContext);
					};
				}.sendEmptyMessageDelayed(0, 250);
			}
		}
	}

	private TextView txt_comment;
	private EditText edit_ask;
	private Button btn_ask;

	/**
	 * 隐藏或者显示键盘
	 * 
	 * @Title: showKeyboard
	 * @param editText
	 */
	public static void showKeyboard(View editText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state: it shows the keyboard when hidden
		// and hides it when shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Passes flag to the list's setIsTouchEvent; this has no effect before initView has created
	 * the list.
	 */
	public void setListTouchMode(boolean flag, int cilckRsid) {
		if (refreshListView != null) {
			refreshListView.setIsTouchEvent(flag);
		}
	}
}

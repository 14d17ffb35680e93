package com.common.app.activity.market;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.adapter.OptionalEditAdapter;
import com.common.app.common.UserApi;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import java.util.List;

/**
 * Edits the watch list: drag a row by its handle to move it, tap the pin to move it to the top,
 * tap the delete icon to remove it. Every change is saved at once; for a signed-in member a
 * removal is unsubscribed on the server, and the new order is sent when the screen is left.
 */
public class EditOptionalActivity extends BaseActivity {

	ListView listView;
	OptionalEditAdapter adapter;

	/** Row being dragged, or INVALID_POSITION. */
	private int dragPosition = AdapterView.INVALID_POSITION;
	/** Row whose delete icon was pressed, or INVALID_POSITION. */
	private int deletePosition = AdapterView.INVALID_POSITION;
	/** The order as last opened or sent, to tell whether it has to be sent to the server. */
	private String openedOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_optional);
	}

	@Override
	public void initViews() {
		setAppCommonTitle("编辑自选");
		listView = (ListView) findViewById(R.id.drag_list_view);
		List<Product> products = new ProductDao(this).findAll();
		adapter = new OptionalEditAdapter(this, products);
		listView.setAdapter(adapter);
		openedOrder = cidList(adapter.getProducts());
	}

	@Override
	public void initListener() {
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(event);
			}
		});
	}

	/**
	 * A press on a row's drag handle starts a drag; the row then follows the finger over the
	 * others and the order is saved on release. A press and release on the delete icon removes
	 * the row. Other touches are left to the list.
	 */
	boolean handleTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				dragPosition = AdapterView.INVALID_POSITION;
				deletePosition = AdapterView.INVALID_POSITION;
				int position = listView.pointToPosition(x, y);
				if (position == AdapterView.INVALID_POSITION) {
					return false;
				}
				if (hitsChild(position, R.id.option_drag_handle, event)) {
					dragPosition = position;
					return true;
				}
				if (hitsChild(position, R.id.option_delete, event)) {
					deletePosition = position;
					return true;
				}
				return false;
			}
			case MotionEvent.ACTION_MOVE: {
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return deletePosition != AdapterView.INVALID_POSITION;
				}
				int target = listView.pointToPosition(x, y);
				if (target != AdapterView.INVALID_POSITION && target != dragPosition) {
					moveProduct(dragPosition, target);
					dragPosition = target;
				}
				return true;
			}
			case MotionEvent.ACTION_UP: {
				if (dragPosition != AdapterView.INVALID_POSITION) {
					dragPosition = AdapterView.INVALID_POSITION;
					new ProductDao(this).saveAllOrdered(adapter.getProducts());
					return true;
				}
				if (deletePosition != AdapterView.INVALID_POSITION) {
					int position = deletePosition;
					deletePosition = AdapterView.INVALID_POSITION;
					if (position == listView.pointToPosition(x, y)
							&& hitsChild(position, R.id.option_delete, event)) {
						deleteProduct(position);
					}
					return true;
				}
				return false;
			}
			case MotionEvent.ACTION_CANCEL: {
				boolean handled = dragPosition != AdapterView.INVALID_POSITION
						|| deletePosition != AdapterView.INVALID_POSITION;
				if (dragPosition != AdapterView.INVALID_POSITION) {
					new ProductDao(this).saveAllOrdered(adapter.getProducts());
				}
				dragPosition = AdapterView.INVALID_POSITION;
				deletePosition = AdapterView.INVALID_POSITION;
				return handled;
			}
			default:
				return false;
		}
	}

	/** Whether the event lies on the view with the given id inside the row at position. */
	private boolean hitsChild(int position, int childId, MotionEvent event) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View child = row.findViewById(childId);
		if (child == null || child.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect rect = new Rect();
		child.getHitRect(rect);
		// getHitRect is in the parent's coordinates: walk up to the list.
		View parent = (View) child.getParent();
		while (parent != null && parent != listView) {
			rect.offset(parent.getLeft() - parent.getScrollX(), parent.getTop() - parent.getScrollY());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		return rect.contains((int) event.getX(), (int) event.getY());
	}

	void moveProduct(int from, int to) {
		Product product = adapter.getProduct(from);
		adapter.removeProduct(product);
		adapter.insertProduct(product, to);
		adapter.notifyDataSetChanged();
	}

	void deleteProduct(int position) {
		final Product product = adapter.getProduct(position);
		adapter.removeProduct(product);
		adapter.notifyDataSetChanged();
		new ProductDao(this).deleteByCode(product);
		new ProductDao(this).saveAllOrdered(adapter.getProducts());
		Toast.makeText(this, product.getCname() + "已从自选中删除", Toast.LENGTH_SHORT).show();
		final UserInfo user = new UserInfoDao(this).findCurrent();
		if (user != null) {
			final Context context = getApplicationContext();
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					UserApi.unsubscribeCollection(context, user, "" + product.getCid());
					return null;
				}
			}.execute();
		}
	}

	/** The rows' cids in order, comma separated, as updateCollectionOrder.php takes them. */
	static String cidList(List<Product> products) {
		StringBuilder sb = new StringBuilder();
		for (Product p : products) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(p.getCid());
		}
		return sb.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pins and drags change the order locally; a signed-in member's order follows on the
		// server.
		final String order = cidList(adapter.getProducts());
		if (order.length() > 0 && !order.equals(openedOrder)) {
			openedOrder = order;
			final UserInfo user = new UserInfoDao(this).findCurrent();
			if (user != null) {
				final Context context = getApplicationContext();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						UserApi.updateCollectionOrder(context, user, order);
						return null;
					}
				}.execute();
			}
		}
	}
}

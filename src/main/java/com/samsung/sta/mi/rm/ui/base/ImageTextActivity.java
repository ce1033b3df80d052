package com.samsung.sta.mi.rm.ui.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.custom.ImageTextList;
import com.samsung.sta.mi.rm.ui.custom.ImageTextList.ImageTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that shows a list of rows with an image, a name and a value over a background
 * image; subclasses fill the list in generateData and react to row clicks in onItemClick. An empty
 * list shows the text given to the constructor.
 */
public abstract class ImageTextActivity extends RMActivity implements AdapterView.OnItemClickListener {

	/**
	 * Called from buildData after the list is cleared; implementations add rows through addItem.
	 */
	public abstract void generateData();

	protected View mainView;
	protected ListView listView;
	protected List<ImageTextInfo> items_list;
	private final int emptyTextId;

	/**
	 * emptyTextId is a string resource, shown when the list has no rows.
	 */
	public ImageTextActivity(int emptyTextId) {
		super();
		this.emptyTextId = emptyTextId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagetext_list);
		// This may be null if the layout lacks the id. setBackground checks for that.
		mainView = findViewById(R.id.imagetext_main);
		items_list = new ArrayList<ImageTextInfo>();
		TextView txtEmpty = (TextView) findViewById(R.id.txt_imagelist_empty);
		txtEmpty.setText(emptyTextId);
		listView = (ListView) findViewById(R.id.list_imageitems);
		listView.setEmptyView(txtEmpty);
		listView.setOnItemClickListener(this);
		// generateData runs inside the base onCreate, before code a subclass places after
		// super.onCreate.
		buildData();
	}

	/**
	 * Clicks are ignored unless a subclass overrides this.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected final void addItem(ImageTextInfo item) {
		items_list.add(item);
	}

	/**
	 * Rebuilds the whole list: clears the rows, lets the subclass add fresh ones, then hands a
	 * snapshot array to a new adapter.
	 */
	protected final void buildData() {
		items_list.clear();
		generateData();
		ImageTextInfo[] items = items_list.toArray(new ImageTextInfo[items_list.size()]);
		listView.setAdapter(new ImageTextList(this, items));
	}

	protected void setBackground(Drawable drawable) {
		if (mainView != null)
			mainView.setBackground(drawable);
	}

	/**
	 * Rasterises the drawable at its intrinsic size (at least one pixel each way).
	 */
	protected Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables without an intrinsic size, such as colour drawables, report -1. createBitmap
		// rejects sizes below 1, so -1 x 48 becomes a 1 x 48 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable keeps these bounds after the method returns.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}

package com.samsung.sta.mi.rm.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList.CheckedTextInfo;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList.OnSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that shows a list of checkable rows; subclasses fill the list in generateData and
 * react to toggles in onSelectionChange. An empty list shows the text given to the constructor.
 */
public abstract class CheckedTextActivity extends RMActivity implements OnSelectionListener {

	/**
	 * Called from buildData after the list is cleared; implementations add rows through addItem.
	 */
	public abstract void generateData();

	protected ListView listView;
	protected Switch swtShowSystemApps;
	protected List<CheckedTextInfo> items_list;
	private final int emptyTextId;

	/**
	 * emptyTextId is a string resource, shown when the list has no rows.
	 */
	public CheckedTextActivity(int emptyTextId) {
		super();
		this.emptyTextId = emptyTextId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkedtext_list);
		// The list must exist before buildData, which runs at the end of this method.
		items_list = new ArrayList<CheckedTextInfo>();
		// hideSwitch runs inside the base onCreate, before any code a subclass places after
		// super.onCreate. It must not rely on fields set there.
		swtShowSystemApps = (Switch) findViewById(R.id.swtShowSystemApps);
		// Subclasses that keep the switch attach their listener in hideSwitch.
		swtShowSystemApps.setVisibility(hideSwitch() ? View.GONE : View.VISIBLE);
		TextView txtEmpty = (TextView) findViewById(R.id.txt_checkedlist_empty);
		txtEmpty.setText(emptyTextId);
		listView = (ListView) findViewById(R.id.list_checkeditems);
		listView.setEmptyView(txtEmpty);
		// generateData runs here, also before a subclass's own onCreate code. State it needs must
		// be ready beforehand.
		buildData();
	}

	/**
	 * The show-system-apps switch is hidden unless a subclass returns false.
	 */
	protected boolean hideSwitch() {
		return true;
	}

	/**
	 * Only valid after onCreate has created items_list; adding rows later does not reach the
	 * adapter until buildData runs again.
	 */
	protected final void addItem(CheckedTextInfo item) {
		items_list.add(item);
	}

	/**
	 * Rebuilds the whole list: clears the rows, lets the subclass add fresh ones, then hands a
	 * snapshot array to a new adapter.
	 */
	protected final void buildData() {
		items_list.clear();
		generateData();
		CheckedTextInfo[] items = items_list.toArray(new CheckedTextInfo[items_list.size()]);
		listView.setAdapter(new CheckedTextList(this, items, this));
	}
}

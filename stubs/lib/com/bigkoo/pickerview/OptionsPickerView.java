// Replacement of Android-PickerView 2.x's OptionsPickerView, written for this app: only the members
// RecieveAdressActivity and UpdateLocationActivity call. show() lays a panel over the activity's
// content: a title, "取消" (tag "picker_cancel"), "确定" (tag "picker_ok") and three single-choice
// ListViews (tags "picker_options1", "picker_options2", "picker_options3") whose checked positions
// are the selected indexes. Items show getPickerViewText(), or toString() for other types; the
// second and third lists follow the first. "确定" reports the indexes and closes; "取消" or a tap on
// the dimmed area above closes.
// The panel takes no keys: the activity's back key reaches its own onKeyDown.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Activity activity;
	private final FrameLayout root;
	private final TextView title;
	private final ListView[] columns = new ListView[3];
	private final int[] selected = new int[3];
	private ArrayList<T> list1;
	private ArrayList<ArrayList<T>> list2;
	private ArrayList<ArrayList<ArrayList<T>>> list3;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		activity = (Activity) context;
		root = new FrameLayout(context);
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);
		root.addView(panel, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		LinearLayout bar = new LinearLayout(context);
		panel.addView(bar);
		bar.addView(button("取消", "picker_cancel"));
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		bar.addView(title, new LinearLayout.LayoutParams(0, -1, 1));
		bar.addView(button("确定", "picker_ok"));
		LinearLayout row = new LinearLayout(context);
		panel.addView(row, -1, (int) (200 * context.getResources().getDisplayMetrics().density));
		for (int i = 0; i < 3; i++) {
			final int col = i;
			columns[i] = new ListView(context);
			columns[i].setTag("picker_options" + (i + 1));
			columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selected[col] = position;
					for (int j = col + 1; j < 3; j++) selected[j] = 0;
					refresh();
				}
			});
			row.addView(columns[i], new LinearLayout.LayoutParams(0, -1, 1));
		}
	}

	private TextView button(String text, String tag) {
		TextView b = new TextView(activity);
		b.setText(text);
		b.setTag(tag);
		b.setTextColor(0xFF43CFA5);
		b.setTextSize(16);
		b.setPadding(40, 30, 40, 30);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (v.getTag().equals("picker_ok") && listener != null)
					listener.onOptionsSelect(selected[0], selected[1], selected[2]);
			}
		});
		return b;
	}

	/** The second and third lists always follow the first (the callers link them). */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
			ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
		list1 = options1;
		list2 = options2;
		list3 = options3;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/** The lists do not wrap round, whatever is asked. */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {}

	public void setSelectOptions(int option1, int option2, int option3) {
		selected[0] = option1;
		selected[1] = option2;
		selected[2] = option3;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener l) {
		listener = l;
	}

	public void show() {
		if (isShowing()) return;
		refresh();
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(root);
	}

	public boolean isShowing() {
		return root.getParent() != null;
	}

	public void dismiss() {
		if (isShowing()) ((ViewGroup) root.getParent()).removeView(root);
	}

	/** Fills the three lists for the selected first and second items and checks the selected rows. */
	private void refresh() {
		int first = fill(0, list1);
		int second = fill(1, at(list2, first));
		fill(2, at(at(list3, first), second));
	}

	private static <E> List<E> at(List<? extends List<E>> lists, int i) {
		return i < lists.size() ? lists.get(i) : Collections.<E>emptyList();
	}

	private int fill(int col, List<?> items) {
		List<String> texts = new ArrayList<>();
		for (Object o : items) texts.add(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o));
		columns[col].setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, texts));
		selected[col] = Math.max(0, Math.min(selected[col], texts.size() - 1));
		if (!texts.isEmpty()) {
			columns[col].setItemChecked(selected[col], true);
			columns[col].setSelection(selected[col]);
		}
		return selected[col];
	}
}

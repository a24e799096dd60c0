/*
 * Drives the goods screens against the freshly seeded test server. It covers the MyGoodsActivity
 * list with its shelf filter and pull-up paging, adding a good through NewlyAddGoodsActivity,
 * editing one through UpdateGoodsActivity, and the older person_info goods list. Rows are read by
 * scrolling through the whole list, because a ListView only holds views for the rows on screen.
 * After an add or an edit, the test pauses and resumes the list screen through its controller and
 * then waits for the new text.
 */
package cn.obvalio.xiaocao.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.xiaocao.AppTest;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.my_goods.MyGoodsActivity;
import cn.obvalio.xiaocao.my_goods.NewlyAddGoodsActivity;
import cn.obvalio.xiaocao.my_goods.UpdateGoodsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store's goods, adding and updating one, and the older goods list. */
public class GoodsTest extends AppTest {

	/**
	 * The controller is kept so that later steps can pause and resume this same list screen.
	 */
	private ActivityController<MyGoodsActivity> goods;

	private MyGoodsActivity openGoods() {
		goods = Robolectric.buildActivity(MyGoodsActivity.class, new Intent(app, MyGoodsActivity.class)).setup();
		return goods.get();
	}

	private static ListView list(Activity a) {
		// The pull-to-refresh view is only a wrapper; the rows live in the ListView it wraps.
		return ((PullToRefreshListView) a.findViewById(R.id.my_goods_listview)).getRefreshableView();
	}

	/**
	 * All the rows' texts once the list shows this text. The list is read twice and must read the
	 * same, so a reply that lands while the list is scrolled through is not taken half-way.
	 */
	private String rowsOnceShown(ListView list, String text) {
		// A one-element array lets the lambda pass its last read back out.
		String[] all = new String[1];
		waitFor(() -> {
			String first = rows(list);
			all[0] = rows(list);
			return first.equals(all[0]) && all[0].contains(text);
		});
		return all[0];
	}

	/** All the rows' texts, scrolling the list from top to bottom. */
	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		// Each pass jumps to the first row not yet read; for example, with 12 rows and rows 0 to 7
		// on screen, the next pass selects 8.
		for (int p = 0; p < list.getCount(); p = list.getLastVisiblePosition() + 1) {
			list.setSelection(p);
			// Idling runs the layout for the new selection before the children are read.
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < list.getChildCount(); i++) all.append(texts(list.getChildAt(i)));
			// If the last visible position stays below p, the list cannot scroll further, so the
			// loop stops instead of running forever.
			if (list.getLastVisiblePosition() < p) break;
		}
		// Scrolling back to the top means later taps and reads start from row 0.
		list.setSelection(0);
		return all.toString();
	}

	/**
	 * Adds a good straight through the HTTP API with a fresh login token, so a screen sees it only
	 * on its next load.
	 */
	private void addGood(String name) throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("phone", PHONE);
		p.put("token", server.login(PHONE, PASSWORD));
		p.put("storeCode", "XC100001");
		p.put("servicesName", name);
		p.put("salePrice", "10.00");
		p.put("servicesStart", "2");
		HttpUtil.doPost(MyUrl.app_api + "addServices", p);
	}

	@Test
	public void goodsAreListedFilteredAndPaged() throws Exception {
		loggedIn();
		MyGoodsActivity a = openGoods();
		assertEquals("我的商品", text(a, R.id.tv_title));
		assertEquals(3, ((RadioGroup) a.findViewById(R.id.rg_nav_content)).getChildCount());
		String shown = rowsOnceShown(list(a), "普通洗车");
		for (String s : new String[]{"普通洗车\n￥25.00\n上架", "精致洗车", "全车打蜡", "小保养套餐\n￥299.00\n上架"})
			assertTrue(s, shown.contains(s));
		// The default view holds only the on-shelf goods.
		assertFalse(shown.contains("空调清洗"));

		a.findViewById(R.id.my_goods_state).performClick();
		a.findViewById(R.id.my_goods_state_down).performClick();
		shown = rowsOnceShown(list(a), "空调清洗");
		assertTrue(shown.contains("空调清洗\n￥80.00\n下架") && shown.contains("底盘装甲"));
		assertFalse(shown.contains("上架"));

		// Twelve goods on the shelf: the first page holds the newest ten, pulling up adds the rest.
		for (int i = 1; i <= 8; i++) addGood("新品" + i);
		loggedIn();
		// The screen is reopened so that its first load sees all the added goods.
		a = openGoods();
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.my_goods_listview);
		shown = rowsOnceShown(v.getRefreshableView(), "全车打蜡");
		// Twelve goods on the shelf and ten per page leave out the two oldest, and 精致洗车 is one of
		// them.
		assertFalse(shown.contains("精致洗车"));
		pullUp(v);
		// Two seconds of idling let the pull's release and its page request run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		shown = rowsOnceShown(v.getRefreshableView(), "普通洗车");
		assertTrue(shown.contains("精致洗车"));
		// Splitting on "新品8" plus a newline counts how often it appears; exactly one means the
		// second page did not repeat a first-page row.
		assertEquals(1, shown.split("新品8\n", -1).length - 1);

		// A filter tap after the pull starts again from the first page: just the off-shelf goods.
		a.findViewById(R.id.my_goods_state).performClick();
		a.findViewById(R.id.my_goods_state_down).performClick();
		shown = rowsOnceShown(v.getRefreshableView(), "空调清洗");
		// Exact equality shows that the paged rows were dropped and the list started over with the
		// filtered first page.
		assertEquals("底盘装甲\n￥680.00\n下架\n空调清洗\n￥80.00\n下架\n", shown);
	}

	@Test
	public void addedGoodAppearsInTheList() {
		loggedIn();
		MyGoodsActivity a = openGoods();
		rowsOnceShown(list(a), "普通洗车");
		a.findViewById(R.id.tv_right_text).performClick();
		Intent add = nextStarted(a);
		NewlyAddGoodsActivity n = start(NewlyAddGoodsActivity.class, add);
		assertEquals("新增", text(n, R.id.tv_title));
		n.findViewById(R.id.add_btn_Ok).performClick();
		// Validation runs before any request: an empty name, then an empty price, each show their
		// toast at once.
		assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.addnewly_add_service_name)).setText("更换轮胎");
		n.findViewById(R.id.add_btn_Ok).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.addnewly_add_price)).setText("350");
		n.findViewById(R.id.add_btn_Ok).performClick();
		waitForToast("添加成功");
		assertTrue(n.isFinishing());

		goods.pause().resume();
		// A price typed as 350 is shown as typed, without two decimals.
		assertTrue(rowsOnceShown(list(a), "更换轮胎").contains("更换轮胎\n￥350\n上架"));
	}

	@Test
	public void updateShowsInTheList() {
		loggedIn();
		MyGoodsActivity a = openGoods();
		ListView list = list(a);
		rowsOnceShown(list, "精致洗车");
		int row = -1;
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("精致洗车")) row = list.getFirstVisiblePosition() + i;
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		Intent edit = nextStarted(a);
		// The edit intent carries the good's id as a string; the seeded 精致洗车 has id "2".
		assertEquals("2", edit.getStringExtra("id"));
		UpdateGoodsActivity u = start(UpdateGoodsActivity.class, edit);
		assertEquals("精致洗车", text(u, R.id.newly_add_service_name));
		assertEquals("45.00", text(u, R.id.newly_add_price));
		assertTrue(((RadioButton) u.findViewById(R.id.newly_add_radiobutton_up)).isChecked());
		((EditText) u.findViewById(R.id.newly_add_service_name)).setText("精致洗车(含内饰)");
		((EditText) u.findViewById(R.id.newly_add_price)).setText("55.00");
		u.findViewById(R.id.update_ok).performClick();
		waitForToast("修改成功");
		assertTrue(u.isFinishing());

		goods.pause().resume();
		assertTrue(rowsOnceShown(list, "精致洗车(含内饰)").contains("精致洗车(含内饰)\n￥55.00\n上架"));
	}

	@Test
	public void olderGoodsListFills() {
		loggedIn();
		// The older screen uses the same layout ids as the newer one, so the shared helpers work
		// on it.
		Activity a = start(cn.obvalio.xiaocao.person_info.MyGoodsActivity.class);
		String shown = rowsOnceShown(list(a), "空调清洗");
		assertTrue(shown.contains("空调清洗\n￥80.00\n下架") && shown.contains("底盘装甲"));

		// The state panel opens at once and closes by itself five seconds later.
		a.findViewById(R.id.my_goods_state).performClick();
		ShadowLooper.idleMainLooper();
		View panel = a.findViewById(R.id.my_goods_state_out);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, panel.getVisibility());

		// The time sort re-sorts the same off-shelf goods.
		a.findViewById(R.id.my_goods_time).performClick();
		// The exact text also fixes the order: after the time sort, 空调清洗 comes before 底盘装甲.
		waitFor(() -> rows(list(a)).equals("空调清洗\n￥80.00\n下架\n底盘装甲\n￥680.00\n下架\n"));
	}

	@Test
	public void olderGoodsListPagesThenFiltersFromPageOne() throws Exception {
		for (int i = 1; i <= 8; i++) addGood("新品" + i);
		loggedIn();
		Activity a = start(cn.obvalio.xiaocao.person_info.MyGoodsActivity.class);
		a.findViewById(R.id.my_goods_state).performClick();
		// The on-shelf filter is chosen first, so the paging runs over the twelve on-shelf goods.
		a.findViewById(R.id.my_goods_state_up).performClick();
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.my_goods_listview);
		assertFalse(rowsOnceShown(v.getRefreshableView(), "新品8").contains("精致洗车"));
		pullUp(v);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		rowsOnceShown(v.getRefreshableView(), "精致洗车");

		a.findViewById(R.id.my_goods_state).performClick();
		a.findViewById(R.id.my_goods_state_down).performClick();
		// The filtered list must hold just the two off-shelf rows, in this order, with nothing
		// left from the paged on-shelf rows.
		waitFor(() -> rows(v.getRefreshableView()).equals("底盘装甲\n￥680.00\n下架\n空调清洗\n￥80.00\n下架\n"));
	}
}

/*
 * Robolectric tests drive the order screens against the test server that the AppTest base class
 * provides: the service order list, an order's detail, the picture upload screen and its
 * certification view, and the older order screen. A nested content provider answers every gallery
 * pick with the file that galleryPicture last wrote, so pickFromGallery can hand a screen a real
 * 4000x3000 PNG. Camera pictures land in PHOTOS, and removePhotos empties that folder after each
 * test. Other helpers find list rows by their texts, scrolling until the row is laid out, and look
 * up or clone server orders so a test can add orders before a screen loads.
 */
package cn.obvalio.xiaocao.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.obvalio.app.Orders_info;
import cn.obvalio.xiaocao.AppTest;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.service_order.OrderDetailActivity;
import cn.obvalio.xiaocao.service_order.OrderImgActivity;
import cn.obvalio.xiaocao.service_order.OrderRenZhengImgActivity;
import cn.obvalio.xiaocao.service_order.ServiceOrderActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service orders, an order's detail and pictures, and the older order screen. */
public class OrdersTest extends AppTest {

	/** The gallery: every picked Uri names the picture file last put in {@link #path}. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance, not the test, so this field is
		 * the only way to reach it. It stays null until galleryPicture sets it, and a query made
		 * before then returns one row holding null.
		 */
		static String path;

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			// The only column is the standard DATA column, which holds an image's file path. Every
			// query, whatever its Uri, projection or selection, gets exactly one row with the
			// current path.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{path});
			return c;
		}

		@Override
		public String getType(Uri uri) { return "image/png"; }

		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }

		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The screens' own folder for the pictures they have the camera take. */
	private static final File PHOTOS = new File("/sdcard/xiaocao/photo");

	/** Removes the pictures the camera left in the screens' folder, and the folders once empty. */
	@After
	public void removePhotos() {
		// Only the three names the camera tests produce are deleted. File.delete just returns
		// false for a missing file, so tests that took no picture pass through untouched.
		for (String name : new String[]{"wuliao.png", "licheng.png", "xsz.png"}) new File(PHOTOS, name).delete();
		// Walks upward, deleting each folder in turn. File.delete fails on a non-empty folder and
		// the loop stops there, so if photo still holds another file, neither it nor any folder
		// above it is removed. The getParentFile check stops the walk at the root.
		for (File dir = PHOTOS; dir.getParentFile() != null && dir.delete(); ) dir = dir.getParentFile();
	}

	/** Puts a real 4000x3000 PNG of that colour (a phone photo's size) into the gallery and returns its file. */
	private File galleryPicture(int rgb) throws Exception {
		// The file gets a unique name in the JVM's temp folder and is removed when the JVM exits.
		// Its absolute path is what Gallery hands back for the next pick.
		File f = File.createTempFile("pick", ".png");
		f.deleteOnExit();
		// The large size lets the tests check that the screens show a scaled copy at most 800
		// pixels wide, while the server still receives the full file.
		Files.write(f.toPath(), png(rgb, 4000, 3000));
		Gallery.path = f.getAbsolutePath();
		return f;
	}

	/** The width of the picture the image view shows. */
	private static int shownWidth(View v) {
		// Fails the test with a ClassCastException if the view is not an ImageView holding a
		// BitmapDrawable, and with a NullPointerException if nothing is shown yet.
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth();
	}

	/** Taps the view, expects the gallery to open, and picks the gallery's picture. */
	private void pickFromGallery(Activity a, View tap) {
		tap.performClick();
		// The screen must launch the picker for a result, not with a plain start, or the wait
		// never ends.
		Intent pick = nextStartedForResult(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The data Uri uses the goods.gallery authority, so it resolves through Gallery only if
		// the test registered that provider first. receiveResult matches the pick intent to its
		// request code before delivering RESULT_OK.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://goods.gallery/images/1")));
	}

	private Intent nextStartedForResult(Activity a) {
		// A one-element array lets the polling lambda pass the intent out.
		Intent[] next = new Intent[1];
		// Peeks first and only then takes the entry, so the get call never runs on an empty queue.
		// The lambda returns true once an intent has been taken.
		waitFor(() -> (next[0] = shadowOf(a).peekNextStartedActivityForResult() == null ? null
				: shadowOf(a).getNextStartedActivityForResult().intent) != null);
		return next[0];
	}

	/**
	 * Depth-first walk. A parent is checked before its children, which gives layout order. Buttons
	 * and other TextView subclasses match too, but only when their whole text equals the given
	 * text.
	 */
	private static void views(View v, String text, List<View> out) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), text, out);
	}

	/** The views under root showing exactly this text, in layout order. */
	private static List<View> withText(View root, String text) {
		List<View> out = new ArrayList<>();
		views(root, text, out);
		return out;
	}

	/** The list row whose texts contain this text, scrolling the list down (and round) to find it. */
	private View row(ListView list, String text) {
		View[] found = new View[1];
		// Each polling round first checks the rows currently laid out.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (texts(list.getChildAt(i)).contains(text)) return (found[0] = list.getChildAt(i)) != null;
			int first = list.getFirstVisiblePosition();
			// If no row matched, the list scrolls down one position, or back to the top once the
			// last item is visible. The round returns false so waitFor tries again. Example: with
			// ten items and rows 5 to 9 showing, the next selection is 0; with rows 2 to 6
			// showing, it is 3.
			list.setSelection(list.getLastVisiblePosition() >= list.getCount() - 1 ? 0 : first + 1);
			return false;
		});
		return found[0];
	}

	private JsonObject order(String orderNo) {
		// Linear search by orderNo that returns null when nothing matches; orderLike then throws a
		// NullPointerException.
		for (JsonObject o : server.orders()) if (o.get("orderNo").getAsString().equals(orderNo)) return o;
		return null;
	}

	/** A new order like that one, with its own number and service name. */
	private JsonObject orderLike(String orderNo, String newNo, String service) {
		// Edits the object that order returns in place and then returns it; callers hand the
		// result to server.addOrder.
		JsonObject o = order(orderNo);
		o.addProperty("orderNo", newNo);
		o.getAsJsonObject("services").addProperty("servicesName", service);
		return o;
	}

	@Test
	public void serviceOrdersAreListedConfirmedAndOpenUpload() {
		loggedIn();
		ServiceOrderActivity a = start(ServiceOrderActivity.class);
		// Title check before the list is read.
		assertEquals("服务订单", text(a, R.id.tv_title));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.all_order_fragment_listview)).getRefreshableView();
		// row scrolls the list until it finds the row, so this also waits for the asynchronous
		// first load.
		View paid = row(list, "大保养");
		for (String s : new String[]{"已支付", "维修保养:保养预约时间\n车牌号:鲁A12345", "399.00", "应付金额379.00"})
			assertTrue(s, texts(paid).contains(s));
		// Rows of the other categories have neither button, also where they reuse a scrolled-off row.
		for (String s : new String[]{"精致洗车", "装倒车影像", "普通洗车"}) {
			// Looking each row up scrolls the list, so earlier row views may be recycled for these
			// categories; the check catches buttons left visible on a reused view.
			View other = row(list, s);
			assertFalse(s, other.findViewById(R.id.tv_btn_confirm).isShown() || other.findViewById(R.id.tv_btn_upload_wuliao).isShown());
		}

		// The row is found again by status and service together, because the scrolling above may
		// have recycled the view found earlier.
		row(list, "已支付\n大保养").findViewById(R.id.tv_btn_confirm).performClick();
		waitForToast("确认订单");
		// The server's stored status becomes "3", and the list then labels the row with the
		// awaiting-confirmation text.
		assertEquals("3", order("SO201703100001").get("orderStatus").getAsString());
		View confirmed = row(list, "待用户确认\n大保养");
		assertEquals(View.GONE, confirmed.findViewById(R.id.tv_btn_confirm).getVisibility());

		// Once confirmed, the row's upload button opens OrderImgActivity with the order number as
		// the order_sn extra.
		confirmed.findViewById(R.id.tv_btn_upload_wuliao).performClick();
		Intent upload = nextStarted(a);
		assertEquals(OrderImgActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("SO201703100001", upload.getStringExtra("order_sn"));
	}

	@Test
	public void aConfirmAfterPullingUpListsEachOrderOnce() {
		// Five clones of an existing order, numbered ...0001 to ...0005 and named 新单1 to 新单5, push
		// the list past one page so a pull-up has more to load.
		for (int i = 1; i <= 5; i++) server.addOrder(orderLike("SO201703120003", "SO20170320000" + i, "新单" + i));
		loggedIn();
		ServiceOrderActivity a = start(ServiceOrderActivity.class);
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.all_order_fragment_listview);
		ListView list = v.getRefreshableView();
		row(list, "新单4");
		// The count after the first load; 新单5 only appears after the pull-up.
		int firstPage = list.getCount();
		list.setSelection(firstPage - 2); // the last order, at the list's bottom
		// Lets the scroll settle before the pull gesture.
		ShadowLooper.idleMainLooper();
		pullUp(v);
		// Two seconds of idle time let the load-more request finish and append its rows.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		row(list, "新单5");

		row(list, "已支付\n大保养").findViewById(R.id.tv_btn_confirm).performClick();
		waitForToast("确认订单");
		// The wait assumes the pull-up left firstPage + 1 entries. It ends once the post-confirm
		// reload changes that count, and the assertion then requires firstPage again, which means
		// the reload replaced the list rather than appending to it.
		waitFor(() -> list.getCount() != firstPage + 1); // the reload has landed
		assertEquals(firstPage, list.getCount());
		row(list, "待用户确认\n大保养");
	}

	@Test
	public void orderDetailShowsTheOrderAndOpensItsPictures() {
		loggedIn();
		OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "SO201703100001"));
		// The detail arrives asynchronously, and the order number is the last field checked to be
		// filled in.
		waitFor(() -> text(a, R.id.dingdanhao).equals("SO201703100001"));
		assertEquals("订单详情", text(a, R.id.tv_title));
		assertEquals("维修保养", text(a, R.id.type));
		assertEquals("已支付", text(a, R.id.state));
		assertEquals("399.00", text(a, R.id.yingfujine));
		assertEquals("379.00", text(a, R.id.shifujine));
		assertEquals("微信支付", text(a, R.id.zhifufangshi));
		// The discount line combines the voucher label with its amount in parentheses: 399.00 due
		// minus 20 gives the 379.00 paid.
		assertEquals("代金券(20)", text(a, R.id.youhuifangshi));
		assertEquals("鲁A12345", text(a, R.id.tv_cheliang));
		assertEquals("32000公里", text(a, R.id.cheliang));
		assertEquals("13711112222", text(a, R.id.dianhua));
		assertTrue(texts(a.findViewById(R.id.lv_order_list)).contains("大保养\n大保养套餐"));

		a.findViewById(R.id.order_detai_layout).performClick();
		Intent pics = nextStarted(a);
		assertEquals(OrderRenZhengImgActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("SO201703100001", pics.getStringExtra("order_sn"));
		// Builds the screen from the same intent the detail screen sent, so it sees the same
		// extras.
		Activity p = Robolectric.buildActivity(OrderRenZhengImgActivity.class, pics).setup().get();
		assertEquals("认证图片", text(p, R.id.tv_title));
	}

	@Test
	public void galleryPictureIsUploadedThenShown() throws Exception {
		loggedIn();
		// The provider must be registered before the pick, or the result Uri would not resolve.
		Robolectric.setupContentProvider(Gallery.class, "goods.gallery");
		File picture = galleryPicture(0x3366CC);
		Intent extras = new Intent().putExtra("order_sn", "SO201703110002");
		OrderImgActivity a = start(OrderImgActivity.class, extras);
		assertEquals("物料上传", text(a, R.id.tv_title));

		pickFromGallery(a, a.findViewById(R.id.licheng_xiangce));
		// Checked right after the pick: the 4000-pixel-wide source is shown at 800 pixels wide or
		// less.
		assertTrue(shownWidth(a.findViewById(R.id.img_licheng_pic)) <= 800);
		waitForToast("上传成功");
		JsonObject up = server.lastUpload();
		assertEquals("SO201703110002", up.get("objNo").getAsString());
		// theIndex 2 goes with the licheng slot. In these tests wuliao is 1 and xsz is 3.
		assertEquals("2", up.get("theIndex").getAsString());
		assertEquals("licheng_pic", up.get("field").getAsString());
		// The stored bytes equal the picked file exactly, so the upload sends the original file
		// rather than the scaled copy on screen.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.picture(up.get("path").getAsString()));

		// Shown again in its own slot, here and on the certification pictures screen.
		OrderImgActivity again = start(OrderImgActivity.class, extras);
		// A fresh instance must load the picture back from the server, and only into the slot that
		// was uploaded.
		ImageView shown = (ImageView) again.findViewById(R.id.img_licheng_pic);
		waitFor(() -> shown.getDrawable() != null);
		assertNull(((ImageView) again.findViewById(R.id.img_wuliao_pic)).getDrawable());
		Activity cert = start(OrderRenZhengImgActivity.class, extras);
		ImageView certShown = (ImageView) cert.findViewById(R.id.iv_baoyang_pic_licheng);
		waitFor(() -> certShown.getDrawable() != null);
		assertNull(((ImageView) cert.findViewById(R.id.iv_baoyang_pic_wuliao)).getDrawable());
	}

	@Test
	public void cameraPictureIsUploadedThenShownInItsSlot() throws Exception {
		loggedIn();
		OrderImgActivity a = start(OrderImgActivity.class, new Intent().putExtra("order_sn", "SO201703110002"));
		// Opens the camera. takePicture from the base class answers it with a picture of that
		// colour.
		click(a, R.id.xsz_paizhao);
		takePicture(a, 0xCC3333);
		waitForToast("上传成功");
		JsonObject up = server.lastUpload();
		assertEquals("3", up.get("theIndex").getAsString());
		assertEquals("xingshizheng_pic", up.get("field").getAsString());
		// The camera writes into the PHOTOS folder under the slot's name, and removePhotos deletes
		// that file afterwards.
		assertArrayEquals(Files.readAllBytes(new File(PHOTOS, "xsz.png").toPath()), server.picture(up.get("path").getAsString()));
		// The shown bitmap comes from the local camera file, and the other two slots stay empty.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_xsz_pic)).getDrawable()).getBitmap());
		assertNull(((ImageView) a.findViewById(R.id.img_wuliao_pic)).getDrawable());
		assertNull(((ImageView) a.findViewById(R.id.img_licheng_pic)).getDrawable());
	}

	@Test
	public void olderOrderScreenConfirmsAndUploads() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "goods.gallery");
		// No loggedIn call here: the older screen is opened with order_id alone.
		Orders_info a = start(Orders_info.class, new Intent().putExtra("order_id", "1"));
		waitFor(() -> text(a, R.id.tv_order_sn).equals("BY201612200001"));
		assertEquals("13700001111(301)", text(a, R.id.tv_user_info));
		assertEquals("没有使用代金券", text(a, R.id.tv_djq_info));
		assertEquals("已安排预约时间", text(a, R.id.tv_baoyang_status));

		a.findViewById(R.id.tv_btn_confirm_yuyue).performClick();
		waitForToast("已确认预约");
		// The status view is looked up again inside the wait, since the screen may rebuild its
		// layout after confirming.
		waitFor(() -> a.findViewById(R.id.tv_baoyang_status) != null && "等待上传图片".equals(text(a, R.id.tv_baoyang_status)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.upload_pic_bg).getVisibility());

		// The first picture is taken with the camera, the others come from the gallery.
		withText(a.findViewById(R.id.upload_pic_bg), "拍照").get(0).performClick();
		takePicture(a, 0x112233);
		List<View> gallery = withText(a.findViewById(R.id.upload_pic_bg), "相册");
		// The first entry is the camera's file, and the loop fills the other two from the gallery.
		File[] pictures = {new File(PHOTOS, "wuliao.png"), null, null};
		for (int i = 1; i < 3; i++) {
			// The colours are 0x224466 and 0x336699, different from each other and from the
			// camera's 0x112233, so each slot's stored bytes can be told apart.
			pictures[i] = galleryPicture(0x112233 * (i + 1));
			// The 相册 buttons are taken in layout order, so index i matches fields[i] below.
			pickFromGallery(a, gallery.get(i));
		}
		assertTrue(shownWidth(a.findViewById(R.id.iv_xsz_pic)) <= 800);
		withText(a.findViewById(R.id.upload_pic_bg), "提交").get(0).performClick();
		waitForToast("图片已提交");
		JsonObject baoyang = server.legacyOrders().get(0).getAsJsonObject("baoyang_info");
		// After the submit, the legacy order's status is "6" and each picture field holds a server
		// path.
		assertEquals("6", baoyang.get("baoyang_status").getAsString());
		String[] fields = {"wuliao_pic", "licheng_pic", "xingshizheng_pic"};
		// Slot i must hold exactly the file chosen for it, so a mix-up between slots fails the
		// test.
		for (int i = 0; i < 3; i++)
			assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), server.picture(baoyang.get(fields[i]).getAsString()));
	}

	@Test
	public void cameraPictureSurvivesTheScreenBeingRecreated() throws Exception {
		loggedIn();
		// A controller is needed so the test can recreate the screen while the camera is out.
		ActivityController<OrderImgActivity> img = Robolectric.buildActivity(OrderImgActivity.class,
				new Intent(app, OrderImgActivity.class).putExtra("order_sn", "SO201703110002")).setup();
		click(img.get(), R.id.wuliao_paizhao);
		recreateWhileCameraIsOpen(img);
		waitForToast("上传成功");
		// theIndex 1 goes with the wuliao slot, so the picture taken across recreation reached the
		// right slot.
		assertEquals("1", server.lastUpload().get("theIndex").getAsString());

		ActivityController<Orders_info> older = Robolectric.buildActivity(Orders_info.class,
				new Intent(app, Orders_info.class).putExtra("order_id", "1")).setup();
		waitFor(() -> older.get().findViewById(R.id.tv_btn_confirm_yuyue) != null);
		older.get().findViewById(R.id.tv_btn_confirm_yuyue).performClick();
		// Both checks are needed: the upload area can be missing from the layout, or present but
		// hidden, until the confirm lands.
		waitFor(() -> older.get().findViewById(R.id.upload_pic_bg) != null && older.get().findViewById(R.id.upload_pic_bg).isShown());
		withText(older.get().findViewById(R.id.upload_pic_bg), "拍照").get(0).performClick();
		recreateWhileCameraIsOpen(older);
		Orders_info b = older.get();
		waitFor(() -> b.findViewById(R.id.upload_pic_bg) != null && b.findViewById(R.id.upload_pic_bg).isShown());
		withText(b.findViewById(R.id.upload_pic_bg), "提交").get(0).performClick();
		// With no pictures, this screen's submit asks for the wuliao picture, as errorPaths shows.
		// Asking for licheng instead proves the camera picture survived recreation. The message
		// starts with a space.
		assertEquals(" 请上传里程图片", ShadowToast.getTextOfLatestToast());
	}

	/** The camera takes its picture while the system recreates the screen, which then gets the result. */
	private void recreateWhileCameraIsOpen(ActivityController<? extends Activity> c) throws Exception {
		// The intent the screen started for the camera; its EXTRA_OUTPUT Uri is where the picture
		// must be written.
		Intent shot = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		try (OutputStream out = c.get().getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			// Writes an 8x8 PNG through the content resolver before recreation, as a camera app
			// would.
			out.write(png(0x336699, 8, 8));
		}
		// Destroys the activity and builds a new one, so from here on c.get() returns the new
		// instance.
		c.recreate();
		// The result carries request code 1 and no data intent, so the new instance can only find
		// the picture through state kept across recreation.
		shadowOf(c.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
	}

	@Test
	public void errorPaths() throws Exception {
		// No extras: the detail screens refuse with "参数错误".
		for (Class<? extends Activity> screen : Arrays.asList(OrderDetailActivity.class, Orders_info.class, OrderImgActivity.class)) {
			// Cleared per screen, so showedToast sees only this screen's toast.
			ShadowToast.reset();
			Activity a = start(screen);
			assertTrue(screen.getSimpleName(), ShadowToast.showedToast("参数错误"));
			// OrderDetailActivity and Orders_info finish after the toast, while OrderImgActivity
			// stays open.
			assertEquals(screen != OrderImgActivity.class, a.isFinishing());
		}

		// Logged out: the order list shows the server's refusal and stays empty.
		ServiceOrderActivity orders = start(ServiceOrderActivity.class);
		waitForToast("登录已失效，请重新登录");
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.all_order_fragment_listview)).getRefreshableView();
		assertFalse(texts(list).contains("大保养"));

		// The older screen's upload needs all three pictures.
		Orders_info a = start(Orders_info.class, new Intent().putExtra("order_id", "1"));
		waitFor(() -> text(a, R.id.tv_order_sn).equals("BY201612200001"));
		a.findViewById(R.id.tv_btn_confirm_yuyue).performClick();
		waitFor(() -> a.findViewById(R.id.upload_pic_bg) != null
				&& a.findViewById(R.id.upload_pic_bg).getVisibility() == View.VISIBLE);
		withText(a.findViewById(R.id.upload_pic_bg), "提交").get(0).performClick();
		// With no pictures chosen, the check stops at the first slot, wuliao.
		assertEquals(" 请上传物料图片", ShadowToast.getTextOfLatestToast());

		// An order whose service details come back empty still shows, with its service and category.
		JsonObject bare = orderLike("SO201703100001", "SO201703200009", "大保养");
		// An empty details array replaces the cloned order's details.
		bare.add("servicesAleDetails", new JsonArray());
		server.addOrder(bare);
		loggedIn();
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "SO201703200009"));
		waitFor(() -> text(detail, R.id.dingdanhao).equals("SO201703200009"));
		// Without details, the row falls back to the service name and the 维修保养 category.
		assertTrue(texts(detail.findViewById(R.id.lv_order_list)).contains("大保养\n维修保养"));

		// The session ends elsewhere: a picture's upload shows the server's refusal.
		Robolectric.setupContentProvider(Gallery.class, "goods.gallery");
		galleryPicture(0x445566);
		OrderImgActivity img = start(OrderImgActivity.class, new Intent().putExtra("order_sn", "SO201703110002"));
		// The loading dialog opened by the screen's own load. Waiting until it hides keeps the
		// session ending below from hitting that load instead of the upload.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// A second login on the server ends the session the screen holds, as the test's comment
		// describes.
		server.login(PHONE, PASSWORD);
		ShadowToast.reset();
		pickFromGallery(img, img.findViewById(R.id.wuliao_xiangce));
		waitForToast("登录已失效，请重新登录");

		// ... and a confirm on the order list is refused, and the list's reload leaves it empty.
		loggedIn();
		ServiceOrderActivity shown = start(ServiceOrderActivity.class);
		ListView rows = ((PullToRefreshListView) shown.findViewById(R.id.all_order_fragment_listview)).getRefreshableView();
		View paid = row(rows, "已支付\n大保养");
		server.login(PHONE, PASSWORD);
		ShadowToast.reset();
		paid.findViewById(R.id.tv_btn_confirm).performClick();
		// Two toasts are expected after the reset: the confirm's refusal and the refusal of the
		// reload that follows it.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		waitFor(() -> !texts(rows).contains("大保养"));
	}
}

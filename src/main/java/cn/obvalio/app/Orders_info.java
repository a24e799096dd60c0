/*
 * Loads one order's details from the server by the id passed in the launch extras and fills the
 * header views with them. For a "baoyang" order it also inflates a panel with shop, car, oil,
 * schedule and three network-loaded photos, and shows a confirm button or an upload area depending
 * on the status. The user can confirm the appointment, or take or pick the three photos and submit
 * them. The load stores baoyang_id, which confirm and submit both post. The photo paths are held
 * in fields and kept across recreation. After a confirm, or a successful submit, init_data runs
 * again so the screen shows the server's new state.
 */
package cn.obvalio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.net_img.Net_img_ImageLoader;
import cn.obvalio.util.BitmapManager;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Orders_info extends BaseActivity {
	private Handler myHandler;
	/**
	 * Read once from the launch extras and posted as the only parameter of every get_order_info
	 * request, including the reloads after confirm and submit.
	 */
	private String order_id;
	protected String tt;
	protected Bundle b;
	private TextView tv_order_id, tv_order_sn, tv_user_info, tv_order_type,
			tv_pay_status, tv_yingfu_price, tv_shifu_price, tv_djq_info,
			tv_memo, tv_order_add_time;
	protected Net_img_ImageLoader imageLoader;
	private LinearLayout more_info_bg;
	/**
	 * Set only while parsing a loaded "baoyang" order, so it stays null until one has loaded.
	 * baoyang_confirm_yuyue and btn_submit post whatever it holds at the time they run.
	 */
	protected String baoyang_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		// Everything else depends on the extras: with none, the screen closes before any view
		// lookup or request happens.
		get_input();
	}

	private void get_input() {
		// Bundle.getString returns null for a missing key, so an extras bundle without "order_id"
		// still reaches init_data, with a null id in the request.
		Bundle b_input = getIntent().getExtras();
		if (b_input == null) {
			T.showLong(cur_content, "参数错误");
			finish();
		} else {
			order_id = b_input.getString("order_id");
			// init must run first: init_data immediately uses more_info_bg, which is null until
			// init has looked it up.
			init();
			init_data();
		}
	}

	private void init() {
		set_title("订单详情");
		show_back_btn();
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_user_info = (TextView) findViewById(R.id.tv_user_info);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		tv_yingfu_price = (TextView) findViewById(R.id.tv_yingfu_price);
		tv_shifu_price = (TextView) findViewById(R.id.tv_shifu_price);
		tv_djq_info = (TextView) findViewById(R.id.tv_djq_info);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		tv_order_add_time = (TextView) findViewById(R.id.tv_order_add_time);
		more_info_bg = (LinearLayout) findViewById(R.id.more_info_bg);
		myHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				b = msg.getData();

				switch (msg.what) {
				case 1:
					tt = (String) b.get("tt");
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							BitmapManager bitmapManager = new BitmapManager();
							bitmapManager.saveCompressBitmap(
									bitmapManager.getimage(UploadPhotoPath_wuliao),
									new File(UploadPhotoPath_wuliao));

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							android.graphics.Bitmap bm = BitmapFactory
									.decodeFile(UploadPhotoPath_wuliao,
											options);
							((ImageView) findViewById(R.id.iv_wuliao_pic))
									.setImageDrawable(bitmapToDrawble(bm,
											cur_content));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 2:
					tt = (String) b.get("tt");
					T.showLong(cur_content, tt);
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							BitmapManager bitmapManager = new BitmapManager();
							bitmapManager.saveCompressBitmap(
									bitmapManager.getimage(UploadPhotoPath_licheng),
									new File(UploadPhotoPath_licheng));

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							android.graphics.Bitmap bm = BitmapFactory
									.decodeFile(UploadPhotoPath_licheng,
											options);
							((ImageView) findViewById(R.id.iv_licheng_pic))
									.setImageDrawable(bitmapToDrawble(bm,
											cur_content));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 3:
					tt = (String) b.get("tt");
					T.showLong(cur_content, tt);
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							BitmapManager bitmapManager = new BitmapManager();
							bitmapManager.saveCompressBitmap(
									bitmapManager.getimage(UploadPhotoPath_xsz),
									new File(UploadPhotoPath_xsz));

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							android.graphics.Bitmap bm = BitmapFactory
									.decodeFile(UploadPhotoPath_xsz, options);
							((ImageView) findViewById(R.id.iv_xsz_pic))
									.setImageDrawable(bitmapToDrawble(bm,
											cur_content));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 4:
					tt = (String) b.get("tt");
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							((ImageView) findViewById(R.id.iv_wuliao_pic))
									.setImageBitmap(BitmapFactory
											.decodeFile(UploadPhotoPath_wuliao));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 5:
					tt = (String) b.get("tt");
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							((ImageView) findViewById(R.id.iv_licheng_pic))
									.setImageBitmap(BitmapFactory
											.decodeFile(UploadPhotoPath_licheng));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case 6:
					tt = (String) b.get("tt");
					try {
						JSONObject json_object = new JSONObject(tt);
						String code = json_object.getString("code");
						String msg_str = json_object.getString("msg");
						if (code.equals("0")) {
							((ImageView) findViewById(R.id.iv_xsz_pic))
									.setImageBitmap(BitmapFactory
											.decodeFile(UploadPhotoPath_xsz));

						}
						T.showLong(cur_content, msg_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
			}
		};

	}

	private void init_data() {
		// The panel is added again on every load, so clearing first keeps a reload from stacking a
		// second copy under the first. For a type other than "baoyang" it also leaves the area
		// empty.
		more_info_bg.removeAllViews();
		LoadingDialog loadingDialog = new LoadingDialog(cur_content,
				new LoadingDialogExecute() {

					@Override
					public boolean execute() {
						// A false return marks the request as failed. The text stored through
						// setErrorInfo is then what executeFailure shows through getErrorInfo.
						boolean b = true;
						try {
							// Waits one second before posting, so every load takes at least that
							// long.
							Thread.sleep(1000);
							Map<String, String> url_Params = new HashMap<String, String>();
							url_Params.put("order_id", order_id);
							// The raw response goes to executeSuccess inside a Bundle, and is read
							// back there from that bundle rather than from the field.
							data_json = HttpUtil.doPost(MyUrl.app_api
									+ "get_order_info", url_Params);

							Bundle bb = new Bundle();
							bb.putString("data_json", data_json);
							setData(bb);
						} catch (Exception e) {
							e.printStackTrace();
							setErrorInfo("出现错误\n" + e.getMessage());
							b = false;
						}
						return b;
					}

					@Override
					public void executeSuccess(Bundle msg_bundle) {
						data_json = msg_bundle.getString("data_json");
						try {
							JSONObject jsonObject = new JSONObject(data_json);
							// Android's JSONObject.getInt also accepts a numeric string, so both 0
							// and "0" count as success here. The later handlers compare code as a
							// string instead.
							int code = jsonObject.getInt("code");
							String msg_str = jsonObject.getString("msg");
							if (code == 0) {
								// 正确输出
								String data = jsonObject.getString("data");

								JSONObject jsonObject_order_info = new JSONObject(
										data);

								// This local shadows the field of the same name. The field keeps
								// the id from the extras, and later reloads still post that id.
								String order_id = jsonObject_order_info
										.getString("order_id");
								String order_sn = jsonObject_order_info
										.getString("order_sn");
								String type = jsonObject_order_info
										.getString("type");
								String type_str = jsonObject_order_info
										.getString("type_str");
								String status_str = jsonObject_order_info
										.getString("status_str");
								String yingfu_price = jsonObject_order_info
										.getString("yingfu_price");
								String shifu_price = jsonObject_order_info
										.getString("shifu_price");
								String memo = jsonObject_order_info
										.getString("memo");
								String add_time_str = jsonObject_order_info
										.getString("add_time_str");

								// Every getString here throws if its key is absent. The catch
								// below then shows a parse error, and none of the header views are
								// updated for that load.
								String order_djq_id = jsonObject_order_info
										.getString("djq_id");
								String djq_info = jsonObject_order_info
										.getString("djq_info");
								// 代金券信息
								if (order_djq_id.equals("0")) {
									tv_djq_info.setText("没有使用代金券");
								} else {
									JSONObject jsonObject_djq_info = new JSONObject(
											djq_info);
									String djq_id = jsonObject_djq_info
											.getString("djq_id");
									String djq_name = jsonObject_djq_info
											.getString("djq_name");
									String djq_price = jsonObject_djq_info
											.getString("djq_price");
									tv_djq_info.setText(djq_name + "-" + djq_id
											+ "-" + djq_price);
								}

								// 用户信息
								String user_info = jsonObject_order_info
										.getString("user_info");
								JSONObject jsonObject_user_info = new JSONObject(
										user_info);
								String uid = jsonObject_user_info
										.getString("uid");
								String user = jsonObject_user_info
										.getString("user");

								tv_order_id.setText(order_id);
								tv_order_sn.setText(order_sn);
								// Shown as name followed by uid in brackets, e.g. "name(17)" for
								// uid 17.
								tv_user_info.setText(user + "(" + uid + ")");
								tv_order_type.setText(type_str);
								tv_pay_status.setText(status_str);
								tv_yingfu_price.setText(yingfu_price);
								tv_shifu_price.setText(shifu_price);
								tv_memo.setText(memo);
								tv_order_add_time.setText(add_time_str);

								// Only this type builds the extra panel. The other branches are
								// empty, so those orders show just the header fields.
								if (type.equals("baoyang")) {
									String shop_info = jsonObject_order_info
											.getString("shop_info");
									String car_info = jsonObject_order_info
											.getString("car_info");
									JSONObject jsonObject_shop_info = new JSONObject(
											shop_info);

									String shop_name = jsonObject_shop_info
											.getString("shop_name");
									String shop_addr = jsonObject_shop_info
											.getString("shop_addr");
									String shop_tel = jsonObject_shop_info
											.getString("shop_tel");

									JSONObject jsonObject_car_info = new JSONObject(
											car_info);
									String car_name = jsonObject_car_info
											.getString("car_name");

									String baoyang_info = jsonObject_order_info
											.getString("baoyang_info");
									JSONObject jsonObject_baoyang_info = new JSONObject(
											baoyang_info);
									// Kept in the field for the confirm and upload requests that
									// this panel's buttons start.
									baoyang_id = jsonObject_baoyang_info
											.getString("baoyang_id");
									String baoyang_status = jsonObject_baoyang_info
											.getString("baoyang_status");
									String baoyang_status_str = jsonObject_baoyang_info
											.getString("baoyang_status_str");
									String chezhu_tel = jsonObject_baoyang_info
											.getString("chezhu_tel");
									String yuyue_time_str = jsonObject_baoyang_info
											.getString("yuyue_time_str");
									String xingshi_licheng_str = jsonObject_baoyang_info
											.getString("xingshi_licheng_str");
									String shengchan_time_str = jsonObject_baoyang_info
											.getString("shengchan_time_str");
									String wuliao_pic = jsonObject_baoyang_info
											.getString("wuliao_pic");
									String licheng_pic = jsonObject_baoyang_info
											.getString("licheng_pic");
									String xingshizheng_pic = jsonObject_baoyang_info
											.getString("xingshizheng_pic");
									// The oil block hangs off the order object itself, not off
									// baoyang_info.
									String jiyou_info = jsonObject_order_info
											.getString("jiyou_info");
									JSONObject jsonObject_jiyou_info = new JSONObject(
											jiyou_info);
									String jiyou_name = jsonObject_jiyou_info
											.getString("jiyou_name");

									// Inflated with no parent and then attached to more_info_bg. A
									// later reload's removeAllViews discards it together with its
									// button and upload area.
									LinearLayout views_baoyang = (LinearLayout) getLayoutInflater()
											.inflate(R.layout.order_info_baoyang,
													null);
									more_info_bg.addView(views_baoyang);
									TextView tv_btn_confirm_yuyue = (TextView) views_baoyang
											.findViewById(R.id.tv_btn_confirm_yuyue);
									TextView tv_shop_info = (TextView) views_baoyang
											.findViewById(R.id.tv_shop_info);
									TextView tv_baoyang_status = (TextView) views_baoyang
											.findViewById(R.id.tv_baoyang_status);
									TextView tv_car_info = (TextView) views_baoyang
											.findViewById(R.id.tv_car_info);
									TextView tv_jiyou_info = (TextView) views_baoyang
											.findViewById(R.id.tv_jiyou_info);
									TextView tv_user_tel = (TextView) views_baoyang
											.findViewById(R.id.tv_user_tel);
									TextView tv_yuyue_time = (TextView) views_baoyang
											.findViewById(R.id.tv_yuyue_time);
									TextView tv_xingshi_licheng = (TextView) views_baoyang
											.findViewById(R.id.tv_xingshi_licheng);
									TextView tv_shengchan_shijian = (TextView) views_baoyang
											.findViewById(R.id.tv_shengchan_shijian);
									ImageView iv_wuliao_pic = (ImageView) views_baoyang
											.findViewById(R.id.tv_wuliao_pic);
									ImageView iv_licheng_pic = (ImageView) views_baoyang
											.findViewById(R.id.tv_licheng_pic);
									ImageView iv_xsz_pic = (ImageView) views_baoyang
											.findViewById(R.id.tv_xsz_pic);

									tv_shop_info.setText(shop_name);
									tv_baoyang_status.setText(baoyang_status_str);
									tv_car_info.setText(car_name);
									tv_jiyou_info.setText(jiyou_name);
									tv_user_tel.setText(chezhu_tel);
									tv_yuyue_time.setText(yuyue_time_str);
									tv_xingshi_licheng
											.setText(xingshi_licheng_str);
									tv_shengchan_shijian
											.setText(shengchan_time_str);

									// A new loader is created on every load. Each DisplayImage
									// call fetches one of the three photo URLs from baoyang_info
									// into its image view in the panel.
									imageLoader = new Net_img_ImageLoader(
											cur_content.getApplicationContext());
									imageLoader.DisplayImage(wuliao_pic,
											(Activity) cur_content,
											iv_wuliao_pic);
									imageLoader.DisplayImage(licheng_pic,
											(Activity) cur_content,
											iv_licheng_pic);
									imageLoader
											.DisplayImage(xingshizheng_pic,
													(Activity) cur_content,
													iv_xsz_pic);

									// Status "3" reveals the confirm button and status "5" reveals
									// the photo upload area. Both start hidden in the panel, which
									// every reload inflates afresh, so another status hides them.
									if (baoyang_status.equals("3")) {// 已经安排预约时间
										tv_btn_confirm_yuyue
												.setVisibility(View.VISIBLE);
									}
									if (baoyang_status.equals("5")) { // 等待上传图片
										// This lookup runs from the activity's root, not from
										// views_baoyang. It can reach a view inside the panel only
										// because the panel was already added at the addView step
										// above.
										findViewById(R.id.upload_pic_bg)
												.setVisibility(View.VISIBLE);
									}

								} else if (type.equals("xiche")) {

								} else if (type.equals("weixiu")) {

								} else if (type.equals("weiqi")) {

								} else if (type.equals("baoxian")) {

								}

							} else {
								// A non-zero code shows only the server's message. The header
								// views keep whatever they showed before.
								T.showShort(cur_content, msg_str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The parse error is shown on screen with the exception text appended,
							// as well as being logged.
							T.showLong(cur_content, "解析数据出错" + e.getMessage());
						}

					}

					@Override
					public void executeFailure() {
						T.showLong(cur_content, getErrorInfo());
					}
				});
		loadingDialog.start();
	}

	// 确认预约保养按钮
	public void baoyang_confirm_yuyue(View v) {
		LoadingDialog loadingDialog = new LoadingDialog(cur_content,
				new LoadingDialogExecute() {

					@Override
					public boolean execute() {
						boolean b = true;
						try {
							Thread.sleep(1000);
							Map<String, String> url_Params = new HashMap<String, String>();
							// If the loaded order was not a "baoyang" order, baoyang_id is still
							// null at this point.
							url_Params.put("baoyang_id", baoyang_id);
							data_json = HttpUtil.doPost(MyUrl.app_api
									+ "baoyang_confirm", url_Params);

							Bundle bb = new Bundle();
							bb.putString("data_json", data_json);
							setData(bb);
						} catch (Exception e) {
							e.printStackTrace();
							setErrorInfo("出现错误\n" + e.getMessage());
							b = false;
						}
						return b;
					}

					@Override
					public void executeSuccess(Bundle msg_bundle) {
						data_json = msg_bundle.getString("data_json");
						try {
							JSONObject jsonObject = new JSONObject(data_json);
							String code = jsonObject.getString("code");
							String msg_str = jsonObject.getString("msg");

							// The message is shown and the order reloaded whatever the code is.
							// Either way the button's visibility is then rebuilt from the status
							// the server now reports.
							T.showLong(cur_content, msg_str);
							init_data();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void executeFailure() {
						T.showLong(cur_content, getErrorInfo());
					}
				});
		loadingDialog.start();
	}

	public Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext) {
		// Passing the resources lets the drawable take the display density into account when it is
		// sized.
		return new BitmapDrawable(mcontext.getResources(), bitmap);
	}

	/**
	 * An empty string means no photo has been chosen yet, which is what btn_submit checks for. A
	 * path is set either to a fixed file before the camera starts or, after a gallery pick, to the
	 * path MediaStore reports.
	 */
	private String UploadPhotoPath_wuliao = "", UploadPhotoPath_licheng = "",
			UploadPhotoPath_xsz = "";

	// The camera writes to the path chosen before it starts; the paths are kept in case the
	// screen is recreated meanwhile, so onActivityResult and btn_submit still find the photos.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("UploadPhotoPath_wuliao", UploadPhotoPath_wuliao);
		outState.putString("UploadPhotoPath_licheng", UploadPhotoPath_licheng);
		outState.putString("UploadPhotoPath_xsz", UploadPhotoPath_xsz);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		UploadPhotoPath_wuliao = savedInstanceState.getString("UploadPhotoPath_wuliao", "");
		UploadPhotoPath_licheng = savedInstanceState.getString("UploadPhotoPath_licheng", "");
		UploadPhotoPath_xsz = savedInstanceState.getString("UploadPhotoPath_xsz", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 to 3 come from the camera launchers and 4 to 6 from the gallery pickers,
		// one pair per photo: wuliao, licheng, xsz. Only RESULT_OK is taken, so a
		// cancelled capture or pick leaves the stored path and the preview as they were. When the
		// screen was recreated meanwhile, its panel is still loading: the path is kept for
		// btn_submit, with no preview.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 拍照
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			// The captured file is read with getimage and written back compressed over the same
			// path. The file btn_submit later uploads is therefore the compressed one.
			bitmapManager.saveCompressBitmap(bitmapManager.getimage(UploadPhotoPath_wuliao),
					new File(UploadPhotoPath_wuliao));

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes every second pixel in each direction. A 3000x4000 photo
			// becomes a 1500x2000 preview, a quarter of the memory.
			options.inSampleSize = 2;
			android.graphics.Bitmap bm = BitmapFactory.decodeFile(
					UploadPhotoPath_wuliao, options);
			if (findViewById(R.id.iv_wuliao_pic) != null) {
				((ImageView) findViewById(R.id.iv_wuliao_pic))
						.setImageDrawable(bitmapToDrawble(bm, this));
			}

		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// 拍照
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			bitmapManager.saveCompressBitmap(bitmapManager.getimage(UploadPhotoPath_licheng),
					new File(UploadPhotoPath_licheng));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			android.graphics.Bitmap bm = BitmapFactory.decodeFile(
					UploadPhotoPath_licheng, options);
			if (findViewById(R.id.iv_licheng_pic) != null) {
				((ImageView) findViewById(R.id.iv_licheng_pic))
						.setImageDrawable(bitmapToDrawble(bm, this));
			}

		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// 拍照
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			bitmapManager.saveCompressBitmap(bitmapManager.getimage(UploadPhotoPath_xsz),
					new File(UploadPhotoPath_xsz));

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			android.graphics.Bitmap bm = BitmapFactory.decodeFile(
					UploadPhotoPath_xsz, options);
			if (findViewById(R.id.iv_xsz_pic) != null) {
				((ImageView) findViewById(R.id.iv_xsz_pic))
						.setImageDrawable(bitmapToDrawble(bm, this));
			}

		}
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			// The picker returns a content URI. Its DATA column holds the file path, which is
			// stored so the upload can read the file directly.
			Uri selectedImage = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage,
					filePathColumns, null, null, null);
			// Only the first row is read, since a URI for one picked image is queried.
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			UploadPhotoPath_wuliao = c.getString(columnIndex);
			c.close();
			if (findViewById(R.id.iv_wuliao_pic) != null) {
				((ImageView) findViewById(R.id.iv_wuliao_pic))
						.setImageBitmap(new BitmapManager()
								.getimage(UploadPhotoPath_wuliao));
			}
		}
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage,
					filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			UploadPhotoPath_licheng = c.getString(columnIndex);
			c.close();
			if (findViewById(R.id.iv_licheng_pic) != null) {
				((ImageView) findViewById(R.id.iv_licheng_pic))
						.setImageBitmap(new BitmapManager()
								.getimage(UploadPhotoPath_licheng));
			}
		}
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage,
					filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			UploadPhotoPath_xsz = c.getString(columnIndex);
			c.close();
			if (findViewById(R.id.iv_xsz_pic) != null) {
				((ImageView) findViewById(R.id.iv_xsz_pic))
						.setImageBitmap(new BitmapManager()
								.getimage(UploadPhotoPath_xsz));
			}
		}
	}

	public void paizhao_wuliao(View v) {
		// The camera app writes the full-size image to the URI given in EXTRA_OUTPUT.
		// onActivityResult request code 1 then compresses and previews that file.
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Every capture for this photo uses the same file name, so a new capture replaces the
		// previous one on disk.
		UploadPhotoPath_wuliao = "/sdcard/xiaocao/photo/wuliao.png";
		File vFile = new File(UploadPhotoPath_wuliao);
		try {
			// createNewFile returns false without throwing when the file already exists. An
			// IOException is only logged, and the camera is still launched.
			vFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		startActivityForResult(intent, 1);
	}

	public void xiangce_wuliao(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 4 makes onActivityResult store the picked file's path in
		// UploadPhotoPath_wuliao.
		startActivityForResult(intent, 4);
	}

	/**
	 * Same flow as paizhao_wuliao with its own file, and request code 2 feeds the licheng preview.
	 */
	public void paizhao_licheng(View v) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		UploadPhotoPath_licheng = "/sdcard/xiaocao/photo/licheng.png";
		File vFile = new File(UploadPhotoPath_licheng);
		try {
			vFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		startActivityForResult(intent, 2);
	}

	/**
	 * Request code 5 sets UploadPhotoPath_licheng from the picked image.
	 */
	public void xiangce_licheng(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 5);
	}

	/**
	 * Same flow with its own file, and request code 3 feeds the xsz preview.
	 */
	public void paizhao_xsz(View v) {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		UploadPhotoPath_xsz = "/sdcard/xiaocao/photo/xsz.png";
		File vFile = new File(UploadPhotoPath_xsz);
		try {
			vFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
		startActivityForResult(intent, 3);
	}

	/**
	 * Request code 6 sets UploadPhotoPath_xsz from the picked image.
	 */
	public void xiangce_xsz(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 6);
	}

	// 上传保养图片提交
	public void btn_submit(View v) {
		// The checks run in photo order and stop at the first empty path. Only one missing photo
		// is reported per tap.
		if (UploadPhotoPath_wuliao == null || UploadPhotoPath_wuliao.equals("")) {
			T.showLong(cur_content, " 请上传物料图片");
			return;
		}
		if (UploadPhotoPath_licheng == null
				|| UploadPhotoPath_licheng.equals("")) {
			T.showLong(cur_content, " 请上传里程图片");
			return;
		}
		if (UploadPhotoPath_xsz == null || UploadPhotoPath_xsz.equals("")) {
			T.showLong(cur_content, "请上传行驶证图片");
			return;
		}

		LoadingDialog loadingDialog = new LoadingDialog(cur_content,
				new LoadingDialogExecute() {

					@Override
					public boolean execute() {
						boolean b = true;
						try {
							// Unlike the other requests there is no one-second wait here. The
							// upload itself supplies the delay.
							Map<String, String> url_Params = new HashMap<String, String>();
							url_Params.put("baoyang_id", baoyang_id);
							Map<String, String> files = new HashMap<String, String>();
							// Each key is the form field name the server expects, mapped to the
							// local path that HttpUtil.postFile reads and sends.
							files.put("wuliao_pic", UploadPhotoPath_wuliao);
							files.put("licheng_pic", UploadPhotoPath_licheng);
							files.put("xingshizheng_pic", UploadPhotoPath_xsz);
							data_json = HttpUtil.postFile(MyUrl.app_api
									+ "submit_baoyang_pic", url_Params, files);

							Bundle bb = new Bundle();
							bb.putString("data_json", data_json);
							setData(bb);
						} catch (Exception e) {
							e.printStackTrace();
							setErrorInfo("出现错误\n" + e.getMessage());
							b = false;
						}
						return b;
					}

					@Override
					public void executeSuccess(Bundle msg_bundle) {
						data_json = msg_bundle.getString("data_json");
						try {
							JSONObject jsonObject = new JSONObject(data_json);
							String code = jsonObject.getString("code");
							String msg_str = jsonObject.getString("msg");

							// Only a success code reloads the order, which rebuilds the panel from
							// the new status. The server message is shown either way.
							if (code.equals("0")) {
								init_data();
							}
							T.showLong(cur_content, msg_str);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void executeFailure() {
						// Shows the text execute recorded through setErrorInfo when the upload
						// threw. The chosen paths are kept, so the user can tap submit again.
						T.showLong(cur_content, getErrorInfo());
					}
				});
		loadingDialog.start();
	}

}

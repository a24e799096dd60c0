/*
 * Lets the user attach three photos to an order, for the slots wuliao, licheng and xsz, each taken
 * with the camera or picked from the gallery, and shows any already stored on the server. On
 * start, init wires the six picker labels and the OK button to onClick, then init_img_list posts
 * the order number to getXcattachment and loads each returned middle image into the view picked by
 * dataIndex. A pick starts an activity with request code 1 to 3 for the camera or 4 to 6 for the
 * gallery. onActivityResult then stores the file path in the matching UploadPhotoPath field,
 * previews it and calls upload_pic, which posts that single file to dealUploadImg. Both requests
 * run inside a LoadingDialog whose execute sends the request with an MD5 sign and whose
 * executeSuccess parses the JSON reply.
 */
package cn.obvalio.xiaocao.service_order;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.net_img.Net_img_ImageLoader;
import cn.obvalio.util.BitmapManager;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.util.UtilCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Listens for clicks on its own labels and button, and implements UtilCallBack, whose two methods
 * at the end only log the result.
 */
public class OrderImgActivity extends BaseActivity implements View.OnClickListener, UtilCallBack {

	private Button mBtnOK;
	/**
	 * Preview views for the three slots, matching theIndex and dataIndex 1, 2 and 3 in that order.
	 */
	private ImageView mIv_wuliao_pic;
	private ImageView mIv_licheng_pic;
	private ImageView mIv_xsz_pic;
	/**
	 * Raw JSON of the latest reply from either request, written in execute and again from the
	 * bundle in executeSuccess.
	 */
	public String data_json = "";

	private String order_sn;
	private String mBaoyang_id;
	/**
	 * Local path of the image to upload for each slot; empty means nothing chosen yet, which
	 * upload_pic rejects. Camera pickers set fixed paths before the camera starts, and gallery
	 * results replace them with the MediaStore path.
	 */
	private String UploadPhotoPath_wuliao = "";
	private String UploadPhotoPath_licheng = "";
	private String UploadPhotoPath_xsz = "";
	/**
	 * Only assigned, as "41", inside the execute of init_img_list.
	 */
	private String attachmentType;

	/**
	 * Hold the fields of the latest dataValue item; only dataIndex and middle drive the display.
	 */
	private String dataIndex;
	String small;
	String middle;
	String large;
	String natives;
	String nativesName;
	/**
	 * Created in init_img_list before the fetch, so executeSuccess can use it.
	 */
	Net_img_ImageLoader img_loader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_img);
		show_back_btn();
		set_title("物料上传");
		// Runs after setContentView because init looks up views in that layout.
		init();
	}

	private void init() {

		Bundle b = getIntent().getExtras();
		// Missing extras only show the message; init goes on with order_sn null, and the requests
		// below still run with it.
		if (b == null) {
			T.showLong(this, "参数错误");
		} else {
			order_sn = b.getString("order_sn");
		}
		mBaoyang_id = getIntent().getStringExtra("id");

		mIv_wuliao_pic = (ImageView) findViewById(R.id.img_wuliao_pic);
		mIv_licheng_pic = (ImageView) findViewById(R.id.img_licheng_pic);
		mIv_xsz_pic = (ImageView) findViewById(R.id.img_xsz_pic);
		mBtnOK = (Button) findViewById(R.id.order_img_ok);

		// 拍照 相册的点击事件
		TextView wuliao_paizhao = (TextView) findViewById(R.id.wuliao_paizhao);
		TextView wuliao_xiangce = (TextView) findViewById(R.id.wuliao_xiangce);
		TextView licheng_paizhao = (TextView) findViewById(R.id.licheng_paizhao);
		TextView licheng_xiangce = (TextView) findViewById(R.id.licheng_xiangce);
		TextView xsz_paizhao = (TextView) findViewById(R.id.xsz_paizhao);
		TextView xsz_xiangce = (TextView) findViewById(R.id.xsz_xiangce);

		mBtnOK.setOnClickListener(this);
		wuliao_paizhao.setOnClickListener(this);
		wuliao_xiangce.setOnClickListener(this);
		licheng_paizhao.setOnClickListener(this);
		licheng_xiangce.setOnClickListener(this);
		xsz_paizhao.setOnClickListener(this);
		xsz_xiangce.setOnClickListener(this);

		// Called after the listeners are wired, so the screen responds while the existing images
		// load.
		init_img_list();
	}

	private void init_img_list() {
		img_loader = new Net_img_ImageLoader(this);

		LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {
			@Override
			public boolean execute() {
				boolean result = true;
				try {
					// Credentials come from preferences, with an empty string when a key is
					// absent.
					String phone = SharePreferenceUtil.getStringValue(OrderImgActivity.this, "phone", "");
					String token = SharePreferenceUtil.getStringValue(OrderImgActivity.this, "token", "");
					String storeCode = SharePreferenceUtil.getStringValue(OrderImgActivity.this, "storeCode", "");

					attachmentType = "41";
					Map<String, String> url_Params = new HashMap<String, String>();
					url_Params.put("phone", phone);
					url_Params.put("token", token);
					url_Params.put("requestType", "1");
					url_Params.put("objNo", order_sn);
					url_Params.put("attachmentType", attachmentType);
					// MD5 of phone, token, order_sn, attachmentType and the ConstKey value for
					// "key", joined with no separator in that order; upload_pic joins its fields
					// in a different order.
					String sign = md5.getMD5ofStr(phone + token + order_sn + attachmentType + ConstKey.GetSPKeyValue(x.app(), "key"));
					url_Params.put("sign", sign);
					// The reply body is passed on in a bundle under "data_json", the key
					// executeSuccess reads back.
					data_json = HttpUtil.doPost(MyUrl.app_api+"getXcattachment", url_Params);

					Bundle bb = new Bundle();
					bb.putString("data_json", data_json);
					setData(bb);
				} catch (Exception e) {
					e.printStackTrace();
					// executeFailure shows this text through getErrorInfo when execute returns
					// false.
					setErrorInfo("出现错误\n" + e.getMessage());
					result = false;
				}
				return result;
			}

			@Override
			public void executeSuccess(Bundle msg_bundle) {
				data_json = msg_bundle.getString("data_json");
				try {
					JSONObject jsonObject = new JSONObject(data_json);
					// Any status other than 1 shows the server message and leaves the views
					// unchanged.
					int code = jsonObject.getInt("status");
					String msg = jsonObject.getString("message");
					if (code == 1) {
						JSONArray orders_pic_list_arr = jsonObject.getJSONArray("dataValue");
						for (int i=0; i<orders_pic_list_arr.length(); i++) {
							// A missing key makes getString throw JSONException; the catch below
							// then ends the loop, so items already shown stay.
							JSONObject json_object_item = orders_pic_list_arr.optJSONObject(i);

							dataIndex = json_object_item.getString("dataIndex");
							small = json_object_item.getString("small");
							middle = json_object_item.getString("middle");
							large = json_object_item.getString("large");
							natives = json_object_item.getString("natives");
							nativesName = json_object_item.getString("nativesName");

							// dataIndex 1, 2 and 3 (the upload's theIndex) fill the wuliao, licheng
							// and xsz views. The fields above end up holding the values of the last
							// item.
							if (dataIndex.equals("1")) {
								// middle is a relative path, prefixed here with MyUrl.pic_base_url
								// to form the full address.
								img_loader.DisplayImage(MyUrl.pic_base_url+middle, OrderImgActivity.this, mIv_wuliao_pic);
							}
							if (dataIndex.equals("2")) {
								img_loader.DisplayImage(MyUrl.pic_base_url+middle, OrderImgActivity.this, mIv_licheng_pic);
							}
							if (dataIndex.equals("3")) {
								img_loader.DisplayImage(MyUrl.pic_base_url+middle, OrderImgActivity.this, mIv_xsz_pic);
							}
						}
					} else {
						Toast.makeText(OrderImgActivity.this , msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void executeFailure() {
				T.showLong(OrderImgActivity.this, getErrorInfo());
			}
		});
		loadingDialog.start();
	}

	// 设置监听
	@Override
	public void onClick(View v) {
		// Each image is uploaded as soon as it is picked, so the OK button only closes the screen.
		switch (v.getId()) {
		case R.id.wuliao_paizhao:
			paizhao_wuliao();
			break;
		case R.id.wuliao_xiangce:
			xiangce_wuliao();
			break;
		case R.id.licheng_paizhao:
			paizhao_licheng();
			break;
		case R.id.licheng_xiangce:
			xiangce_licheng();
			break;
		case R.id.xsz_paizhao:
			paizhao_xsz();
			break;
		case R.id.xsz_xiangce:
			xiangce_xsz();
			break;
		case R.id.order_img_ok:
			finish();
			break;
		}
	}

	/**
	 * type must be "wuliao", "licheng" or "xingshizheng"; it picks which path to check, the
	 * theIndex and the file field name. It returns early with a message when that slot has no
	 * path.
	 */
	public void upload_pic(final String type) {
		if (type.equals("wuliao")) {
			if (UploadPhotoPath_wuliao == null
					|| UploadPhotoPath_wuliao.equals("")) { // 必须同时上传一张图片
				T.showLong(this, " 请上传物料图片");
				return;
			}
		}

		if (type.equals("licheng")) {
			if (UploadPhotoPath_licheng == null
					|| UploadPhotoPath_licheng.equals("")) { // 必须同时上传一张图片
				T.showLong(this, " 请上传里程图片");
				return;
			}
		}

		if (type.equals("xingshizheng")) {
			if (UploadPhotoPath_xsz == null
					|| UploadPhotoPath_xsz.equals("")) { // 必须同时上传一张图片
				T.showLong(this, "请上传行驶证图片");
				return;
			}
		}

		LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {
			@Override
			public boolean execute() {

				// Same value as attachmentType in init_img_list.
				String uploadType = "41";
				// 如果是物料上传，theIndex为1，里程为2，行驶证为3
				String theIndex = "1";
				// An unrecognised type keeps theIndex "1" and adds no entry to files.
				if (type.equals("wuliao")) {
					theIndex = "1";
				}
				if (type.equals("licheng")) {
					theIndex = "2";
				}
				if (type.equals("xingshizheng")) {
					theIndex = "3";
				}
				String phone = SharePreferenceUtil.getStringValue(OrderImgActivity.this, "phone", "");
				String token = SharePreferenceUtil.getStringValue(OrderImgActivity.this, "token", "");
				boolean result = true;
				try {
					Map<String, String> url_Params = new HashMap<String, String>();
					url_Params.put("requestType", "1");
					url_Params.put("uploadType", uploadType);
					url_Params.put("theIndex", theIndex); // 如果是物料上传，theIndex为1，里程为2，行驶证为3
					url_Params.put("objNo", order_sn);
					url_Params.put("phone", phone);
					url_Params.put("token", token);
					// For licheng the MD5 input is "41" + "2" + order_sn + phone + token + the
					// ConstKey value, in that order.
					String sign = md5.getMD5ofStr(uploadType + theIndex + order_sn + phone + token + ConstKey.GetSPKeyValue(x.app(), "key"));
					url_Params.put("sign", sign);
					// Holds one entry, the form field name for this slot mapped to its local path.
					Map<String, String> files = new HashMap<String, String>();
					if (type.equals("wuliao")) {
						files.put("wuliao_pic", UploadPhotoPath_wuliao);
					}
					if (type.equals("licheng")) {
						files.put("licheng_pic", UploadPhotoPath_licheng);
					}
					if (type.equals("xingshizheng")) {
						files.put("xingshizheng_pic", UploadPhotoPath_xsz);
					}
					// Sends the parameters and the file in one request; the reply goes to
					// executeSuccess the same way as in init_img_list.
					data_json = HttpUtil.postFile(MyUrl.app_api + "dealUploadImg", url_Params, files);
					Bundle bb = new Bundle();
					bb.putString("data_json", data_json);
					setData(bb);
				} catch(Exception e) {
					e.printStackTrace();
					setErrorInfo("出现错误\n" + e.getMessage());
					result = false;
				}
				return result;
			}

			@Override
			public void executeSuccess(Bundle msg_bundle) {
				data_json = msg_bundle.getString("data_json");
				try {
					JSONObject jsonObject = new JSONObject(data_json);
					String code = jsonObject.getString("status");
					String msg = jsonObject.getString("message");
					// Here status is read as a string and compared with "1". Any other status
					// shows the server message.
					if (code.equals("1")) {
						Toast.makeText(OrderImgActivity.this , "上传成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(OrderImgActivity.this , msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void executeFailure() {
				T.showLong(OrderImgActivity.this, getErrorInfo());
			}
		});
		loadingDialog.start();
	}

	// 执行拍照
	public void paizhao_wuliao() {
		// Camera intent for the wuliao slot, answered by request code 1.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		//创建文件夹
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The path is fixed before the camera starts and reused on every shot, so each new photo
		// overwrites the last; it also stays set if the camera is cancelled.
		UploadPhotoPath_wuliao = "/sdcard/xiaocao/photo/wuliao.png";
		File file = new File(UploadPhotoPath_wuliao);
		try {

			// createNewFile returns false without error when the file exists; an IOException is
			// only printed and the camera still starts.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the result branch
		// reads the file, not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 1);
	}

	// 执行相册选择
	public void xiangce_wuliao() {
		// Gallery pick for wuliao, answered by request code 4 with the chosen image's Uri.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 4);
	};

	// 执行拍照
	public void paizhao_licheng() {
		// Same steps as paizhao_wuliao, with licheng.png and request code 2.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		//创建文件夹
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		UploadPhotoPath_licheng = "/sdcard/xiaocao/photo/licheng.png";
		File file = new File(UploadPhotoPath_licheng);
		try {

			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 2);
	}

	// 执行相册选择
	public void xiangce_licheng() {
		// Gallery pick for licheng, request code 5.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 5);
	};

	// 执行拍照
	public void paizhao_xsz() {
		// Same steps as paizhao_wuliao, with xsz.png and request code 3.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		//创建文件夹
		File dir = new File("/sdcard/xiaocao/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		UploadPhotoPath_xsz = "/sdcard/xiaocao/photo/xsz.png";
		File file = new File(UploadPhotoPath_xsz);
		try {

			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 3);
	}

	// 执行相册选择
	public void xiangce_xsz() {
		// Gallery pick for xsz, request code 6.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 6);
	};

	// The camera writes to the path chosen before it starts; the paths are kept in case the
	// screen is recreated meanwhile, so onActivityResult still finds the shot.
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
		// An empty default puts a missing key back to the nothing-chosen state that upload_pic
		// checks.
		UploadPhotoPath_wuliao = savedInstanceState.getString("UploadPhotoPath_wuliao", "");
		UploadPhotoPath_licheng = savedInstanceState.getString("UploadPhotoPath_licheng", "");
		UploadPhotoPath_xsz = savedInstanceState.getString("UploadPhotoPath_xsz", "");
	}

	// 设置结果过后的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result for wuliao; results that are not RESULT_OK are ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //拍照
			// Without mounted external storage the shot file cannot be read, so nothing is
			// previewed or uploaded.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			// The shot is loaded through BitmapManager and written back to the same file, so the
			// upload sends the rewritten version.
			Bitmap bm = bitmapManager.getimage(UploadPhotoPath_wuliao);
			BitmapManager.saveCompressBitmap(bm, new File(UploadPhotoPath_wuliao));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves width and height for the preview, e.g. 2000×1500 decodes to
			// 1000×750, a quarter of the pixels.
			options.inSampleSize = 2;
			bm = BitmapFactory.decodeFile(UploadPhotoPath_wuliao, options);
			mIv_wuliao_pic.setImageDrawable(bitmapToDrawble(bm, this));
			// Uploads right away; the path is non-empty here, so the check in upload_pic passes.
			upload_pic("wuliao");
		}
		// Same steps as request code 1, for licheng.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) { //拍照
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			Bitmap bm = bitmapManager.getimage(UploadPhotoPath_licheng);
			BitmapManager.saveCompressBitmap(bm, new File(UploadPhotoPath_licheng));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			bm = BitmapFactory.decodeFile(UploadPhotoPath_licheng, options);
			mIv_licheng_pic.setImageDrawable(bitmapToDrawble(bm, this));
			upload_pic("licheng");
		}
		// Same steps as request code 1, for xsz.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) { //拍照
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "SD不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			BitmapManager bitmapManager = new BitmapManager();
			Bitmap bm = bitmapManager.getimage(UploadPhotoPath_xsz);
			BitmapManager.saveCompressBitmap(bm, new File(UploadPhotoPath_xsz));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			bm = BitmapFactory.decodeFile(UploadPhotoPath_xsz, options);
			mIv_xsz_pic.setImageDrawable(bitmapToDrawble(bm, this));
			upload_pic("xingshizheng");
		}

		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			// The returned Uri is queried for the MediaStore DATA column to get a file path, since
			// upload_pic posts files by path.
			Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null); //从系统表中查询指定Uri对应的照片
			// Only the first row is read; a single image pick yields one row.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = cursor.getString(columnIndex); //获取照片路径
			UploadPhotoPath_wuliao = path;
			cursor.close();
			// The gallery file is previewed scaled down and uploaded as it is, without the
			// compression applied to camera shots.
			mIv_wuliao_pic.setImageBitmap(new BitmapManager().getimage(UploadPhotoPath_wuliao));
			upload_pic("wuliao");
		}

		// Same steps as request code 4, for licheng.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null); //从系统表中查询指定Uri对应的照片
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = cursor.getString(columnIndex); //获取照片路径
			UploadPhotoPath_licheng = path;
			cursor.close();
			mIv_licheng_pic.setImageBitmap(new BitmapManager().getimage(UploadPhotoPath_licheng));
			upload_pic("licheng");
		}

		// Same steps as request code 4, for xsz.
		if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData(); //获取系统返回的照片的Uri
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null); //从系统表中查询指定Uri对应的照片
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = cursor.getString(columnIndex); //获取照片路径
			UploadPhotoPath_xsz = path;
			cursor.close();
			mIv_xsz_pic.setImageBitmap(new BitmapManager().getimage(UploadPhotoPath_xsz));
			upload_pic("xingshizheng");
		}
	};

	// Bitmap转换成Drawable
	public Drawable bitmapToDrawble(Bitmap bitmap, Context mcontext) {
		// Passing the context's Resources lets the drawable use the screen density when it is
		// drawn.
		return new BitmapDrawable(mcontext.getResources(), bitmap);
	}

	// 请求结果回调
	@Override
	public void returnOK(String tag, String result) {
		// Callback from UtilCallBack; the result is only logged under the tag "info".
		Log.i("info", result);
	}

	@Override
	public void resturnCancle(String tag, String result) {
		// Same as returnOK: only logs the result.
		Log.i("info", result);
	}
}

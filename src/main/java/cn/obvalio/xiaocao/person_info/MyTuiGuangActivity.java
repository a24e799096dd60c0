/*
 * Shows the user's promotion QR code and lets them save it to the gallery. On creation, init finds
 * the image view and starts get_tui_qr, which posts a signed request through a LoadingDialog and,
 * on status 1, loads the returned image path into iv_tui_qr. The save button reads the bitmap back
 * out of that view, so saving only works once the image has loaded. save_pic_ToGallery then writes
 * the bitmap as a JPEG under the cache directory, inserts it into the system gallery and asks the
 * media scanner to index the file.
 */
package cn.obvalio.xiaocao.person_info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.net_img.Net_img_ImageLoader;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/*
 * App 推广二维码
 * */
public class MyTuiGuangActivity extends BaseActivity {
	private long time=Calendar.getInstance().getTimeInMillis();
	private AlertDialog dialog;
	private String dataIndex;
	/*生成的推广二维码图片文件路径*/
	private String qr_img_url;
	/*二维码中的推广网址*/
	private String tui_url;
	/*图片二维码*/
	private ImageView iv_tui_qr;
	/**
	 * Used by executeSuccess to display the QR image from pic_base_url plus the returned file
	 * path; it is created in init before get_tui_qr runs.
	 */
	private Net_img_ImageLoader img_loader;
	//置一个缓冲区来存储数据
	private BufferedOutputStream outStream;
	private String attachmentType;
	private String small, middle, large, natives, nativesName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tui_guang);
		init();
	}

	private void init()
	{
		show_back_btn();
		set_title("我的推广二维码");
		iv_tui_qr = (ImageView) findViewById(R.id.iv_tui_qr);
		img_loader = new Net_img_ImageLoader(this);
		get_tui_qr();
	}

	/**
	 * Runs the request inside a LoadingDialog: execute builds and posts the parameters, while
	 * executeSuccess and executeFailure handle the outcome, the latter with the message stored by
	 * setErrorInfo.
	 */
	private void get_tui_qr()
	{
		LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {
			@Override
			public boolean execute() {
				try {
					String phone = SharePreferenceUtil.getStringValue(MyTuiGuangActivity.this, "phone", "");
					String token = SharePreferenceUtil.getStringValue(MyTuiGuangActivity.this, "token", "");
					String storeCode = SharePreferenceUtil.getStringValue(MyTuiGuangActivity.this, "storeCode", "");
					// The fixed type "5" is kept in a field because it is both sent as a parameter
					// and part of the signed string.
					attachmentType="5";
					Map<String, String> url_Params = new HashMap<String, String>();
					url_Params.put("phone", phone);
					url_Params.put("token", token);
					url_Params.put("requestType", "1");
					url_Params.put("objNo", storeCode);
				    url_Params.put("attachmentType", attachmentType);
					// The sign is the MD5 of phone, token, storeCode, attachmentType and the
					// stored "key", joined in that order with no separators, from the same values
					// sent above.
					url_Params.put("sign", md5.getMD5ofStr(phone + token + storeCode + attachmentType + 	ConstKey.GetSPKeyValue(x.app(), "key")));
					data_json = HttpUtil.doPost(MyUrl.app_api+"getXcattachment", url_Params);
					Bundle bundle = new Bundle();
					// The raw response goes into the bundle given to setData, and executeSuccess
					// reads it back under the same "data_json" key.
					bundle.putString("data_json", data_json);
					setData(bundle);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a network failure, makes execute return false, and
					// its message is kept for executeFailure to show.
					setErrorInfo("出现错误\n" + e.getMessage());
					return false;
				}
			}

			@Override
			public void executeSuccess(Bundle msg_bundle) {
				data_json = msg_bundle.getString("data_json");
				try {
					JSONObject jsonObject= new JSONObject(data_json);
					/*1表示成功*/
					int code =jsonObject.getInt("status");
					String msg= jsonObject.getString("message");
					if(code==1){
						// dataValue is itself a JSON string, so it is parsed a second time to
						// reach filePath and memo.
						String dataValue= jsonObject.getString("dataValue");
						JSONObject json_object1=new JSONObject(dataValue);
						qr_img_url=json_object1.getString("filePath");
						tui_url=json_object1.getString("memo");
						// filePath is relative and is appended to pic_base_url to form the image
						// address.
						img_loader.DisplayImage(MyUrl.pic_base_url+qr_img_url, MyTuiGuangActivity.this, iv_tui_qr);
					}else{
						Toast.makeText(MyTuiGuangActivity.this,msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no message and the image
					// stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void executeFailure() {
				T.showLong(MyTuiGuangActivity.this,getErrorInfo());
			}
		});
		loadingDialog.setIsShowDialog(true);
		loadingDialog.start();
	}

	/*保存二维码*/
	public void save_qr_img_btn(View v)
	{
		// Public with one View parameter, the form a layout onClick attribute calls. If no image
		// has loaded, the drawable is null, bmp becomes null and save_pic_ToGallery shows the
		// error toast.
		BitmapDrawable bmpDrawable = (BitmapDrawable) iv_tui_qr.getDrawable();
		Bitmap bmp = bmpDrawable == null ? null : bmpDrawable.getBitmap();
		save_pic_ToGallery(MyTuiGuangActivity.this, bmp);
	}

	// byte[]转long
	private long bytes2long(byte[] bytes)
	{
		int num = 0;
		for (int i = 0; i < 8; i++)
		{
			num <<= 8;
			num |= (bytes[i] & 0xff);
		}
		return num;
	}

	// bitmap转bytes[]
	private byte[] getbitmaptobytes(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 保存图库
	 * 
	 * @param context
	 * @param bmp
	 */
	public void save_pic_ToGallery(Context context, Bitmap bmp)
	{
		// A null bitmap only shows the error. Otherwise the picture is first written under the
		// cache directory and then copied into the gallery, and a failing step shows a toast and
		// returns before the next one.
		if (bmp == null)
		{
			T.showLong(context, "保存出错了");
		} else
		{
			/** 保存到自己APP的目录，然后加入到系统相册 */
			/** step 1: 保存至自己的APP目录 */
			// 首先保存图片
			File appDir = new File(this.getCacheDir(), "ywq");
			if (!appDir.exists())
			{
				appDir.mkdir();
			}
			// The name is the current time in milliseconds, e.g. a save at 123456 ms gives
			// 123456.jpg, so saves in different milliseconds give separate files.
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(appDir, fileName);
			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e)
			{
				T.showLong(context, "文件未发现");
				e.printStackTrace();
				return;
			} catch (IOException e)
			{
				T.showLong(context, "保存出错了");
				e.printStackTrace();
				return;
			} catch (Exception e)
			{
				T.showLong(context, "保存出错了");
				e.printStackTrace();
				return;
			}
			/** step 2: 插入至系统相册 */
			try
			{
				// insertImage adds a separate copy of the file to the system gallery. A missing
				// file shows the error and stops there.
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e)
			{
				T.showLong(context, "保存出错了");
				e.printStackTrace();
				return;
			}
			// 最后通知图库更新
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			context.sendBroadcast(intent);
			MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, null);
			T.showLong(context, "保存成功了");
		}
	}

}

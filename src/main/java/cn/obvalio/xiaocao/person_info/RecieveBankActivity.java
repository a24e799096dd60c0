/*
 * Lists the store's receiving bank accounts. init puts a "新增" label in the title bar's right area,
 * and tapping that area opens AddBankActivity. init_list then attaches MyAdapter to the ListView
 * and calls init_data, which posts the stored phone, token and storeCode to getBankInfoPage inside
 * a LoadingDialog. The response text goes from execute to executeSuccess in a Bundle under
 * "data_json". executeSuccess turns each returned account into a Map row in list_data, and
 * MyAdapter reads that list directly for its count and row text.
 */
package cn.obvalio.xiaocao.person_info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.BankInfo;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.photo.RoundImageView;
import cn.obvalio.xiaocao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 收款账户
 */
public class RecieveBankActivity extends BaseActivity {

	private ListView lv_list;
	private MyAdapter adapter;
	private ArrayList<Map<String, Object>> list_data;
	private Map<String, Object> map;
	private LinearLayout bank_bg;
	private TextView bank_name;
	private TextView bank_number;
	private BankInfo bankInfo;
	private TextView tv_bank_type;
	private TextView tv_bank_name;
	private TextView tv_bank_number;
	RoundImageView card_log;
	private LinearLayout ll_right_bg;

	/**
	 * Page number sent as the "page" parameter; nothing here changes it, so each request asks for
	 * page 1 with pageSize 1000.
	 */
	int p = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recieve_bank);
		init();
	}

	private void init() {
		set_title("收款账户");
		show_back_btn();
		ll_right_bg = (LinearLayout) findViewById(R.id.ll_right_bg);
		TextView btnAddBandCardInfo = new TextView(this);
		btnAddBandCardInfo.setText("新增");
		btnAddBandCardInfo.setTextColor(Color.parseColor("#ffffff"));
		ll_right_bg.addView(btnAddBandCardInfo);
		// The listener is on the whole right-hand container, so a tap anywhere in it, not only on
		// the label text, opens AddBankActivity.
		ll_right_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(RecieveBankActivity.this, AddBankActivity.class);
				startActivity(i);
			}
		});
		init_list();
	}

	private void init_list() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		// Created before the adapter is attached, because ListView.setAdapter makes
		// MyAdapter.getCount read list_data.size() right away.
		list_data = new ArrayList<>();
		adapter = new MyAdapter(this);
		lv_list.setAdapter(adapter);
		init_data();

	}

	private void init_data() {
		LoadingDialog loadingDialog = new LoadingDialog(this,
				new LoadingDialogExecute() {
					// Read from SharePreferenceUtil once, when the executor object is built; a
					// missing value defaults to the empty string and is still sent.
					String phone = SharePreferenceUtil.getStringValue(
							RecieveBankActivity.this, "phone", "");
					String token = SharePreferenceUtil.getStringValue(
							RecieveBankActivity.this, "token", "");
					String storeCode = SharePreferenceUtil.getStringValue(
							RecieveBankActivity.this, "storeCode", "");

					@Override
					public boolean execute() {
						try {
							Map<String, String> url_Params = new HashMap<String, String>();
							url_Params.put("phone", phone);
							url_Params.put("token", token);
							url_Params.put("storeCode", storeCode);
							url_Params.put("page", p+"");
							url_Params.put("pageSize", "1000");
							// The sign is the MD5 of phone, token and storeCode joined in that
							// order, followed by the value ConstKey returns for "key"; page and
							// pageSize are not included in it.
							url_Params.put(
									"sign",
									md5.getMD5ofStr(phone + token + storeCode
											+ ConstKey.GetSPKeyValue(x.app(),
													"key")));
							data_json = HttpUtil.doPost(MyUrl.app_api
									+ "getBankInfoPage", url_Params);
							// The response text is handed on through setData under "data_json",
							// the same key executeSuccess reads back from its Bundle.
							Bundle bb = new Bundle();
							bb.putString("data_json", data_json);
							setData(bb);
						} catch (Exception e) {
							e.printStackTrace();
							// The message stored here is what executeFailure later shows through
							// getErrorInfo.
							setErrorInfo("出现错误\n" + e.getMessage());
							return false;
						}
						return true;
					}

					@Override
					public void executeSuccess(Bundle msg_bundle) {
						data_json = msg_bundle.getString("data_json");
						try {
							JSONObject jsonObject = new JSONObject(data_json);
							int code = jsonObject.getInt("status");
							String msg = jsonObject.getString("message");
							// status is read as an int; only 1 fills the list, while any other
							// value shows the server message in a toast and leaves list_data as it
							// was.
							if (1 == code) {
								JSONArray data = jsonObject.getJSONArray("dataValue");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObject2 = data
											.getJSONObject(i);
									String bank_id = jsonObject2
											.getString("id");
									String bank_name = jsonObject2
											.getString("srcBank");
									String bank_zhihang = jsonObject2
											.getString("branch");
									String ka_mingcheng = jsonObject2
											.getString("usernamebk");
									String ka_hao = jsonObject2
											.getString("accountNum");
									// A new HashMap for each item keeps rows from sharing one map;
									// rows are appended without clearing list_data, so a second
									// load would add to the rows already there.
									map = new HashMap<>();
									map.put("bank_id", bank_id);
									map.put("bank_name", bank_name);
									map.put("bank_zhihang", bank_zhihang);
									map.put("ka_mingcheng", ka_mingcheng);
									map.put("ka_hao", ka_hao);
									list_data.add(map);
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(RecieveBankActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A non-JSON body or a missing key ends up here and is only printed;
							// no toast is shown.
							e.printStackTrace();
						}
					}

					@Override
					public void executeFailure() {
						T.showLong(
								RecieveBankActivity.this,
								getErrorInfo());
					}
				});
		loadingDialog.start();
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list_data.size();
		}

		/**
		 * Returns the position itself rather than the row map; code that needs the row data reads
		 * list_data directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are and only fresh ones are inflated; the three
			// TextViews are still looked up on every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bank_item, null);
			}
			TextView bank_name = (TextView) convertView
					.findViewById(R.id.bank_name);
			TextView bank_type = (TextView) convertView
					.findViewById(R.id.bank_type);
			TextView bank_number = (TextView) convertView
					.findViewById(R.id.bank_number);
			// The title joins bank name, three spaces and branch; for example, srcBank "BankA" and
			// branch "Branch1" show as "BankA   Branch1".
			bank_name.setText((String) list_data.get(position).get("bank_name")
					+ "   "
					+ (String) list_data.get(position).get("bank_zhihang"));
			bank_type.setText((String) list_data.get(position).get(
					"ka_mingcheng"));
			bank_number.setText((String) list_data.get(position).get("ka_hao"));
			return convertView;
		}
	}

}

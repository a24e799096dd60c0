/*
 * Shows one service order. The order_sn extra is read from the intent, and a LoadingDialog runs a
 * signed POST to bgetServicesaleOrderPage and parses the reply in executeSuccess. Each entry in
 * dataValue becomes a row map in listdata, which CustomListAdapter renders. Each entry also writes
 * the same header TextViews, so the last entry parsed is what the header shows. The view fields
 * must be bound by findViewById() before initData starts the request, since the success handler
 * writes to them and to the layout's click listener.
 */
package cn.obvalio.xiaocao.service_order;

import android.content.Context;
import android.content.Intent;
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
import cn.obvalio.bean.ServiceOrderItem;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.photo.RoundImageViewByXfermode;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.service_order.adapter.OrderItemListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class OrderDetailActivity extends BaseActivity {
	private TextView mDingdanhao;
	private TextView mType;
	private TextView mState;
	private TextView mYingfujine;
	private TextView mShifujine;
	private TextView mZhifufangshi;
	private TextView mYouhuifangshi;
	private TextView mCheliang;
	private TextView mTv_cheliang;
	private TextView mDianhua;
	private TextView mXiadanshijian;
	private TextView mTv_fukuanshijian;
	private TextView mTv_wanchengshijian;
	private TextView mImgNum;
	private LinearLayout mLayout;
	/**
	 * Static, so it is shared by every instance and replaced with a new empty list each time
	 * findViewById() runs.
	 */
	public static List<String> mImg;
	/**
	 * The same list object is handed to CustomListAdapter, whose getView reads this field
	 * directly. Rows must be added here and then signalled with notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> listdata;
	private CustomListAdapter adapter;
	private ListView lv_order_list;
	private OrderItemListView lv_order_info;
	private ArrayList<ServiceOrderItem> serviceOrderItems;
	/**
	 * Assigned a fresh map for each parsed entry; only the last one stays referenced here.
	 */
	HashMap<String, Object> item;
	/**
	 * Read from the intent extras and sent as orderNo. The loop in executeSuccess declares a local
	 * with the same name that shadows it.
	 */
	private String order_sn;
	private String servicesName;
	private String skuNum ;
	private String skuName ;
	private String amount;
	String reservationDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		show_back_btn();
		set_title("订单详情");
		findViewById();
		initData();
	}

	/**
	 * A no-argument overload, separate from the framework's findViewById(int) that it calls. It
	 * binds the header views and resets mImg.
	 */
	public void findViewById(){
		mLayout = (LinearLayout) findViewById(R.id.order_detai_layout);

		mImg = new ArrayList<String>();
		mImgNum = (TextView) findViewById(R.id.order_detail_img_num);
		mDingdanhao = (TextView) findViewById(R.id.dingdanhao);
		mType = (TextView) findViewById(R.id.type);
		mState = (TextView) findViewById(R.id.state);
		mYingfujine = (TextView) findViewById(R.id.yingfujine);
		mShifujine = (TextView) findViewById(R.id.shifujine);
		mZhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		mYouhuifangshi = (TextView) findViewById(R.id.youhuifangshi);
		mCheliang = (TextView) findViewById(R.id.cheliang);
		mTv_cheliang = (TextView) findViewById(R.id.tv_cheliang);
		mDianhua = (TextView) findViewById(R.id.dianhua);
		mXiadanshijian = (TextView) findViewById(R.id.xiadanshijian);
		mTv_fukuanshijian = (TextView) findViewById(R.id.tv_fukuanshijian);
		mTv_wanchengshijian = (TextView) findViewById(R.id.tv_wanchengshijian);
	}



	/**
	 * The adapter is attached before the request so parsed rows only need a refresh. Missing
	 * extras stop the screen before any request is made.
	 */
	private void initData() {
		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		listdata = new ArrayList<Map<String, Object>>();
		adapter = new CustomListAdapter(this, listdata);
		lv_order_list.setAdapter(adapter);

		Bundle extras =  this.getIntent().getExtras();
		if(extras ==null){
			Toast.makeText(this,"参数错误",Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		order_sn = extras.getString("order_sn");
		LoadingDialog loadingDialog = new LoadingDialog(this,new LoadingDialogExecute(){	
			@Override
			public boolean execute () {
				boolean result = false;
				try
				{
					//开始联网处理   
					// 联网    
					String phone = SharePreferenceUtil.getStringValue(OrderDetailActivity.this,"phone", "");
					String token = SharePreferenceUtil.getStringValue(OrderDetailActivity.this,"token", "");
					String storeCode = SharePreferenceUtil.getStringValue(OrderDetailActivity.this,"storeCode", "");

					Map<String, String> url_Params = new HashMap<String, String>();
					url_Params.put("phone", phone);
					url_Params.put("token", token);
					// The page is fixed at 1 with size 10, so at most one page of matching orders
					// is requested.
					url_Params.put("page", "1");
					url_Params.put("pageSize", "10");
					url_Params.put("srcStore", storeCode);
					url_Params.put("orderNo", order_sn);
					// The sign covers phone, token, storeCode and the key only; orderNo, page and
					// pageSize are not part of the digest.
					url_Params.put("sign", md5.getMD5ofStr(phone+token+storeCode+ ConstKey.GetSPKeyValue(x.app(),"key")));
					md5.getMD5ofStr(phone+token+storeCode+ ConstKey.GetSPKeyValue(x.app(),"key"));
					data_json = HttpUtil.doPost(MyUrl.app_api + "bgetServicesaleOrderPage", url_Params);

					Bundle dataBundle = new Bundle();
					dataBundle.putString("data_json",data_json);
					setData(dataBundle);
					result = true;
				}
				catch(Exception e){
					e.printStackTrace();
					setErrorInfo("出现错误" + "\n" + e.getMessage());
					result = false;
				}
				return result;
			}
			@Override
			public void executeSuccess(Bundle msg_bundle){
				data_json = msg_bundle.getString("data_json");
				try {
					// Status is read as an int here, so only a numeric 1 takes the success path;
					// any other value shows the server message.
					JSONObject jsonObject = new JSONObject(data_json);
					int code = jsonObject.getInt("status");
					String msg = jsonObject.getString("message");
					if (code==1) {
						JSONArray orders_list_arr = jsonObject.getJSONArray("dataValue");
						for (int j = 0; j < orders_list_arr.length(); j++) {
							JSONObject json_item = orders_list_arr.getJSONObject(j);
							String order_sn = json_item.getString("orderNo");
							String catCode = json_item.getString("catCode");
							String cate_name = json_item.getString("catName");
							// Unlike the getString reads around it, optString gives "" for a
							// missing orderStatus instead of throwing. That value, like any code
							// outside 0–5, leaves the state label empty.
							String orderStatus = json_item.optString("orderStatus");
							String orderStatusStr= "";
							if (orderStatus.equals("0")){
								orderStatusStr= "预订单";
							}else if(orderStatus.equals("1")){
								orderStatusStr= "待支付";
							}else if(orderStatus.equals("2")){
								orderStatusStr= "已支付";
							}else if(orderStatus.equals("3")){
								orderStatusStr= "待用户确认";
							}else if(orderStatus.equals("4")){
								orderStatusStr= "完成";
							}else if(orderStatus.equals("5")){
								orderStatusStr= "取消";
							}
							String createDate = json_item.getString("createDate");
							String yingfu_price = json_item.getString("orderAmount");
							String shiji_price = json_item.getString("realPayAmount");
							String serviceCode = json_item.getString("servicesCode");
							String confirmFlag = json_item.getString("confirmFlag");

							// userCar is read as text and parsed again. getString returns the JSON
							// text of a nested object, so this works whether the server sends an
							// object or a string.
							String user_car_info = json_item.getString("userCar");
							JSONObject json_user_car = new JSONObject(user_car_info);
							String car_name = json_user_car.getString("brandName") + "-" + json_user_car.getString("modelsName");

							String car_gongli = json_user_car.getString("carMileage");
							String provinceShort = json_user_car.getString("provinceShort");
							String cityShort = json_user_car.getString("cityShort");
							String carPlateNum = json_user_car.getString("carPlateNum");
							// The plate is concatenated with no separator, e.g. province "鲁", city
							// "A", number "12345" give "鲁A12345".
							String car_no = provinceShort+cityShort+carPlateNum;

							// These defaults hold for categories matched by none of the branches
							// below: the row then shows only the category name, the plate and
							// empty title, time, price and quantity.
							String item_title = "";
							String item_fu_title = cate_name;
							String item_time = "";
							String item_price = "";
							String item_num = "";
							// Only this category takes title, sku, price and quantity from the
							// first servicesAleDetails entry. An empty array has no entry
							// (optJSONObject(0) gives null), which leaves the category name and no
							// price or quantity. It is also the only category that makes the layout
							// open the image screen.
							if(catCode.equals("FWFL759223")){
								String services = json_item.getString("services");
								JSONObject services_item = new JSONObject(services);
								item_title = services_item.getString("servicesName");
								item_time = services_item.getString("createDate");
								String servicesAleDetails = json_item.getString("servicesAleDetails");
								JSONArray json_arr = new JSONArray(servicesAleDetails);
								JSONObject json_item_services = json_arr.optJSONObject(0);
								if (json_item_services != null) {
									item_fu_title = json_item_services.getString("skuName");
									item_price = json_item_services.getString("salePrice");
									item_num = json_item_services.getString("skuNum");
								}
								// The listener captures the loop's local order_sn. With several
								// such entries, the last one set decides which order the image
								// screen opens.
								mLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(OrderDetailActivity.this,OrderRenZhengImgActivity.class);
										Bundle orderBundle = new Bundle();
										orderBundle.putString("order_sn",order_sn);
										intent.putExtras(orderBundle);
										startActivity(intent);
									}
								});

							}

							// In this category the price is the order's payable amount, the
							// quantity is always "x1", and the time is labelled as a maintenance
							// appointment.
							if(catCode.equals("FWFL535653")){
								String services = json_item.getString("services");
								JSONObject services_item = new JSONObject(services);
								item_title = services_item.getString("servicesName");
								item_time = "保养预约时间:" + services_item.getString("createDate");

								item_price = yingfu_price;
								item_num = "x1";
							}

							// Same as the branch above, but with the service date shown
							// unlabelled.
							if(catCode.equals("FWFL341648")){
								String services = json_item.getString("services");
								JSONObject services_item = new JSONObject(services);
								item_title = services_item.getString("servicesName");
								item_time =   services_item.getString("createDate");

								item_price = yingfu_price;
								item_num = "x1";
							}

							// A new map per entry keeps rows independent; reusing one map would
							// make every row show the last entry.
							item = new HashMap<String, Object>();//分项
							item.put("car_no", car_no);
							item.put("catCode", catCode);
							item.put("item_title",item_title);
							item.put("item_fu_title",item_fu_title);
							item.put("item_time",item_time);
							item.put("item_price",item_price);
							item.put("item_num",item_num);
							listdata.add(item);

							String payCode = json_item.getString("payCode");
							String modifyDate = json_item.getString("modifyDate");

							String payCode_str = "";
							// Only "weixin" gets a label; any other pay code leaves the payment
							// method blank.
							if(payCode.equals("weixin")){
								payCode_str = "微信支付";
							}

							// These header views are overwritten on every pass through the loop.
							mDingdanhao.setText(order_sn);
							mType.setText(cate_name);
							mState.setText(orderStatusStr);
							mShifujine.setText(shiji_price);
							mYingfujine.setText(yingfu_price);
							mZhifufangshi.setText(payCode_str);
							mXiadanshijian.setText(createDate);
							// Both the payment time and the completion time show modifyDate.
							mTv_fukuanshijian.setText(modifyDate);
							mTv_wanchengshijian.setText(modifyDate);

							mCheliang.setText(car_gongli+"公里");
							mTv_cheliang.setText(car_no);


							String specType = json_item.getString("specType");
							String specAmount = json_item.getString("specAmount");
							String youhui_str = "";
							// "0" is a voucher, "1" a discount, anything else unknown; e.g.
							// specType "1" with specAmount "8.5" displays "打折(8.5)".
							if (specType.equals("0")){
								youhui_str = "代金券";
							}else if(specType.equals("1")) {
								youhui_str = "打折";
							}else{
								youhui_str = "未知";
							}
							mYouhuifangshi.setText( youhui_str+"("+specAmount+")");


							String memberPin = json_item.getString("memberPin");
							mDianhua.setText( memberPin);

							String userCarCode = json_item.getString("userCarCode");
						}
						// The list only refreshes after the whole array is parsed. A JSONException
						// partway through refreshes it in the catch, with the rows added so far.
						adapter.notifyDataSetChanged();
					}else{
						// On a non-1 status no rows are added, and the list keeps whatever it
						// already had.
						Toast.makeText(OrderDetailActivity.this,msg,Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}  
			@Override
			public void executeFailure () {     
				T.showLong(OrderDetailActivity.this, getErrorInfo());
			}
		});    
		loadingDialog.setIsShowDialog(true);    
		loadingDialog.start();
	}

	/**
	 * Posts the given userCarCode, signed with phone, token, car code and key, and on success only
	 * stores the raw reply text in data_json. Nothing on this path parses it or updates a view.
	 */
	public void get_user_car_info(final String car_code){
		LoadingDialog loadingDialog = new LoadingDialog(this,new LoadingDialogExecute(){
			@Override
			public boolean execute () {
				boolean result = false;
				// These reads happen inside execute but before the try, so they sit outside the
				// exception handling that sets the error text.
				String phone = SharePreferenceUtil.getStringValue(OrderDetailActivity.this,"phone", "");
				String token = SharePreferenceUtil.getStringValue(OrderDetailActivity.this,"token", "");
				try
				{
					//开始联网处理   
					// 联网    
					Map<String, String> url_Params = new HashMap<String, String>();
					url_Params.put("phone", phone);
					url_Params.put("token", token);
					url_Params.put("userCarCode", car_code);
					url_Params.put("sign", md5.getMD5ofStr(phone+token+car_code+ ConstKey.GetSPKeyValue(x.app(),"key")));
					data_json = HttpUtil.doPost(MyUrl.app_api + "getUserCarByCode", url_Params);

					Bundle dataBundle = new Bundle();
					dataBundle.putString("data_json",data_json);
					setData(dataBundle);
					result = true;
				}
				catch(Exception e){
					e.printStackTrace();
					setErrorInfo("出现错误" + "\n" + e.getMessage());
					result = false;
				}
				return result;
			}
			@Override
			public void executeSuccess(Bundle msg_bundle){
				data_json = msg_bundle.getString("data_json");
			}
			@Override
			public void executeFailure () {
				T.showLong(OrderDetailActivity.this, getErrorInfo());
			}
		});
		loadingDialog.start();
	}


	/**
	 * 为ListView提供数据
	 *
	 */
	public class CustomListAdapter extends BaseAdapter{
		/**
		 * The context is kept only to obtain the LayoutInflater in the constructor.
		 */
		private Context mContext = null;
		/**
		 * getCount reads this reference while getView reads the outer listdata. Both are the same
		 * list as built in initData, so counts and rows agree.
		 */
		List<Map<String, Object>> gridview_listdata = null;
		private LayoutInflater mInflater;
		public CustomListAdapter(Context context,List<Map<String, Object>> lstImageItem){
			mContext = context;
			gridview_listdata = lstImageItem;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers needing the data must
			// index listdata.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}   
		@Override
		public int getCount() {
			return gridview_listdata.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are. Every text view is set again below so old
			// values never carry over.
			if(convertView ==null){
				convertView = mInflater.inflate(R.layout.adapter_order_item, null);
			}
			// Each row is looked up by position in listdata, and values are cast back from Object,
			// so every key written in executeSuccess must hold a String.
			String car_no = (String) listdata.get(position).get("car_no");

			TextView order_title = (TextView) convertView.findViewById(R.id.order_title);
			TextView total_money = (TextView) convertView.findViewById(R.id.total_money);
			TextView yuyuetxt = (TextView) convertView.findViewById(R.id.yuyuetxt);
			TextView yuyue_time = (TextView) convertView.findViewById(R.id.yuyue_time);
			TextView num = (TextView) convertView.findViewById(R.id.num);

			order_title.setText((String) listdata.get(position).get("item_title"));
			total_money.setText((CharSequence) listdata.get(position).get("item_price"));
			yuyue_time.setText((CharSequence) listdata.get(position).get("item_time"));
			// The subtitle and the plate share one view, separated by a newline.
			yuyuetxt.setText((CharSequence) listdata.get(position).get("item_fu_title") + "\n车牌号:" + car_no);
			num.setText((CharSequence) listdata.get(position).get("item_num"));
			String catCode = (String) listdata.get(position).get("catCode");

			RoundImageViewByXfermode leibie_icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.picture);
			// The three tests are separate ifs, but the codes differ, so at most one matches. A
			// category matching none leaves the image as inflated, or as last set on a recycled
			// view.
			if (catCode.equals("FWFL535653")){
				leibie_icon.setImageResource(R.drawable.xiu);
			}if (catCode.equals("FWFL341648")){
				leibie_icon.setImageResource(R.drawable.xi);
			}if (catCode.equals("FWFL759223")){
				leibie_icon.setImageResource(R.drawable.yang);
			}


			return convertView;
		}

	}


}

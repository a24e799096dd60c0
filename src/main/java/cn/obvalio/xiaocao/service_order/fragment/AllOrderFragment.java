/*
 * Shows a paginated list of service orders for the signed-in store and lets the user confirm or
 * upload material for some of them. Pulling the list down resets the shared page counter to 1 and
 * pulling up advances it. Either way, get_orderList posts a signed request for that page and turns
 * each returned order into a map of display strings added to listdata. CustomListAdapter holds
 * that same listdata instance, so the fragment only has to call notifyDataSetChanged after
 * changing it. Each row's buttons depend on the order's category code, status and confirm flag,
 * and confirm_order posts a confirmation and then reloads from page 1.
 */
package cn.obvalio.xiaocao.service_order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseFragment;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.ServiceOrder;
import cn.obvalio.bean.ServiceOrderItem;
import cn.obvalio.bean.Store;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.net_img.Net_img_ImageLoader;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.MD5;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.photo.RoundImageViewByXfermode;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.pic_chuli.CropParams;
import cn.obvalio.xiaocao.service_order.OrderDetailActivity;
import cn.obvalio.xiaocao.service_order.OrderImgActivity;
import cn.obvalio.xiaocao.service_order.adapter.ServiceOrderAdapter;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AllOrderFragment extends BaseFragment {

	View rootView;
	private CropParams mCropParams;
	private ImageView mImageView;
	private PullToRefreshListView mListview;
	/**
	 * Row models shared by reference with CustomListAdapter; each map holds string values under
	 * keys such as order_sn, status and item_title, filled by get_orderList and read by getView
	 * and the item click handler.
	 */
	private ArrayList<Map<String, Object>> listdata;
	private CustomListAdapter adapter;
	/**
	 * Raw response text of whichever request finished last, list or confirmation.
	 */
	private String data_json;
	/**
	 * These fields are overwritten for every row bound in getView, so they point at the buttons of
	 * the row bound most recently; each row sets its own click listeners at bind time.
	 */
	private TextView tv_btn_confirm;
	private TextView tv_btn_upload_wuliao;

	protected MD5 md5;

	private String mId;
	private ArrayList<ServiceOrder> serviceOrders;
	private ArrayList<ServiceOrderItem> serviceOrderItems;
	private ServiceOrderAdapter mAdapter;
    private Store store;

	/**
	 * Page number sent with the list request; on a response, 1 means replace the rows and any
	 * higher value means append to them.
	 */
	int page=1;
	String state="all";
	boolean is_finish=false;


	String storeCode;
	/**
	 * Reused reference for the map being built; a new HashMap is assigned for each order, so rows
	 * never share a map.
	 */
	Map<String, Object> item;


	/**
	 * Wires the pull-to-refresh list to the adapter and sets up both refresh directions and row
	 * clicks; it runs from initViews before md5 is created and before any data is loaded.
	 */
	private void init(View rootView){
			mListview = (PullToRefreshListView) rootView
					.findViewById(R.id.all_order_fragment_listview);

			listdata = new ArrayList<Map<String, Object>>();

			adapter = new CustomListAdapter(rootView.getContext(), listdata);
			mListview.setAdapter(adapter);

			// Proxy for the pull-down header only (start true, end false), so the labels below
			// change the top indicator and not the footer.
			final ILoadingLayout mLoadingLayoutProxy = mListview
					.getLoadingLayoutProxy(true, false);

			mLoadingLayoutProxy.setPullLabel("使劲拉");
			mLoadingLayoutProxy.setReleaseLabel("松开手就可以加载啦");
			mLoadingLayoutProxy.setRefreshingLabel("玩命加载中");
			// The last-updated label is formatted once, here, from the current time with
			// abbreviated date and time, and is not changed by later refreshes.
			String time = DateUtils.formatDateTime(this.getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_ABBREV_ALL);
			mLoadingLayoutProxy.setLastUpdatedLabel(time);

			// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
			// onPullUpToRefresh below.
			mListview.setMode(PullToRefreshBase.Mode.BOTH);
			mListview
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 起始位置
							page = 1;
							// The reload is posted to run one second later on the list view.
							mListview.postDelayed(new Runnable() {
								@Override
								public void run() {
									initServiceData(page);

									mListview.onRefreshComplete();
								}
							}, 1000);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Advances before loading, e.g. from page 2 to 3; because page is then
							// not 1, executeSuccess appends the new rows instead of clearing the
							// list first.
							page = page + 1;
							mListview.postDelayed(new Runnable() {
								@Override
								public void run() {
									initServiceData(page);
									mListview.onRefreshComplete();
								}
							}, 1000);
						}
					});


		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//表头的长度
				position= position-1;
				// Positions reported by the list count the pull-to-refresh header, so after the
				// subtraction above position 1 becomes listdata index 0.
				String order_sn = (String) listdata.get(position).get("order_sn");
				Intent it = new Intent(getActivity(), OrderDetailActivity.class);
				Bundle bb = new Bundle();
				bb.putString("order_sn",order_sn);
				it.putExtras(bb);
				startActivity(it);
			}
		});


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

	}
	@Override
	public void onResume(){
		super.onResume();

	}

	/**
	 * Inflates the layout, configures the list through init, and creates the MD5 helper that both
	 * get_orderList and confirm_order use for the sign parameter.
	 */
	@Override
	protected View initViews(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_all_order, container, false);
		init(rootView);

		// 初始化
		md5 = new MD5();


		return rootView;
	}

	/**
	 * Loads the first page, since page starts at 1.
	 */
	@Override
	protected void initData() {
		initServiceData(page);

	}

	@Override
	protected void setDefaultFragmentTitle(String title) {

	}

	/**
	 * Loads whatever page the page field holds, because get_orderList reads that field directly;
	 * callers set page before calling.
	 */
	public void initServiceData(int pPage) {
		get_orderList();
	}

	/**
	 * Builds and posts the list request in execute, passes the raw JSON to executeSuccess in a
	 * Bundle through setData, and parses it there into listdata.
	 */
	public void get_orderList(){
		// Read again on each load; an empty id sends no orderStatus parameter, so the request
		// carries no status filter.
		mId = getArguments().getString("id");

		final LoadingDialog loadingDialog= new LoadingDialog(rootView.getContext(),
				  new LoadingDialogExecute() {
					  @Override
					  public boolean execute() {
						  try {
							  Thread.sleep(1000);
							   // Credentials and store code come from shared preferences, with
							   // empty strings when a value is absent.
							   String phone= SharePreferenceUtil.getStringValue(rootView.getContext(),"phone","");
							   String token= SharePreferenceUtil.getStringValue(rootView.getContext(),"token","");
							  storeCode= SharePreferenceUtil.getStringValue(rootView.getContext(),"storeCode","");

							  Map<String, String> url_Params = new HashMap<String, String>();
							  url_Params.put("phone", phone);
							  url_Params.put("token", token);
							  url_Params.put("page", page+"");
							  // Fixed page size of 10 orders per request.
							  url_Params.put("pageSize", "10");
							  url_Params.put("srcStore", storeCode);
							   if(!mId.equals("")){
								   url_Params.put("orderStatus", mId);
							   }

							  // The sign is the MD5 of phone, token, store code and the stored key
							  // concatenated in that order; page, pageSize and orderStatus are not
							  // part of it.
							  url_Params.put("sign", md5.getMD5ofStr(phone+token+storeCode+ConstKey.GetSPKeyValue(x.app(),"key")));

							  // Any exception from this call or the steps around it is caught
							  // below and stored with setErrorInfo, the text executeFailure
							  // displays through getErrorInfo.
							  data_json = HttpUtil.doPost(MyUrl.app_api+"bgetServicesaleOrderPage", url_Params);
							  Bundle bb = new Bundle();
							  bb.putString("data_json",data_json);
							  setData(bb);
						  } catch (Exception e) {
							  e.printStackTrace();
							  setErrorInfo("出现错误\n"+e.getMessage());
							  return false;
						  }
						  return true;
					  }
					  @Override
					  public void executeSuccess(Bundle msg_bundle) {
						  // Clearing happens before parsing, so on page 1 the old rows are removed
						  // even when the response cannot be parsed.
						  if(page==1){
							listdata.clear();
							adapter.notifyDataSetChanged();
						  }
						  data_json=msg_bundle.getString("data_json");
						  try {
							  // A response that is not a JSON object, or lacks status or message,
							  // lands in the catch below, which only refreshes the adapter.
							  JSONObject jsonObject= new JSONObject(data_json);
							  // Only status 1 fills the list. Any other status shows the server
							  // message and leaves the rows as they are (none on page 1).
							  int code=jsonObject.getInt("status");
							  String msg=jsonObject.getString("message");
							  if(code==1){
									//加载数据
									JSONArray orders_list_arr= jsonObject.getJSONArray("dataValue");
									// An empty dataValue array adds nothing, and the rows already
									// shown stay as they are.
									for (int j = 0; j <orders_list_arr.length() ; j++) {

										JSONObject json_item= orders_list_arr.getJSONObject(j);

										// These fields are read with getString, so a missing key
										// throws JSONException and no further orders from this
										// response are added.
										String order_sn=json_item.getString("orderNo");
										String catCode= json_item.getString("catCode");
										String cate_name=json_item.getString("catName");
										// optString yields an empty string when orderStatus is
										// absent; that value, or any code outside 0 to 5, leaves
										// orderStatusStr empty.
										String orderStatus=json_item.optString("orderStatus");
										String orderStatusStr="";
										if(orderStatus.equals("0")){
											orderStatusStr="预订单";
										}
										if(orderStatus.equals("1")){
											orderStatusStr="待支付";
										}
										if(orderStatus.equals("2")){
											orderStatusStr="已支付";
										}
										if(orderStatus.equals("3")){
											orderStatusStr="待用户确认";
										}
										if(orderStatus.equals("4")){
											orderStatusStr="完成";
										}
										if(orderStatus.equals("5")){
											orderStatusStr="取消";
										}
										String createDate=json_item.getString("createDate");
										String yingfu_price=json_item.getString("orderAmount");
										String shiji_price=json_item.getString("realPayAmount");
										String servicesCode= json_item.getString("servicesCode");
										String confirmFlag=json_item.getString("confirmFlag");
										String user_car_info= json_item.getString("userCar");
										// userCar is read as text holding a JSON object and parsed
										// again to reach the car fields.
										JSONObject json_user_car=new JSONObject(user_car_info);
										String brandName=json_user_car.getString("brandName");//品牌
										String modelsName=json_user_car.getString("modelsName");//车型
										String carMileage=json_user_car.getString("carMileage");//行驶里程
										String provinceShort=json_user_car.getString("provinceShort");
										String cityShort=json_user_car.getString("cityShort");
										String carPlateNum=json_user_car.getString("carPlateNum");

										// The plate is the three parts joined without separators,
										// e.g. A, B and 12345 give AB12345.
										String car_no=provinceShort+cityShort+carPlateNum;

										 // These stay empty for category codes not matched below,
										 // so such rows show the category name as subtitle but no
										 // title, time, price or quantity.
										 String item_title="";
										 String item_fu_title=cate_name;
										 String item_time="";
										 String item_price="";
										 String item_num="";

										// Only this category appends a suffix to the subtitle; all
										// three branches take title and time from the nested
										// services object and use the order amount as price with a
										// quantity of x1.
										if(catCode.equals("FWFL759223")){
											String services= json_item.getString("services");
											JSONObject services_item= new JSONObject(services);
											item_title=services_item.getString("servicesName");
											item_time=services_item.getString("createDate");
											item_fu_title+=":"+"保养预约时间";
											item_price=yingfu_price;
											item_num="x1";

										}

										// Same extraction as the branch above, without the
										// subtitle suffix.
										if(catCode.equals("FWFL535653")){
											String services= json_item.getString("services");
											JSONObject services_item= new JSONObject(services);
											item_title=services_item.getString("servicesName");
											item_time=services_item.getString("createDate");
											item_price=yingfu_price;
											item_num="x1";

										}

										if(catCode.equals("FWFL341648")){
											String services= json_item.getString("services");
											JSONObject services_item= new JSONObject(services);
											item_title=services_item.getString("servicesName");
											item_time=services_item.getString("createDate");
											item_price=yingfu_price;
											item_num="x1";

										}

										item = new HashMap<String, Object>();
										item.put("car_no", car_no);//汽车车牌
										item.put("catCode", catCode);//服务类别
										item.put("add_time_str", createDate);//时间
										item.put("status",orderStatus);//订单状态(0:预订单;1:待支付;2:支付完成;3:待确认;4:订单完成;5:取消)
										item.put("status_str", orderStatusStr);//订单状态
										item.put("yingfu_price", yingfu_price);
										item.put("shifu_price", shiji_price);
										item.put("type_str", servicesCode);
										item.put("order_sn", order_sn);
										item.put("confirmFlag", confirmFlag);
										item.put("item_title", item_title);//标题
										item.put("item_fu_title", item_fu_title);//副标题
										item.put("item_time", item_time);//时间
										item.put("item_price", item_price);//费用
										item.put("item_num", item_num);//数量

										// Rows are appended in response order after any rows from
										// earlier pages.
										listdata.add(item);
									}
									// If a JSONException is thrown partway through the loop, the
									// rows added before it stay in listdata and the catch below
									// notifies the adapter instead.
									adapter.notifyDataSetChanged();
							  }else{
								  Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							  }
						  } catch (JSONException e) {
							  e.printStackTrace();
							  adapter.notifyDataSetChanged();
						  }
					  }
					  @Override
					  public void executeFailure() {
						  // Shows the message stored by setErrorInfo in execute.
						  T.showLong(rootView.getContext(), getErrorInfo());
					  }
				  });
		// List loads run with the dialog hidden.
		loadingDialog.setIsShowDialog(false);
		loadingDialog.start();

	}


	/**
	 * Binds each map in listdata to a row view; getCount follows the list size, so changes made by
	 * the fragment appear after notifyDataSetChanged.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private Context mContext = null;
		List<Map<String, Object>> listdata = null;
		private LayoutInflater mInflater;
		public Net_img_ImageLoader imageLoader;

		/**
		 * Keeps the caller's list object itself, which is what keeps the adapter in step with the
		 * fragment's listdata.
		 */
		public CustomListAdapter(Context context,
				List<Map<String, Object>> listdata) {
			mContext = context;
			this.listdata = listdata;
			mInflater = LayoutInflater.from(mContext);
			imageLoader = new Net_img_ImageLoader(mContext);
		}

		public Object getItem(int index) {
			return index;
		}

		public long getItemId(int id) {
			return id;
		}
		public int getCount() {
			return listdata.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep earlier text and visibility, so every field below is set on each
			// call, including both buttons in every branch.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.adapter_list_order_item, null);
			}

			String car_no=(String) listdata.get(position).get("car_no");

			TextView tv_order_time=(TextView) convertView.findViewById(R.id.tv_order_time);
			TextView tv_order_status=(TextView) convertView.findViewById(R.id.tv_order_status);
			tv_order_time.setText("下单时间:"+(String) listdata.get(position).get("add_time_str"));
			tv_order_status.setText((String) listdata.get(position).get("status_str"));

			TextView tv_order_title=(TextView) convertView.findViewById(R.id.order_title);
			TextView tv_yuyuetxt=(TextView) convertView.findViewById(R.id.yuyuetxt);

			TextView tv_yuyue_time=(TextView) convertView.findViewById(R.id.yuyue_time);
			TextView tv_total_money=(TextView) convertView.findViewById(R.id.total_money);
			TextView tv_num=(TextView) convertView.findViewById(R.id.num);
			TextView tv_order_sn=(TextView) convertView.findViewById(R.id.tv_order_sn);

			tv_order_title.setText((String) listdata.get(position).get("item_title"));
			tv_yuyuetxt.setText((String) listdata.get(position).get("item_fu_title")+"\n"+"车牌号:"+car_no);
			tv_yuyue_time.setText((String) listdata.get(position).get("item_time"));
			tv_total_money.setText((String) listdata.get(position).get("item_price"));
			tv_num.setText((String) listdata.get(position).get("item_num"));

			TextView tv_yingfu_price=(TextView) convertView.findViewById(R.id.tv_yingfu_price);
			tv_yingfu_price.setText("应付金额"+(String) listdata.get(position).get("shifu_price"));



			// The click listeners below capture this row's order_sn, so each button acts on the
			// order it was bound with.
			tv_btn_confirm=(TextView) convertView.findViewById(R.id.tv_btn_confirm);
			tv_btn_upload_wuliao=(TextView) convertView.findViewById(R.id.tv_btn_upload_wuliao);


			String status=(String) listdata.get(position).get("status");
			String confirmFlag= (String) listdata.get(position).get("confirmFlag");
			String s=(String) listdata.get(position).get("type_str");
			final String order_sn=(String) listdata.get(position).get("order_sn");
			tv_order_sn.setText("");


			String catCode=(String) listdata.get(position).get("catCode");
			RoundImageViewByXfermode leibie_icon=(RoundImageViewByXfermode) convertView.findViewById(R.id.picture);

			// The category code picks the icon. Only the code handled in the last branch also
			// shows the confirm and upload buttons; a recycled row of any other code hides them.
			if (catCode.equals("FWFL535653")) {
				leibie_icon.setImageResource(R.drawable.xiu);
			}

			if (catCode.equals("FWFL341648")) {
				leibie_icon.setImageResource(R.drawable.xi);

			}
			if (catCode.equals("FWFL759223")) {
				leibie_icon.setImageResource(R.drawable.yang);

				//界面控制
				if(status.equals("2")){//已支付
					// Confirm is offered only for paid orders whose confirmFlag is 0; e.g. status
					// 2 with flag 1 hides it, and the check below then hides upload because status
					// is not 3.
					if(confirmFlag.equals("0")){//未确认
						tv_btn_confirm.setVisibility(View.VISIBLE);
						tv_btn_confirm.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								confirm_order(order_sn);
							}
						});
						tv_btn_upload_wuliao.setVisibility(View.GONE);
					}else{
						tv_btn_confirm.setVisibility(View.GONE);//已经确认了
					}

				}else{
					tv_btn_confirm.setVisibility(View.GONE);
				}


				// Status 3 shows the upload button, which opens OrderImgActivity with the order
				// number, and hides confirm.
				if(status.equals("3")){//待用户确认

					tv_btn_upload_wuliao.setVisibility(View.VISIBLE);
					tv_btn_upload_wuliao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent(rootView.getContext(), OrderImgActivity.class);
							Bundle b=new Bundle();
							b.putString("order_sn",order_sn);
							i.putExtras(b);
							startActivity(i);
						}
					});
					tv_btn_confirm.setVisibility(View.GONE);

				}else{
					tv_btn_upload_wuliao.setVisibility(View.GONE);
				}

			}else{
				// Other category codes never show either button.
				tv_btn_confirm.setVisibility(View.GONE);
				tv_btn_upload_wuliao.setVisibility(View.GONE);
			}




			return convertView;
		}
	}

	/**
	 * 确认订单
	 */
	public void confirm_order(final String order_sn){

		//订单loading
		final LoadingDialog loadingDialog= new LoadingDialog(rootView.getContext(),
				  new LoadingDialogExecute() {
					  // Posts the confirmation for order_sn after a one second pause; any
					  // exception is stored as error text and makes execute return false.
					  @Override
					  public boolean execute() {
						  boolean result=true;

						  String phone=SharePreferenceUtil.getStringValue(rootView.getContext(),"phone","");
						  String token=SharePreferenceUtil.getStringValue(rootView.getContext(),"token","");



						  try {
							  Thread.sleep(1000);

							  Map<String, String> url_Params = new HashMap<String, String>();
							  url_Params.put("phone", phone);
							  url_Params.put("token", token);
							  url_Params.put("orderNo", order_sn);

							  // Signed like the list request but with the order number in place of
							  // the store code.
							  url_Params.put("sign", md5.getMD5ofStr(phone+token+order_sn+ConstKey.GetSPKeyValue(x.app(),"key")));

							  data_json = HttpUtil.doPost(MyUrl.app_api+"bOrderConfirm", url_Params);

							  Bundle bb = new Bundle();
							  bb.putString("data_json",data_json);
							  setData(bb);
						  } catch (Exception e) {
							  e.printStackTrace();
							  setErrorInfo("出现错误\n"+e.getMessage());
							  result=false;
						  }

						  return result;
					  }
					  @Override
					  public void executeSuccess(Bundle msg_bundle) {
						  data_json=msg_bundle.getString("data_json");
						  try {
							  JSONObject jsonObject= new JSONObject(data_json);
							  int code=jsonObject.getInt("status");
							  String msg=jsonObject.getString("message");
							  // Status 1 shows a fixed confirmation toast; any other status shows
							  // the server's message.
							  if(code==1){
								  Toast.makeText(rootView.getContext(), "确认订单", Toast.LENGTH_LONG).show();
							  }else{
								  Toast.makeText(rootView.getContext(), msg, Toast.LENGTH_LONG).show();
							  }
							  // The list is reloaded whether the server accepted the confirmation
							  // or not, from page 1, so the rows are replaced and not appended.
							  page = 1;
							  get_orderList();
						  } catch (JSONException e) {
							  e.printStackTrace();
						  }

					  }
					  @Override
					  public void executeFailure() {
						  T.showLong(rootView.getContext(), getErrorInfo());
					  }
				  });
		// The dialog is shown while the confirmation runs.
		loadingDialog.setIsShowDialog(true);
		loadingDialog.start();
	}


}

/*
 * Shows a grid of service items under one parent category and lets the store switch each one on or
 * off on the server. onCreateView reads the category code and binds an adapter to an empty list.
 * onActivityCreated then fetches the child services with a signed POST, fills that same list and
 * refreshes the grid, and only afterwards installs the click listener. Each click restyles the
 * cell at once and sends a signed update through setCateStatus, whose response goes back to the
 * adapter. The md5 helper is created in init_data, so setCateStatus depends on init_data having
 * run first.
 */
package cn.obvalio.xiaocao.person_info.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.Category;
import cn.obvalio.bean.ServiceProject;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.MD5;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.adapter.ServiceProjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RepairFragment extends Fragment{
    private GridView gd;
    private ServiceProjectAdapter mAdapter;
    /**
     * Raised by one on each checking click and lowered on each unchecking click; items the server
     * marks selected on load are not counted.
     */
    private int checkNum; // 记录选中的条目数量
    private ArrayList<ServiceProject> serviceProjects;
    private String pcode;
    private View rootView;

    /**
     * Last raw response from updateStoreServices, written inside execute and written again in
     * executeSuccess from the Bundle.
     */
    String data_json;

    /**
     * Assigned in init_data and reused by setCateStatus to build its sign parameter.
     */
    protected MD5 md5;

    private String defaultPcode = "";

    private static final String ARG_PCODE = "pcode";
    ServiceProject serviceProject;
    List<String> listItemID = new ArrayList<>();
    /**
     * Local labels paired with drawable by index; in this class only initServiceData reads them,
     * while init_data takes its names from the server.
     */
    String[] name = {"大保养", "小保养", "保养套餐", "换机油机滤", "换空气滤",
            "换空调滤", "更换汽油滤", "车辆检测", "四轮定位", "更换轮胎", "换火花塞",
            "换刹车片/盘", "换蓄电池", "更换防冻液", "更换正时皮带", "更换灯泡", "一般维修", "其他服务"};

    /**
     * Drawable assignment is by position. init_data gives the j-th server item drawable[j], and
     * items past the 18th the last, "其他服务".
     */
    int[] drawable = {R.drawable.cb_weixiu_dabaoyang_selector, R.drawable.cb_weixiu_xiaobaoyang_selector,
            R.drawable.cb_weixiu_baoyangtaocan_selector, R.drawable.cb_weixiu_huanjiyoujilv_selector,
            R.drawable.cb_weixiu_huankongqilv_selector, R.drawable.cb_weixiu_huankongtiaolv_selector,
            R.drawable.cb_weixiu_genghuanqiyoulv_selector, R.drawable.cb_weixiu_cheliangjiance_selector,
            R.drawable.cb_weixiu_silundingwei_selector, R.drawable.cb_weixiu_genghuanluntai_selector,
            R.drawable.cb_weixiu_huanhuohuasai_selector, R.drawable.cb_weixiu_huanshachepan_selector,
            R.drawable.cb_weixiu_huanxiudianchi_selector, R.drawable.cb_weixiu_genghuanfangdongye_selector,
            R.drawable.cb_weixiu_genghuanzhengshipidai_selector, R.drawable.cb_weixiu_genghuandengpaoi_selector,
            R.drawable.cb_weixiu_yibanweixiu_selector, R.drawable.cb_service_qitafuwu_selector};

    private ArrayList<Category> sub_cate = new ArrayList<>();
    public RepairFragment() {
        // Required empty public constructor
    }

    /**
     * Stores pcode in the arguments Bundle so onCreateView can read it back, including when the
     * framework recreates the fragment from its saved arguments.
     */
    public static RepairFragment newInstance(String pcode) {
        RepairFragment fragment = new RepairFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PCODE, pcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments pcode falls back to an empty string; a Bundle that lacks the key makes
        // getString return null instead.
        pcode = args != null ? args.getString(ARG_PCODE) : defaultPcode;

        rootView = inflater.inflate(R.layout.fragment_repair, container, false);

        getArguments();

        // 加载gridview数据
        gd = (GridView) rootView.findViewById(R.id.gd);

        // A fresh list on each view creation; init_data appends to this same object, and the click
        // listener and submit index into it by grid position.
        serviceProjects = new ArrayList<ServiceProject>();
        // 实例化
        mAdapter = new ServiceProjectAdapter(serviceProjects, getActivity());
        gd.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is filled asynchronously, so the listener may be active while the grid is still
        // empty; md5 is assigned synchronously inside init_data before any click can reach
        // setCateStatus.
        init_data();
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's tag is expected to be a ServiceProjectAdapter.ViewHolder; toggling
                // its icon first means every isChecked() read below returns the new state.
                ServiceProjectAdapter.ViewHolder holder = (ServiceProjectAdapter.ViewHolder) view.getTag();
                holder.icon.toggle();
                // The item keeps the shown state, so a refused update can put the cell back.
                serviceProjects.get(position).setIschecked(holder.icon.isChecked());
                // Selection flags are kept on the adapter class and keyed by grid position; submit
                // reads them to find the chosen ids.
                ServiceProjectAdapter.getIsSelected().put(position, holder.icon.isChecked());
                if (holder.icon.isChecked() == true){
                    holder.mV.setBackgroundResource(R.drawable.service_comom_bg);
                    holder.tv.setTextColor(getResources().getColor(R.color.camera_text_pressed_color));
                    holder.yuan.setVisibility(View.VISIBLE);
                    checkNum++;
                    // The UI flips before the server answers. A refused update shows the server's
                    // message and puts the cell back; a failed request only shows a toast. Neither
                    // reverts checkNum.
                    setCateStatus("yes", serviceProjects.get(position));
                }else{
                    holder.mV.setBackgroundResource(R.color.text_color_white);
                    holder.tv.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.yuan.setVisibility(View.GONE);
                    checkNum--;
                    setCateStatus("no", serviceProjects.get(position));
                }
            }
        });
    }

    /**
     * Sends one service on/off change for the current store. xuanzhong "yes" becomes tag "1" and
     * any other value becomes tag "2"; phone, token and storeCode come from shared preferences.
     * rootView must already exist, since it supplies the context.
     */
    public void setCateStatus( final String xuanzhong,final ServiceProject temp){

        LoadingDialog loadingDialog = new LoadingDialog(rootView.getContext(),
                new LoadingDialogExecute() {
                    @Override
                    public boolean execute()  {

                        try {
                            String phone = SharePreferenceUtil.getStringValue(rootView.getContext(), "phone", "");
                            String token = SharePreferenceUtil.getStringValue(rootView.getContext(), "token", "");
                            String storeCode = SharePreferenceUtil.getStringValue(rootView.getContext(), "storeCode", "");
                            String vendorId = SharePreferenceUtil.getStringValue(rootView.getContext(), "vendorId", "");


                            Map<String,String> url_Params  =  new HashMap<>();
                            url_Params.put("phone", phone);
                            url_Params.put("token",  token);
                            url_Params.put("storeCode",  storeCode);
                            url_Params.put("serviceCode",  temp.getCateCode());
                            String tag = "";
                            if (xuanzhong.equals("yes")){
                                tag = "1";
                            }else{
                                tag = "2";
                            }
                            url_Params.put("tag",  tag);

                            // The digest covers catCode, storeCode, tag, phone, token and the
                            // stored key concatenated in exactly that order, so reordering the
                            // parts changes the sign.
                            url_Params.put("sign", md5.getMD5ofStr(temp.getCateCode() + storeCode + tag +phone + token + ConstKey.GetSPKeyValue(x.app(),"key")));

                            // doPost hands back the response text directly, so execute waits for
                            // it; an exception here or in the lines above lands in the catch.
                            data_json = HttpUtil.doPost(MyUrl.app_api + "updateStoreServices", url_Params);
                            Bundle msg = new Bundle();
                            msg.putString("data_json", data_json);
                            // The response is passed through the Bundle to executeSuccess, which
                            // stores it in data_json and checks its status.
                            setData(msg);

                            return true;
                        }catch (Exception e) {
                            e.printStackTrace();
                            // The text set here is what executeFailure later reads back through
                            // getErrorInfo and shows as a long toast.
                            setErrorInfo("出现错误\n"+e.getMessage());
                            try {
                                return false;
                            }catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public void executeSuccess(Bundle msg) {
                        data_json = msg.getString("data_json");
                        mAdapter.undoIfRefused(data_json, temp);
                    }

                    @Override
                    public void executeFailure() {
                        T.showLong(rootView.getContext(), getErrorInfo());
                    }
                });
        loadingDialog.start();
    }

    // 初始化gridview数据
    public void init_data(){

        // Creates the md5 helper shared with setCateStatus, then posts phone, token, pcode and
        // requestType "1", signed over phone + token + pcode + key.
        md5 = new MD5();
        RequestParams param = new RequestParams(MyUrl.app_api+"getSonCategoryService");

        String phone = SharePreferenceUtil.getStringValue(getContext(), "phone", "");
        String token = SharePreferenceUtil.getStringValue(getContext(), "token", "");

        param.addBodyParameter("phone", phone);
        param.addBodyParameter("token", token);
        param.addBodyParameter("pcode", pcode);

        param.addBodyParameter("requestType", "1");

        param.addBodyParameter("sign", md5.getMD5ofStr(phone + token + pcode +
                ConstKey.GetSPKeyValue(x.app(), "key")));

        // The post is asynchronous and onSuccess runs later. onError, onCancelled and onFinished
        // do nothing, so a failed request leaves the grid empty.
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject data_json_object;
                try {
                    data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String info = data_json_object.getString("message");

                    // Only status "1" fills the list; with any other status the message is read
                    // but nothing on screen changes.
                    if(code.equals("1")) {
                        // The value is read with getString and parsed again, which accepts either
                        // an embedded JSON array or a string holding the array as JSON text.
                        JSONArray data = new JSONArray(data_json_object.getString("dataValue"));
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject json_item = data.getJSONObject(j);
                            serviceProject = new ServiceProject();
                            serviceProject.setId(json_item.getInt("id"));
                            serviceProject.setServiceDrawable(drawable[Math.min(j, drawable.length - 1)]);
                            serviceProject.setServiceName(json_item.getString("catName"));
                            serviceProject.setCateCode(json_item.getString("catCode"));
                            // amSelected "1" pre-checks the item and any other string leaves it
                            // unchecked; a missing key throws and ends the loop through the
                            // JSONException catch.
                            if(json_item.getString("amSelected").equals("1")){
                                serviceProject.setIschecked(true);
                            }else{
                                serviceProject.setIschecked(false);
                            }
                            serviceProjects.add(serviceProject);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Builds 18 local items from name and drawable, pairing them by index; both arrays have 18
     * entries, so drawable[i] stays in bounds. id and cateCode are not set here.
     */
    public void initServiceData(){
        for(int i = 0; i <name.length; i++){
            ServiceProject serviceProject = new ServiceProject();
            serviceProject.setServiceDrawable(drawable[i]);
            serviceProject.setServiceName(name[i]);
            serviceProjects.add(serviceProject);
        }
    }

    public void dataChanged(){
        //通知GridView刷新数据
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the ids at positions whose selection flag is true and shows them in a dialog. For
     * example, flags {0: true, 1: false, 2: true} with ids 5, 7, 9 give the message "ID=5  ID=9
     * ". With no true flag it shows "没有选中任何记录".
     */
    public void submit(){
        listItemID.clear();
        // Walks positions 0 to size-1 of the selection map, so it expects entries for consecutive
        // positions starting at 0.
        for (int i = 0; i < mAdapter.getIsSelected().size(); i++) {
            if (mAdapter.getIsSelected().get(i)) {
                listItemID.add(String.valueOf(serviceProjects.get(i).getId()));
            }
        }
        if (listItemID.size() == 0) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setMessage("没有选中任何记录");
            b.show();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listItemID.size(); i++) {
                sb.append("ID=" + listItemID.get(i) + "  ");
            }
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setMessage(sb.toString());
            b.show();
        }
    }
}

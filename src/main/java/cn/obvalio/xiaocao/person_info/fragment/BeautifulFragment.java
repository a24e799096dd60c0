/*
 * Shows the child service categories of one parent code in a grid and lets the user switch each
 * one on or off for the stored store. onActivityCreated calls init_data, which posts a signed
 * getSonCategoryService request and fills serviceProjects, the list the grid's
 * ServiceProjectAdapter was given in onCreateView. A tap flips the cell's checkbox, restyles it,
 * records the choice in xuanzhong and calls setCateStatus, which posts updateStoreServices behind
 * a LoadingDialog and passes the reply to the adapter. The md5 helper is created only in
 * init_data, so setCateStatus depends on that having run first.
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

public class BeautifulFragment extends Fragment {
    View rootView;
    /**
     * Holds "yes" or "no" from the latest tap; execute reads this field rather than an argument to
     * choose tag 1 or 2, so the click handler must set it before calling setCateStatus.
     */
    String xuanzhong;
    private String data_json;
    protected MD5 md5;
    /**
     * Parent category code taken from the arguments; sent as pcode to getSonCategoryService and
     * included in that request's sign.
     */
    private String pcode;
    private String defaultPcode = "";

    private GridView gd;
    /**
     * Backing list shared with mAdapter; init_data appends to it and taps index into it by grid
     * position, so list indexes and grid positions must line up.
     */
    private ArrayList<ServiceProject> serviceProjects;
    ServiceProject serviceProject;
    private ServiceProjectAdapter mAdapter;//自定义适配器

    //获取被选中的ListItem的ID
    List<String> listItemID = new ArrayList<String>();
    /**
     * Net count of taps that checked a cell minus taps that cleared one.
     */
    private int checkNum;
    //项目名称
    String[] name = {"洗车", "贴膜", "镀金", "镀膜", "打蜡", "内饰清洗", "空调清洗", "钣金喷漆", "底盘装甲", "其他服务"};
    //项目的图标
    int[] drawable = {R.drawable.cb_service_selector, R.drawable.cb_service_tiemo_selector, R.drawable.cb_service_dujin_selector, R.drawable.cb_service_dumo_selector, R.drawable.cb_service_dala_selector, R.drawable.cb_service_neishiqingxi_selector, R.drawable.cb_service_kongtiaoqingxi_selector, R.drawable.cb_service_banjinpengqi_selector, R.drawable.cb_service_dipanzhuangjia_selector, R.drawable.cb_service_qitafuwu_selector};

    private ArrayList<Category> sub_cate = new ArrayList<Category>();

    /**
     * Passes pcode through the argument Bundle so it travels with the fragment; onCreateView reads
     * it back under the same "pcode" key.
     */
    public static BeautifulFragment newInstance(String pcode) {
        BeautifulFragment newFragment = new BeautifulFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pcode", pcode);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    public BeautifulFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Bundle bundle = getArguments();
        // Without arguments, as when built through the empty constructor, defaultPcode is used
        // instead.
        pcode = bundle != null ? bundle.getString("pcode") : defaultPcode;
        rootView = inflater.inflate(R.layout.fragment_beauty, container, false);
        bundle = getArguments();
        gd = (GridView) rootView.findViewById(R.id.gd);
        //初始化数据
        serviceProjects = new ArrayList<ServiceProject>();
        // The adapter holds this same list object, so items added later followed by
        // notifyDataSetChanged appear in the grid.
        mAdapter = new ServiceProjectAdapter(serviceProjects, getActivity());
        gd.setAdapter(mAdapter);      //将适配器装填到gridview中

        //设置GridView的项目点击响应事件
        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores a ViewHolder as each cell's tag; the tap restyles that
                // holder's views directly instead of rebinding the cell.
                ServiceProjectAdapter.ViewHolder holder = (ServiceProjectAdapter.ViewHolder) view.getTag();
                holder.icon.toggle();
                // The item keeps the shown state, so a refused update can put the cell back.
                serviceProjects.get(position).setIschecked(holder.icon.isChecked());
                // Also records the state in the adapter's selection map by position, which submit
                // scans later.
                ServiceProjectAdapter.getIsSelected().put(position, holder.icon.isChecked());
                if (holder.icon.isChecked() == true) {      //如果是选中状态
                    //修改item背景
                    holder.mV.setBackgroundResource(R.drawable.service_comom_bg);
                    //修改item字体颜色
                    holder.tv.setTextColor(getResources().getColor(R.color.camera_text_pressed_color));
                    holder.yuan.setVisibility(View.VISIBLE);
                    checkNum++;
                    // Set before setCateStatus because execute reads it; a check sends tag 1
                    // (add).
                    xuanzhong = "yes";
                    setCateStatus(serviceProjects.get(position));

                } else {      //点击取消选中
                    holder.mV.setBackgroundResource(R.color.text_color_white);
                    holder.tv.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.yuan.setVisibility(View.GONE);
                    checkNum--;
                    // A clear goes through the same call and sends tag 2 (remove).
                    xuanzhong = "no";
                    setCateStatus(serviceProjects.get(position));
                }
            }
        });

        return rootView;
    }

    /**
     * Sends the add or remove for one service to the server behind a loading dialog; a refusal
     * shows the server's message and puts the cell back.
     */
    public void setCateStatus(final ServiceProject temp) {
        // execute returns true after putting the reply in a Bundle under data_json, or false after
        // setErrorInfo; executeSuccess reads data_json back from a Bundle and executeFailure shows
        // getErrorInfo.
        LoadingDialogExecute handler = new LoadingDialogExecute() {
            public boolean execute() {
                try {

                    // Credentials and store code come from shared preferences, with an empty
                    // string when a key is missing.
                    String phone = SharePreferenceUtil.getStringValue(rootView.getContext(), "phone", "");
                    String token = SharePreferenceUtil.getStringValue(rootView.getContext(), "token", "");

                    String storeCode = SharePreferenceUtil.getStringValue(rootView.getContext(), "storeCode", "");
                    String sing = "";

                    String vendorId = SharePreferenceUtil.getStringValue(rootView.getContext(), "vendorId", "");

                    Map<String, String> url_Params = new HashMap<>();
                    url_Params.put("phone", phone);
                    url_Params.put("token", token);
                    url_Params.put("storeCode", storeCode);
                    url_Params.put("serviceCode", temp.getCateCode());
                    String t = "";

                    // 1 添加，2 删除
                    if (xuanzhong.equals("yes")) {
                        t = "1";
                    } else {
                        t = "2";
                    }
                    url_Params.put("tag", t);
                    // The sign is the MD5 of catCode, storeCode, tag, phone, token and the stored
                    // "key" joined in that order with no separators; for a check, "1" sits right
                    // after storeCode.
                    sing = md5.getMD5ofStr(temp.getCateCode() + storeCode + t + phone + token + ConstKey.GetSPKeyValue(x.app(), "key"));
                    url_Params.put("sign", sing);
                    // The reply text is kept raw in data_json and handed on unparsed.
                    data_json = HttpUtil.doPost(MyUrl.app_api + "updateStoreServices", url_Params);

                    Bundle bb = new Bundle();
                    bb.putString("data_json", data_json);
                    this.setData(bb);
                    return true;
                } catch (Exception e) {
                    // Any exception, including a failed post, ends in false with its message after
                    // a fixed error line, for executeFailure to show.
                    e.printStackTrace();
                    setErrorInfo("出现错误\n" + e.getMessage());
                    return false;
                }
            }

            ;

            public void executeSuccess(Bundle msg_bundle) {
                data_json = msg_bundle.getString("data_json");
                // temp is the same object held in serviceProjects, so the adapter acts on the
                // tapped item itself.
                mAdapter.undoIfRefused(data_json, temp);
            }

            ;

            public void executeFailure() {
                // Shows the text set in execute's catch block.
                T.showLong(rootView.getContext(), this.getErrorInfo());
            }

            ;
        };
        LoadingDialog loadingDialog = new LoadingDialog(rootView.getContext(), handler);
        loadingDialog.start();

    }

    /**
     * Runs after onCreateView, so gd, mAdapter and serviceProjects exist before init_data fills
     * them.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //此处需要对数据进行更新操作
        init_data();
    }

    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Posts getSonCategoryService with phone, token, pcode and requestType 1; results arrive in
     * onSuccess and are appended to serviceProjects.
     */
    public void init_data() {
        // Created here and reused by setCateStatus for its sign.
        md5 = new MD5();
        RequestParams param = new RequestParams(MyUrl.app_api + "getSonCategoryService");      //这里需要绝对路径

        String phone = SharePreferenceUtil.getStringValue(getContext(), "phone", "");
        String token = SharePreferenceUtil.getStringValue(getContext(), "token", "");
        param.addBodyParameter("phone", phone);
        param.addBodyParameter("token", token);

        param.addBodyParameter("pcode", pcode);
        param.addBodyParameter("requestType", "1");
        // Sign is the MD5 of phone, token, pcode and the stored "key" concatenated in that order.
        param.addBodyParameter("sign", md5.getMD5ofStr(phone + token + pcode + ConstKey.GetSPKeyValue(x.app(), "key")));
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String msg = data_json_object.getString("message");
                    // Only status "1" adds items; any other status leaves the grid unchanged and
                    // message is not shown.
                    if (code.equals("1")) {
                        // dataValue is read as text and parsed again, so it may arrive either as
                        // an array or as a string holding one.
                        JSONArray data = new JSONArray(data_json_object.getString("dataValue"));

                        for (int j = 0; j < data.length(); j++) {
                            JSONObject json_item = data.getJSONObject(j);
                            serviceProject = new ServiceProject();
                            serviceProject.setId(json_item.getInt("id"));
                            // Icons are taken by index; items past the ten icons get the last,
                            // "其他服务".
                            serviceProject.setServiceDrawable(drawable[Math.min(j, drawable.length - 1)]);
                            serviceProject.setServiceName(json_item.getString("catName"));
                            serviceProject.setCateCode(json_item.getString("catCode"));
                            // amSelected "1" marks a service already chosen for the store; any
                            // other value, such as "0", leaves it unchecked.
                            if (json_item.getString("amSelected").equals("1")) {
                                serviceProject.setIschecked(true);
                            } else {
                                serviceProject.setIschecked(false);
                            }

                            serviceProjects.add(serviceProject);
                        }
                        // One refresh after all items are added rather than one per item.
                        mAdapter.notifyDataSetChanged();

                    }

                } catch (
                        JSONException e
                        )

                {
                    // A malformed reply or missing field is only logged.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //数据初始化时调用的函数
    public void initServiceData() {
        // Builds items from the local tables, pairing name[i] with drawable[i], so both arrays
        // must stay the same length (ten each here); every item starts checked.
        for (int i = 0; i < name.length; i++) {
            serviceProject = new ServiceProject();
            serviceProject.setServiceDrawable(drawable[i]);
            serviceProject.setServiceName(name[i]);
            serviceProject.setIschecked(true);
            serviceProjects.add(serviceProject);
        }

    }

    //提供一个可以让ServiceFragment针对某一个Item的数据变化进行刷新的方法
    public void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    //获取结果进行提交的方法
    public void submit() {
        //把当前选中的项目进行ID查找并放入到listItemID中
        listItemID.clear();
        // Scans positions 0 to size−1 of the adapter's selection map and collects the ID of each
        // checked item; flags true, false, true for items with IDs 5, 7, 9 give "ID=5  ID=9  ".
        for (int i = 0; i < mAdapter.getIsSelected().size(); i++) {
            if (mAdapter.getIsSelected().get(i)) {
                listItemID.add(String.valueOf(serviceProjects.get(i).getId()));
            }
        }

        // With nothing checked, a dialog says so instead of listing IDs.
        if (listItemID.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("没有选中任何记录");
            builder.show();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < listItemID.size(); j++) {
                sb.append("ID=" + listItemID.get(j) + "  ");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(sb.toString());
            builder.show();
        }

    }


}

/*
 * Shows the child categories of one parent code in a grid and lets each be switched on or off for
 * the stored store. onActivityCreated calls init_data, which posts a signed getSonCategoryService
 * request and appends each returned child to serviceProjects, the list the adapter from
 * onCreateView shows, then attaches the tap listener. A tap flips and restyles the cell, shows the
 * item's name and passes the new state and the item to setCateStatus, which posts
 * updateStoreServices behind a LoadingDialog. setCateStatus uses the md5 helper that only
 * init_data creates.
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

public class FunFragment extends Fragment {
  /**
   * Last raw reply from updateStoreServices, written by execute and again by executeSuccess.
   */
  String data_json;
  protected MD5 md5;
  private View rootView;

  /**
   * Parent category code from the arguments; sent as pcode to getSonCategoryService and included
   * in its sign.
   */
  private String pcode;
  private String defaultPcode = "";

  private GridView gd;
  /**
   * Backing list shared with mAdapter; init_data appends to it and taps index into it by grid
   * position.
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
  String[] name = {"安装摄像头", "装倒车雷达", "装倒车影像", "装导航"};
  //项目的图标
  int[] drawable = {R.drawable.cb_shengji_shexiangtou_selector, R.drawable.cb_shengji_leida_selector, R.drawable.cb_shengji_yingxiang_selector, R.drawable.cb_shengji_daohangselector};

  private ArrayList<Category> sub_cate = new ArrayList<Category>();

  /**
   * Passes pcode through the argument Bundle; onCreateView reads it back under the same "pcode"
   * key.
   */
  public static FunFragment newInstance(String pcode) {
    FunFragment newFragment = new FunFragment();
    Bundle bundle = new Bundle();
    bundle.putString("pcode", pcode);
    newFragment.setArguments(bundle);

    return newFragment;
  }

  public FunFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    Bundle bundle = getArguments();
    // Falls back to defaultPcode when the fragment has no arguments.
    pcode = bundle != null ? bundle.getString("pcode") : defaultPcode;
    rootView = inflater.inflate(R.layout.fragment_fun, container, false);
    bundle = getArguments();
    gd = (GridView) rootView.findViewById(R.id.gd);
    //初始化数据

    serviceProjects = new ArrayList<ServiceProject>();
    // The adapter holds this same list object, so items appended by init_data show after
    // notifyDataSetChanged.
    mAdapter = new ServiceProjectAdapter(serviceProjects, getActivity());
    gd.setAdapter(mAdapter);      //将适配器装填到gridview中

    return rootView;
  }

  /**
   * Runs after onCreateView, so gd exists when the listener is attached; init_data's callback
   * fills the grid afterwards.
   */
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //此处需要对数据进行更新操作
    init_data();
    //设置GridView的项目点击响应事件
    gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell's tag is the adapter's ViewHolder; the tap restyles its views directly.
        ServiceProjectAdapter.ViewHolder holder = (ServiceProjectAdapter.ViewHolder) view.getTag();
        holder.icon.toggle();
        // The item keeps the shown state, so a refused update can put the cell back.
        serviceProjects.get(position).setIschecked(holder.icon.isChecked());
        // Also records the state in the adapter's selection map by position, which submit scans.
        ServiceProjectAdapter.getIsSelected().put(position, holder.icon.isChecked());
        if (holder.icon.isChecked() == true) {      //如果是选中状态
          //修改item背景
          holder.mV.setBackgroundResource(R.drawable.service_comom_bg);
          //修改item字体颜色
          holder.tv.setTextColor(getResources().getColor(R.color.camera_text_pressed_color));
          holder.yuan.setVisibility(View.VISIBLE);
          checkNum++;
        } else {      //点击取消选中
          holder.mV.setBackgroundResource(R.color.text_color_white);
          holder.tv.setTextColor(getResources().getColor(R.color.text_black_color));
          holder.yuan.setVisibility(View.GONE);
          checkNum--;
        }
        // Shows the tapped item's name on every tap, whether it was checked or cleared.
        T.showLong(rootView.getContext(), serviceProjects.get(position).getServiceName());
        // "yes" sends tag 1 (add), anything else tag 2 (remove).
        setCateStatus(holder.icon.isChecked() ? "yes" : "no", serviceProjects.get(position));
      }
    });
  }

  /**
   * Posts updateStoreServices for one service behind a loading dialog; xuanzhong "yes" adds it,
   * anything else removes it. A refusal shows the server's message and puts the cell back.
   */
  public void setCateStatus(final String xuanzhong, final ServiceProject temp) {
    // execute returns true after putting the reply in a Bundle under data_json, or false after
    // setErrorInfo; executeSuccess reads data_json back and executeFailure shows getErrorInfo.
    LoadingDialogExecute handler = new LoadingDialogExecute() {
      public boolean execute() {
        try {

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
          // A tap that checks a cell passes "yes", giving tag "1"; clearing passes "no", giving
          // "2".
          String t = xuanzhong.equals("yes") ? "1" : "2";

          url_Params.put("tag", t);
          // The sign is the MD5 of catCode, storeCode, phone, token and the stored "key"
          // concatenated in that order.
          sing = md5.getMD5ofStr(temp.getCateCode() + storeCode + phone + token + ConstKey.GetSPKeyValue(x.app(), "key"));
          url_Params.put("sign", sing);
          // The reply text is kept raw and handed to the adapter unparsed.
          data_json = HttpUtil.doPost(MyUrl.app_api + "updateStoreServices", url_Params);

          Bundle bb = new Bundle();
          bb.putString("data_json", data_json);
          this.setData(bb);
          return true;
        } catch (Exception e) {
          // Any exception, including a failed post, ends in false with its message after a fixed
          // error line.
          e.printStackTrace();
          setErrorInfo("出现错误\n" + e.getMessage());
          return false;
        }
      }

      ;

      public void executeSuccess(Bundle msg_bundle) {
        data_json = msg_bundle.getString("data_json");
        // temp is the same object held in serviceProjects, so the adapter acts on the tapped item
        // itself.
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
   * Loads child categories for pcode; names, codes and chosen state come from the reply, icons
   * from the local table by position.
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
          // Only status "1" adds items; any other status leaves the grid unchanged and message is
          // not shown.
          if (code.equals("1")) {
            // dataValue is read as text and parsed again, so it may arrive as an array or as a
            // string holding one.
            JSONArray data = new JSONArray(data_json_object.getString("dataValue"));

            // Items past the four icons get the "其他服务" icon.
            for (int j = 0; j < data.length(); j++) {
              JSONObject json_item = data.getJSONObject(j);
              serviceProject = new ServiceProject();
              // With four icons, j = 0 to 3 take drawable[j]; j = 4 onward take the fallback icon.
              serviceProject.setServiceDrawable(j < drawable.length ? drawable[j] : R.drawable.cb_service_qitafuwu_selector);
              serviceProject.setServiceName(json_item.getString("catName"));
              // setCateStatus sends catCode as serviceCode; amSelected "1" marks a chosen service.
              serviceProject.setCateCode(json_item.getString("catCode"));
              serviceProject.setIschecked(json_item.getString("amSelected").equals("1"));

              serviceProjects.add(serviceProject);
            }
            // One refresh after all items are added.
            mAdapter.notifyDataSetChanged();
          }
        } catch (JSONException e) {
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
    // Pairs name[i] with drawable[i], so both tables must stay the same length (four each here).
    for (int i = 0; i < name.length; i++) {
      ServiceProject serviceProject = new ServiceProject();
      serviceProject.setServiceDrawable(drawable[i]);
      serviceProject.setServiceName(name[i]);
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
    // checked item, joined as "ID=<id>  " per item.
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

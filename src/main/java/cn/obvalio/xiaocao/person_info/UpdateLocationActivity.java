/*
 * Edits a store's location: the user picks province, city and district from a three-column picker,
 * types a street address, and submits both to the server. The picker's data comes from a bundled
 * "city.db" SQLite database. onCreate calls init, initprovice, initcity and initcountry in that
 * order, because each step reads lists the one before it filled. The lists are parallel by
 * position: entry j of options1Items, mProviceList, options2Items, mCityList and options3Items all
 * belong to the same province. updatePlace posts the values from a LoadingDialog, and the submit
 * button stays disabled until a result or error comes back.
 */
package cn.obvalio.xiaocao.person_info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.Store;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.pick_view.AssetsDatabaseManager;
import cn.obvalio.widget.pick_view.PickerViewData;
import cn.obvalio.widget.pick_view.ProvinceBean;
import cn.obvalio.xiaocao.R;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UpdateLocationActivity extends BaseActivity implements View.OnClickListener {

    private TextView my_ziliaodizhi_quyu;
    private Button btn_submit;
    private MapView mMapView;
    private LinearLayout tvOptions;
    private Store store = new Store();
    private String provinceName;
    private String cityName;
    private String regionName;
    private SQLiteDatabase mDb1;
    /**
     * Province ids in query order, so index j here matches options1Items at index j.
     */
    private List<String> mProviceList;
    /**
     * Per province, the city ids in the same row order as the city names in options2Items, so
     * mCityList[j][i] is the id of options2Items[j][i].
     */
    private List<ArrayList> mCityList;
    /**
     * Rebuilt for every province inside initcity; only the list built last stays here, while each
     * one is also kept in mCityList.
     */
    private ArrayList<String> mCityCountList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zi_liao);
        set_title("修改地址");
        findViewById(R.id.iv_btn_back).setVisibility(View.VISIBLE);
        // mMapView must be assigned before initMark runs, since initMark draws on its map.
        mMapView = (MapView) findViewById(R.id.my_ziliao_mapView);
        my_ziliaodizhi_quyu = (EditText) findViewById(R.id.my_ziliaodizhi_quyu);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // init opens mDb1 and creates pvOptions, so it has to run before the loaders below;
        // initcity needs mProviceList from initprovice, and initcountry needs mCityList from
        // initcity.
        initMark();
        init();
        initprovice();
        initcity();
        initcountry();
        //初始化选项数据
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        //设置标题
        pvOptions.setTitle("选择城市");
        //设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(1, 1, 1);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            // Indexes are positions in the three columns; for example 2, 0, 3 takes
            // options1Items[2], options2Items[2][0] and options3Items[2][0][3], joined with no
            // separator. Only this callback sets the three name fields, which updatePlace later
            // sends.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                provinceName = options1Items.get(options1).getPickerViewText();
                cityName = options2Items.get(options1).get(option2);
                regionName = options3Items.get(options1).get(option2).get(options3).getPickerViewText();
                String tx = provinceName + cityName + regionName;
                my_ziliao_quyu.setText(tx);
            }
        });
        //触发监听
        tvOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
            }
        });
        // The launching intent must carry a Store under "store", because the lines below call
        // methods on it with no null check.
        store = (Store) getIntent().getSerializableExtra("store");
        String place = store.getAddress();
        if (place != null) {
            my_ziliaodizhi_quyu.setText(place);
        }
        if (store.getProvinceName() != null) {
            // The text replaces the picker label only when the joined names are not empty, which
            // happens only if all three are empty strings.
            String quyu = store.getProvinceName() + store.getCityName() + store.getRegionName();
            if (!quyu.equals("")) {
                my_ziliao_quyu.setText(quyu);
            }
        }
    }

    private void initMark() {
        // Places one marker icon at a fixed coordinate; it does not follow the store's address or
        // the picked region.
        LatLng point = new LatLng(39.963175, 116.400244);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mMapView.getMap().addOverlay(option);
    }

    @Override
    protected void onResume() {

        super.onResume();
        //地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        //地图
        mMapView.onPause();
    }

    /**
     * Builds the third column with one query per city, so the number of queries equals the total
     * number of cities in the database.
     */
    private void initcountry() {
        for (int j = 0; j < mProviceList.size(); j++) {
            ArrayList<ArrayList<IPickerViewData>> options3Items_01 = new ArrayList<>();
            for (int i = 0; i < mCityList.get(j).size(); i++) {
                ArrayList<IPickerViewData> options3Items_01_01 = new ArrayList<IPickerViewData>();
                // The city id is read from this same database in initcity and added to the SQL
                // text.
                Cursor cursor = mDb1.rawQuery("select * from xiaocao_position_county where city_id=" + mCityList.get(j).get(i), null);
                while (cursor.moveToNext()) {
                    options3Items_01_01.add(new PickerViewData(cursor.getString(cursor.getColumnIndex("county_name"))));
                }
                cursor.close();
                options3Items_01.add(options3Items_01_01);
            }
            // Added once per province, even when a province has no cities, so options3Items keeps
            // the same positions as options1Items.
            options3Items.add(options3Items_01);

        }
    }

    private void initcity() {
        Cursor cursor;
        mCityList = new ArrayList<>();
        for (int i = 0; i < mProviceList.size(); i++) {
            // Each province's cities come from their own query, filtered by the id at the same
            // index in mProviceList.
            cursor = mDb1.rawQuery("select * from xiaocao_position_city where province_id=" + mProviceList.get(i), null);
            ArrayList<String> options2Items_02 = new ArrayList<>();
            mCityCountList = new ArrayList<>();
            while (cursor.moveToNext()) {
                options2Items_02.add(cursor.getString(cursor.getColumnIndex("city_name")));
                mCityCountList.add(cursor.getString(cursor.getColumnIndex("city_id")));
            }
            cursor.close();
            mCityList.add(mCityCountList);
            options2Items.add(options2Items_02);
        }
    }

    /**
     * Fills the first picker column and mProviceList together from one cursor, so names and ids
     * keep the same order.
     */
    private void initprovice() {
        Cursor cursor;
        cursor = mDb1.rawQuery("select * from xiaocao_position_provice", null);
        int i = 0;
        mProviceList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Every ProvinceBean gets id 0 because i is never changed here; the select callback
            // looks provinces up by list position, not by this id.
            options1Items.add(new ProvinceBean(i, cursor.getString(cursor.getColumnIndex("provice_name")), "", ""));
            mProviceList.add(cursor.getString(cursor.getColumnIndex("provice_id")));

        }
        cursor.close();
    }


    /*
     * 省、市、区三级选项数据
     */

    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * City names per province, indexed [province][city].
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * District entries indexed [province][city][district], which matches how the picker's third
     * column is nested.
     */
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<>();
    /*
     * 声明显示地区的TextView选项
	 */
    private TextView my_ziliao_quyu;
    /*
    *声明选择器
	*/
    OptionsPickerView pvOptions;

    private void init() {
    /*
    * 初始化显示地区的TextView
	 */
        my_ziliao_quyu = (TextView) findViewById(R.id.my_ziliao_quyu);
        tvOptions = (LinearLayout) findViewById(R.id.ll_update);
        // Sets the field onCreate already assigned to the same view again.
        my_ziliaodizhi_quyu = (TextView) findViewById(R.id.my_ziliaodizhi_quyu);

        pvOptions = new OptionsPickerView(this);
        // The manager is set up with the application context before getManager is called, and mDb1
        // depends on it; onDestroy closes every database it opened.
        AssetsDatabaseManager.initManager(getApplication());
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        mDb1 = mg.getDatabase("city.db");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rv = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && pvOptions.isShowing()) {
            pvOptions.dismiss();
            rv = true;
        } else {
            rv = super.onKeyDown(keyCode, event);
        }
        return rv;
    }

    /*
    * 重写onDestroy方法
	 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        AssetsDatabaseManager.closeAllDatabase();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Disabled first so repeated taps can't send duplicate requests; both
                // executeSuccess and executeFailure turn it back on.
                btn_submit.setClickable(false);
                updatePlace();
                break;
        }
    }

    public void updatePlace() {
        LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {

            // Both values are read when the dialog's task object is created, that is, on each
            // submit.
            String phone = SharePreferenceUtil.getStringValue(UpdateLocationActivity.this, "phone", "");
            String token = SharePreferenceUtil.getStringValue(UpdateLocationActivity.this, "token", "");

            @Override
            public boolean execute() {
                boolean ok = false;
                try {
                    Map<String, String> url_Params = new HashMap<String, String>();
                    url_Params.put("phone", phone);
                    url_Params.put("token", token);
                    // The label may hold only the store's saved region from onCreate; that passes
                    // this check, and in that case no province, city or region is sent.
                    if (!my_ziliao_quyu.getText().toString().equals("")) {//用户选择地址后
                        if(provinceName != null && cityName != null && regionName != null
                                &&!provinceName.equals("")&&!cityName.equals("")&&!regionName.equals("")){//同地址一起修改后
                            url_Params.put("provinceName", provinceName);
                            url_Params.put("cityName", cityName);
                            url_Params.put("regionName", regionName);
                        }
                        String address_str = my_ziliaodizhi_quyu.getText().toString();
                        if (!address_str.equals("")) {//用户填写详细地址后
                            url_Params.put("address", address_str);
                            // The sign is the MD5 of phone, token and the key read through
                            // ConstKey, joined in that order, which is the order the server must
                            // also use.
                            url_Params.put("sign", md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
                            data_json = HttpUtil.doPost(MyUrl.app_api + "saveBaseStoreInfo", url_Params);
                            Bundle bb = new Bundle();
                            bb.putString("data_json", data_json);
                            // The raw response goes through setData in a Bundle under "data_json",
                            // the key executeSuccess reads.
                            setData(bb);
                            ok = true;
                        } else {
                            setErrorInfo("请填写详细地址");
                        }
                    } else {
                        setErrorInfo("请先选择地址");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a network error from doPost, ends with false and a
                    // message for executeFailure to show.
                    setErrorInfo("出现错误\n" + e.getMessage());
                }
                return ok;
            }

            @Override
            public void executeSuccess(Bundle msg_bundle) {
                // Only status "1" counts as success and closes the screen. Any other status shows
                // the server's message; it, or unparsable JSON, leaves the screen open with the
                // button enabled again.
                data_json = msg_bundle.getString("data_json");
                try {
                    JSONObject json_object = new JSONObject(data_json);
                    String status = json_object.getString("status");
                    String message = json_object.getString("message");
                    if (status.equals("1")) {
                        T.showLong(UpdateLocationActivity.this, "修改成功");
                        finish();
                    } else {
                        T.showLong(UpdateLocationActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                btn_submit.setClickable(true);
            }

            @Override
            public void executeFailure() {
                T.showLong(UpdateLocationActivity.this, getErrorInfo());
                btn_submit.setClickable(true);
            }
        });
        loadingDialog.start();
    }
}

/*
 * Lets the user enter a consignee, a phone number, a detailed address and a province, city and
 * district chosen from a three-level picker, then posts them as a new consignee. The picker data
 * comes from the bundled city.db, and onCreate must run init, initprovice, initcity, initcountry
 * and selectdiqu in that order, because each step reads lists filled by the one before. Parallel
 * structures keep the same indexes: names sit in options1Items, options2Items and options3Items,
 * and database ids in mProviceList and mCityList, so a picker position maps straight to names.
 * updateDizhi sends the form and closes the screen on status 1.
 */
package cn.obvalio.xiaocao.person_info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.Store;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.widget.pick_view.AssetsDatabaseManager;
import cn.obvalio.widget.pick_view.PickerViewData;
import cn.obvalio.widget.pick_view.ProvinceBean;
import cn.obvalio.xiaocao.R;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
*收货地址
 */
public class RecieveAdressActivity extends BaseActivity implements View.OnClickListener
{
    private EditText input_shouhuoren,input_lianxifangshi,inputxiangxidizhi;
    private Button update_dizhi_ok;
    private Store store=new Store();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receve_adress);
        show_back_btn();
        set_title("收货地址");
        store= (Store) getIntent().getSerializableExtra("store");
        init();
        initprovice();
        initcity();
        initcountry();
        selectdiqu();
    }
    private TextView input_diqu;
    private void init()
    {
        input_shouhuoren= (EditText) findViewById(R.id.inputshouhuoren);
        input_lianxifangshi= (EditText) findViewById(R.id.inputlianxifangshi);
        inputxiangxidizhi= (EditText) findViewById(R.id.inputxiangxidizhi);
        input_diqu= (TextView) findViewById(R.id.inputdiqu);
        update_dizhi_ok= (Button) findViewById(R.id.update_dizhi_ok);
        rl_diqu= (RelativeLayout) findViewById(R.id.rl_diqu);

        update_dizhi_ok.setOnClickListener(this);
        rl_diqu.setOnClickListener(this);

        // Created here but filled only in selectdiqu, after the three loaders have built its data.
        pvOptions = new OptionsPickerView<IPickerViewData>(this);
        //地址取自数据库assets->city.db
        AssetsDatabaseManager.initManager(getApplication());	//初始化操作
        // mDb1 stays open for the whole activity and is closed in onDestroy along with the
        // manager's other databases.
        mDb1 = AssetsDatabaseManager.getManager().getDatabase("city.db");

    }
    private String provinceName,cityName,regionName;
    private RelativeLayout rl_diqu;
    private void selectdiqu()
    {
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择城市");
        //设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(1, 1, 1);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3)
            {
                //返回的分别是三个级别的选中位置
                provinceName = options1Items.get(options1).getPickerViewText();
                cityName = options2Items.get(options1).get(option2);
                regionName = options3Items.get(options1).get(option2).get(options3).getPickerViewText();
                // The names are joined with no separator for display only; updateDizhi sends the
                // three parts separately.
                String tx = provinceName + cityName + regionName;
                input_diqu.setText(tx);
            }});
    }
    private void initcountry()
    {
        // For each province j and each of its cities i, the counties whose city_id matches
        // mCityList[j][i] become options3Items[j][i]. A city with no county rows still gets an
        // empty list, which keeps the indexes aligned.
        for(int j=0; j<mProviceList.size(); j++){
            ArrayList<ArrayList<IPickerViewData>> options3Items_01=new ArrayList<ArrayList<IPickerViewData>>();
            for(int i=0; i<mCityList.get(j).size(); i++){
                ArrayList<IPickerViewData> options3Items_01_01=new ArrayList<IPickerViewData>();
                //根据城市id加载县
                Cursor cursor = mDb1.rawQuery("select * from xiaocao_position_county where city_id=" + mCityList.get(j).get(i), null);
                while (cursor.moveToNext())
                {
                    options3Items_01_01.add(new PickerViewData(
                            cursor.getString(cursor.getColumnIndex("county_name"))));
                }
                cursor.close();
                options3Items_01.add(options3Items_01_01);
            }
            options3Items.add(options3Items_01);
        }
    }

    //画市
    private void initcity()
    {
        // For each province id in mProviceList, the matching cities go into two lists at the same
        // index: names in options2Items and city ids in mCityList.
        mCityList = new ArrayList<>();
        for(int i=0; i<mProviceList.size(); i++){
            //根据省份id加载city
            Cursor cursor = mDb1.rawQuery("select * from xiaocao_position_city where province_id=" + mProviceList.get(i), null);
            ArrayList<String> options2Items_02=new ArrayList<String>();
            // A fresh list for every province, so each entry of mCityList holds only that
            // province's ids; reusing one list would mix the ids of all provinces.
            mCityCountList=new ArrayList<String>();
            while (cursor.moveToNext())
            {
                options2Items_02.add(cursor.getString(cursor.getColumnIndex("city_name")));//把相应id下面的城市名加入options2Items_02
                mCityCountList.add(cursor.getString(cursor.getColumnIndex("city_id")));//存城市id,以后用来查找县
            }
            cursor.close();
            mCityList.add(mCityCountList);//加载CountList  to  每条城市,这是包含id的,以后用来查找区
            options2Items.add(options2Items_02);//把每条省份下面的城市名加入到Options2Items

        }
    }

    //画省
    private void initprovice()
    {
        /**
         *得到省份的信息,和id
         */
        Cursor cursor = mDb1.rawQuery("select * from xiaocao_position_provice", null);
        // Provinces are read in the table's row order. Each name in options1Items and its
        // provice_id in mProviceList share a position, which initcity relies on.
        int i=0;
        mProviceList = new ArrayList<String>();
        while (cursor.moveToNext())
        {
            options1Items.add(new ProvinceBean(i, cursor.getString(
                    cursor.getColumnIndex("provice_name")),"",""));
            mProviceList.add(cursor.getString(cursor.getColumnIndex("provice_id")));
        }
        cursor.close();
    }

    OptionsPickerView pvOptions;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();	//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items =new ArrayList<>();//区
    private SQLiteDatabase mDb1;
    private List<String> mProviceList;
    /**
     * Each element is one province's list of city ids, in the same order as its city names in
     * options2Items.
     */
    private List<ArrayList> mCityList;
    private ArrayList<String> mCityCountList;//下面都合入mCityList  一维

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_diqu://选择地区
                pvOptions.show();
                break;
            case R.id.update_dizhi_ok:
                // The button is disabled before the request so a second tap cannot post twice; the
                // callbacks in updateDizhi turn it back on.
                update_dizhi_ok.setClickable(false);
                updateDizhi();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the picker is open, Back closes only the picker and the key is consumed, so the
        // screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && pvOptions.isShowing()) {
            pvOptions.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes city.db together with any other database the manager opened.
        AssetsDatabaseManager.closeAllDatabase(); //关闭所有数据库
    }

    /**
     * Posts the form to addConsignee with xUtils. provinceName, cityName and regionName are set
     * only by the picker's confirm listener, so they are still null if no area has been chosen.
     */
    public void updateDizhi() {
        RequestParams param=new RequestParams(MyUrl.app_api+"addConsignee");
        String phone = SharePreferenceUtil.getStringValue(this, "phone", "");
        String token = SharePreferenceUtil.getStringValue(this, "token", "");

        param.addBodyParameter("phone",phone);
        param.addBodyParameter("token",token);
        param.addBodyParameter("vendorId",store.getVendorId().toString());
        param.addBodyParameter("storeCode", store.getStoreCode().toString());
        param.addBodyParameter("consigneesPhone", input_lianxifangshi.getText().toString().trim());
        param.addBodyParameter("cconsigneesName", input_shouhuoren.getText().toString().trim());
        param.addBodyParameter("provinceName", provinceName);
        param.addBodyParameter("cityName", cityName);
        param.addBodyParameter("regionName",regionName);
        param.addBodyParameter("address", inputxiangxidizhi.getText().toString().trim());

        // Unlike the body fields, only phone, token, storeCode and the stored "key" go into the
        // signed string, in that order.
        param.addBodyParameter("sign", md5.getMD5ofStr(phone + token + store.getStoreCode().toString()+ConstKey.GetSPKeyValue(x.app(), "key")));
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String message = data_json_object.getString("message");
                    // Only status "1" closes the screen. Any other status shows the server's
                    // message and leaves the form open.
                    if (code.equals("1")) {
                       Toast.makeText(x.app(),"修改成功",Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(x.app(),message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after either outcome of parsing; a JSONException is only logged, and the
                // form stays open with no message.
                update_dizhi_ok.setClickable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(),"修改失败",Toast.LENGTH_LONG).show();
                update_dizhi_ok.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                update_dizhi_ok.setClickable(true);
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the button is re-enabled here
                // even when a callback above has already done so.
                update_dizhi_ok.setClickable(true);
            }
        });
    }
}

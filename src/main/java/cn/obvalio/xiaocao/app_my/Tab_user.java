/*
 * Displays the signed-in store's profile, lets the user rename the store and choose a cropped
 * header image, and opens other screens for location, phone, services, licence, logo, delivery
 * address, bank account and business status. On every resume, get_info posts phone, token and a
 * sign value to getBaseStoreInfo, fills the views and the shared store object, and then calls
 * getBankInfo, which needs the storeCode that store now holds. The click handler passes store, or
 * bankInfo, to the next screen, so those screens only get loaded data after a first successful
 * fetch. Saving the name runs through a LoadingDialog: its execute step posts the request and its
 * success step reads the reply. Image selection chains a gallery or camera result into a crop
 * request, and the returned bitmap is shown in user_bg.
 */
package cn.obvalio.xiaocao.app_my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.BankInfo;
import cn.obvalio.bean.Store;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.LogUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.popupwindow.SelectPicPopupWindow;
import cn.obvalio.widget.popupwindow.SelectTimePopupWindow;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.NoBankCardActivity;
import cn.obvalio.xiaocao.person_info.RecieveAdressActivity;
import cn.obvalio.xiaocao.person_info.RecieveBankActivity;
import cn.obvalio.xiaocao.person_info.ServiceProjectActivity;
import cn.obvalio.xiaocao.person_info.ShopLogoActivity;
import cn.obvalio.xiaocao.person_info.StopServiceActivity;
import cn.obvalio.xiaocao.person_info.UpdateLocationActivity;
import cn.obvalio.xiaocao.person_info.UpdatePhoneActivity;

import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for the save button and every row registered in init; taps on the
 * popup buttons go to itemsOnClick instead.
 */
public class Tab_user extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the editable store name; any change to it, including setText from get_info, makes the
     * save button visible through the watcher in init.
     */
    private EditText mUsername;
    private ImageView user_bg;

    private TextView mUser_dizhi;
    private TextView mUser_phone;
    private TextView mUser_fuwu;
    private TextView tv_yingyeshijian;
    private TextView tv_yingyeshezhi;
    private RelativeLayout shanghudizhi;
    private RelativeLayout lianxifangshi;
    private RelativeLayout fuwuxiangmu;
    private RelativeLayout yingyezhizhao;
    private RelativeLayout yingyeshijian;
    private RelativeLayout yingyeshezhi;
    private RelativeLayout shouhuadizhi;
    private RelativeLayout shoukuanzhanghu;
    private RelativeLayout shop_pic;

    private TextView btn_shop_baocun;

    /**
     * Holds the raw reply of the name save; execute writes it and also passes it on through a
     * Bundle, and executeSuccess reads it back from that Bundle.
     */
    protected String data_json;
    /**
     * Read from shared preferences by get_info and by save_shop_name; getBankInfo reuses whatever
     * values get_info loaded last instead of reading them again.
     */
    String phone = "";
    String token = "";
    /**
     * Starts as an empty Store so onClick can always serialize it; get_info replaces it after a
     * status "1" reply, and getBankInfo reads its storeCode.
     */
    private Store store = new Store();
    /**
     * Stays null until getBankInfo parses a first record; while it is null, the account row opens
     * NoBankCardActivity.
     */
    private BankInfo bankInfo;

    /* 请求识别码 */
    private static final int PHOTO_REQUEST = 1;
    /**
     * The request codes are told apart in onActivityResult; the camera request writes its picture
     * to a fixed photo.jpg in external storage.
     */
    private static final int CAMERA_REQUEST = 2;
    /**
     * Used for the crop step that both the gallery path and the camera path end in.
     */
    private static final int PHOTO_CLIP = 3;

    private SelectPicPopupWindow mPicpopupWindow;
    private SelectTimePopupWindow mTimepopupWindow;

    /**
     * Sent as the pic extra when the licence row opens Tab_user_Img.
     */
    private String mPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_user);
        // init must run after setContentView, because each findViewById in it looks up views of
        // the tab_user layout.
        init();
    }

    private void init() {
        set_title("我的资料");
        show_back_btn();
        findViewById(R.id.iv_btn_right).setVisibility(View.VISIBLE);

        mUser_dizhi = (TextView) findViewById(R.id.user_dizhi);
        mUser_phone = (TextView) findViewById(R.id.user_phone);
        mUser_fuwu = (TextView) findViewById(R.id.user_fuwu);
        tv_yingyeshijian = (TextView) findViewById(R.id.tv_yingyeshijian);
        tv_yingyeshezhi = (TextView) findViewById(R.id.tv_shezhi);

        mUsername = (EditText) findViewById(R.id.user_name);
        user_bg = (ImageView) findViewById(R.id.user_touxiang);

        shanghudizhi = (RelativeLayout) findViewById(R.id.shanghudizhi);
        yingyeshijian = (RelativeLayout) findViewById(R.id.yingyeshijian);
        lianxifangshi = (RelativeLayout) findViewById(R.id.lianxifangshi);
        yingyeshezhi = (RelativeLayout) findViewById(R.id.yingyeshezhi);
        yingyezhizhao = (RelativeLayout) findViewById(R.id.yingyezhizhao);
        shouhuadizhi = (RelativeLayout) findViewById(R.id.shouhuadizhi);
        fuwuxiangmu = (RelativeLayout) findViewById(R.id.fuwuxiangmu);
        shoukuanzhanghu = (RelativeLayout) findViewById(R.id.shoukuanzhanghu);
        shop_pic = (RelativeLayout) findViewById(R.id.shop_pic);
        btn_shop_baocun = (TextView) findViewById(R.id.btn_shop_baocun);

        mUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, so the programmatic setText in get_info shows the button
                // as well; get_info hides it again once the views are filled.
                btn_shop_baocun.setVisibility(View.VISIBLE);
            }
        });

        btn_shop_baocun.setOnClickListener(this);
        user_bg.setOnClickListener(this);
        shanghudizhi.setOnClickListener(this);
        yingyeshijian.setOnClickListener(this);
        lianxifangshi.setOnClickListener(this);
        yingyeshezhi.setOnClickListener(this);
        yingyezhizhao.setOnClickListener(this);
        shouhuadizhi.setOnClickListener(this);
        fuwuxiangmu.setOnClickListener(this);
        shoukuanzhanghu.setOnClickListener(this);
        shop_pic.setOnClickListener(this);

        mPicpopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
        // No listener is passed to the time popup; its time is only read in itemsOnClick, when
        // that listener runs while the time popup is showing.
        mTimepopupWindow = new SelectTimePopupWindow(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the screens opened from onClick appear when
        // the user comes back here.
        get_info();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // If the time popup is open, its selected time is copied into the business-hours text
            // before the popup closes.
            if (mTimepopupWindow.isShowing()) {
                tv_yingyeshijian.setText(mTimepopupWindow.getTime());
                mTimepopupWindow.dismiss();
            }
            // Closes the picture popup for any button, including ids that have no case below.
            mPicpopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    getPicFromCamera();
                    break;
                case R.id.btn_pick_photo:
                    getPicFromPhoto();
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Built on every click, though only some cases pass it on; it carries store as it is at
        // the moment of the click, which is the empty Store until get_info succeeds.
        Bundle bundle = new Bundle();
        bundle.putSerializable("store", store);
        switch (v.getId()) {

            case R.id.user_touxiang://更换背景
                updatePhoto(v);
                break;
            case R.id.btn_shop_baocun://保存
                save_shop_name();
                break;

            case R.id.shanghudizhi:// 更新位置

                ActivityUtil.startActivity(this, UpdateLocationActivity.class, bundle);
                break;

            case R.id.yingyeshezhi:
                /**
                 * 营业设置
                 * */
                ActivityUtil.startActivity(this, StopServiceActivity.class);

                break;

            case R.id.lianxifangshi:// 更改手机

                ActivityUtil.startActivity(this, UpdatePhoneActivity.class, bundle);

                break;

            case R.id.fuwuxiangmu://服务项目
                ActivityUtil.startActivity(this, ServiceProjectActivity.class, bundle);

                break;

            case R.id.yingyezhizhao:
                //查看营业执照
                Intent intent = new Intent(Tab_user.this, Tab_user_Img.class);
                // Uses a plain Intent with a string extra here, not ActivityUtil with the store
                // bundle.
                intent.putExtra("pic", mPic);
                startActivity(intent);
                break;
            case R.id.shop_pic:
                //修改头部logo照片
                Intent intent2 = new Intent(Tab_user.this, ShopLogoActivity.class);
                // Opens ShopLogoActivity without passing store.
                startActivity(intent2);
                break;
            case R.id.shouhuadizhi:// 管理  ：   收货地址
                ActivityUtil.startActivity(this, RecieveAdressActivity.class, bundle);

                break;
            case R.id.shoukuanzhanghu:
                /** 收款帐户*/
                if (bankInfo == null) {
                    // bankInfo is only set by a successful getBankInfo reply that has at least one
                    // record; until then, the no-card screen receives the store bundle.
                    ActivityUtil.startActivity(this, NoBankCardActivity.class, bundle);
                } else {
                    Bundle bank = new Bundle();
                    bank.putSerializable("bankInfo", bankInfo);
                    // The bank screen receives only bankInfo, not store.
                    ActivityUtil.startActivity(this, RecieveBankActivity.class, bank);
                }

                break;
            default:
                break;
        }
    }

    public void updatePhoto(View v) {
        // Shows the popup at the bottom centre of the root view with id main, with zero offsets.
        mPicpopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void updateTime(View v) {
        mTimepopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /*
         * 从相册获取
         */
    private void getPicFromPhoto() {
        // Opens a gallery pick for any image type; the result comes back as PHOTO_REQUEST.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    /*
     *  拍照
     */
    private void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to photo.jpg at the root of external storage,
        // and onActivityResult reads the same path back, so the two file names must match.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), "photo.jpg")));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case PHOTO_REQUEST:
                // Only data is checked, not resultCode; a pick that returns no Intent is skipped
                // here.
                if (data != null) {
                    Uri uri = data.getData();
                    photoClip(uri);
                }
                break;
            case CAMERA_REQUEST:
                switch (resultCode) {
                    case RESULT_OK:
                        // Here both the result code and the file's existence are checked, because
                        // the camera returns its picture through the file and not through data.
                        File temp = new File(Environment.getExternalStorageDirectory() + "/photo.jpg");
                        if (temp.exists()) {
                            Uri uri = Uri.fromFile(temp);
                            photoClip(uri);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case PHOTO_CLIP:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Log.w("test", "data");
                        // Because photoClip sets return-data, the crop result comes back as a
                        // bitmap under the data key; it is only shown in user_bg, not uploaded or
                        // stored here.
                        Bitmap bitmap = bundle.getParcelable("data");
                        user_bg.setImageBitmap(bitmap);
                    }
                }
                break;

        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void photoClip(Uri uri) {
        // Sends the implicit crop action, asking for a square crop with a 1:1 aspect and 150 by
        // 150 pixel output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CLIP);
    }

    /**
     * 更新营业时间
     */
    public void updateTime() {
        RequestParams param = new RequestParams(MyUrl.app_api + "saveBaseStoreInfo");
        param.addBodyParameter("phone", phone);
        param.addBodyParameter("token", token);

        // The sign value covers phone, token and the stored key value, the same scheme get_info
        // uses.
        String Sign = md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key"));
        param.addBodyParameter("sign", Sign);

        x.http().post(param, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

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

    /**
     * 更新商铺的名称
     */
    public void save_shop_name() {
        // The button is hidden before the request starts, so a second tap cannot send the same
        // name twice while the dialog is running. It reappears when the save fails or the name
        // text changes again.
        btn_shop_baocun.setVisibility(View.GONE);

        // execute reports its outcome through its return value; executeSuccess reads the Bundle
        // given to setData and executeFailure reads getErrorInfo, so setErrorInfo must be called
        // on every path that returns false.
        LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {

            @Override
            public boolean execute() {
                boolean ok = false;
                // Credentials are read again here instead of relying on get_info, so a save does
                // not depend on the profile fetch having finished.
                phone = SharePreferenceUtil.getStringValue(Tab_user.this, "phone", "");//用户手机号
                token = SharePreferenceUtil.getStringValue(Tab_user.this, "token", "");//令牌

                String shop_name = mUsername.getText().toString();
                // Only the exact empty string is rejected; a name made only of spaces passes and
                // is sent.
                if (shop_name.equals("")) {
                    setErrorInfo("请填写店铺名称");
                } else {
                    try {
                        Map<String, String> url_Params = new HashMap<String, String>();
                        url_Params.put("phone", phone);//手机号
                        url_Params.put("token", token);// 令牌
                        url_Params.put("storeName", shop_name);//店铺名称
                        // The sign covers phone, token and the stored key but not storeName, the
                        // same as the fetch request.
                        url_Params.put("sign", md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));// 签名
                        // Any exception thrown by HttpUtil.doPost becomes the failure text, placed
                        // after the newline.
                        data_json = HttpUtil.doPost(MyUrl.app_api + "saveBaseStoreInfo", url_Params);
                        Bundle bb = new Bundle();
                        bb.putString("data_json", data_json);
                        setData(bb);
                        // ok only becomes true after the reply is stored, so a post that throws
                        // leaves it false.
                        ok = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        setErrorInfo("出现错误\n" + e.getMessage());
                    }
                }
                return ok;
            }

            @Override
            public void executeSuccess(Bundle msg_bundle) {
                data_json = msg_bundle.getString("data_json");

                try {
                    // A reply that lacks status or message throws JSONException, which is only
                    // logged; the button then stays hidden until the name is edited.
                    JSONObject json_object = new JSONObject(data_json);
                    String status = json_object.getString("status");
                    String message = json_object.getString("message");
                    // Any other status shows the server's message and the save button again.
                    if (status.equals("1")) {

                        // On success the button stays hidden, because the saved name now matches
                        // what was sent.
                        T.showLong(Tab_user.this, message);

                    } else {
                        T.showLong(Tab_user.this, message);
                        btn_shop_baocun.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void executeFailure() {
                // Passes the setErrorInfo text, either the empty-name prompt or the exception
                // message, to T.showLong.
                T.showLong(Tab_user.this, getErrorInfo());
                btn_shop_baocun.setVisibility(View.VISIBLE);

            }
        });
        loadingDialog.start();

    }

    /**
     * Fetches the store profile and fills the views; it runs on every onResume and also starts the
     * bank lookup.
     */
    public void get_info() {
        phone = SharePreferenceUtil.getStringValue(Tab_user.this, "phone", "");
        token = SharePreferenceUtil.getStringValue(Tab_user.this, "token", "");
        RequestParams param = new RequestParams(MyUrl.app_api + "getBaseStoreInfo");
        param.addBodyParameter("phone", phone);
        param.addBodyParameter("token", token);

        String Sign = md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key"));
        param.addBodyParameter("sign", Sign);
        x.http().post(param, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                JSONObject data_json_object;
                try {
                    data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String message = data_json_object.getString("message");//message是返回的信息

                    // Any status other than "1" leaves the views and store unchanged, but the save
                    // button is still hidden below.
                    if (code.equals("1")) {
                        String data = data_json_object.getString("dataValue");
                        // store is replaced before getBankInfo runs because that request reads
                        // store.getStoreCode(); swapping these lines would send the previous code,
                        // which is empty on the first load.
                        store = new Gson().fromJson(data, Store.class);
                        getBankInfo();
                        // The same dataValue text is parsed again as a JSONObject for the display
                        // values; each getString throws if its key is missing, which stops the
                        // filling at that key after store and the bank request have already been
                        // set.
                        JSONObject json = new JSONObject(data);
                        // quyu joins province, city and region with no separator, so parts A, B
                        // and C become ABC, and it is shown in front of the street address.
                        String quyu = json.getString("provinceName") + json.getString("cityName") + json.getString("regionName");
                        String StoreName = json.getString("storeName");
                        String address = json.getString("address");
                        String cellPhone = json.getString("cellPhone");
                        String serviceNames = json.getString("serviceNames");
                        String start = json.getString("start");
                        String end = json.getString("end");
                        String startTime;
                        // A start or end flag of "0" blanks that time; for example, start "1" with
                        // startTime "09:00" and end "1" with endTime "18:00" shows 09:00 and 18:00
                        // on two lines, while either flag at "0" shows the default 8:00-19:00.
                        if (start.equals("0")) {
                            startTime = "";
                        } else {
                            startTime = json.getString("startTime");
                        }

                        String endTime;
                        if (end.equals("0")) {
                            endTime = "";
                        } else {
                            endTime = json.getString("endTime");
                        }
                        String usable = json.getString("usable");
                        // An empty value leaves the view with whatever text it already had.
                        if (!StoreName.equals("")) {
                            mUsername.setText(StoreName);
                        }

                        if (!address.equals("") && !quyu.equals("")) {
                            mUser_dizhi.setText(quyu + address);
                        }

                        if (!cellPhone.equals("")) {
                            mUser_phone.setText(cellPhone);
                        }

                        if (!serviceNames.equals("")) {
                            mUser_fuwu.setText(serviceNames);
                        }

                        if (!startTime.equals("") && !endTime.equals("")) {
                            tv_yingyeshijian.setText(startTime + "\n" + endTime);
                        } else {
                            tv_yingyeshijian.setText("8:00-19:00");
                        }

                        // usable values other than "1" and "0" leave the status text unchanged.
                        if (usable.equals("1")) {
                            tv_yingyeshezhi.setText("营业中");
                        } else if (usable.equals("0")) {
                            tv_yingyeshezhi.setText("停止营业");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after any parse outcome and after mUsername.setText, whose watcher has just
                // made the button visible; hiding it here means a freshly loaded name does not
                // offer a save.
                btn_shop_baocun.setVisibility(View.GONE);

            }

            // Errors and cancellations are ignored, so the views keep their previous contents.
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

    /**
     * 获取银行卡信息
     */
    public void getBankInfo() {

        // Relies on the phone, token and store that get_info has just set; called from anywhere
        // else, it uses whatever those fields last held.
        RequestParams param = new RequestParams(MyUrl.app_api + "getBankInfoPage");
        param.addBodyParameter("phone", phone);
        param.addBodyParameter("token", token);
        String storeCode = store.getStoreCode();
        param.addBodyParameter("storeCode", storeCode);
        // Requests page 1 with 6 rows, but only the first row is used.
        param.addBodyParameter("page", "1");
        param.addBodyParameter("pageSize", "6");

        // Unlike the store requests, this sign also includes storeCode, placed between token and
        // the key.
        String Sign = md5.getMD5ofStr(phone + token + storeCode
                + ConstKey.GetSPKeyValue(x.app(), "key"));
        param.addBodyParameter("sign", Sign);
        x.http().post(param, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                JSONObject data_json_object;
                try {
                    data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String message = data_json_object.getString("message");//message是返回的信息
                    if (code.equals("1")) {
                        JSONArray jsonArray = data_json_object.getJSONArray("dataValue");
                        // An empty dataValue array makes getJSONObject(0) throw; the catch leaves
                        // bankInfo as it was, which is null on the first load, so the account row
                        // opens the no-card screen.
                        JSONObject item = jsonArray.getJSONObject(0);

                        bankInfo = new BankInfo();
                        LogUtil.d("bank", item.toString());
                        Gson gson = new Gson();
                        // Gson maps the record's JSON text onto BankInfo's fields.
                        bankInfo = gson.fromJson(item.toString(), BankInfo.class);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An error leaves bankInfo unchanged.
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
}

/*
 * Shows the certification images attached to one order. The order number comes from the launching
 * Intent's extras, and a signed POST to getXcattachment fetches the attachment list. The
 * middle-size picture of each returned item is then loaded into one of three fixed ImageViews. The
 * work is split across a LoadingDialogExecute: execute posts the request and stores the raw
 * response in a Bundle, and executeSuccess parses it while executeFailure shows the saved error.
 * onCreate must call init before get_baoyang_pic_list, because the success path draws into the
 * views and the loader that init creates.
 */
package cn.obvalio.xiaocao.service_order;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class OrderRenZhengImgActivity extends BaseActivity {

    String order_sn;
    private Bundle intentExtras;
    Net_img_ImageLoader img_loader;
    private List<ImageView> mList;
    private List<String> mMImg;
    private ImageView iv_baoyang_pic_wuliao;
    private ImageView iv_baoyang_pic_licheng;
    private ImageView iv_baoyang_pic_xingshizheng;
    private String dataIndex;
    /**
     * These hold the fields of the item being parsed, and each loop pass overwrites them, so after
     * parsing they describe only the last item.
     */
    String small, middle, large, natives, nativesName;
    private String attachmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ren_zheng_img);

        show_back_btn();
        set_title("认证图片");
        init();
        get_baoyang_pic_list();
    }

    private void init() {
        iv_baoyang_pic_wuliao = (ImageView) findViewById(R.id.iv_baoyang_pic_wuliao);
        iv_baoyang_pic_licheng = (ImageView) findViewById(R.id.iv_baoyang_pic_licheng);
        iv_baoyang_pic_xingshizheng = (ImageView) findViewById(R.id.iv_baoyang_pic_xingshizheng);
        img_loader = new Net_img_ImageLoader(this);

    }

    public void get_baoyang_pic_list() {
        // If there are no extras, order_sn stays null. The request then sends a null objNo, and
        // string concatenation puts the text null into the signature input.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            order_sn = intentExtras.getString("order_sn");
        }

        LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {
            @Override
            public boolean execute() {

                boolean validate = false;
                try {

                    String phone = SharePreferenceUtil.getStringValue(OrderRenZhengImgActivity.this, "phone", "");
                    String token = SharePreferenceUtil.getStringValue(OrderRenZhengImgActivity.this, "token", "");
                    SharePreferenceUtil.getStringValue(OrderRenZhengImgActivity.this, "storeCode", "");
                    // One field feeds both the attachmentType parameter and the signature, which
                    // keeps the two values consistent.
                    attachmentType = "41";
                    Map<String, String> url_Params = new HashMap<>();
                    url_Params.put("phone", phone);
                    url_Params.put("token", token);
                    url_Params.put("requestType", "1");
                    url_Params.put("objNo", order_sn);
                    url_Params.put("attachmentType", attachmentType);
                    // The digest input is phone, token, order_sn, attachmentType and the stored
                    // key, concatenated in that order. Reordering them, or changing a parameter
                    // without changing this line, changes the sign that is sent.
                    url_Params.put("sign",md5.getMD5ofStr(phone+token+order_sn+attachmentType+ ConstKey.GetSPKeyValue(x.app(), "key")));

                    data_json = HttpUtil.doPost(MyUrl.app_api + "getXcattachment", url_Params);

                    Bundle dataBundle = new Bundle();
                    // The raw response reaches executeSuccess under the data_json key, which is
                    // read back there by that same key.
                    dataBundle.putString("data_json", data_json);

                    this.setData(dataBundle);
                    validate = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.setErrorInfo("出现错误\n" + e.getMessage());
                    // validate is still false here, because it is set only after the response is
                    // stored. The text saved by setErrorInfo is what executeFailure later shows.
                    return validate;
                }

                return validate;
            }

            @Override
            public void executeSuccess(Bundle msg_bundle) {
                data_json = msg_bundle.getString("data_json");
                try {
                    JSONObject jsonObject = new JSONObject(data_json);
                    // Only status 1 leads to parsing. Any other status shows the message field as
                    // a long toast and leaves the views untouched.
                    int code = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    if (code == 1) {
                        JSONArray orders_pic_list_arr = jsonObject.getJSONArray("dataValue");
                        // dataIndex decides the target view: 1, 2 and 3 (the upload's theIndex) fill
                        // the three views in layout order; a slot with no item stays empty.
                        for (int i = 0; i < orders_pic_list_arr.length(); i++) {
                            JSONObject json_object_item = orders_pic_list_arr.optJSONObject(i);
                            // getString throws if any of these six keys is missing. The catch
                            // below then ends the whole loop, so items after the faulty one are
                            // not displayed.
                            dataIndex = json_object_item.getString("dataIndex");
                            small = json_object_item.getString("small");
                            middle = json_object_item.getString("middle");
                            large = json_object_item.getString("large");
                            natives = json_object_item.getString("natives");
                            nativesName = json_object_item.getString("nativesName");

                            if (dataIndex.equals("1")) {
                                // The middle value is appended directly to pic_base_url, so a
                                // middle of img/a.jpg is loaded from pic_base_url followed by
                                // img/a.jpg.
                                img_loader.DisplayImage(MyUrl.pic_base_url + middle, OrderRenZhengImgActivity.this, iv_baoyang_pic_wuliao);
                            }
                            if (dataIndex.equals("2")) {
                                img_loader.DisplayImage(MyUrl.pic_base_url + middle, OrderRenZhengImgActivity.this, iv_baoyang_pic_licheng);
                            }
                            if (dataIndex.equals("3")) {
                                img_loader.DisplayImage(MyUrl.pic_base_url + middle, OrderRenZhengImgActivity.this, iv_baoyang_pic_xingshizheng);
                            }
                        }

                    } else {
                        Toast.makeText(OrderRenZhengImgActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace: no toast appears, and views
                    // that are already filled keep their images.
                    e.printStackTrace();
                }
            }

            @Override
            public void executeFailure() {
                T.showLong(OrderRenZhengImgActivity.this, this.getErrorInfo());
            }
        });
        loadingDialog.start();
    }
}

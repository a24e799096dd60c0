/*
 * Shows the user's account screen: a two-page swipeable panel with dot indicators, the
 * withdrawable amount fetched from the server, and a row of three tabs that highlight when tapped.
 * onCreate builds the pager first, then init binds the tab views and starts the wallet request
 * through a LoadingDialog. Its execute callback posts a signed request and passes the raw JSON on
 * in a Bundle, and executeSuccess reads it back from the Bundle it receives to fill tv_ketixian.
 * AccountClick dispatches on view id: one button opens a centred popup with cancel and call
 * buttons, and the bank-card tab also opens RecieveBankActivity.
 */
package cn.obvalio.xiaocao.my_account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.RecieveBankActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyAccountActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager mViewpager;
    private int currentItem = 0;
    private LinearLayout mLl_point;
    /**
     * Kept in a field so the cancel button's listener, created inside pop_windows_tip, can dismiss
     * the same popup it belongs to.
     */
    private PopupWindow pWindow2;
    /**
     * The three tab icons and, below, their labels; changeColor resets all of them before
     * AccountClick highlights the one that was tapped.
     */
    private ImageView mImg_youhuiquan,mImg_jiangli,mImg_yinhangka;
    private TextView mText_youhuiquan,mText_jiangli,mText_yinhangka,tv_ketixian;;
    /**
     * Looked up on each withdraw tap and used only as the anchor view that the popup is shown
     * against.
     */
    private LinearLayout view_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__account);
        show_back_btn();
        set_title("我的账户");
        // The pager and its dots are set up before init, which bound the tab views and starts the
        // network load.
        initviewpager();
        init();
    }
    private void init(){
        mImg_youhuiquan=(ImageView)findViewById(R.id.img_youhuiquan);
        mImg_jiangli=(ImageView)findViewById(R.id.img_jiangli);
        mImg_yinhangka=(ImageView)findViewById(R.id.img_yinhangka);
        mText_youhuiquan=(TextView)findViewById(R.id.text_youhuiquan);
        mText_jiangli=(TextView)findViewById(R.id.text_jiangli);
        mText_yinhangka=(TextView)findViewById(R.id.text_yinhangka);
        tv_ketixian=(TextView)findViewById(R.id.tv_ketixian);
        init_data();
    }
    /**
     * Runs the wallet request through LoadingDialog: execute returns true or false, and the
     * matching success or failure callback then handles the UI.
     */
    private void init_data(){
        LoadingDialog dialog_ex = new LoadingDialog(
                MyAccountActivity.this, new LoadingDialogExecute() {
            @Override
            public boolean execute() {
                boolean flag = true;
                try {
                    // Both values default to an empty string, so a user who is not logged in still
                    // sends a request, with empty phone and token.
                    String token = SharePreferenceUtil.getStringValue(MyAccountActivity.this,"token","");
                    String phone = SharePreferenceUtil.getStringValue(MyAccountActivity.this, "phone", "");
                    Map<String, String> url_Params = new HashMap<String, String>();
                    url_Params.put("phone", phone);
                    url_Params.put("token", token);
                    // The sign is md5.getMD5ofStr over phone, token and the stored key joined in
                    // that order, so reordering the parts yields a different sign.
                    url_Params.put("sign",
                            md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
                    data_json = HttpUtil.doPost(MyUrl.app_api + "bGetUserWallet", url_Params);
                    Bundle bb = new Bundle();
                    bb.putString("data_json", data_json);
                    this.setData(bb);
                } catch (Exception e) {
                    flag = false;
                    e.printStackTrace();
                    this.setErrorInfo("出现错误\n" + e.getMessage());
                }
                return flag;
            }

            @Override
            public void executeSuccess(Bundle msg_bundle) {
                data_json = msg_bundle.getString("data_json");
                try {
                    JSONObject jsonObject = new JSONObject(data_json);
                    String code= jsonObject.getString("status");
                    String msg_str = jsonObject.getString("message");
                    // The status is compared as the string "1"; any other value shows the server's
                    // message instead of updating the amount.
                    if (code.equals("1")) {
                        // dataValue is fetched as a string and parsed again, which works whether
                        // the server nests an object or sends it JSON-encoded.
                        String dataValue=jsonObject.getString("dataValue");
                        JSONObject json_object_item = new JSONObject(dataValue);
                         // Each of these four keys must be present: a missing one throws
                         // JSONException, which is caught below with only a stack trace, leaving
                         // tv_ketixian unchanged.
                         String ketiqu_price = json_object_item.getString("userCanCarry");
                        String tixianing_price = json_object_item.getString("userCarryIng");
                        String yue = json_object_item.getString("userBalance");
                        String jiangli=json_object_item.getString("rewardAmount");
                        tv_ketixian.setText(ketiqu_price);
                    } else {
                        Toast.makeText(MyAccountActivity.this, msg_str, Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void executeFailure() {
                T.showLong(MyAccountActivity.this, this.getErrorInfo());
            }
        });
        dialog_ex.start();
    }

    private void initviewpager() {
        mViewpager=(ViewPager)findViewById(R.id.vp);
        mLl_point=(LinearLayout)findViewById(R.id.ll_point);
        List<Fragment> list=new ArrayList<>();
        list.add(new Account_Fragment_01());
        list.add(new Account_Fragment_02());
        Account_Fragment_Adapter adapter=new Account_Fragment_Adapter(getSupportFragmentManager(),list);
        mViewpager.setAdapter(adapter);
        mViewpager.setOnPageChangeListener(this);
        // The loop makes exactly two dots to match the two fragments; onPageSelected relies on
        // child index i matching page index i.
        for (int i=0;i<2;i++){
            ImageView img=new ImageView(getApplicationContext());
            if (i==0){
                img.setImageResource(R.drawable.dangqiandian);
            }else {
                img.setImageResource(R.drawable.feidangqiandian);
            }
            // Padding and the 40 by 40 size are raw pixels, not dp, so dot size varies with screen
            // density.
            img.setPadding(20, 0, 0, 0);
            img.setLayoutParams(new LinearLayout.LayoutParams(40,40));
            mLl_point.addView(img);
        }
    }
    public void AccountClick(View view){
        switch (view.getId()){
            case R.id.account_tixian:

                view_bg =  (LinearLayout) findViewById(R.id.myaccount_bg);
                pop_windows_tip(view_bg);
                break;
            case R.id.youhuiquan:
                // Resetting all three tabs to grey first, then turning only the tapped one green
                // (#43CFA5), keeps exactly one tab highlighted.
                changeColor();
                mImg_youhuiquan.setImageResource(R.drawable.youhuiquanlvse);
                mText_youhuiquan.setTextColor(Color.parseColor("#43CFA5"));
                break;
            case R.id.jiangli:
                changeColor();
                mImg_jiangli.setImageResource(R.drawable.wodejianglilvse);
                mText_jiangli.setTextColor(Color.parseColor("#43CFA5"));
                break;
            case R.id.yinhangka:
                changeColor();
                mImg_yinhangka.setImageResource(R.drawable.yinghangkalvse);
                mText_yinhangka.setTextColor(Color.parseColor("#43CFA5"));
                // The bank-card tab both highlights and opens RecieveBankActivity, so the
                // highlight is what the user sees on returning.
                ActivityUtil.startActivity(MyAccountActivity.this,
                        RecieveBankActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the unselected grey icon and #666666 text on all three tabs.
     */
    public void changeColor(){
        mImg_jiangli.setImageResource(R.drawable.wodejiangliheise);
        mImg_yinhangka.setImageResource(R.drawable.yinghangkaheise);
        mImg_youhuiquan.setImageResource(R.drawable.youhuiquanheise);
        mText_jiangli.setTextColor(Color.parseColor("#666666"));
        mText_yinhangka.setTextColor(Color.parseColor("#666666"));
        mText_youhuiquan.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Walks every dot rather than tracking the previous page; for example, selecting page 1
        // sets child 0 to the inactive image and child 1 to the active one.
        for (int i = 0; i < mLl_point.getChildCount(); i++) {
            ImageView img = (ImageView) mLl_point.getChildAt(i);
            if (i == position) {
                img.setImageResource(R.drawable.dangqiandian);
            } else {
                img.setImageResource(R.drawable.feidangqiandian);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Inflates the tip layout into a full-width, wrap-height popup and shows it centred over the
     * window that contains v.
     */
    public void pop_windows_tip(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_index_pop_dialog2, null);
        //创建PopupWindow对象   view 显示的布局， width,height(小气泡的宽度和高度，或者是用 LayoutParm .FILL_PARENT，LayoutParam .WRAP_CONTENT) ,focusable(指定窗口是否可以获得焦点)
        pWindow2 = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        // A non-null background is what lets a PopupWindow react to back presses and outside
        // touches; it is set again below before showing.
        pWindow2.setBackgroundDrawable(new BitmapDrawable());

        TextView btn_quxiao = (TextView) view.findViewById(R.id.btn_quxiao);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pWindow2.dismiss();// 关闭
            }
        });
        TextView btn_tel = (TextView) view.findViewById(R.id.btn_ok);
        btn_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the CALL_PHONE permission; without it, startActivity throws SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // This overrides the true passed to the constructor, and it is set before showAtLocation
        // because a focus change only takes effect on the next show or update.
        pWindow2.setFocusable(false);
        pWindow2.setBackgroundDrawable(new BitmapDrawable());
        pWindow2.showAtLocation(v, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }
}

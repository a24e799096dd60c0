/*
 * Shows a store's goods in a pull-to-refresh list that is filled page by page from a server POST.
 * It has filters for on-shelf and off-shelf goods, a time toggle, an add button and a three-tab
 * bar kept in step with a ViewPager of fragments. A load starts from onResume or from a filter
 * click and runs through initList or init_list into get_shop_goods. That method's LoadingDialog
 * task posts the request, and its success callback parses the JSON into mList and notifies
 * GoodsAdapter. The shared fields page and is_up are read when the request is built, so every path
 * sets them before get_shop_goods is called.
 */
package cn.obvalio.xiaocao.my_goods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.GoodsModel;
import cn.obvalio.bean.Store;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.service_tab.SyncHorizontalScrollView;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.my_goods.adapter.GoodsAdapter;
import cn.obvalio.xiaocao.person_info.fragment.BeautifulFragment;
import cn.obvalio.xiaocao.person_info.fragment.FunFragment;
import cn.obvalio.xiaocao.person_info.fragment.RepairFragment;
import cn.obvalio.xiaocao.util.UtilCallBack;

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

public class MyGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UtilCallBack {

    public static final String ARGUMENTS_NAME = "arg";
    /**
     * titles
     */
    public static String[] tabTitle = {"美容洗车", "维修保养", "功能升级"};
    private RelativeLayout rl_nav;

    private SyncHorizontalScrollView mHsv;


    private RadioGroup rg_nav_content;

    private ImageView iv_nav_indicator;

    /**
     * Left edge in pixels where the tab indicator last stopped; each tab switch animates from here
     * to the new tab's edge, then overwrites this value.
     */
    private int currentIndicatorLeft = 0;

    private ViewPager mViewPager;

    private TabFragmentPagerAdapter mAdapter;

    private LayoutInflater mInflater;

    /**
     * Width of one tab button and of the indicator, a third of the screen width as set in
     * initView.
     */
    private int indicatorWidth;

    private Button jiantou_fenlei, jiantou_state, jiantou_time;
    private LinearLayout mLayoutStateOut, mLayoutCategory;
    /**
     * Open state of the shelf-state dropdown mLayoutStateOut; goodstate and both state choices in
     * onClick flip this same flag.
     */
    boolean flag = false;
    /**
     * Open state of the category panel, flipped only by fenleiState.
     */
    boolean CategoriesFlag = false;
    /**
     * Which arrow image the time button shows; each time() call flips it.
     */
    boolean timeFlag = false;

    private PullToRefreshListView mListview;
    private List<GoodsModel> mList;
    private GoodsAdapter mGoodsAdapter;
    private ILoadingLayout mLoadingLayoutProxy;
    Map<String, Object> item;


    /**
     * One-based page sent with each request; on page 1 a successful response replaces mList, and
     * on any higher page it appends.
     */
    int page = 1;
    int pageSize = 10;


    private Store store;
    private String storeCode;
    private TextView tv_right_text;

    /**
     * Toggled by time() between "desc_time" and "asc_time" and passed on to initList.
     */
    private String istime = "desc_time";
    /**
     * Flipped between "0" and "1" by time() and set to "1" by the on-shelf choice; passed to
     * initList together with istime.
     */
    private String isUP = "0";
    //1 下架 2 所有上架
    private int is_up;
    /**
     * Hold the last page, time order and flag handed to initList.
     */
    private int g_page;
    private String g_time;
    private String g_isUp;

    /**
     * Sets is_up to 2 so the first load, started by onResume, asks for on-shelf goods. init must
     * run before initListview because init looks up mListview. findViewById must run before
     * initView and setListener, which use the tab views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        is_up =2;
        show_back_btn();
        set_title("我的商品");
        init();
        initListview();
        findViewById();
        initView();
        setListener();

    }


    /**
     * A tap at position p reads mList index p - 1, so position 1 opens the first goods; "up"
     * carries "true" or "false" from isshelves.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UpdateGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", mList.get(position - 1).getXc_id());
        bundle.putString("name", mList.get(position - 1).getTextName());
        bundle.putString("price", mList.get(position - 1).getTxtPrice());
        bundle.putString("up", String.valueOf(mList.get(position - 1).isshelves()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Binds the adapter to mList, which every load fills in place. Labels are set only for the
     * pull-down header (getLoadingLayoutProxy(true, false)). Both pull directions are on: pulling
     * down reloads page 1 and pulling up fetches the next page.
     */
    private void initListview() {
        mList = new ArrayList<>();

        mGoodsAdapter = new GoodsAdapter(mList, getApplicationContext());
        mListview.setAdapter(mGoodsAdapter);

        //上拉下拉
        mLoadingLayoutProxy = mListview.getLoadingLayoutProxy(true, false);
        //设置显示的标签
        mLoadingLayoutProxy.setPullLabel("使劲拉");
        mLoadingLayoutProxy.setReleaseLabel("松开手就可以加载啦");
        mLoadingLayoutProxy.setRefreshingLabel("玩命加载中");
        //设置最后的更新时间格式
        String time = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Formatted once, from the moment the screen is built; later refreshes leave this label
        // unchanged.
        mLoadingLayoutProxy.setLastUpdatedLabel(time);

        //listview条目点击监听
        mListview.setOnItemClickListener(this);
        //设置拉动模式
        mListview.setMode(PullToRefreshBase.Mode.BOTH);

        //设置刷新监听
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉(刷新)
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                Toast.makeText(getApplicationContext(), "下拉", Toast.LENGTH_LONG).show();
                // Pulling down resets to the first page; the list is cleared only when page is 1.
                page = 1;
                //延时
                mListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // init_list sets page to 1 again and starts the load; onRefreshComplete
                        // runs right after get_shop_goods returns.
                        init_list();
                        mListview.onRefreshComplete();
                    }
                }, 1000);
            }

            //上拉(加载)
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                Toast.makeText(getApplicationContext(), "上滑", Toast.LENGTH_LONG).show();
                // Advances the page before the delayed load, so get_shop_goods requests it and its
                // rows are appended; after the first load, page goes from 1 to 2.
                page++;
                //延时
                mListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        get_shop_goods();
                        mListview.onRefreshComplete();
                    }
                }, 1000);
            }
        });

    }

    /** Reloads the list from its first page. */
    private void init_list() {
        // Page 1 makes executeSuccess clear mList before adding the new rows.
        page = 1;
        get_shop_goods();
    }

    private void initList(int page, String time, String isUp) {
        g_page = page;
        g_time = time;
        g_isUp = isUp;
        // Stores the requested page and sort, then reloads from the first page.
        storeCode = SharePreferenceUtil.getStringValue(this, "storeCode", "");
        init_list();
    }

    /**
     * Wraps the request in a LoadingDialog task. Any exception in execute makes it return false,
     * which routes to executeFailure with the text given to setErrorInfo.
     */
    private void get_shop_goods() {
        LoadingDialog loadingDialog = new LoadingDialog(this, new LoadingDialogExecute() {
            @Override
            public boolean execute() {
                try {
                    // Credentials and store code are read from shared preferences on every call,
                    // each defaulting to an empty string.
                    String phone = SharePreferenceUtil.getStringValue(MyGoodsActivity.this, "phone", "");
                    String token = SharePreferenceUtil.getStringValue(MyGoodsActivity.this, "token", "");
                    storeCode =SharePreferenceUtil.getStringValue(MyGoodsActivity.this, "storeCode", "");
                    // is_up, 1 or 2, is sent as servicesStart and is also part of the sign.
                    String temp_is_up=is_up+"";

                    Map<String, String> url_Params = new HashMap<String, String>();
                    url_Params.put("phone", phone);
                    url_Params.put("token", token);
                    url_Params.put("storeCode", storeCode);
                    url_Params.put("requestType","1");
                    // Sent as decimal strings; the second page is sent as "2" with pageSize "10".
                    url_Params.put("page",page+"");
                    url_Params.put("pageSize",pageSize+"");
                    url_Params.put("servicesStart",temp_is_up);
                    // The sign is md5.getMD5ofStr over the literal "1", the shelf state, store
                    // code, phone, token and the stored "key" value, joined in that order. Page
                    // and pageSize are not included, and changing the order or any part changes
                    // the sign.
                    url_Params.put("sign", md5.getMD5ofStr("1"+temp_is_up+storeCode+phone+token+
                            ConstKey.GetSPKeyValue(x.app(), "key")));




                    // The raw response goes into a Bundle under "data_json" via setData, and
                    // executeSuccess reads it back under the same key.
                    data_json = HttpUtil.doPost(MyUrl.app_api+"getServicesPageByFWFLAndStoreCode",url_Params);
                    Bundle bb=new Bundle();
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

                data_json = msg_bundle.getString("data_json");
                try {
                    JSONObject data_json_object = new JSONObject(data_json);

                    // A missing status or message throws JSONException, which skips all the rest,
                    // including the message toast.
                    String code = data_json_object.getString("status");
                    String msg = data_json_object.getString("message");
                    // Whatever the status, the server message is shown; on "1" the goods in
                    // dataValue fill the list, page 1 replacing it and later pages appended.
                    if (code.equals("1")) {
                        if (page == 1) {
                            mList.clear();
                        }
                        // A status "1" response without a dataValue array throws here: on page 1
                        // mList is already cleared, and no toast is shown.
                        JSONArray goods = data_json_object.getJSONArray("dataValue");
                        for (int j = 0; j < goods.length(); j++) {
                            JSONObject good = goods.getJSONObject(j);
                            GoodsModel model = new GoodsModel();
                            model.setTextName(good.getString("servicesName"));
                            model.setTxtPrice(good.getString("salePrice"));
                            // servicesStart "2" is on the shelf, "1" off it.
                            model.setIsshelves("2".equals(good.getString("servicesStart")));
                            model.setXc_id(good.getString("id"));
                            mList.add(model);
                        }
                        mGoodsAdapter.notifyDataSetChanged();
                    }
                    T.showLong(MyGoodsActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void executeFailure() {

                // Shows the text that execute passed to setErrorInfo.
                T.showLong(MyGoodsActivity.this, getErrorInfo());
            }
        });

        // Nothing is shown on screen while loading; start runs the task.
        loadingDialog.setIsShowDialog(false);
        loadingDialog.start();
    }

    /**
     * Looks up the filter bar, list and header text, and hides the state dropdown at first. Every
     * click is routed to onClick, and the right header text becomes the "新增" button that opens the
     * add screen.
     */
    private void init() {

        jiantou_fenlei = (Button) findViewById(R.id.jiantou_fenlei);
        jiantou_time = (Button) findViewById(R.id.jiantou_time);
        jiantou_state = (Button) findViewById(R.id.jiantou_state);
        LinearLayout mLayoutCategories = (LinearLayout) findViewById(R.id.my_goods_all_categories);
        LinearLayout mLayoutTime = (LinearLayout) findViewById(R.id.my_goods_time);
        LinearLayout mLayoutState = (LinearLayout) findViewById(R.id.my_goods_state);
        mListview = (PullToRefreshListView) findViewById(R.id.my_goods_listview);
        mLayoutStateOut = (LinearLayout) findViewById(R.id.my_goods_state_out);
        mLayoutCategory = (LinearLayout) findViewById(R.id.service);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        LinearLayout mLayoutStateUp = (LinearLayout) findViewById(R.id.my_goods_state_up);
        LinearLayout mLayoutStateDown = (LinearLayout) findViewById(R.id.my_goods_state_down);
        mLayoutStateOut.setVisibility(View.GONE);


        mLayoutCategories.setOnClickListener(this);
        mLayoutTime.setOnClickListener(this);
        mLayoutState.setOnClickListener(this);
        mLayoutStateOut.setOnClickListener(this);
        mLayoutStateDown.setOnClickListener(this);
        mLayoutStateUp.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("新增");
    }

    @Override
    public void onClick(View v) {
        // Each branch that reloads sets is_up first, because get_shop_goods reads it when it
        // builds the request.
        switch (v.getId()) {
            case R.id.my_goods_all_categories: //服务分类
                // The all-categories item resets the filter to on-shelf goods (2) and reloads from
                // page 1.
                is_up=2;
                init_list();
                break;
            case R.id.my_goods_time:
                time();
                break;
            case R.id.my_goods_state:
                goodstate();
                break;
            case R.id.my_goods_state_up:
                Toast.makeText(getApplicationContext(), "上架", Toast.LENGTH_LONG).show();
                // Toggles the dropdown through the same flag as goodstate but leaves the state
                // arrow unchanged. It then reloads page 1 with is_up 2 and sets isUP to "1".
                is_up =2;
                if (!flag) {
                    mLayoutStateOut.setVisibility(View.VISIBLE);
                    flag = true;
                } else {
                    mLayoutStateOut.setVisibility(View.GONE);
                    flag = false;
                }
                is_up=2;
                init_list();
                isUP = "1";


                break;
            case R.id.my_goods_state_down:
                Toast.makeText(getApplicationContext(), "下架", Toast.LENGTH_LONG).show();
                // Same toggle and reload with is_up 1; isUP is left as it is.
                is_up =1;
                if (!flag) {
                    mLayoutStateOut.setVisibility(View.VISIBLE);
                    flag = true;
                } else {
                    mLayoutStateOut.setVisibility(View.GONE);
                    flag = false;
                }
                init_list();

                break;
            case R.id.tv_right_text:
                ActivityUtil.startActivity(this, NewlyAddGoodsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Each call flips the arrow, isUP and istime, then passes all three to initList, which reloads
     * from page 1. From the start values "desc_time" and "0", the first call gives "asc_time" and
     * "1".
     */
    private void time() {
        if (!timeFlag) {
            jiantou_time.setBackgroundResource(R.drawable.shangjiantoulvse);
            timeFlag = true;
        } else {
            jiantou_time.setBackgroundResource(R.drawable.xiajiantou);
            timeFlag = false;
        }
        if (isUP.equals("1")) {
            isUP = "0";
        } else {
            isUP = "1";
        }
        if (istime.equals("desc_time")) {
            istime = "asc_time";
        } else {
            istime = "desc_time";
        }
        initList(page, istime, isUP);
    }

    /**
     * Opens or closes the state dropdown and swaps the arrow image to match; flag holds the
     * current open state.
     */
    private void goodstate() {
        if (!flag) {
            jiantou_state.setBackgroundResource(R.drawable.jiantoulvse);
            mLayoutStateOut.setVisibility(View.VISIBLE);
            flag = true;

        } else {
            jiantou_state.setBackgroundResource(R.drawable.sanjiao);
            mLayoutStateOut.setVisibility(View.GONE);
            flag = false;
        }
    }

    /**
     * Same toggle for the category panel and its arrow, driven by CategoriesFlag.
     */
    private void fenleiState() {
        if (!CategoriesFlag) {
            jiantou_fenlei.setBackgroundResource(R.drawable.jiantoulvse);
            mLayoutCategory.setVisibility(View.VISIBLE);
            CategoriesFlag = true;

        } else {
            jiantou_fenlei.setBackgroundResource(R.drawable.sanjiao);
            mLayoutCategory.setVisibility(View.GONE);
            CategoriesFlag = false;
        }
    }


    /**
     * Links the pager and the tab group both ways. A page swipe clicks the matching radio button,
     * and the check change that follows moves the indicator and sets the pager's current page.
     */
    private void setListener() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page index with no matching tab button is ignored.
                if (null != rg_nav_content && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId works as a child index because initNavigationHSV gives each button its
                // index as id. The null check skips ids with no child, such as -1.
                if (null != rg_nav_content.getChildAt(checkedId)) {
                    // Slides the indicator from its last left edge to the new tab's edge over 100
                    // ms. setFillAfter keeps it there, and currentIndicatorLeft is updated so the
                    // next slide starts from this tab.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);

                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    // Target is the checked tab's left edge minus the third tab's, or just minus
                    // the third tab's for tabs 0 and 1. With three 360 px tabs, tab 2 gives 0 and
                    // the others give -720; getChildAt(2) needs at least three tabs.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);

                }
            }
        });
    }

    /**
     * Sizes the indicator to a third of the screen, so 1080 px gives 360 px, and builds the tab
     * buttons at that same width so the indicator spans one tab. mInflater and indicatorWidth must
     * be set before initNavigationHSV uses them.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        indicatorWidth = dm.widthPixels / 3;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initNavigationHSV();

        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Clears any old buttons before adding one per title, so repeated calls do not duplicate tabs.
     */
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {

            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setBackgroundColor(Color.WHITE);
            rb.setText(tabTitle[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    private void findViewById() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);

        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    /**
     * Handles a result only when its tag equals MyUrl.goodsList. This response shape uses code,
     * msg and data with xc_ fields, unlike the status, message and dataValue parsed in
     * get_shop_goods.
     */
    @Override
    public void returnOK(String tag, String result) {
        Log.i("info", result);
        if (MyUrl.goodsList.equals(tag)) {
            // Cleared before parsing, so on page 1 a non-zero code or bad JSON still leaves the
            // list empty.
            if (page == 1) {
                mList.clear();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int j = 0; j < data.length(); j++) {

                        JSONObject jsonObject1 = data.getJSONObject(j);
                        String xc_name = jsonObject1.getString("xc_name");
                        String xc_price = jsonObject1.getString("xc_price");
                        // This local shadows the is_up field; "0" marks goods off the shelf and
                        // any other value marks them on it.
                        String is_up = jsonObject1.getString("is_up");
                        String xc_id = jsonObject1.getString("xc_id");
                        GoodsModel model = new GoodsModel();
                        model.setTextName(xc_name);
                        model.setTxtPrice(xc_price);
                        if ("0".equals(is_up)) {
                            model.setIsshelves(false);
                        } else {
                            model.setIsshelves(true);

                        }
                        model.setXc_id(xc_id);
                        mList.add(model);
                    }
                    mGoodsAdapter.notifyDataSetChanged();
                } else {
                    // The server message is shown only when code is not 0.
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the same network toast whatever the tag.
     */
    @Override
    public void resturnCancle(String tag, String result) {
        Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so getCount reads the static tabTitle. Positions 0, 1 and 2 map to the three
     * fragments, and any other position returns null.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;
            switch (position) {
                case 0:
                    ft = new BeautifulFragment();
                    break;
                case 1:
                    ft = new RepairFragment();
                    break;
                case 2:
                    ft = new FunFragment();
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every return to the screen, including the first start,
        // with the current sort order.
        initList(page, istime, isUP);
    }

    String[] provinces = new String[]{"上海", "北京", "湖南", "湖北",
            "海南", "北京", "湖南", "湖北", "海南",
            "北京", "湖南", "湖北", "海南", "北京", "湖南",
            "湖北", "海南", "北京", "湖南", "湖北", "海南",
            "北京", "湖南", "湖北", "海南", "北京", "湖南",
            "湖北", "海南", "北京", "湖南", "湖北", "海南",
            "北京", "湖南", "湖北", "海南", "北京", "湖南",
            "湖北", "海南", "北京", "湖南", "湖北", "海南",
            "北京", "湖南", "湖北", "海南", "北京", "湖南",
            "湖北", "海南"};

    /**
     * Lists provinces for picking. A pick opens a second dialog with the index and entry, so which
     * 1 shows "1: 北京". The Handler that closes it is created on the thread running this click.
     */
    private void showListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择分类");
        builder.setItems(provinces, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final AlertDialog ad = new AlertDialog.Builder(MyGoodsActivity.this).setMessage("你选择的是：" + which + ": " + provinces[which]).show();
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ad.dismiss();
                    }
                };
                handler.postDelayed(runnable, 5000);//5秒后窗口自动关闭
            }
        });
        builder.create().show();
    }

}

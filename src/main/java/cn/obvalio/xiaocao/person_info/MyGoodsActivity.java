/*
 * Shows the user's goods in a pull-to-refresh list with a shelf-state filter and a time sort,
 * above a three-tab pager of service fragments with a sliding indicator. onCreate looks up views
 * and then initList posts the query through HttpUtils. The reply comes back asynchronously in
 * returnOK, which parses rows into mList, the same list GoodsAdapter draws from, and then notifies
 * the adapter. The fields page, istime and isUP hold the current query: the pull gestures, the
 * sort tap and the shelf-state taps change them and call initList again. The radio group and the
 * ViewPager drive each other, and mHandler hides the state drop-down after a delay.
 */
package cn.obvalio.xiaocao.person_info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.widget.service_tab.SyncHorizontalScrollView;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.my_goods.NewlyAddGoodsActivity;
import cn.obvalio.xiaocao.my_goods.UpdateGoodsActivity;
import cn.obvalio.xiaocao.my_goods.adapter.GoodsAdapter;
import cn.obvalio.xiaocao.person_info.fragment.BeautifulFragment;
import cn.obvalio.xiaocao.person_info.fragment.FunFragment;
import cn.obvalio.xiaocao.person_info.fragment.RepairFragment;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UtilCallBack {
    private Button jiantou_fenlei;
    private Button jiantou_state;
    private Button jiantou_time;
    private LinearLayout mLayoutStateOut;
    private PullToRefreshListView mListview;
    private List<GoodsModel> mList;
    private GoodsAdapter mGoodsAdapter;
    private ILoadingLayout mLoadingLayoutProxy;
    private TextView tv_right_text;
    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    /**
     * Width of each tab and of the indicator: a third of the screen width, set in initView.
     */
    private int indicatorWidth;
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    /**
     * X position the indicator last slid to, so the next animation starts from there.
     */
    private int currentIndicatorLeft = 0;
    /**
     * Open or closed state of the state drop-down, as last set by goodstate or by the up and down
     * taps, which all share it.
     */
    boolean flag = false;
    boolean CategoriesFlag = false;
    boolean timeFlag = false;
    /**
     * Page counter for the list. Pull-down and the filter and sort taps reset it to 1, pull-up
     * increments it, and returnOK only clears the list when it is 1.
     */
    int page = 1;
    Map<String, Object> item;
    private LinearLayout mLayoutCategory;
    /**
     * Value sent as sort_type, either "desc_time" or "asc_time", switched by time().
     */
    private String istime = "desc_time";
    /**
     * Value sent as is_up. It starts as "0", the same value the down tap sets.
     */
    private String isUP = "0";
    public static final String ARGUMENTS_NAME = "arg";
    /**
     * Its length sets both the number of radio buttons and the pager's page count, and each index
     * must match a case in TabFragmentPagerAdapter.getItem.
     */
    public static String[] tabTitle = new String[]{"美容洗车", "维修保养", "功能升级"};

    /**
     * The call order matters: init must run before initListview because it assigns mListview, and
     * findViewById must run before initView and setListener, which use the radio group, indicator
     * and pager it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_goods);
        show_back_btn();
        set_title("我的商品");
        //初始化按钮
        init();
        //listview
        initListview();
        //初始化控件.
        findViewById();
        //初始化View
        initView();
        //设置监听.
        setListener();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats the tapped position as one past the mList index, so tapping position 1
        // opens mList.get(0). The shelf flag is passed as the string form of a boolean.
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
     * 初始化查询
     */
    private void initListview() {
        // The adapter is given this same list, so later clear and add calls on mList change what
        // it shows once it is notified.
        mList = new ArrayList<>();
        mGoodsAdapter = new GoodsAdapter(mList,this.getApplicationContext());
        mListview.setAdapter(mGoodsAdapter);
        //默认数据
        initList(page, istime, isUP);
        //加载
        mLoadingLayoutProxy = mListview.getLoadingLayoutProxy(true, false);
        // getLoadingLayoutProxy(true, false) selects the start (pull-down) loading layout only, so
        // these labels do not apply to pull-up.
        mLoadingLayoutProxy.setPullLabel("使劲拉");
        mLoadingLayoutProxy.setReleaseLabel("松开手就可以加载啦");
        mLoadingLayoutProxy.setRefreshingLabel("玩命加载中");
        String time = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mLoadingLayoutProxy.setLastUpdatedLabel(time);
        mListview.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, which reach the two callbacks below.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉手势监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(getApplicationContext(), "下拉", Toast.LENGTH_LONG).show();
                // Pull-down empties the list at once, then asks for page 1 after 1000 ms.
                // onRefreshComplete runs right after the request is posted, not when the reply
                // arrives.
                page = 1;
                mList.clear();
                mGoodsAdapter.notifyDataSetChanged();
                mListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initList(page, istime, isUP);
                        mListview.onRefreshComplete();
                    }
                }, 1000);

            }

            //上拉手势监听
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(getApplicationContext(), "上滑", Toast.LENGTH_LONG).show();
                // Pull-up also empties the list before asking, so after the reply only the rows of
                // the new page are shown, for example page 2 alone.
                page++;
                mList.clear();
                mGoodsAdapter.notifyDataSetChanged();
                mListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initList(page, istime, isUP);
                        mListview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Posts token, sort_type, is_up and page to MyUrl.goodsList. The reply comes back in returnOK,
     * or in resturnCancle on failure, tagged with that same URL.
     */
    private void initList(int page, String istime, String isUP) {
        // The stored login token, or an empty string if none has been saved.
        String token = SharePreferenceUtil.getStringValue(cur_content, "token", "");
        RequestParams params = new RequestParams(MyUrl.goodsList);
        params.addBodyParameter("token", token);
        params.addBodyParameter("sort_type", istime);
        params.addBodyParameter("is_up", isUP);
        params.addBodyParameter("page", page + "");
        // This activity is both the context and the callback that receives the result.
        new HttpUtils(this, MyUrl.goodsList, this).doPost(params);
    }

    /**
     * Looks up the filter bar, list, state drop-down, category panel and title-bar text, and
     * routes their clicks to onClick.
     */
    private void init() {
        jiantou_fenlei = (Button) findViewById(R.id.jiantou_fenlei);
        jiantou_time = (Button) findViewById(R.id.jiantou_time);
        jiantou_state = (Button) findViewById(R.id.jiantou_state);
        LinearLayout layoutCategories = (LinearLayout) findViewById(R.id.my_goods_all_categories);
        LinearLayout layoutTime = (LinearLayout) findViewById(R.id.my_goods_time);
        LinearLayout layoutState = (LinearLayout) findViewById(R.id.my_goods_state);
        mListview = (PullToRefreshListView) findViewById(R.id.my_goods_listview);
        mLayoutStateOut = (LinearLayout) findViewById(R.id.my_goods_state_out);
        mLayoutCategory = (LinearLayout) findViewById(R.id.service);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        LinearLayout layoutStateUp = (LinearLayout) findViewById(R.id.my_goods_state_up);
        LinearLayout layoutStateDown = (LinearLayout) findViewById(R.id.my_goods_state_down);

        // The drop-down starts hidden, matching flag starting as false.
        mLayoutStateOut.setVisibility(View.GONE);
        layoutCategories.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        layoutState.setOnClickListener(this);
        mLayoutStateOut.setOnClickListener(this);
        layoutStateDown.setOnClickListener(this);
        layoutStateUp.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        // The title-bar text reads "新增", and tapping it opens NewlyAddGoodsActivity through
        // onClick.
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("新增");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_goods_time:
                time();
                break;
            case R.id.my_goods_state:
                goodstate();
                break;
            case R.id.my_goods_state_up:
                Toast.makeText(this.getApplicationContext(), "上架", Toast.LENGTH_LONG).show();
                // Each up or down tap flips the drop-down's visibility with the shared flag, so
                // the same tap can open it or close it depending on the last toggle.
                if (!flag) {
                    mLayoutStateOut.setVisibility(View.VISIBLE);
                    flag = true;
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    mLayoutStateOut.setVisibility(View.GONE);
                    flag = false;
                }
                // Selecting "up" always sets the filter to on-shelf and reloads from the first page
                // with the current sort order.
                isUP = "1";
                page = 1;
                initList(page, istime, isUP);
                break;
            case R.id.my_goods_state_down:
                Toast.makeText(this.getApplicationContext(), "下架", Toast.LENGTH_LONG).show();
                // Unlike the up case, no delayed-hide message is posted here.
                if (!flag) {
                    mLayoutStateOut.setVisibility(View.VISIBLE);
                    flag = true;
                } else {
                    mLayoutStateOut.setVisibility(View.GONE);
                    flag = false;
                }
                // "0" asks the server for off-shelf goods and reloads from the first page with the
                // current sort.
                isUP = "0";
                page = 1;
                initList(page, istime, isUP);
                break;
            case R.id.tv_right_text:
                ActivityUtil.startActivity(this, NewlyAddGoodsActivity.class);
                break;
        }
    }

    /**
     * One tap flips the arrow and the sort order together, then reloads from the first page with
     * the same shelf filter. Starting from desc_time, the first tap sends asc_time.
     */
    private void time() {
        if (!timeFlag) {
            jiantou_time.setBackgroundResource(R.drawable.shangjiantoulvse);
            timeFlag = true;
        } else {
            jiantou_time.setBackgroundResource(R.drawable.xiajiantou);
            timeFlag = false;
        }
        if (istime.equals("desc_time")) {
            istime = "asc_time";
        } else {
            istime = "desc_time";
        }
        page = 1;
        initList(page, istime, isUP);
    }

    private void goodstate() {
        // Flips the arrow drawable and the drop-down together, using the same flag as the up and
        // down taps.
        if (!flag) {
            jiantou_state.setBackgroundResource(R.drawable.jiantoulvse);
            mLayoutStateOut.setVisibility(View.VISIBLE);
            flag = true;
        } else {
            jiantou_state.setBackgroundResource(R.drawable.sanjiao);
            mLayoutStateOut.setVisibility(View.GONE);
            flag = false;
        }
        // Posted whether the panel was just opened or closed. mHandler then sets it to GONE 5 s
        // later.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

    }

    /**
     * Flips the category panel and its arrow, with CategoriesFlag recording whether the panel is
     * open.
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

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard keeps a page index with no matching button from being clicked.
                // performClick checks the button, which fires onCheckedChanged below.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId works as a child index because initNavigationHSV gives each button its
                // index as its id. An id of -1 or out of range makes getChildAt return null, and
                // the block is skipped.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // The indicator slides from its last left edge to the chosen button's left
                    // edge in 100 ms. fillAfter keeps it there, and currentIndicatorLeft is
                    // updated after the animation starts so the next slide begins from that point.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    // The target x is the chosen button's left edge, or 0 for ids 0 and 1, minus
                    // the third button's left edge. On a 1080-pixel screen each tab is 360 wide,
                    // so id 0 gives 0 - 720 = -720 and id 2 gives 720 - 720 = 0.
                    mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
                }
            }
        });
    }

    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so 1080 gives 360, while 1081 also gives 360 and leaves one pixel
        // over. This must be set before initNavigationHSV sizes the buttons with it.
        indicatorWidth = dm.widthPixels / 3;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
        // The adapter is attached after the buttons exist, so each page index has a button to sync
        // with.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void initNavigationHSV() {
        // Clearing first keeps repeated calls from adding a second set of buttons.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {
            // The inflate call passes a null parent, which is why the button's width and height
            // are set explicitly below.
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id equals the tab index, which onCheckedChanged relies on.
            rb.setId(i);
            rb.setBackgroundColor(Color.WHITE);
            rb.setText(tabTitle[i]);
            //设置文本宽度
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    /**
     * Only message 1 is handled. Each one schedules its own hide, so several taps queue several
     * hides, each running 5 s after its own message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 hides the state drop-down five seconds later, without holding up the main
            // thread this Handler was created on.
            if (msg.what == 1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutStateOut.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    };

    /**
     * This no-argument method does not replace Activity.findViewById. The int-argument calls
     * inside still resolve to the Activity method.
     */
    private void findViewById() {
        rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    public void returnOK(String tag, String result) {
        Log.i("info", result);
        // Only replies tagged with the goods-list URL are handled. Other tags are ignored.
        if (MyUrl.goodsList.equals(tag)) {
            if (page == 1) {
                mList.clear();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A code of 0 means success and carries a data array. Any other code shows the
                // server's msg as a toast. Because getString throws on a missing key, a reply
                // without msg ends in the catch block even when it succeeds.
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int index = 0; index < data.length(); index++) {
                        JSONObject jsonObject1 = data.getJSONObject(index);
                        String xc_name = jsonObject1.getString("xc_name");
                        String xc_price = jsonObject1.getString("xc_price");
                        String is_up = jsonObject1.getString("is_up");
                        String xc_id = jsonObject1.getString("xc_id");
                        GoodsModel model = new GoodsModel();
                        model.setTextName(xc_name);
                        model.setTxtPrice(xc_price);
                        // Only the string "0" marks a row as off shelf. Any other value, such as
                        // "1", marks it as on shelf.
                        if ("0".equals(is_up)) {
                            model.setIsshelves(false);
                        } else {
                            model.setIsshelves(true);
                        }
                        model.setXc_id(xc_id);
                        mList.add(model);
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key stops parsing. Rows added before the error stay
                // in mList.
                e.printStackTrace();
            }
            // The adapter holds mList itself, so notifying is enough to show the new rows, or
            // that page 1 cleared them whatever the reply.
            mGoodsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Shows the same toast whatever the tag and leaves mList unchanged. The pull spinner was
     * already stopped when the request was posted.
     */
    @Override
    public void resturnCancle(String tag, String result) {
        Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so it keeps no reference to the activity and reads only the static tabTitle. With
     * three titles the pager has three pages.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem builds a new fragment for positions 0 to 2. Any other position returns null.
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
    }
}

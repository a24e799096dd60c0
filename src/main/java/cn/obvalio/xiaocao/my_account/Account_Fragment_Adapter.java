/*
 * Feeds a ViewPager from a list of fragments the caller owns: one page per entry, in list order.
 */
package cn.obvalio.xiaocao.my_account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of My account's header pager, one per fragment in the list.
 */
public class Account_Fragment_Adapter extends FragmentPagerAdapter {
    /**
     * The list is kept by reference, so later changes to it change what getItem and getCount
     * report.
     */
    private List<Fragment> list;

    public Account_Fragment_Adapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}

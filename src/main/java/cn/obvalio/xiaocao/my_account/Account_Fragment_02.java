/*
 * Supplies the second fixed page of the account pager; like page one, it keeps no state and just
 * inflates a layout.
 */
package cn.obvalio.xiaocao.my_account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obvalio.xiaocao.R;

/**
 * Header page 2 of My account's pager.
 */
public class Account_Fragment_02 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With false, the view is only inflated; the pager's fragment manager attaches it.
        return inflater.inflate(R.layout.account_fragment_02, container, false);
    }
}

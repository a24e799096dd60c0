/*
 * Supplies one fixed page for the account pager; it holds no state and only inflates its layout.
 */
package cn.obvalio.xiaocao.my_account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obvalio.xiaocao.R;

/**
 * Header page 1 of My account's pager.
 */
public class Account_Fragment_01 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot must be false, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.account_fragment_01, container, false);
    }
}

/*
 * Hosts the four main screens under a radio-button tab bar. tabIds and fragments are parallel
 * arrays: the tab at tabIds[i] shows fragments[i], so both must keep the same order.
 * onCheckedChanged hides the visible fragment and shows the chosen one. current records which
 * fragment is visible between calls.
 */
package com.braledex.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.braledex.shopping.fragment.ActivitesFragment;
import com.braledex.shopping.fragment.MeFragment;
import com.braledex.shopping.fragment.NewsFragment;
import com.braledex.shopping.fragment.VouchersFragment;
import com.braledex.shopping.util.UpdateManager;

/**
 * The start: a bottom tab bar over a container holding the four tab fragments. A fragment is added
 * the first time its tab is chosen and only hidden and shown after that, so each keeps its state.
 * At start it checks for a new version.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private int[] tabIds = {R.id.tab_vouchers, R.id.tab_activities, R.id.tab_news, R.id.tab_me};
    private Fragment[] fragments = {new VouchersFragment(), new ActivitesFragment(), new NewsFragment(), new MeFragment()};
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.tabBar);
        // The listener must be set before check() below, or the first tab would be checked with no
        // fragment added and the container would stay empty until another tap.
        tabBar.setOnCheckedChangeListener(this);
        tabBar.check(R.id.tab_vouchers);
        // Runs after the first fragment has been added through check().
        new UpdateManager(this).checkUpdate();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            // RadioGroup.check() reports the same tab twice; the second report changes nothing.
            if (tabIds[i] == checkedId && fragments[i] != current) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // current is null only on the very first selection, when nothing is shown yet.
                if (current != null) {
                    transaction.hide(current);
                }
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.container, fragments[i]);
                }
                transaction.commit();
                current = fragments[i];
            }
        }
    }
}

/*
 * Shows a tabbed provider picker. onCreate sets the toolbar title and fills a ServicePagerAdapter
 * with a company-provider list and an individual-provider list, each with a tab title. It then
 * binds the TabLayout to the ViewPager so the tabs and pages stay in step.
 */
package com.selmevik.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmevik.adapter.ServicePagerAdapter;
import com.selmevik.fragment.home.IndividualProviderListFragment;
import com.selmevik.fragment.ProviderListFragment;
import com.rubadubecowash.rubadub.R;

import java.util.HashMap;

public final class SelectProvidersActivity extends BaseActivity {

    private ServicePagerAdapter viewPagerAdapter;
    private HashMap<Integer, View> viewCache;

    /**
     * Looks each view up once and keeps it in viewCache, creating the map on first use; a null
     * result is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Left empty; onCreate still calls it.
     */
    @Override
    protected void setupListeners() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider);
        setupToolbar((Toolbar) findCachedViewById(R.id.toolbar), R.string.text_select_provider);
        setupListeners();

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        viewPagerAdapter = new ServicePagerAdapter(SelectProvidersActivity.this, supportFragmentManager);
        // The order of these calls sets the page order: the company list comes first and
        // individual providers second.
        viewPagerAdapter.addFragment(new ProviderListFragment(), getString(R.string.text_service_by_company));
        viewPagerAdapter.addFragment(new IndividualProviderListFragment(), getString(R.string.text_service_by_provider));
        ViewPager viewpagerMain = (ViewPager) findCachedViewById(R.id.viewpager_main);
        viewpagerMain.setAdapter(viewPagerAdapter);
        ((TabLayout) findCachedViewById(R.id.tabs_main))
                .setupWithViewPager((ViewPager) findCachedViewById(R.id.viewpager_main));
    }
}

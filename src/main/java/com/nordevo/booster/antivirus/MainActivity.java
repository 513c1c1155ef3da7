package com.nordevo.booster.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.factory.FragmentFactory;

/**
 * The main screen: a toolbar over an entry for each tool, then the app lock and private photo
 * pages (FragmentFactory's positions 0 and 1) under their tabs. Each entry names the screen it
 * opens in its tag.
 */
public class MainActivity extends UnLockActivity {
    private static final int[] PAGE_TITLES = {R.string.applock_page_title, R.string.private_photos_page_title};

    /** Brings the main screen to the front, over whatever task the caller is in. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentFactory.getFragment(position);
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /** The click handler of every entry. */
    public void openEntry(View entry) {
        startActivity(new Intent().setClassName(this, (String) entry.getTag()));
    }
}

/*
 * Pages through three PagerFragment instances in a ViewPager and moves to LoginActivity when the
 * start button is pressed. Paging has no effect on navigation.
 */
package com.app.wavechat.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.app.wavechat.Fragment.PagerFragment;
import com.app.wavechat.R;

/**
 * Description: first-run screen: three welcome pages, then sign-in.
 */
public class GetStartedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        ViewPager pager = findViewById(R.id.getStartedPager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its position as a string, "0", "1" or "2", because getCount fixes
                // the total at three.
                return PagerFragment.newInstance(String.valueOf(position));
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        findViewById(R.id.getStartedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GetStartedActivity.this, LoginActivity.class));
                // finish removes this screen from the back stack, so pressing back from sign-in
                // does not return here.
                finish();
            }
        });
    }
}

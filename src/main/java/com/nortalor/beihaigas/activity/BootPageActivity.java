/*
 * Shows the first-launch guide as a ViewPager of three full-screen images, and shows the start
 * button only on the last page. Tapping the button opens LoginActivity with this activity's extras
 * and finishes the guide, so pressing back from login does not return to it.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;

/**
 * 首次启动的引导页，最后一页点“立即体验”进入登录
 */
public class BootPageActivity extends BaseActivity {
    /**
     * Both the page count and the last-page test read this array, so adding an image needs no
     * other change.
     */
    private static final int[] PAGES = {R.mipmap.boot_page_1, R.mipmap.boot_page_2, R.mipmap.boot_page_3};
    private View bootStartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        ViewPager viewPager = (ViewPager) findViewById(R.id.bootViewPager);
        bootStartBtn = findViewById(R.id.bootStartBtn);
        // Each page is a new ImageView added in instantiateItem and returned as its own key, which
        // is why isViewFromObject compares by identity and destroyItem removes that same object.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(BootPageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(PAGES[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // onPageSelected runs only when the page changes, so until the first swipe the button
        // keeps whatever visibility the layout gives it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bootStartBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        bootStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 推送消息的参数原样交给登录界面
                Intent intent = new Intent(BootPageActivity.this, LoginActivity.class);
                // getExtras is null for an intent started without extras, so extras are copied
                // only when present.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Shows a swipeable full-screen gallery of the images whose URLs arrive in the "urlString" extra,
 * opening at the page given by the "index" extra. One image view and one indicator dot are built
 * for each URL up front; the pager adapter attaches and detaches those same views, and a
 * page-change listener repaints the dots so only the current page's dot is white. Tapping any
 * image closes the activity.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    private String TAG=getClass().getName();
    private  int index=0;
    private ViewPager pager;
    private List<ImageView> imageViewList;
    private List<ImageView> imageViewDots;
    private List<String> urlString;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initView();

    }

    private void initView() {
        imageViewList=new ArrayList<>();
        imageViewDots=new ArrayList<>();
        // Both extras must be present, and index must fall within the list, since addDot and
        // setCurrentItem use it directly.
        urlString=getIntent().getStringArrayListExtra("urlString");
        index=getIntent().getExtras().getInt("index");
        for (int i = 0; i < urlString.size(); i++) {
            ImageView iv=new ImageView(this);
            iv.setOnClickListener(this );
            // Picasso fills each view asynchronously, showing the pic placeholder until the image
            // loads.
            Picasso.with(this).load(urlString.get(i)).placeholder(R.mipmap.pic).into(iv);
            imageViewList.add(iv);
            ImageView imageView= new ImageView(this);
            imageView.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_gray));
            imageViewDots.add(imageView);
        }
        pager= (ViewPager) findViewById(R.id.pager);
        ll= (LinearLayout) findViewById(R.id.ll);
        addDot();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup view, int position, Object object) {
                // Removes the same prebuilt view that instantiateItem added, so it has no parent
                // when the pager asks for that page again.
                view.removeView(imageViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                view.addView(imageViewList.get(position));
                return imageViewList.get(position);
            }

            @Override
            public int getCount() {
                return urlString.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity works because instantiateItem returns the page view itself as the key
                // object.
                return view==object;
            }
        });
        // The starting page is set after the adapter; its dot is already white from addDot.
        pager.setCurrentItem(index);
    }

    /**
     * Each dot is added before its params are read, because the LinearLayout assigns LinearLayout
     * params on addView and the cast relies on that. Sizes are raw pixels: 10 × 10 with a 5 px
     * left gap.
     */
    private void addDot() {
        for (int i = 0; i <imageViewDots.size(); i++) {
            ImageView iv=imageViewDots.get(i);
            ll.addView(iv);
            LinearLayout.LayoutParams layout= (LinearLayout.LayoutParams) iv.getLayoutParams();
            layout.width=10;
            layout.height=10;
            layout.leftMargin=5;
            iv.setLayoutParams(layout);
        }
        ll.getChildAt(index).setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_white));
    }

    /**
     * Resets every dot to gray, then paints the selected position white, so exactly one dot is
     * highlighted.
     */
    private void selDot(int position) {
        for (int i = 0; i <ll.getChildCount(); i++) {
            ll.getChildAt(i).setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_gray));
        }
        ll.getChildAt(position).setBackground(ContextCompat.getDrawable(this,R.drawable.bg_dot_white));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

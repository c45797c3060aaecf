/*
 * Runs the swipeable guide shown before the main screen. initView picks the picture source from
 * the stored "Advertising2" value. An empty string means the four bundled images; anything else is
 * parsed as JSON, and the size of the first row's picture list sets how many locally saved files
 * are shown. initImages builds one ImageView and one dot per page, and onPageSelected moves the
 * selected dot and shows the open button only on the last page. The open button records
 * "isInstall" before starting MainActivity and closing the guide.
 */
package com.ss.kuxiao.application.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.adapter.VpAdapter;
import com.ss.kuxiao.application.db.Constant;
import com.ss.kuxiao.application.item.PictureItem;
import com.ss.kuxiao.application.util.SpUtil;
import com.ss.kuxiao.application.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager guide_ViewPager;
    private TextView tv_open;

    private LinearLayout ll_dots;
    private ArrayList<ImageView> imageViews;
    /**
     * Index of the dot currently selected. It starts at 0 because initImages selects dot 0.
     */
    private int curIndex = 0;

    /**
     * Bundled fallback pages, used when the stored value is empty.
     */
    private static int[] imgs = new int[]{
            R.mipmap.ydy1, R.mipmap.ydy2, R.mipmap.ydy3, R.mipmap.ydy4
    };

    private LayoutInflater inflater;//添加点
    /**
     * True when downloaded images are shown; onPageSelected reads it to decide which list length
     * marks the last page.
     */
    private boolean type;
    private ArrayList<String> image;


    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        setWindowTranslucentFlags();

        tv_open = findViewById(R.id.tv_open);
        guide_ViewPager = findViewById(R.id.guide_ViewPager);
        ll_dots = findViewById(R.id.ll_dots);
        inflater = LayoutInflater.from(this);

        if("".equals(SpUtil.getInstance().getString("Advertising2"))){
            type = false;
        }else {
            PictureItem pictureItem = new Gson().fromJson(SpUtil.getInstance().getString("Advertising2"), PictureItem.class);
            image = new ArrayList<>();
            // The first row must exist. Its picture values are copied, but later code reads only
            // this list's size, which sets the page count and the file indexes.
            for (int i = 0; i < pictureItem.getRows().get(0).getFirstPicture().size(); i++) {
                image.add(pictureItem.getRows().get(0).getFirstPicture().get(i));
            }

            // Every opener comes here before "isInstall" is set, so the downloaded images are
            // used whenever they are stored.
            type = true;
        }

        // initImages must run before the adapter is made, because it fills imageViews.
        initImages(type);

        VpAdapter adapter = new VpAdapter(imageViews);
        guide_ViewPager.setAdapter(adapter);
        guide_ViewPager.addOnPageChangeListener(this);


        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isFastClick(view.getId())){
                    return;
                }
                // The flag is saved before MainActivity starts, and finish removes the guide from
                // the back stack so Back does not return to it.
                SpUtil.getInstance().savaBoolean("isInstall", true);
                Bundle bundle = new Bundle();
                bundle.putString("from","guide");
                openActivity(MainActivity.class,bundle);
                finish();
            }
        });
    }

    private void initImages(boolean type) {
        // One LayoutParams object is shared by every page view.
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        imageViews = new ArrayList<>();
        if (type) {
            // An empty picture list returns before any dot is added, yet the end of this method
            // reads dot 0, so this path needs at least one picture.
            if (image.size() <= 0) {
                return;
            }
            for (int i = 0; i < image.size(); i++) {
                ll_dots.addView(inflater.inflate(R.layout.dotview, null)); //添加点  初始化点  根据轮播图片的数量来添加点的数量

                String str;
                    // On API 30 and above the path is built from the app's files directory path,
                    // otherwise from Constant.ADVERTISING. The name is appended with no separator,
                    // so page 2 reads the path string ending in 引导图2.jpg.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        str = getFilesDir().getAbsolutePath()+"引导图"+i+".jpg";
                    } else {
                        str = Constant.ADVERTISING+"引导图"+i+".jpg";
                    }

                File imgFile=new File(str);

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                // Memory and disk caching are skipped so that a file rewritten at the same path is
                // read fresh each time.
                Glide.with(this).load(imgFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
            }
        }else {
            for (int i = 0; i < imgs.length; i++) {
                //添加点  初始化点  根据轮播图片的数量来添加点的数量
                ll_dots.addView(inflater.inflate(R.layout.dotview, null));

                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(params);
                Glide.with(this).load(imgs[i]).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(imageView);
            }
        }


        // For bundled images there are always four dots, so index 0 exists.
        ll_dots.getChildAt(0).setSelected(true);  //一开始红点位于第0个


    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // The dot count equals the page count, so both the old and the new index are valid
        // children of ll_dots.
        ll_dots.getChildAt(curIndex).setSelected(false); //非选中状态的点
        ll_dots.getChildAt(i).setSelected(true); //选中后变成红点
        curIndex = i;
        // With three downloaded pictures, the button becomes visible on page 2 and hides again if
        // the user swipes back.
        if(type){
            if(i == image.size()-1) {
                tv_open.setVisibility(View.VISIBLE);
            }else {
                tv_open.setVisibility(View.GONE);
            }
        }else {
            if(i == imgs.length-1) {
                tv_open.setVisibility(View.VISIBLE);
            }else {
                tv_open.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}

/*
 * Shows a swipeable set of example photos, each with a title and caption, that illustrate what to
 * upload for one kind of listing, and a dot indicator tracks the page. The launching intent's
 * "typeId" chooses the set. The adapter builds its item list once in its constructor and the
 * ViewPager pages through it. The page-change listener passes each selected position to the
 * indicator, which was first set up with the adapter's count and page 0.
 */
package com.torlera.android.tourist.activity.ImageActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;
import com.torlera.android.fragment.ImageExampleFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片示例
 */
@ContentView(R.layout.activity_image_example_display)
public class ImageExampleActivity extends BaseActivity {

    @ViewInject(R.id.container)
    private ViewPager viewPager;

    @ViewInject(R.id.xCircleIndicator)
    private XCircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片上传规则");
        // The adapter must exist before the indicator is initialized, because the indicator needs
        // its page count.
        ExamplePagerAdapter adapter = new ExamplePagerAdapter(getIntent());
        viewPager.setAdapter(adapter);
        indicator.initIndicator(adapter.getCount(), 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One page of example content: a drawable resource id, a short title and a caption that may
     * contain line breaks.
     */
    public static class ExampleItem {
        public int drawableId;
        public String title;
        public String description;

        public ExampleItem(int drawableId, String title, String description) {
            this.drawableId = drawableId;
            this.title = title;
            this.description = description;
        }
    }

    /**
     * 示例图片适配器
     */
    private static class ExamplePagerAdapter extends PagerAdapter {
        /**
         * Filled once by loadItems and never changed afterwards, so getCount stays fixed for the
         * adapter's lifetime.
         */
        private List<ExampleItem> items;

        public ExamplePagerAdapter(Intent intent) {
            // A missing extra reads as 0, which selects the first set.
            int typeId = intent.getIntExtra("typeId", 0);
            loadItems(typeId);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Each page is a new ImageExampleFragment view built with the container's context, filled
         * from the item and added to the container. The view itself is returned as the page key,
         * so isViewFromObject compares by identity and destroyItem can cast the key back to a
         * View.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageExampleFragment exampleFragment = new ImageExampleFragment(container.getContext());
            exampleFragment.setValues(items.get(position));
            container.addView(exampleFragment, 0);
            return exampleFragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void loadItems(int typeId) {
            items = new ArrayList<>();
            // 0 selects the first set of four, 1 the second set of four, and every other value the
            // third set of three.
            if (typeId == 0) {
                ExampleItem exampleItem = new ExampleItem(R.drawable.icon_example_house_0, "卧室", "卧室照片数量应与填写数量一致");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_house_1, "床铺", "床铺照片数量应与填写数量一致，\n且床铺拍照完整，床品齐全。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_house_2, "卫浴", "卫生间照片应完整，\n并包含地面、卫浴设施。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_house_3, "厨房", "如果可以做饭，应上传厨房照片，\n并包括操作台、灶具。");
                items.add(exampleItem);
            } else if (typeId == 1) {
                ExampleItem exampleItem = new ExampleItem(R.drawable.icon_example_food_0, "就餐环境", "就餐环境照片应尽量完整，\n真实反应就餐空间大小。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_food_1, "厨师操作", "厨师操作照片应当在厨房拍摄，应\n为正面全身照。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_food_2, "厨师环境", "厨师环境照片应包含操作台、灶具等。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_food_3, "食材调料", "食材调料照片应包括常用食材、调料等。");
                items.add(exampleItem);
            } else {
                ExampleItem exampleItem = new ExampleItem(R.drawable.icon_example_car_0, "车辆外观", "车辆照片应包括车辆前方、后方、侧面多角度，\n并至少有一张显示车牌号码。");
                items.add(exampleItem);
                exampleItem = new ExampleItem(R.drawable.icon_example_car_1, "车辆内部", "对于汽车，应包括车辆内部的照片，包括座椅、内饰等。");
                items.add(exampleItem);

                exampleItem = new ExampleItem(R.drawable.icon_example_car_2, "司机与车辆", "司机照片应当与该车辆合影，\n应为正面全身照。");
                items.add(exampleItem);
            }
            // A blank item with drawable 0 and empty texts ends every set, so the page counts are
            // 5, 5 and 4.
            items.add(new ExampleItem(0, "", ""));

        }
    }
}

/*
 * Edits the list of beds of the house held in HouseBundleHolder's shared bundle. On create it
 * parses the bundle's bed-detail string into BedInfo rows; every add, edit or delete immediately
 * rewrites that string and the total bed count back into the bundle. Adding or tapping a row opens
 * BedInfodetailActivity for a result, and editIndex records which row the returned BedInfo
 * replaces, with -1 meaning append. The string is comma-separated entries of the form
 * style:length*width*count followed by the 张 unit, written by saveBedsToBundle and read by
 * parseBed.
 */
package com.torlera.android.tourist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.BedAddFoodLayout;
import com.torlera.android.tourist.model.entity.BedInfo;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bedinfo)
public class BedInfoActivity extends BaseActivity {
    private BedAddFoodLayout addFoodLayout;
    /**
     * -1 means the next result is appended; otherwise it is the adapter position to replace. It is
     * set before the result arrives, since onActivityResult runs later.
     */
    private int editIndex;
    private BedInfoAdapter adapter = null;//.新建一个适配器
    /**
     * Kept from onCreate; saveBedsToBundle fetches the bundle from the holder itself.
     */
    private HouseBundle houseBundle;

    private class BedInfoAdapter extends BaseListAdapter<BedInfo>
            implements View.OnClickListener {
        public BedInfoAdapter(Context context) {
            super(context, R.layout.activity_beditem);
        }

        /**
         * Rebuilds both bundle values from the whole list on each call. Example: rows A 2×1.8×1
         * and B 1.5×1.2×2 give "A:2*1.8*1张,B:1.5*1.2*2张" and a count of "3".
         */
        public void saveBedsToBundle() {
            HouseBundle houseBundle = HouseBundleHolder.getHouseBundle();
            StringBuilder builder = new StringBuilder();
            int bedCount = 0;
            for (BedInfo item : getItems()) {
                bedCount += item.getNumBed();
                // Adds the comma only between entries, never before the first.
                if (builder.toString().length() > 0) builder.append(",");
                builder.append(item.getBedStyle()).append(":").
                        append(item.getBedLenth()).append("*").append(item.getBedWidth())
                        .append("*").append(item.getNumBed()).append("张");
            }
            houseBundle.setHouseBedDetail(builder.toString());
            // An empty list stores a null count rather than "0".
            houseBundle.setHouseBedCount(bedCount == 0 ? null : "" + bedCount);
            // Updates the footer's state from the current row count.
            addFoodLayout.setIsHaveData(adapter.getCount() > 0 ? true : false);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, BedInfo item) {
            View clearView = holder.findView(R.id.image_clear);
            TextView sizeText = (TextView) holder.findView(R.id.textView15);
            TextView countsText = (TextView) holder.findView(R.id.textView16);

            ((TextView) holder.findView(R.id.textView14)).setText(item.getBedStyle());
            sizeText.setText(item.getBedLenth() + "x" + item.getBedWidth());
            countsText.setText(item.getNumBed() + "张");
            // onClick casts the view's tag to Integer as the row index, so it relies on the
            // position given here.
            ViewUtils.bindClick(clearView, position, this);
        }

        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.image_clear:
                    // Deletion is saved at once; no detail screen is involved.
                    removeAt(index);
                    saveBedsToBundle();
                    break;
                default:
                    break;
            }
        }
    }


    private void initViews() {
        setTitle("床铺信息");

        addFoodLayout = new BedAddFoodLayout(this);
        addFoodLayout.setAddClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BedInfoActivity.this, BedInfodetailActivity.class);
                startActivityForResult(intent, 0);
                editIndex = -1;
            }
        });

        ListView listview = (ListView) findViewById(R.id.bedinfolistview);//绑定listView
        // The footer is added before setAdapter, and its list position equals adapter.getCount().
        listview.addFooterView(addFoodLayout);
        adapter = new BedInfoAdapter(BedInfoActivity.this);//.创建适配器
        listview.setAdapter(adapter);//.设置适配器

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override//.点击item跳转
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on the footer has i equal to getCount(), so no detail screen opens for it.
                if (adapter.getCount() > 0 && i < adapter.getCount()) {
                    Intent intent = new Intent(BedInfoActivity.this, BedInfodetailActivity.class)
                            .putExtra("BedInfo", (Serializable) adapter.getItem(i));
                    startActivityForResult(intent, 0);
                }
                editIndex = i;
            }
        });

    }

    /**
     * Empty entries from ",," or a trailing comma are skipped.
     */
    private void loadBedDetails(String details) {
        if (!TextUtils.isEmpty(details)) {

            String[] array = details.split(",");
            for (String item : array) {
                if (item.equals(""))
                    continue;
                BedInfo bedInfo = parseBed(item);
                adapter.add(bedInfo);
            }

        }
        addFoodLayout.setIsHaveData(adapter.getCount() > 0 ? true : false);
    }

    /**
     * Every number in the whole entry is taken in order: the 1st is the length, the 2nd the width,
     * the 3rd the count if it is all digits; any more are ignored. "A:2*1.8*2张" gives length "2",
     * width "1.8", count 2 and style "A". A style must hold no digits, or its numbers would be
     * taken first.
     */
    private static BedInfo parseBed(String bedStyle) {
        BedInfo bedInfo = new BedInfo();
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");  //正则表达式
        Matcher m = p.matcher(bedStyle);      //操作的字符串
        int digitIndex = 0;
        while (m.find()) {
            digitIndex++;
            String digit = m.group();
            if (digitIndex == 1) {
                bedInfo.setBedLenth(digit);
            } else if (digitIndex == 2) {
                bedInfo.setBedWidth(digit);
            } else if (digitIndex == 3) {
                // A decimal third number leaves the count at the BedInfo default.
                if (StringUtils.isDigits(digit))
                    bedInfo.setNumBed(Integer.valueOf(digit));
            }
        }
        // The style is the text before the first colon, or the whole entry when there is none.
        bedInfo.setBedStyle(bedStyle.split(":")[0]);
        return bedInfo;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A RESULT_OK result is expected to carry a "BedInfo" extra; the data intent is not
            // null-checked.
            BedInfo bedInfo = (BedInfo) data.getSerializableExtra("BedInfo");
            if (editIndex == -1) {
                adapter.add(bedInfo);
                adapter.saveBedsToBundle();
            } else {
                // Replaces the row in place, keeping its position in the detail string.
                adapter.setAt(bedInfo, editIndex);
                adapter.saveBedsToBundle();
            }
        }
    }

    //创建activity时，记载适配器，同时加载item
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first, since it creates the adapter and the footer that
        // loadBedDetails fills.
        houseBundle = HouseBundleHolder.getHouseBundle();
        loadBedDetails(houseBundle.getHouseBedDetail());
    }
}

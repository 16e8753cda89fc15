/*
 * Binds MoneyEntity rows into a list where at most one row is expanded to show its amount details.
 * selectedPosition records that row, and toggleExpanded changes it and calls notifyDataSetChanged.
 * bindView then sets every visible row's arrow and detail panel from it, and writes the date text
 * for the order type and the amounts on each bind.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.bean.MoneyEntity;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;

public class MoneyStatisticsAdapter extends BaseListAdapter<MoneyEntity> {
    /**
     * Starts at 0, so the first row is expanded before any tap, and -1 matches no position and
     * leaves all rows collapsed.
     */
    private int selectedPosition; // 被选中的position

    public MoneyStatisticsAdapter(Context context) {
        super(context, R.layout.activity_moneystatistics_item);
    }
    @Override
    protected void bindView(int position, ViewHolder holder,MoneyEntity moneyEntity) {
        TextView tv_receivablestime = holder.findView(R.id.tv_receivablestime);//申请提现日期
        TextView tv_receivablesnum = holder.findView(R.id.tv_receivablesnum);//实收金额
        TextView tv_receivablestitle = holder.findView(R.id.tv_receivablestitle);//产品名称（仅针对申请提现）
        CircleImageView imageView = holder.findView(R.id.imageView);//头像
        TextView nickname = holder.findView(R.id.nickname);//商户名称
        TextView hometime = holder.findView(R.id.hometime);//入住时间/就餐时间/包车时间
        TextView checkouttime = holder.findView(R.id.checkouttime);//退房时间
        TextView tv_ordernum = holder.findView(R.id.tv_ordernum);//订单的金额
        TextView tv_shishounum = holder.findView(R.id.tv_shishounum);//实收金额
        TextView tv_technicalfee = holder.findView(R.id.tv_technicalfee);//平台费用
        View ll_moeyinfo = holder.findView(R.id.ll_moeyinfo);//点击控制按钮
        ImageView iv_shang = holder.findView(R.id.iv_shang);//箭头
        tv_receivablestime.setText(moneyEntity.getApplyMoneyDate());
        tv_receivablestitle.setText(moneyEntity.getTitle());
        ImageLoader.displayImage(imageView,moneyEntity.getPictureAddr());
        nickname.setText(moneyEntity.getMerchants());//商户名称

        // Type 1 shows check-in and check-out dates, type 2 a dinner time, and any other type a
        // start-to-finish range. The second line is cleared in the last two cases so that a
        // recycled view drops old text.
        switch (moneyEntity.getOrderType()) {
            case 1:
                hometime.setText("入住：" + moneyEntity.getStartDate());
                checkouttime.setText("退房：" + moneyEntity.getFinishDate());
                break;
            case 2:
                hometime.setText("就餐时间：" + moneyEntity.getDinnerDate());
                checkouttime.setText("");
                break;
            default:
                hometime.setText("包车时间：" + moneyEntity.getStartDate() + "-" + moneyEntity.getFinishDate());
                checkouttime.setText("");
                break;
        }
        // The received amount comes from NumberUtils.computeAmount over money and the platform
        // fee, with a leading plus sign.
        tv_receivablesnum.setText("+"+NumberUtils.computeAmount(moneyEntity.getMoney(), moneyEntity.getPlatformMoney()));
        tv_ordernum.setText(getContext().getString(R.string.price_, moneyEntity.getTotal()));
        tv_shishounum.setText(getContext().getString(R.string.price_, moneyEntity.getMoney()));
        tv_technicalfee.setText(getContext().getString(R.string.price_, moneyEntity.getPlatformMoney()));
        // Both branches set the arrow and the visibility, since a recycled row may carry the other
        // state.
        if (selectedPosition == position) {
            iv_shang.setImageResource(R.mipmap.srtj_jiantoushang);
            ViewUtils.setVisibilityIfChanged(ll_moeyinfo,View.VISIBLE);
        }else {
            iv_shang.setImageResource(R.mipmap.srtj_jiantouxia);
            ViewUtils.setVisibilityIfChanged(ll_moeyinfo,View.GONE);
        }
    }


    public void toggleExpanded(int position) {
        // Example: with row 2 expanded, tapping row 2 sets -1 and collapses it, while tapping row
        // 4 expands row 4 instead.
        if (position == selectedPosition) {
            // 点击当前expaned的view，做collapsed处理
            selectedPosition = -1;
        } else {
            // 点击了新的view，就做expanded处理
            selectedPosition = position;


        }
        // Rebinds every visible row, so the previously expanded row collapses in the same pass.
        notifyDataSetChanged();
    }
}

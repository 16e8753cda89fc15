/*
 * Lists income records as expandable rows. Each row shows a date, title, picture and "+" amount,
 * and the detail section with merchant, dates and three amounts opens only for the row at
 * selectIndex. setSelectIndex toggles that row and redraws, so at most one row is open.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.bean.MoneyEntity;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;

public class IncomeTongjiAdapter extends JavaBeanBaseAdapter<MoneyEntity> {
    /**
     * Starts at 0 by Java default, so the first row is expanded before any selection; -1 means no
     * row is open.
     */
    private int selectIndex;

    public IncomeTongjiAdapter(Context context) {
        super(context, R.layout.activity_moneystatistics_item);
    }

    public void setSelectIndex(int selectIndex) {
        // Selecting the open row again closes it, and any other index opens that row and closes
        // the previous one. Example: with 2 open, setSelectIndex(2) gives -1, then
        // setSelectIndex(5) gives 5.
        if (selectIndex == this.selectIndex) {
            this.selectIndex = -1;
        } else {
            this.selectIndex = selectIndex;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(final int position, ViewHolder holder, MoneyEntity object) {
        //body
        TextView tv_receivablestime = holder.getView(R.id.tv_receivablestime);
        TextView tv_receivablesnum = holder.getView(R.id.tv_receivablesnum);
        TextView tv_receivablestitle = holder.getView(R.id.tv_receivablestitle);
        CircleImageView imageView = holder.getView(R.id.imageView);
        //bottom
        TextView nickname = holder.getView(R.id.nickname);
        TextView hometime = holder.getView(R.id.hometime);
        TextView checkouttime = holder.getView(R.id.checkouttime);
        TextView tv_ordernum = holder.getView(R.id.tv_ordernum);
        TextView tv_shishounum = holder.getView(R.id.tv_shishounum);
        TextView tv_technicalfee = holder.getView(R.id.tv_technicalfee);

        View ll_moeyinfo = holder.getView(R.id.ll_moeyinfo);
        ImageView iv_shang = holder.getView(R.id.iv_shang);
        tv_receivablestime.setText(object.getApplyMoneyDate());
        tv_receivablestitle.setText(object.getTitle());
        PicassoConfig.loadMiddleList(imageView, object.getPictureAddr());
        //展开数据
        nickname.setText(object.getMerchants());
        // orderType 1 shows check-in and check-out, 2 shows a dinner time with the second line
        // blanked, and any other value shows a start-finish range on one line.
        switch (object.getOrderType()) {
            case 1:
                hometime.setText("入住：" + object.getStartDate());
                checkouttime.setText("退房：" + object.getFinishDate());
                break;
            case 2:
                hometime.setText("就餐时间：" + object.getDinnerDate());
                checkouttime.setText("");
                break;
            default:
                hometime.setText("包车时间：" + object.getStartDate() + "-" + object.getFinishDate());
                checkouttime.setText("");
                break;
        }
        // The headline figure is NumberUtils.computeAmount over money and platform fee, prefixed
        // with "+"; the detail lines show total, money and fee as given, through price_.
        tv_receivablesnum.setText("+" + NumberUtils.computeAmount(object.getMoney(), object.getPlatformMoney()));
        tv_ordernum.setText(getContext().getString(R.string.price_, object.getTotal()));
        tv_shishounum.setText(getContext().getString(R.string.price_, object.getMoney()));
        tv_technicalfee.setText(getContext().getString(R.string.price_, object.getPlatformMoney()));


        // Both branches set the arrow and the detail visibility, so every bind fully decides the
        // row's expanded state.
        if (selectIndex == position) {
            iv_shang.setImageResource(R.mipmap.srtj_jiantoushang);
            ViewUtils.visibility(ll_moeyinfo, View.VISIBLE);
        } else {
            iv_shang.setImageResource(R.mipmap.srtj_jiantouxia);
            ViewUtils.visibility(ll_moeyinfo, View.GONE);
        }
    }


}

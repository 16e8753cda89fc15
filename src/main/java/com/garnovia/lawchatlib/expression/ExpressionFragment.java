/*
 * Shows the emoticon images on four grid pages in a ViewPager with a circle indicator, and edits
 * the EditText passed to setExpressionEditText. onActivityCreated runs initView, which first fills
 * reslist from SmileUtils.source and then builds each page by slicing that list 23 icons at a
 * time. A delete icon is appended to every page. Tapping an icon inserts its bracketed tag, drawn
 * as a scaled image, at the cursor. Tapping the delete icon removes the tag or the single
 * character just before the cursor.
 */
package com.garnovia.lawchatlib.expression;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garnovia.lawchatlib.R;
import com.garnovia.lawchatlib.viewpager.indicator.XCircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情内容
 */
public class ExpressionFragment extends Fragment {
    private ViewPager expressionViewpager;
    private EditText expressionEditText;
    /**
     * Drawable ids copied in order from SmileUtils.source, so entry k draws the tag
     * SmileUtils.ee[k]; the click handler relies on this to map a grid position back to a tag.
     */
    private List<Integer> reslist;
    /**
     * Kept in step with the ViewPager by the page-change listener registered in initView.
     */
    XCircleIndicator indicator;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expression, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), which is non-null here because onCreateView has already
        // returned the inflated layout.
        initView();
    }

    /**
     * Call this before the user taps a grid item. Until then expressionEditText is null, each tap throws inside
     * the click handler, the exception is swallowed and nothing is inserted or deleted.
     */
    public void setExpressionEditText(EditText ex) {
        expressionEditText = ex;
    }

    protected void initView() {
        expressionViewpager = (ViewPager) getView().findViewById(R.id.vPager);
        // Must be filled before the getGridChildView calls below, since every page is a slice of
        // it.
        reslist = getExpressionRes();

        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(0);
        View gv2 = getGridChildView(1);
        View gv3 = getGridChildView(2);
        View gv4 = getGridChildView(3);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        indicator = (XCircleIndicator) getView().findViewById(R.id.xCircleIndicator);
        // Starts the indicator with one dot per page (4) and page 0 selected; onPageSelected moves
        // it afterwards.
        indicator.initData(views.size(), 0);
        expressionViewpager.addOnPageChangeListener( new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPage(position);
            }
        });

    }

    public List<Integer> getExpressionRes() {
        List<Integer> reslist = new ArrayList<Integer>();
        
        // Copies every id in array order, which keeps reslist index k matched to SmileUtils.ee[k].
        for(int x =0;x < SmileUtils.source.length;x ++){
        	reslist.add(SmileUtils.source[x]);
        }

        return reslist;
    }

    private View getGridChildView(final int i) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview,null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<Integer> list = new ArrayList<Integer>();
        // With 87 ids, pages 0 to 2 get 23 icons each and page 3 gets the remaining 18, from index
        // 69 to the end.
        if (i == 0) {
            List<Integer> list0 = reslist.subList(0, 23);
            list.addAll(list0);
        } else if (i == 1) {
            List<Integer> list1 = reslist.subList(23, 46);
            list.addAll(list1);
        }else if (i == 2) {
            List<Integer> list2 = reslist.subList(46, 69);
            list.addAll(list2);
        }else if (i == 3) {
            List<Integer> list3 = reslist.subList(69, reslist.size());
            list.addAll(list3);
        }else if (i == 4) {
            list.addAll(reslist.subList(96, reslist.size()));
        }
        final int deleteId = R.drawable.e_88_shanchu_3x;
        // The delete icon always comes last, so its grid position equals the page's icon count: 23
        // on pages 0 to 2 and 18 on page 3.
        list.add(deleteId);
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The delete cell is recognised by its drawable id rather than its position, so
                // the check holds on the shorter last page too.
                int fileId = expressionAdapter.getItem(position);
                try {
                    if (fileId != deleteId) {
                        // 转换
                        int selectionStart = expressionEditText.getSelectionStart();// 获取光标的位置
                        // For example, page 2 position 4 gives index 2 * 23 + 4 = 50, the same
                        // slot reslist.subList(46, 69) showed at that position.
                        String strCon = SmileUtils.ee[i * 23 + position];// 每页23个表情,按页码计算在表情数组中的下标

                        // Passing 0.6f also stores 0.6 in SmileUtils.smiledSize, and that value
                        // stays in effect for later one-argument getSmiledTextSmallImg calls.
                        expressionEditText.getText().insert(selectionStart, SmileUtils.getSmiledTextSmallImg(getActivity(),strCon, .6f));
                    } else {
                        // Empty text, or a cursor at position 0, leaves the text unchanged.
                        if (!TextUtils.isEmpty(expressionEditText.getText())) {
                            int selectionStart = expressionEditText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = expressionEditText.getText().toString().substring(0,selectionStart);// 获取光标前的字符串
                                // For "hi[OK]" with the cursor at 6, lastIndexOf is 2 and the
                                // slice is "[OK]", a known tag, so characters 2 to 6 are removed
                                // in one tap, leaving "hi".
                                int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情符的位置
                                if (lastIndexOf != -1) {
                                    CharSequence cs = body.substring(lastIndexOf,selectionStart);// 截取从lastIndexOf到光标之间的字符
                                    if (SmileUtils.containsKey(cs.toString()))// 判断是否包含表情,如果包含,则从正文上删除表情
                                    {
                                        expressionEditText.getEditableText().delete(lastIndexOf,selectionStart);// 删除从start到end的文本
                                    } else {
                                        // The slice from the last '[' holds no known tag, for
                                        // example "a[b" with the cursor at 3, so only the "b"
                                        // before the cursor is removed.
                                        expressionEditText.getEditableText().delete(selectionStart - 1,selectionStart);// 删除前面的一个文本
                                    }
                                }else{
                                    // No '[' lies before the cursor, so only one character is
                                    // removed.
                                    expressionEditText.getEditableText().delete(selectionStart - 1,selectionStart);// 删除前面的一个文本
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

}

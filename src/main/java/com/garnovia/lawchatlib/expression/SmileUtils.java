/*
 * Turns bracketed emoticon tags in text into inline images. ee and source are parallel arrays of
 * 87 entries: the static block maps a literal regex for each tag to the drawable at the same
 * index. addSmiles and getSmiledText attach images sized at a fixed 20 dp. getSmiledTextSmallImg
 * decodes each matched drawable and scales it by the shared static smiledSize, which is last set
 * by whichever size-taking overload ran most recently. containsKey reports whether any tag appears
 * in a string, and ExpressionFragment uses it to delete a whole tag at once.
 */
package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.garnovia.lawchatlib.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {
    /**
     * Index k here pairs with source[k]; ExpressionFragment also derives a tap's index as page *
     * 23 + position, so the order must match the grid order.
     */
    public static final String[] ee = new String[]{"[微笑]", "[发呆]", "[阴险]", "[愤怒]", "[得意]",
            "[撇嘴]", "[傲慢]", "[鄙视]", "[生病]", "[睡觉]",
            "[尴尬]", "[可爱]", "[愉快]", "[憨笑]", "[疑问]",
            "[左哼哼]", "[右哼哼]", "[呲牙]", "[流泪]",
            "[中枪]", "[色]", "[休闲]", "[爱情]", "[OK]",
            "[吐]", "[敲]", "[嘘]", "[闭嘴]",
            "[可怜]", "[吓]", "[抓狂]", "[流汗]", "[眯笑]",
            "[白眼]", "[困]", "[晕]", "[再见]", "[偷笑]",
            "[鼓掌]", "[咒骂]", "[调皮]", "[快哭了]", "[难过]",
            "[坏笑]", "[哈欠]", "[抠鼻]", "[委屈]",
            "[糗大了]", "[大哭]", "[亲亲]", "[奋斗]",
            "[衰]", "[害羞]", "[酷]", "[饥饿]", "[惊恐]",
            "[惊讶]","[疯了]","[擦汗]", "[篮球]",
            "[饭]","[乒乓]", "[咖啡]", "[奶茶]","[鸡汤]",
            "[西瓜]","[太阳]","[月亮]","[菜刀]",
            "[骷髅]","[嘴唇]", "[爱心]","[玫瑰]",
            "[凋谢]","[弱]","[赞]", "[啤酒]","[炸弹]",
            "[猪头]","[蛋糕]", "[勾引]", "[足球]",
            "[刀]", "[瓢虫]","[闪电]", "[便便]", "[礼物]"};
    /**
     * Holds 87 ids, the same count as ee; the static block reads source[i] for every index of ee.
     */
    public static final int[] source = new int[]{
    	R.drawable.e_01weixiao_3x,
    	R.drawable.e_02fadai_3x,
    	R.drawable.e_03yinxian_3x,
    	R.drawable.e_04fennu_3x,
    	R.drawable.e_05deyi_3x,
    	R.drawable.e_06piezui_3x,
    	R.drawable.e_07aoman_3x,
    	R.drawable.e_08bishi_3x,
    	R.drawable.e_09shengbing_3x,
    	R.drawable.e_10shuijiao_3x,
    	R.drawable.e_11ganga_3x,
    	R.drawable.e_12keai_3x,
    	R.drawable.e_13yukuai_3x,
    	R.drawable.e_14hanxiao_3x,
    	R.drawable.e_15yiwen_3x,
    	R.drawable.e_16zuohengheng_3x,
    	R.drawable.e_17youhengheng_3x,
    	R.drawable.e_18ciya_3x,
    	R.drawable.e_19liulei_3x,
    	R.drawable.e_20zhongqiang_3x,
    	R.drawable.e_21se_3x,
    	R.drawable.e_22xiuxian_3x,
    	R.drawable.e_23aiqing_3x,
    	R.drawable.e_24ok_3x,
    	R.drawable.e_25outu_3x,
    	R.drawable.e_26qiao_3x,
    	R.drawable.e_27xu_3x,
    	R.drawable.e_28bizui_3x,
    	R.drawable.e_29kelian_3x,
    	R.drawable.e_30xia_3x,
    	R.drawable.e_31zhuakuang_3x,
    	R.drawable.e_32liuhan_3x,
    	R.drawable.e_33mixiao_3x,
    	R.drawable.e_34baiyan_3x,
    	R.drawable.e_35kun_3x,
    	R.drawable.e_36yun_3x,
    	R.drawable.e_37zaijian_3x,
    	R.drawable.e_38touxiao_3x,
    	R.drawable.e_40guzhang_3x,
    	R.drawable.e_41zhouma_3x,
    	R.drawable.e_42tiaopi_3x,
    	R.drawable.e_43kuaikule_3x,
    	R.drawable.e_44nanguo_3x,
    	R.drawable.e_45huaixiao_3x,
    	R.drawable.e_46haqian_3x,
    	R.drawable.e_47koubi_3x,
    	R.drawable.e_48weiqu_3x,
    	R.drawable.e_49qiudale_3x,
    	R.drawable.e_50daku_3x,
    	R.drawable.e_51qinqin_3x,
    	R.drawable.e_52fendou_3x,
    	R.drawable.e_53shuai_3x,
    	R.drawable.e_54haixiu_3x,
    	R.drawable.e_55ku_3x,
    	R.drawable.e_56jie_3x,
    	R.drawable.e_57jingkong_3x,
    	R.drawable.e_58jingya_3x,
    	R.drawable.e_59fengle_3x,
    	R.drawable.e_60cahan_3x,
    	R.drawable.e_61lanqiu_3x,
    	R.drawable.e_62fan_3x,
    	R.drawable.e_63pingpang_3x,
    	R.drawable.e_64kafei_3x,
    	R.drawable.e_65naicha_3x,
    	R.drawable.e_66jitang_3x,
    	R.drawable.e_67xigua_3x,
    	R.drawable.e_68taiyang_3x,
    	R.drawable.e_69yueliang_3x,
    	R.drawable.e_70caidao_3x,
    	R.drawable.e_71kulou_3x,
    	R.drawable.e_72zuichun_3x,
    	R.drawable.e_73aixin_3x,
    	R.drawable.e_74meigui_3x,
    	R.drawable.e_75diaoxie_3x,
    	R.drawable.e_76ruo_3x,
    	R.drawable.e_77zan_3x,
    	R.drawable.e_78pijiu_3x,
    	R.drawable.e_79zhadan_3x,
    	R.drawable.e_80zhutou_3x,
    	R.drawable.e_81dangao_3x,
    	R.drawable.e_81gouyin_3x,
    	R.drawable.e_82zuqiu_3x,
    	R.drawable.e_83dao_3x,
    	R.drawable.e_84piaochong_3x,
    	R.drawable.e_85shandian_3x,
    	R.drawable.e_86bianbian_3x,
    	R.drawable.e_87liwu_3x,
    };
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Keys are Pattern objects, which compare by identity, so all 87 tags become separate entries;
     * HashMap gives no fixed iteration order, so tags are processed in no set sequence.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

    /**
     * Static and shared by every caller: whatever value was stored last is used by the
     * one-argument getSmiledTextSmallImg.
     */
    private static float smiledSize = 0.8f;
    static {
    	for (int i = 0; i < ee.length; i++) {
			// Pattern.quote makes the brackets match literally instead of forming a character
			// class.
			emoticons.put(Pattern.compile(Pattern.quote(ee[i])), source[i]);
		}
    }
    /**
     * replace existing spannable with smiles
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Visits every tag and every match of it, and returns true once at least one image span
        // has been set.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // An existing image span lying wholly inside the match is removed and replaced.
                // One that reaches outside the match leaves that match untouched.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Drawable d = context.getResources().getDrawable(entry.getValue());
                    // Local size in pixels that shadows the ee array; images here ignore
                    // smiledSize and are always 20 dp square.
                    int ee = dip2px(context, 20);
                    d.setBounds(0, 0,ee, ee);
                    ImageSpan span = new ImageSpan(d);
                    spannable.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }
    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 13 dp at density
        // 1.5 gives 19.5 + 0.5 = 20 px.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 记录表情缩放比例,并将文本中的表情符替换为图片
     * @param context
     * @param text
     *      内容
     * @param size
     *      缩放比例
     * @return
     */
    public static Spannable getSmiledText(Context context, CharSequence text,float size) {
        // addSmiles does not read this value; it only carries over to later one-argument
        // getSmiledTextSmallImg calls.
        smiledSize = size;
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }
    /**
     *
     * @param context
     * @param text
     *      内容
     * @return
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Also resets the shared smiledSize to 0.8.
        return getSmiledText(context,text, 0.8f);
    }
    /**
     * 按指定缩放比例解析表情
     */
    public static Spannable getSmiledTextSmallImg(Context context, CharSequence text,
            float size) {
        // Stores the scale before delegating, since the one-argument version reads only the static
        // field.
        smiledSize = size;
        return getSmiledTextSmallImg(context, text);
    }
    /**
     * 解析
     * @param context
     * @param text
     * @return
     */
    public static Spannable getSmiledTextSmallImg(Context context, CharSequence text) {
        // Null input returns null rather than an empty Spannable.
        if (text == null) {
            return null;
        }
        Spannable spannable = spannableFactory.newSpannable(text);
        // Uses the same match and replace-or-skip rule as addSmiles, but sizes each image from its
        // decoded bitmap instead of a fixed 20 dp.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher m = entry.getKey().matcher(spannable);
            while (m.find()) {

                boolean set = true;
                for (ImageSpan span : spannable.getSpans(m.start(), m.end(),
                        ImageSpan.class))
                    if (spannable.getSpanStart(span) >= m.start()
                            && spannable.getSpanEnd(span) <= m.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            context.getResources(), entry.getValue());
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    // Scales both axes equally, for example a 100x100 decode at 0.6 gives a 60x60
                    // copy.
                    matrix.postScale(smiledSize, smiledSize);
                    // resize the bit map
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h,
                            matrix, true);
                    ImageSpan span = new ImageSpan(context, resizedBitmap);
                    // Marked SPAN_COMPOSING, unlike the SPAN_EXCLUSIVE_EXCLUSIVE spans from
                    // addSmiles.
                    spannable.setSpan(span, m.start(), m.end(),
                            Spannable.SPAN_COMPOSING);
                    // The decoded original is freed when a separate scaled copy exists; the span
                    // holds the copy.
                    try {
                        if (resizedBitmap != bitmap) bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return spannable;
    }
    /**
     * 判断文本中是否包含表情
     * @param tag
     * @return
     */
    public static boolean containsKey(String tag){
        boolean b = false;
        // Uses find, so a tag anywhere in the string counts; it stops at the first tag that
        // matches, and an empty string gives false.
        for(Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(tag);
            if (matcher.find()) {
                b = true;
                break;
            }
        }
        return b;
    }
    /**
     * 返回表情的数量
     * @return
     */
    public static int getLenth() {
        // Counts map entries, which equals the length of ee (87) because identity-compared
        // patterns never collapse.
        return emoticons.size();
    }

}

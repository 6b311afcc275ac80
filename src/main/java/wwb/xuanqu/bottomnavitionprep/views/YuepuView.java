/*
 * Collapsible picker over the five fixed labels in yuepu, showing only the selected row while
 * collapsed. The constructor reads a stored theme to choose a tint, inflates one tinted row per
 * label tagged with its index, and hides every row except index qudiao, which starts at 0. A click
 * while collapsed expands: all rows are shown and the selected row's background fades in while its
 * icon tint animates to white. A click while expanded records the clicked index, notifies the
 * listener if it changed, fades out any fully opaque background, and hides every row but the
 * selected one. isExpanded and qudiao are the shared state that each click reads and flips.
 */
package wwb.xuanqu.bottomnavitionprep.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wwb.xuanqu.bottomnavitionprep.R;

public class YuepuView extends LinearLayout {

    /**
     * Labels in display order; each index is both a row's tag and the value passed to
     * onYuepuChanged.
     */
    public final static String yuepu[] = {"推荐曲谱", "考级参考曲目", "我的曲谱","共享曲谱","伴奏曲谱"};
    /**
     * Starts false, matching the constructor's layout in which only one row is visible.
     */
    private boolean isExpanded;
    /**
     * Index of the selected label; 0 by default, so the first label is the row shown at start.
     */
    private int qudiao;
    private OnYuepuChangedListener listener;

    /**
     * Both endpoints are 1; the alpha animators read only getAnimatedFraction, so these values
     * only give the animators something to run between.
     */
    private Integer textColorPrimary = 1;
    private Integer textColorPrimaryInverse = textColorPrimary;
    private SharedPreferences prefs=null;

    /**
     * ARGB tint for row backgrounds and icons, fixed once in the constructor.
     */
    private int primaryColor;

    public YuepuView(Context context) {
        // Every constructor chains down to the three-argument one, where all rows are built.
        this(context, null);
    }

    public YuepuView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YuepuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //初始化变量
        LayoutInflater inflater = LayoutInflater.from(getContext());

        prefs=context.getSharedPreferences("user",Context.MODE_PRIVATE);
        // With no stored value the default AppTheme gives 0xfff05656; any other stored style gives
        // 0xff21ba45.
        int theme=prefs.getInt("themeColor",R.style.AppTheme);

        if (theme==R.style.AppTheme){
             primaryColor = 0xfff05656;
        }else {
             primaryColor = 0xff21ba45;
        }

        //循环添加切片item控件
        for (int i = 0; i < yuepu.length; i++) {
            // attachToRoot is false so the row can be tagged and wired before addView adds it.
            View v = inflater.inflate(R.layout.item_yuepu, this, false);
            v.findViewById(R.id.background).setBackgroundColor(primaryColor);
            ((ImageView) v.findViewById(R.id.image)).setColorFilter(primaryColor);

            final View c = v;
            // onClick reads the index back from the tag rather than from the loop variable.
            c.setTag(i);

            c.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = (Integer) v.getTag();
                    // Expanded: this click picks a row and collapses the list.
                    if (isExpanded) {
                        // Clicking the row already selected only collapses; the listener fires
                        // only when the index changes.
                        if (qudiao != position){
                            qudiao = position;
                            if (listener!=null) listener.onYuepuChanged(qudiao);
                        }
                        isExpanded = false;
                        for (int i = 0; i < getChildCount(); i++) {
                            final View child = getChildAt(i);
                            // Only a row whose background alpha is exactly 1 is faded, its alpha
                            // going from 1 down to 0 as the fraction rises.
                            if (child.findViewById(R.id.background).getAlpha() == 1) {
                                ValueAnimator alphaAnim = ValueAnimator.ofObject(
                                        new ArgbEvaluator(), textColorPrimaryInverse, textColorPrimary);
                                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float fraction = animation.getAnimatedFraction();
                                        child.findViewById(R.id.background).setAlpha(1 - fraction);
                                    }
                                });
                                alphaAnim.start();

                                ValueAnimator colorAnim = ValueAnimator.ofObject(
                                        new ArgbEvaluator(), 0xffffffff, primaryColor);
                                // Each frame sets primaryColor rather than the animated value, so
                                // the icon takes the theme tint from the first update.
                                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        ((ImageView) child.findViewById(R.id.image)).setColorFilter(primaryColor);
                                    }
                                });
                                colorAnim.start();
                            }
                            // After collapsing, only row qudiao stays visible and its icon becomes
                            // ic_expand.
                            if (qudiao != i) {
                                child.setVisibility(GONE);
                            } else {
                                //改变小点
                                ((ImageView) child.findViewById(R.id.image)).setImageResource(R.drawable.ic_expand);
                            }
                        }
                    } else {
                        // Collapsed: any click expands, and the clicked row's position is not used
                        // in this branch.
                        isExpanded = true;
                        for (int i = 0; i < getChildCount(); i++) {
                            final View child = getChildAt(i);
                            child.setVisibility(VISIBLE);
                            ((ImageView) child.findViewById(R.id.image)).setImageResource(R.drawable.ic_note);
                            // Only the selected row is highlighted: its background alpha climbs
                            // from 0 to 1, and its icon tint runs from primaryColor to white.
                            if (qudiao == i) {
                                ValueAnimator alphaAnim = ValueAnimator.ofObject(
                                        new ArgbEvaluator(), textColorPrimary, textColorPrimaryInverse);
                                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float fraction = animation.getAnimatedFraction();
                                        child.findViewById(R.id.background).setAlpha(fraction);
                                    }
                                });
                                alphaAnim.start();

                                ValueAnimator colorAnim = ValueAnimator.ofObject(
                                        new ArgbEvaluator(), primaryColor, 0xffffffff);
                                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        ((ImageView) child.findViewById(R.id.image)).setColorFilter((Integer) animation
                                                .getAnimatedValue());
                                    }
                                });
                                colorAnim.start();
                            }
                        }
                    }
                }
            });
            ((TextView) c.findViewById(R.id.name)).setText(yuepu[i]);
            // Before any click only row 0 is visible, since qudiao is still 0.
            if (i != qudiao) {
                c.setVisibility(GONE);
            }
            addView(c);
        }

    }

    /**
     * Holds a single listener; null is allowed, because onClick checks it before calling.
     */
    public void setListener(OnYuepuChangedListener listener){
        this.listener=listener;
    }
    public interface OnYuepuChangedListener{
        void onYuepuChanged(int q);
    }

}

/*
 * Draws an animated vertical bar chart: one bar per entry of cycleTotalVolume with its rounded
 * value above it, a grey baseline, and one label per entry of readingTime below the baseline.
 * setLists stores both lists, starts two ValueAnimators and rescales the volumes into floatList,
 * which holds the pixel heights onDraw reads. One animator moves anitmorValiue, the y that bar
 * tops are cut to when isAnimator is set; the other moves anitmorTextValiue, which holds each
 * value label at or above that y until its bar top is reached. Every animator tick posts a redraw,
 * so onDraw runs repeatedly with the current values.
 */
package com.nortalor.beihaigas.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.nortalor.beihaigas.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ColumnView extends View {
    private Context context;
    private int windowWidth;
    /**
     * Current y of the bar-top animation, set by the animator from settingAnimtor; onDraw reads it
     * only when isAnimator is true.
     */
    private int anitmorValiue;
    private int anitmorTextValiue;
    private String TAG = getClass().getName();
    /**
     * Pixel height of the tallest bar; calculation scales every other bar against it.
     */
    private int lineMaxHeight;
    /**
     * Height reported by onMeasure: the baseline y plus half of lineStopY.
     */
    private int viewHeight;
    //画笔颜色
    private int paintColor = Color.parseColor("#50d2c2");
    //画笔文字颜色
    private int textColor = Color.parseColor("#999999");
    //值的颜色
    private int valueColor = Color.parseColor("#ff8430");
    //线的颜色
    private int lineCorlor = Color.parseColor("#999999");
    //width
    private int paintWidth = 20;
    //文字大小
    private int textSize = 20;
    //线左边开始位置
    private int lineStartX = 30;
    //线底部开始位置
    private int lineStartY = 300;
    //线顶部结束位置
    private int lineStopY = 100;
    //线之间间距
    private int lineSpacing = 70;
    //文字的左边开始位置
    private int  textStatX = 10;
    //文字的底部开始位置
    private int textStartY = 350;
    //文字之间间距
    private int textSpacing = 70;
    //view宽度
    private int viewWidth = 10000;
    //数据个数等于此值时调整开始位置
    private int TYPE = 6;
    //判断是否开始动画
    private boolean isAnimator = false;
    //动画时长
    private final int animatorDuration = 1500;
    private final int animatorValueDuration = 1500;
    //数据来源
    private List<String> cycleTotalVolume = new ArrayList<>();
    private List<String> readingTime = new ArrayList<>();
    private int stopY = 0;
    //数据
    private List<Float> floatList = new ArrayList<>();

    /**
     * Gap in pixels between a bar top and its value label, used in the label test and to end the
     * label animation just above the baseline.
     */
    private int valueTextDeviation = 10;


    public ColumnView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ColumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    /**
     * Reads pixel sizes from dimension resources, then derives lineMaxHeight and viewHeight; it
     * must run before setLists, which uses lineStartY and lineMaxHeight.
     */
    private void init(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
       // windowWidth is the display width, used only as the length of the baseline.
       windowWidth= wm.getDefaultDisplay().getWidth();
        paintWidth = context.getResources().getDimensionPixelOffset(R.dimen.paintWidth);
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.textSize);
        lineStartX = context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        lineStartY = context.getResources().getDimensionPixelOffset(R.dimen.dp_300);
        lineStopY = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);
        lineSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_70);
        textStatX =context.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        textStartY = context.getResources().getDimensionPixelOffset(R.dimen.dp_350);
        textSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_70);
        // These raw pixel values replace the dimension values read just above for the first bar x
        // and the first label x.
        lineStartX = 130;
        textStatX = 130;
        lineMaxHeight = lineStartY - lineStopY;
        viewHeight = lineStartY + (lineStopY/2);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        // With exactly TYPE (6) volumes both start x values become 220; the shift stays for later
        // draws, because only init sets them to 130.
        if(TYPE == cycleTotalVolume.size()){
            lineStartX = 220;
            textStatX = 220;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);//消除锯齿
        // Indexes floatList with the same i, so calculation must have filled floatList for the
        // current cycleTotalVolume before this runs.
        for (int i =0 ;i < cycleTotalVolume.size() ;i++){
            paint.setColor(paintColor);
            paint.setStrokeWidth(paintWidth);//设置画笔宽度
            if (isAnimator){//是否执行动画

                // Screen y grows downward. Example: lineStartY 300 and a bar height of 150 give a
                // top at 150; while anitmorValiue is still 200, the bar is drawn only from 300 up
                // to 200.
                if (lineStartY-floatList.get(i) < anitmorValiue){//柱顶高于动画位置时画到动画位置

                    canvas.drawLine(lineStartX+(lineSpacing*i),lineStartY,lineStartX+(lineSpacing*i),anitmorValiue,paint);//绘制线条

                }else{
                    canvas.drawLine(lineStartX+(lineSpacing*i),lineStartY,lineStartX+(lineSpacing*i),lineStartY-floatList.get(i),paint);//绘制线条

                }
            }else{
                canvas.drawLine(lineStartX+(lineSpacing*i),lineStartY,lineStartX+(lineSpacing*i),lineStartY-floatList.get(i),paint);//绘制线条

            }


            paint.setColor(valueColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The pattern has no fraction digits, so the value is rounded to a whole number, e.g.
            // "12.6" is drawn as "13".
            DecimalFormat df = new DecimalFormat( "######0" );
            String x =df.format(Float.parseFloat(cycleTotalVolume.get(i)));
            // Example: bar top 150 gives a test value of 140. While anitmorTextValiue is below
            // 140, the label is drawn at anitmorTextValiue; after that it stays at 140, 10 above
            // the bar top.
            if (lineStartY-floatList.get(i)-valueTextDeviation < anitmorTextValiue){//判断是否显示数值
                canvas.drawText(x,lineStartX+(lineSpacing*i),lineStartY-floatList.get(i)-10,paint);//绘制文字
            }else{
                canvas.drawText(x,lineStartX+(lineSpacing*i),anitmorTextValiue,paint);//绘制文字
            }


            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setStrokeWidth(0);//设置画笔宽度



        }


        paint.setStrokeWidth(2);//设置画笔宽度
        paint.setColor(lineCorlor);
        // The baseline sits one dp_5 offset below the bar bottoms and runs across the full display
        // width.
        canvas.drawLine(0,lineStartY +context.getResources().getDimensionPixelOffset(R.dimen.dp_5),windowWidth,lineStartY +context.getResources().getDimensionPixelOffset(R.dimen.dp_5),paint);//绘制线条


        // Labels follow readingTime's own size, which may differ from the number of bars.
        for (int z =0 ;z < readingTime.size() ;z++){
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Strings longer than 8 characters lose their first 5 characters; shorter ones lose 2.
            // For example, a 10-character string keeps its last 5 characters and an 8-character
            // string keeps its last 6.
            if (readingTime.get(z).length() > 8){
                String x =readingTime.get(z).substring(5,readingTime.get(z).length());
                canvas.drawText(x,textStatX+(textSpacing*z),textStartY,paint);//绘制文字
                Log.e(TAG,"22222222222222222222");
            }else{
                String x =readingTime.get(z).substring(2,readingTime.get(z).length());
                canvas.drawText(x,textStatX+(textSpacing*z),textStartY,paint);//绘制文字
                Log.e(TAG,"11111111111111111111");
            }

        }
        super.onDraw(canvas);

    }

    /**
     * Both lists are kept by reference, not copied. An empty cycleTotalVolume draws no bars.
     * Each call starts new animators.
     */
    public void setLists(List<String> cycleTotalVolume,List<String> readingTime){
        this.cycleTotalVolume = cycleTotalVolume;
        this.readingTime = readingTime;
        // Both animators start here and post redraws; floatList is then refilled for the new
        // lists.
        settingAnimtor();
        computeBarHeights();

    }

    private void computeBarHeights() {
        calculation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the parent's measure specs and always reports a width of 10000 and viewHeight.
        setMeasuredDimension(viewWidth,viewHeight);
    }

    /**
     * Refills floatList with one pixel height per volume, so that the largest volume gets
     * lineMaxHeight.
     */
    private void calculation() {
        int max = 0;
        for (String volume : cycleTotalVolume) {
            // Each volume string must parse as an int here, although onDraw parses the same
            // strings as floats.
            max = Math.max(max, Integer.parseInt(volume));
        }
        floatList.clear();
        // An empty list or an all-zero list yields zero-height bars. This also avoids dividing by
        // a zero maximum.
        if (max == 0){
            for (int i = 0; i < cycleTotalVolume.size(); i++) {

                Float a = new Float(0);
                floatList.add(a);

            }
        }else {
            for (int i = 0; i < cycleTotalVolume.size(); i++) {
                //柱状线长度
                Float aFloat = max / Float.parseFloat(cycleTotalVolume.get(i));
                // Example: with max 200, volume 50 and lineMaxHeight 200, aFloat is 4 and v is 50.
                // A volume of 0 gives an infinite aFloat, so v becomes 0.
                float v = lineMaxHeight / aFloat;
                floatList.add(v);
            }
        }

    }

    private void settingAnimtor() {
        // This equals lineStopY, the y of the top of a full-height bar.
        int i = lineStartY - lineMaxHeight;
        // Animates the clip y from the baseline toward the top of the tallest bar. onDraw cuts every
        // bar whose top lies above the current value.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(lineStartY,i);
        //设置动画的执行时间
        valueAnimator.setDuration(animatorDuration);
        //在addUpdateListener()里面主要在动画执行的过程中通过value值来使用和操作
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            //当执行View的invalidate()方法时，View会调用View.draw()方法对View的子View重新绘制（调用onDraw()方法）
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                //通过getAnimatedValue()方法获取到值的变化赋值给View
                anitmorValiue = (int) valueAnimator.getAnimatedValue();
                //postInvalidate在子线程中重绘，而invalidate只能在UI线程中重绘
                postInvalidate();
            }
        });
        valueAnimator.start();
        // The label animator starts at the same moment and runs for the same duration.
        settingAnimtorValue();
    }

    private void settingAnimtorValue() {
        // Runs from the top of the view (0) down to just above the baseline, so each label
        // descends until it reaches its bar top.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,lineStartY-valueTextDeviation);
        valueAnimator.setDuration(animatorValueDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            //当执行View的invalidate()方法时，View会调用View.draw()方法对View的子View重新绘制（调用onDraw()方法）
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                //通过getAnimatedValue()方法获取到值的变化赋值给View

                anitmorTextValiue = (int) valueAnimator.getAnimatedValue();
                //postInvalidate在子线程中重绘，而invalidate只能在UI线程中重绘
                postInvalidate();
            }
        });
        valueAnimator.start();
    }
}

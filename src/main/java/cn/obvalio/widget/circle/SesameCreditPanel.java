/*
 * Draws a score gauge: a 280° grey-white arc that starts at 130°, a green progress arc on top of
 * it, 100 tick marks just inside that turn green up to the progress angle, the score and an
 * assessment text in the centre, and a dot at the end of the progress arc. setDataModel sets the
 * target angle and starts a five-second ValueAnimator after a one-second delay. The animator's
 * interpolated Panel values drive progressSweepAngle and the score text, and each step asks for a
 * redraw. onSizeChanged sets the radius and centre that every drawing step uses.
 */
package cn.obvalio.widget.circle;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

//芝麻信用分
public class SesameCreditPanel extends View {

    //绘制画笔
    private Paint tickPaint;              //刻度线画笔
    private Paint panelPaint;             //外边矩形画笔
    private Paint progressPaint;          //分数指示进度条画笔
    private Paint pointPaint;             //进度条上指示小球画笔
    private Paint progressVelocimeterPaint;//进度条上刻度画笔
    private Paint panelTextPaint;         //中心分数画笔和注释text画笔
    private Paint linePaint;              //横线画笔

    //控制值
    private RectF progressRectF;          //画进度条矩形
    private RectF panelRectF;             //画刻度线矩形
    /**
     * Angles use canvas degrees, measured clockwise from the positive x axis. The arc runs from
     * 130° through 410° (50°), which leaves an 80° gap centred at the bottom.
     */
    private float startAngle = 130;       //开始角度
    private float sweepAngle = 280;       //总共画多少弧度
    /**
     * Current animated progress angle, between 0 and progressTotalSweepAngle. onDraw reads it on
     * each frame.
     */
    private float progressSweepAngle = 0; //进度走过的角度
    private float progressTotalSweepAngle;//进度总角度

    private String sesameJiFen = "0.00";  //分数text

    private int progressStroke = 6;       //进度条的宽度
    private int progressRaduis;           //半径
    private PointF centerPoint = new PointF(); //圆心
    private SesameModel dataModel;        //分数model

    private ValueAnimator progressAnimator; //进度分数走动动画
    //其他数据
    int tickLen = 10;
    /**
     * Lengths in pixels. tickCout spreads the ticks over sweepAngle, so each step is 280 / 100 =
     * 2.8°.
     */
    int longTickLen = 30;
    int tickCout = 100;

    public SesameCreditPanel(Context context) {
        this(context, null);
    }

    public SesameCreditPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SesameCreditPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }



    private void init() {
        //设置刻度线画笔
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.rgb(255,255,255));

        //设置外框画笔
        panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        panelPaint.setColor(Color.rgb(255,255,255));
        panelPaint.setStyle(Paint.Style.STROKE);

        //设置进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(38, 200, 151));
        progressPaint.setStrokeWidth(progressStroke);

        //设置进度圆点画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.WHITE);

        //设置进度变色画笔
        progressVelocimeterPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressVelocimeterPaint.setStyle(Paint.Style.STROKE);
        progressVelocimeterPaint.setColor(Color.rgb(38, 200, 151));

        panelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        panelTextPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer arithmetic; for w = 1080 this gives 540 * 7 / 10 = 378, so the arc fills 70% of
        // half the width.
        progressRaduis = w/2*7/10;
        centerPoint.set(w/2, h/2);

    }


    //计算分数进度走的角度
    private float computeProgressAngle() {
        // Maps the score linearly onto the arc. userTotal 600 with totalMax 950 gives 600 / 950 *
        // 280 ≈ 176.8°; a score of zero or less gives 0.
        float progressAngle = 0;
        float userTotal = dataModel.getUserTotal();
        if (userTotal > 0) {
            progressAngle = (userTotal / dataModel.getTotalMax()) * sweepAngle;
        }
        return progressAngle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no model nothing is drawn, and drawPanelText relies on the model for its second
        // line.
        if (null == dataModel)
            return;
        drawPanel(canvas);
        drawPointer(canvas);
    }



    private void drawPanel(Canvas canvas) {
        //画背景圆弧

        panelPaint.setStrokeWidth(progressStroke);
        //画进度矩形
        progressRectF = new RectF(centerPoint.x - progressRaduis, centerPoint.y - progressRaduis, centerPoint.x+ progressRaduis, centerPoint.y+ progressRaduis);
        // The full arc is drawn first so that the progress arc, which has the same rectangle and
        // start, paints over it.
        canvas.drawArc(progressRectF, startAngle, sweepAngle, false, panelPaint);
        canvas.drawArc(progressRectF, startAngle, progressSweepAngle, false, progressPaint);

        // Ticks sit at 89% of the arc radius; 378 * 8.9 / 10 = 336.42, truncated to 336.
        int panelRadius = (int) (progressRaduis * 8.9 / 10);
        //画刻度边框
        panelRectF = new RectF(centerPoint.x - panelRadius, centerPoint.y - panelRadius, centerPoint.x + panelRadius, centerPoint.y + panelRadius);

        // Must come after panelRectF is built, because the text position is derived from its
        // height.
        drawPanelText(canvas);

        //画刻度
        canvas.save();
        canvas.rotate(startAngle, centerPoint.x, centerPoint.y);
        // The rotations add up on the canvas, so tick i is drawn at 130 + 2.8 * (i + 1) degrees.
        // Each tick runs along the rotated x axis from panelRadius inward by len.
        for (int i = 0; i < tickCout; i++) {
            int len = tickLen;
            tickPaint.setStrokeWidth(3F);
            progressVelocimeterPaint.setStrokeWidth(3F);
            // Every third tick (i = 0, 3, 6 …) is longer and thicker.
            if (i % 3 == 0) {
                tickPaint.setStrokeWidth(5F);
                progressVelocimeterPaint.setStrokeWidth(5F);
                len = longTickLen;
            }
            canvas.rotate(sweepAngle / tickCout, centerPoint.x, centerPoint.y);
            canvas.drawLine(panelRadius + centerPoint.x, centerPoint.y, panelRadius - len + centerPoint.x, centerPoint.y, tickPaint);
            // A second, green line covers tick i once its step angle 2.8 * i is below the current
            // progress. At 88.4° this colours ticks 0 to 31.
            if (sweepAngle / tickCout * i < progressSweepAngle) {
                canvas.drawLine(panelRadius + centerPoint.x, centerPoint.y, panelRadius - len + centerPoint.x, centerPoint.y, progressVelocimeterPaint);
            }

        }
        // Undoes the 130° start rotation and the 100 step rotations together.
        canvas.restore();


    }

    //画指示小球
    private void drawPointer(Canvas canvas) {
        // The point below lies at 180 + progressSweepAngle degrees. Rotating by startAngle - 180
        // (-50°) moves it to 130 + progressSweepAngle, which is the end of the progress arc. At 0°
        // the dot sits at the arc's start.
        canvas.rotate(startAngle - 180, centerPoint.x, centerPoint.y);

        float xPoint = (float) (getMeasuredWidth() / 2 - progressRectF.width() / 2 * Math.cos(progressSweepAngle * Math.PI / 180));
        float yPoint = (float) (getMeasuredHeight() / 2 - progressRectF.height() / 2 * Math.sin(progressSweepAngle * Math.PI / 180));

        // A translucent 18 px disc under a solid 10 px disc gives the dot a halo.
        pointPaint.setColor(Color.argb(80, 38, 200, 151));
        canvas.drawCircle(xPoint, yPoint, 18F, pointPaint);
        pointPaint.setColor(Color.rgb(38, 200, 151));
        canvas.drawCircle(xPoint, yPoint, 10F, pointPaint);

    }
    //画中间text
    private void drawPanelText(Canvas canvas) {
        // The 30 dp gap is converted to pixels so the spacing is the same across screen densities.
        float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());

        Rect rect = new Rect();
        //画分数
        String text = sesameJiFen;
        panelTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics()));
        panelTextPaint.setColor(Color.parseColor("#26c897"));
        panelTextPaint.getTextBounds(text, 0, text.length(), rect);
        // Text is drawn from its baseline, so adding the measured text height pushes the first
        // line down by its own height plus the gap, starting from 45% of the tick circle's radius
        // above the centre.
        float drawTextY = centerPoint.y - panelRectF.height()/2*0.45f+rect.height()+lineSpacing;

        canvas.drawText(text, centerPoint.x - rect.width() / 2, drawTextY, panelTextPaint);

        //画自定义语句
        text = dataModel.getAssess();
        panelTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        panelTextPaint.setColor(Color.argb(150, 255, 255, 255));
        panelTextPaint.getTextBounds(text, 0, text.length(), rect);
        // The assessment line is placed one text height plus one gap below the score's baseline.
        drawTextY = drawTextY + rect.height() + lineSpacing;

        canvas.drawText(text, centerPoint.x - rect.width() / 2, drawTextY, panelTextPaint);
    }

    private void invalidateView() {
        // invalidate is for the main thread only; from any other thread postInvalidate queues the
        // redraw on it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setDataModel(SesameModel dataModel) {
        // Cancels a running animation so its updates do not overwrite the new model's progress.
        if (null != progressAnimator)
            progressAnimator.cancel();
        this.dataModel = dataModel;
        invalidateView();
        // A null model clears the gauge on the next draw and starts no animation.
        if (null == dataModel)
            return;

        // The score text starts at the model's minimum, so the first frame before the animation
        // shows that value.
        this.sesameJiFen = String.format(Locale.CHINA,"%.02f", dataModel.getTotalMin());
        progressTotalSweepAngle = computeProgressAngle();
        // The animation runs the angle from 0 to the computed target and the value from totalMin
        // to userTotal. The evaluator reads the start pair from this object and the end pair from
        // endPanel.
        Panel startPanel = new Panel();
        startPanel.setStartSweepAngle(0);
        startPanel.setStartSweepValue(dataModel.getTotalMin());

        Panel endPanel = new Panel();
        endPanel.setEndSweepAngle(progressTotalSweepAngle);
        endPanel.setEndSweepValue(dataModel.getUserTotal());

        //设置动画
        progressAnimator = ValueAnimator.ofObject(new creditEvaluator(), startPanel, endPanel);
        // Five seconds of animation, started one second later through the view's handler.
        progressAnimator.setDuration(5000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Panel panel = (Panel) animation.getAnimatedValue();
                progressSweepAngle = panel.getSesameSweepAngle();
                sesameJiFen = String.format(Locale.CHINA, "%.02f" ,panel.getSesameSweepValue());
                invalidateView();
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progressAnimator.start();
            }
        }, 1000);
    }

    //估值器
    private class creditEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Both pairs use the same fraction, so the angle and the value move together. At
            // fraction 0.5 with a 176.8° target the angle is 88.4°, and the value is halfway
            // between totalMin and userTotal.
            Panel resultPanel = new Panel();

            Panel startPanel = (Panel) startValue;
            Panel endPanel = (Panel) endValue;

            float startAngle = startPanel.getStartSweepAngle();
            float endAngle = endPanel.getEndSweepAngle();
            float angle = startAngle + (endAngle - startAngle) * fraction;
            resultPanel.setSesameSweepAngle(angle);

            float startValue1 = startPanel.getStartSweepValue();
            float endValue1 = endPanel.getEndSweepValue();
            float value = startValue1 + (endValue1 - startValue1) * fraction;
            resultPanel.setSesameSweepValue(value);
            return resultPanel;
        }
    }

}

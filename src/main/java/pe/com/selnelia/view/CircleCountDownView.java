package pe.com.selnelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import pe.com.selnelia.R;

/**
 * A count-down drawn as a ring that empties clockwise, with the remaining whole seconds in the
 * middle. start() runs it from the full time; cancel() stops it and refills the ring; when it
 * reaches zero the CountDownFinish listener is called (once per start).
 */
public class CircleCountDownView extends View {

    /**
     * Called on the main thread when the count-down reaches zero.
     */
    public interface CountDownFinish {
        void onFinish();
    }

    private static final long PASO_MS = 100;

    private final Paint paintFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintProgreso = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectArco = new RectF();

    private int tiempoSegundos = 10;
    private long restanteMs = tiempoSegundos * 1000L;
    private CountDownTimer timer;
    private CountDownFinish countDownFinish;

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float pvGrosor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        paintFondo.setStyle(Paint.Style.STROKE);
        paintFondo.setStrokeWidth(pvGrosor);
        paintFondo.setColor(ContextCompat.getColor(context, R.color.views_color_cuenta_fondo));
        paintProgreso.setStyle(Paint.Style.STROKE);
        paintProgreso.setStrokeWidth(pvGrosor);
        paintProgreso.setStrokeCap(Paint.Cap.ROUND);
        paintProgreso.setColor(ContextCompat.getColor(context, R.color.views_color_cuenta_progreso));
        paintTexto.setTextAlign(Paint.Align.CENTER);
        paintTexto.setColor(ContextCompat.getColor(context, R.color.views_color_cuenta_texto));
        setTextSize(36);
    }

    /**
     * Length of the count-down in seconds; applies to the next start().
     */
    public void setTime(int segundos) {
        tiempoSegundos = Math.max(segundos, 0);
        if (timer == null) {
            restanteMs = tiempoSegundos * 1000L;
            invalidate();
        }
    }

    /**
     * Size of the number in the middle, in sp.
     */
    public void setTextSize(int sp) {
        paintTexto.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setCountDownFinish(CountDownFinish countDownFinish) {
        this.countDownFinish = countDownFinish;
    }

    /**
     * Starts from the full time; a count-down already running is restarted.
     */
    public void start() {
        subDetener();
        restanteMs = tiempoSegundos * 1000L;
        invalidate();
        timer = new CountDownTimer(restanteMs, PASO_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                restanteMs = millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                timer = null;
                restanteMs = 0;
                invalidate();
                if (countDownFinish != null) {
                    countDownFinish.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops without calling the listener and shows the full time again.
     */
    public void cancel() {
        subDetener();
        restanteMs = tiempoSegundos * 1000L;
        invalidate();
    }

    private void subDetener() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the timer is stopped; the listener's action is the caller's (the dialog may just be
        // closing).
        subDetener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pvDeseado = (int) Math.max(paintTexto.getTextSize() * 2.6f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()));
        int pvAncho = resolveSize(pvDeseado, widthMeasureSpec);
        int pvAlto = resolveSize(Math.min(pvDeseado, pvAncho), heightMeasureSpec);
        setMeasuredDimension(pvAncho, pvAlto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pvLado = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - paintFondo.getStrokeWidth();
        if (pvLado <= 0) {
            return;
        }
        float pvCx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float pvCy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        rectArco.set(pvCx - pvLado / 2f, pvCy - pvLado / 2f, pvCx + pvLado / 2f, pvCy + pvLado / 2f);
        canvas.drawOval(rectArco, paintFondo);

        long pvTotal = tiempoSegundos * 1000L;
        float pvFraccion = pvTotal == 0 ? 0f : (float) restanteMs / pvTotal;
        canvas.drawArc(rectArco, -90f, 360f * pvFraccion, false, paintProgreso);

        String pvTexto = String.valueOf((restanteMs + 999) / 1000);
        float pvBase = pvCy - (paintTexto.descent() + paintTexto.ascent()) / 2f;
        canvas.drawText(pvTexto, pvCx, pvBase, paintTexto);
    }
}

/*
 * Collects a finger-drawn signature. Touch events build a Path for the current stroke, smoothed
 * with quadratic curves, which is drawn onto the off-screen bitmap and reset when the finger lifts
 * or the gesture is cancelled. onDraw paints the bitmap and then the live stroke, so the user sees
 * both. subCrearLienzo creates the bitmap lazily: on the first size change, or at the view size or
 * the 600x300 default if a stroke ends or getBitmap runs before layout. On a resize the old
 * strokes are copied to the top-left of a new bitmap, so shrinking crops them.
 */
package pe.com.selnelia.CaptureSignatureView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import pe.com.selnelia.R;

/**
 * A pad the user signs on with a finger. Strokes are kept on a white bitmap the size of the view;
 * getBitmap() returns a mutable copy of it (the caller draws the receiver's name on top).
 */
public class CaptureSignatureView extends View {

    /** Size used when the view has not been laid out yet. */
    private static final int ANCHO_POR_DEFECTO = 600;
    private static final int ALTO_POR_DEFECTO = 300;
    /**
     * Pixels a move must cover on either axis before a point is added: from (10,10), (12,13) is
     * ignored and (15,11) is added.
     */
    private static final float TOLERANCIA = 4f;

    private final Paint paintTrazo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBitmap = new Paint(Paint.DITHER_FLAG);
    private final Path trazo = new Path();
    /**
     * bitmapFirma and canvasFirma stay null until subCrearLienzo, which always replaces both
     * together.
     */
    private Bitmap bitmapFirma;
    private Canvas canvasFirma;
    /**
     * Last accepted point, used as the control point of the next curve.
     */
    private float ultimoX;
    private float ultimoY;

    public CaptureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintTrazo.setColor(ContextCompat.getColor(context, R.color.views_color_firma_trazo));
        paintTrazo.setStyle(Paint.Style.STROKE);
        paintTrazo.setStrokeJoin(Paint.Join.ROUND);
        paintTrazo.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp in pixels; at density 2.0 the stroke is 6 px wide.
        paintTrazo.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        setBackgroundColor(Color.WHITE);
    }

    /**
     * A copy of what has been signed, white background; blank if nothing was drawn.
     */
    public Bitmap getBitmap() {
        if (bitmapFirma == null) {
            // Before layout getWidth and getHeight are 0, so the default size is used.
            subCrearLienzo(getWidth() > 0 ? getWidth() : ANCHO_POR_DEFECTO, getHeight() > 0 ? getHeight() : ALTO_POR_DEFECTO);
        }
        Bitmap pvCopia = bitmapFirma.copy(Bitmap.Config.ARGB_8888, true);
        if (!trazo.isEmpty()) {
            // The stroke still under the finger is not on the bitmap yet.
            new Canvas(pvCopia).drawPath(trazo, paintTrazo);
        }
        return pvCopia;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws on a zero size, so empty sizes keep the current bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap pvAnterior = bitmapFirma;
        subCrearLienzo(w, h);
        if (pvAnterior != null) {
            // A larger new area stays white around the copied strokes; a smaller one cuts them
            // off.
            canvasFirma.drawBitmap(pvAnterior, 0, 0, paintBitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the pad still gets a usable height.
        int pvAltoMinimo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        int pvAncho = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // With wrap_content the height is 200 dp capped by the parent's limit (600 px at density
        // 3); an exact size is used as given.
        int pvAlto = resolveSize(Math.max(pvAltoMinimo, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(pvAncho, pvAlto);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapFirma != null) {
            canvas.drawBitmap(bitmapFirma, 0, 0, paintBitmap);
        }
        // Empty once a stroke is committed, so committed strokes are not painted twice.
        canvas.drawPath(trazo, paintTrazo);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pvX = event.getX();
        float pvY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // A scrolling parent must not take the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trazo.reset();
                trazo.moveTo(pvX, pvY);
                ultimoX = pvX;
                ultimoY = pvY;
                break;
            case MotionEvent.ACTION_MOVE:
                // One MOVE event can batch several samples; feeding them first keeps fast strokes
                // from skipping points.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    subAgregarPunto(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                subAgregarPunto(pvX, pvY);
                break;
            case MotionEvent.ACTION_UP:
                // The curves end at midpoints, so this line carries the stroke to where the finger
                // lifted.
                trazo.lineTo(pvX, pvY);
                subFijarTrazo();
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps what was drawn instead of discarding it.
                subFijarTrazo();
                break;
            default:
                // Other actions, such as a second finger, are not handled and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void subAgregarPunto(float x, float y) {
        if (Math.abs(x - ultimoX) >= TOLERANCIA || Math.abs(y - ultimoY) >= TOLERANCIA) {
            // The previous point is the control and the midpoint the end: from (0,0) to (10,4) the
            // curve ends at (5,2).
            trazo.quadTo(ultimoX, ultimoY, (x + ultimoX) / 2, (y + ultimoY) / 2);
            ultimoX = x;
            ultimoY = y;
        }
    }

    private void subFijarTrazo() {
        // A stroke can end before onSizeChanged has given the view a size.
        if (canvasFirma == null) {
            subCrearLienzo(getWidth() > 0 ? getWidth() : ANCHO_POR_DEFECTO, getHeight() > 0 ? getHeight() : ALTO_POR_DEFECTO);
        }
        canvasFirma.drawPath(trazo, paintTrazo);
        trazo.reset();
    }

    private void subCrearLienzo(int ancho, int alto) {
        bitmapFirma = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent; filling it with white gives the copy an opaque background.
        bitmapFirma.eraseColor(Color.WHITE);
        canvasFirma = new Canvas(bitmapFirma);
    }
}

/*
 * Draws a pie chart, optionally with a cleared center (a ring), into an off-screen bitmap that is
 * then copied to the view. onSizeChanged allocates the bitmap, so a layout pass must come before
 * onDraw. drawPieChart turns each PiePiece's share of the summed values into a wedge with a radial
 * gradient and a white outline, then punches a transparent hole with a CLEAR-mode circle.
 * setPieces redraws at once, while setClearRatio takes effect on the next draw.
 */
package com.lorbebex.common.android.ui.piechart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {

  private static final float START_INC = 0;

  private static final int TRANSPARENT_COLOR = 0;
  private static final Xfermode PORTERDUFF_CLEAR_MODER = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

  private final Paint piePaint;
  private final Paint linePaint;
  private final Paint clearPaint;
  private final Paint bufferPaint;
  private List<PiePiece> pieces;
  private float clearRadiusRatio;
  /**
   * Off-screen bitmap matching the view size; it is recreated on every size change.
   */
  private Bitmap buffer;

  public PieChart(Context context) {
    this(context, new ArrayList<PiePiece>());
  }

  public PieChart(Context context, List<PiePiece> pieces) {
    super(context);
    this.pieces = pieces;

    bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(Color.WHITE);

    piePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    piePaint.setStyle(Paint.Style.FILL);

    clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    clearPaint.setStyle(Paint.Style.FILL);
    clearPaint.setColor(TRANSPARENT_COLOR);
    clearPaint.setXfermode(PORTERDUFF_CLEAR_MODER);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The old bitmap is recycled before being replaced so its pixel memory is freed.
    if (buffer != null) {
      buffer.recycle();
    }
    buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clearing first keeps the previous frame's wedges from showing through the hole.
    buffer.eraseColor(TRANSPARENT_COLOR);
    // Drawing into the private bitmap means the CLEAR circle erases only chart pixels, not
    // whatever lies behind the view on screen.
    drawPieChart(new Canvas(buffer));
    canvas.drawBitmap(buffer, 0, 0, bufferPaint);
  }

  protected void drawPieChart(Canvas canvas) {
    super.onDraw(canvas);
    int canvasMinSize = Math.min(getWidth(), getHeight());
    // Example: a 200x300 view gives canvasMinSize 200, radius 100 and lineWidth 6.
    int radius = canvasMinSize / 2;
    int lineWidth = canvasMinSize * 3 / 100;
    linePaint.setStrokeWidth(lineWidth);

    // The arc bounds are pulled in by the line width so the outline stroke is not cut off at the
    // edges; the chart sits in the top-left square of the view.
    RectF arcSquare = new RectF(lineWidth, lineWidth, canvasMinSize - lineWidth, canvasMinSize - lineWidth);
    float startInc = START_INC;
    float totalValue = calculateTotalValue();

    for (PiePiece piece : pieces) {
      // Example: values 1 and 3 give sweeps of 90 and 270 degrees.
      float sweepInc = 360f * (piece.getValue() / totalValue);
      // The gradient runs from the light shade at the center to the dark shade at the rim.
      piePaint.setShader(new RadialGradient(radius, radius, radius, getColorValues(piece.getPieColors()), null, Shader.TileMode.CLAMP));
      canvas.drawArc(arcSquare, startInc, sweepInc, true, piePaint);
      canvas.drawArc(arcSquare, startInc, sweepInc, true, linePaint);
      startInc += sweepInc;
    }

    if (clearRadiusRatio > 0) {
      // Example: radius 100 and ratio 0.5 give clearRadius 50 and an inset of 50. Insetting keeps
      // the rectangle's center unchanged, so the hole is concentric with the pie.
      final int clearRadius = (int) ((float) radius * clearRadiusRatio);
      final int clearInsetForArc = radius - clearRadius;
      arcSquare.inset(clearInsetForArc, clearInsetForArc);
      canvas.drawCircle(arcSquare.centerX(), arcSquare.centerY(), clearRadius, clearPaint);
      canvas.drawCircle(arcSquare.centerX(), arcSquare.centerY(), clearRadius, linePaint);
    }
  }

  private int[] getColorValues(PiePiece.PieColor pieColor) {
    final int lightColor = getResources().getColor(pieColor.getLightShade());
    final int darkColor = getResources().getColor(pieColor.getDarkShade());
    return new int[]{lightColor, darkColor};
  }

  private int calculateTotalValue() {
    int totalValue = 0;
    for (PiePiece piece : pieces) {
      totalValue += piece.getValue();
    }
    return totalValue;
  }

  /**
   * Ratio of the hole radius to the pie radius; 0 or less draws no hole. No invalidate is issued
   * here.
   */
  public void setClearRatio(float clearRatio) {
    this.clearRadiusRatio = clearRatio;
  }

  public void setPieces(List<PiePiece> pieces) {
    this.pieces = pieces;
    invalidate();
  }
}

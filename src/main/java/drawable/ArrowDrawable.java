/*
 * Draws a downward arrow that fills the drawable's bounds with the inherited paint. A shaft of
 * width w*30/225 runs down from the top edge into a head. The head's tip is at the bottom centre,
 * and its barbs reach the left and right edges at half height. The path is rebuilt only when the
 * bounds size changes.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Path;

import androidx.annotation.NonNull;

import com.scwang.smart.drawable.PaintDrawable;

public class ArrowDrawable extends PaintDrawable {

    private int lastWidth=0;
    private int lastHeight=0;

    private Path path=new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        var rect= getBounds();
        int w=rect.width();
        int h=rect.height();
        // Reuses the cached path while the size is unchanged, so repeated draws do no path work.
        if (lastWidth!=w||lastHeight!=h){
            // Integer maths, so the width truncates. Example: w = 225 gives rectW 30, rectH about
            // 42.4 and tipPoint about 21.2.
            int rectW=w*30/225;
            path.reset();
            // 0.70710677 is cos(45°)
            float rectH=rectW/0.70710677F;
            float tipPoint=rectW*0.70710677F;
            // The path runs from the bottom tip to the left barb and up the shaft, across the top,
            // down the right side to the right barb, and back.
            path.moveTo(w/2f, h);
            path.lineTo(0, h/2f);
            path.lineTo(tipPoint,h/2f-tipPoint);
            path.lineTo(w/2f-rectW/2f,h-rectH-rectW/2f);
            path.lineTo(w/2f-rectW/2f,0);
            path.lineTo(w/2f+rectW/2f,0);
            path.lineTo(w/2f+rectW/2f,h-rectH-rectW/2f);
            path.lineTo(w-tipPoint,h/2f-tipPoint);
            path.lineTo(w,h/2f);
            path.close();
            lastWidth=w;
            lastHeight=h;
        }
        canvas.drawPath(path, mPaint);
    }
}

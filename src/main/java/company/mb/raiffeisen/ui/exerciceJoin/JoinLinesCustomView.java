/*
 * Draws each Lines entry of its list as a thick straight stroke in one fixed color, from point A
 * to point B. The list is kept by reference, so later changes to it show on the next draw.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import company.mb.raiffeisen.clases.Lines;

import java.util.ArrayList;

public class JoinLinesCustomView extends View {

    Paint paint = new Paint();
    ArrayList<Lines> listLines;
    private int height, width;

    public JoinLinesCustomView(Context context, int height, int width, ArrayList<Lines> listLines) {
        super(context);
        this.height = height;
        this.width = width;
        this.listLines = listLines;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < listLines.size(); i++) {
            // The same paint settings apply to every line.
            paint.setColor(Color.parseColor("#f58835"));
            paint.setStrokeWidth(10);
            canvas.drawLine(listLines.get(i).getPunteroAX(), listLines.get(i).getPunteroAY(), listLines.get(i).getPunteroBX(), listLines.get(i).getPunteroBY(), paint);
        }
    }
}

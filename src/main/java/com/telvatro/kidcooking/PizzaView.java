/*
 * Shows an image that the user erases by touch. setImageBitmap swaps in a mutable copy of the
 * given bitmap, and each touch down or move stores the point and redraws. onDraw then cuts a small
 * polygon around that point out of the copy, so the cleared areas build up as the finger moves.
 */
package com.telvatro.kidcooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PizzaView extends ImageView {

		Path path = new Path();

		public PizzaView(Context context) {
			super(context);
			init();
		}
		
		public PizzaView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}
		
		public PizzaView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}
		/**
		 * X and Y start at -100, so before any touch the shape spans view coordinates -133 to -70
		 * and lies outside the view.
		 */
		private int X=-100;
		private int Y=-100;	
		private Bitmap  overlay;
		private Canvas overlayCanvas;
		private Paint pTouch;


		
		private void init() {

	         pTouch = new Paint();
	         // SRC_OUT keeps the source only where the destination is empty. Because the source is
	         // fully transparent, every pixel under the path becomes transparent.
	         pTouch.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
	         pTouch.setColor(Color.TRANSPARENT);
	         pTouch.setAntiAlias(true);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				X = (int) ev.getX();
				Y = (int) ev.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				X = (int) ev.getX();
				Y = (int) ev.getY();
				invalidate();
				break;
			default:
				break;
			}
			// Returning true for every event keeps this view receiving the move events that follow
			// a down.
			return true;
		}
		/**
		 * The polygon reaches from X-33 to X+30 and from Y-34 to Y+33, about 63 by 67 pixels
		 * around the touch. Filling it closes it.
		 */
		private Path Octagon(){
			Path p=new Path();
			  p.moveTo(X, Y); 
			  p.lineTo(X + 30, Y + 12);
			  p.lineTo(X + 19, Y + 33);
			  p.lineTo(X - 23, Y + 30);
			  p.lineTo(X - 29, Y + 19);
			  p.lineTo(X - 33, Y - 12);
			  p.lineTo(X - 16, Y - 25);
			  p.lineTo(X + 12, Y - 34);
			  p.lineTo(X + 30, Y - 12);
			  p.lineTo(X + 30, Y + 12);

			return p ;
			
		}
		@Override
		public void setImageBitmap(Bitmap bitmap)
        {
            // The bitmap must not be null. The copy is mutable ARGB_8888, so it has an alpha
            // channel to erase and a Canvas can draw into it, and the caller's bitmap is left
            // unchanged.
            this.overlay = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            overlayCanvas = new Canvas(overlay);
            super.setImageBitmap(overlay);
		}
        @Override
        public void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            if(overlayCanvas == null || overlay == null)
            {
                Log.d("debug","overlayCanvas is null");

            }
            else
            {
                Log.d("Debug","inside");

                // Erasing writes into overlay, so cleared areas build up across draws. The touch is
                // in view coordinates, so the inverse of the image matrix maps the shape onto the
                // bitmap, and the overlay is drawn with that matrix, where super drew it.
                Matrix toBitmap = new Matrix();
                getImageMatrix().invert(toBitmap);
                Path bite = Octagon();
                bite.transform(toBitmap);
                overlayCanvas.drawPath(bite, pTouch);
                overlayCanvas.drawColor(Color.TRANSPARENT);
                canvas.drawBitmap(overlay,getImageMatrix(),null);

            }


        }

}

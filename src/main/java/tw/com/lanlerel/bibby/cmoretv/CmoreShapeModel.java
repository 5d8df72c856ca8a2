/*
 * Builds a solid, rounded, outlined GradientDrawable; the setters change the stored values, and
 * each setDrawable call makes a new drawable from them, so later setter calls leave drawables
 * already returned unchanged.
 */
package tw.com.lanlerel.bibby.cmoretv;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class CmoreShapeModel {
		/**
		 * Defaults give a black fill with a black 7-pixel outline and radius 20.
		 */
		int roundRadius = 20, strokeWidth = 7, strokeColor = Color.parseColor("#000000"),
				fillColor = Color.parseColor("#000000");
		GradientDrawable gd;

		public CmoreShapeModel(){
		}

		public void setRoundRadius(int roundRadius){
			this.roundRadius = roundRadius;
		}

		public void setStrokeWidth(int strokeWidth){
			this.strokeWidth = strokeWidth;
		}

		public void setStrokeColor(int strokeColor){ this.strokeColor = strokeColor;
		}

		public void setFillColor(int fillColor){
			this.fillColor = fillColor;
		}

		public GradientDrawable setDrawable(){
			// Both gradient stops are fillColor, so the fill is one flat color.
			gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {fillColor, fillColor});
			gd.setCornerRadius(roundRadius);
			gd.setStroke(strokeWidth, strokeColor);

			return gd;
		}

}

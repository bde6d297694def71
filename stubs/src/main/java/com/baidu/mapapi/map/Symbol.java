// Stand-in for the Baidu Map SDK's Symbol.
package com.baidu.mapapi.map;

public class Symbol {
	public Color pointColor;

	public void setPointSymbol(Color color) {
		pointColor = color;
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}

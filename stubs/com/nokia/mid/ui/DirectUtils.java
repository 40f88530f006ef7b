// Stand-in for the phone's Nokia UI API: fills polygons in a translucent colour, drawn as an RGB image.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils {
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int n, int argb) {
                int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
                for (int i = 0; i < n; i++) {
                    minX = Math.min(minX, xs[xOffset + i]);
                    maxX = Math.max(maxX, xs[xOffset + i]);
                    minY = Math.min(minY, ys[yOffset + i]);
                    maxY = Math.max(maxY, ys[yOffset + i]);
                }
                int w = maxX - minX, h = maxY - minY;
                if (w <= 0 || h <= 0) {
                    return;
                }
                int[] rgb = new int[w * h];
                for (int y = 0; y < h; y++) {
                    double py = minY + y + 0.5;
                    for (int x = 0; x < w; x++) {
                        double px = minX + x + 0.5;
                        boolean inside = false;
                        for (int i = 0, j = n - 1; i < n; j = i++) {
                            int xi = xs[xOffset + i], yi = ys[yOffset + i];
                            int xj = xs[xOffset + j], yj = ys[yOffset + j];
                            if ((yi > py) != (yj > py) && px < xi + (double) (xj - xi) * (py - yi) / (yj - yi)) {
                                inside = !inside;
                            }
                        }
                        if (inside) {
                            rgb[y * w + x] = argb;
                        }
                    }
                }
                g.drawImage(Image.createRGBImage(rgb, w, h, true), minX, minY, Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}

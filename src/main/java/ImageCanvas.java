/*
 * Shows one image at a given starting size, with optional lines of text drawn over it, and resizes
 * itself once the image's real dimensions are known. Each constructor registers the image with a
 * MediaTracker. Each paint asks the tracker to load the image, and if the measured width or height
 * differs from the stored one, the canvas takes it and has its parent container lay out again.
 * display opens a file from the configured home directory, or from the working directory when that
 * setting is empty, in a new 390 by 450 frame.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

class ImageCanvas extends Canvas {
	Container pappy;
	Image image;
	Dimension size;
	int w;
	int h;
	boolean trueSizeKnown = false;
	MediaTracker tracker;
	
	String legend[];
	Font font;
	Color color;
	int posnX, posnY;
	int incr = 15;

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public Dimension getMinimumSize() {
		return size;
	}

	public void paint(Graphics grafix) {
		if (image != null && ! trueSizeKnown) {
			// While the size is still unknown these return -1; passing this as observer lets AWT
			// repaint the canvas as more image data arrives.
			int ww = image.getWidth(this);
			int hh = image.getHeight(this);
			// Once the tracker reports everything loaded, later paints skip this whole size check.
			if (tracker.checkAll(true)) { // start loading and check whether it is complete
				trueSizeKnown = true;
				if (tracker.isErrorAny()) {
					System.err.println(BrowserOptions.messages.getString("ErrorLoadi")+" "+image);
				}
			}
			// If extant and different then use actual measurement
			if ((ww > 0 && w != ww) || ( hh > 0 && h != hh)) {
				// Only a positive measurement that differs replaces the stored size, so setSize
				// and validate let the layout follow the image.
				w = ww; h = hh;
				size = new Dimension(w, h);
				setSize(w, h);
				pappy.validate();
			}
		}

		{ // prompt for the real size and display
			image.getWidth(this);
			image.getHeight(this);
			grafix.drawImage(image, 0, 0, this);
			// The rectangle ends at w-1 and h-1 so the border stays inside the canvas.
			grafix.drawRect(0, 0, w-1, h-1);
		}

		// Draw the legend
		{
			int yposn = 0;
			int leng = 0;

			if (legend != null) {
				// This pass finds the longest line in characters and the total text height at incr
				// pixels per line.
				for (int iii = 0; iii < legend.length; iii ++) {
					if (leng < legend[iii].length())
						leng = legend[iii].length();
					yposn = yposn + incr;
				}
			}

			int xposn = 0;
			if (font != null)
				xposn = leng*(font.getSize()/4);

			// seed offset position
			int	posny = (h-yposn)/4;
			// With a 12-point font, a 10-character longest line and three lines at 15 pixels, the
			// text is 10*(12/4)=30 wide and 45 high, so on a 390 by 450 canvas it starts at
			// x=(390-30)/2=180 and y=(450-45)/4=101.
			int	posnx = (w-xposn)/2;
			
			if (legend != null) {
				grafix.setFont(font);
				grafix.setColor(color);
				// The first baseline starts at the computed offset and each later line moves down
				// by incr.
				yposn = posny;
				for (int iii = 0; iii < legend.length; iii ++) {
					grafix.drawString(legend[iii], posnx, yposn);
					yposn = yposn + incr;
				}
			}
		}
	}

	public ImageCanvas(Image image, Container pappy, int w, int h) {
		if (image == null) {
			System.err.println(BrowserOptions.messages.getString("CanvasGotI"));
			return;
		}
		this.image = image;
		this.pappy = pappy;
		this.w = w;
		this.h = h;
		// The image is tracked under id 0, and paint checks all ids at once.
		tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		size = new Dimension(this.w, this.h);
	}

	public ImageCanvas(Image image, Container pappy, int w, int h, String legend[], 
		Font font, Color color, int posnX, int posnY, int incr) {
		if (image == null) {
			System.err.println(BrowserOptions.messages.getString("CanvasGotI"));
			return;
		}
		this.legend = legend;
		this.font = font;
		this.color = color;
		this.posnX = posnX;
		this.posnY = posnY;
		this.incr = incr;

		this.image = image;
		this.pappy = pappy;
		this.w = w;
		this.h = h;
		tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		size = new Dimension(this.w, this.h);
	}

	static void display(String name) {
		Frame f = new Frame();
		Toolkit t = Toolkit.getDefaultToolkit();
		Image im = t.getImage((BrowserOptions.jigHome.equals("")?System.getProperty("user.dir"):BrowserOptions.jigHome)
		  +System.getProperty("file.separator")+name);
		ImageCanvas ic = new ImageCanvas(im, f, 390, 450);
		f.add(ic);
		f.pack();
		f.show();
	}

	public static void main(String args[]) {
		display(args[0]);	
	}
}

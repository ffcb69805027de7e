/*
 * Adapts one AWT component to the Printable interface so it prints on a single page. The component
 * is drawn at the imageable origin and shrunk uniformly to fit, never enlarged. Swing double
 * buffering is switched off while it draws and restored afterwards.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

public class ComponentPrintable implements Printable 
{ 
	private Component mComponent; 

	public ComponentPrintable(Component comp) 
	{ 
		mComponent = comp; 
	} 
	
	public int print(Graphics g, PageFormat pf, int pageIndex) 
	{ 
		// Only page 0 exists; any later index ends the job.
		if (pageIndex > 0) 
		{ 
			return NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) g; 
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		
		boolean wasBuffered = disableDoubleBuffering(mComponent);

		double xscale = pf.getImageableWidth () / mComponent.getWidth();
		double yscale = pf.getImageableHeight() / mComponent.getHeight();
		// Example: a 1000x500 component on a 500x700 area gives xscale 0.5 and yscale 1.4, so
		// scale 0.5 keeps the aspect ratio.
		double  scale = Math.min(xscale, yscale);

		// Never scale up
		if (scale > 1.0) scale = 1.0;

		g2d.scale(scale, scale);
		
		mComponent.print(g2d);
		
		restoreDoubleBuffering(mComponent, wasBuffered);

		return PAGE_EXISTS;
	} 
	
	private boolean disableDoubleBuffering(Component comp) 
	{
		if (!(comp instanceof JComponent)) 
		{ 
			return false; 
		} 
		JComponent jcomp = (JComponent) comp; 
		boolean wasBuffered = jcomp.isDoubleBuffered(); 
		jcomp.setDoubleBuffered(false); 

		return wasBuffered;
	}
	
	private void restoreDoubleBuffering(Component comp, boolean wasBuffered) 
	{ 
		if (comp instanceof JComponent) 
		{ 
			((JComponent) comp).setDoubleBuffered(wasBuffered); 
		} 
	} 
}

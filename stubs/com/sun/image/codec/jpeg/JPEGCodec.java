/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, retired from the JDK and
 * served by no registry. Only what WaterBalance calls: createJPEGEncoder(out),
 * whose encoder writes the image as JPEG with javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream dest)
	{
		return new JPEGImageEncoder()
		{
			public void encode(BufferedImage bi) throws IOException
			{
				ImageIO.write(bi, "jpeg", dest);
			}
		};
	}
}

/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, retired from the
 * JDK and served by no registry. Only what WaterBalance calls: encode(image).
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder
{
	/**
	 * Only encode(image); the JDK's interface also had parameter overloads.
	 */
	public void encode(BufferedImage bi) throws IOException;
}

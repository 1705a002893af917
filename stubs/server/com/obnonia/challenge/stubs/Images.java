package com.obnonia.challenge.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Part of the stub server standing in for the image hosts the app's data points at (product,
 * offer, recipe and avatar pictures, Kaltura thumbnails): small PNG images drawn on request.
 */
final class Images {

	private Images() {
	}

	/**
	 * A PNG of the given size in a colour taken from the name, so each picture looks different.
	 */
	static byte[] png(String name, int width, int height) {
		int w = Math.max(1, Math.min(width, 2000));
		int h = Math.max(1, Math.min(height, 2000));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		int hash = name.hashCode();
		g.setColor(new Color(64 + (hash & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + ((hash >> 16) & 0x7f)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static String typeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}

	static String extensionOf(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
	}
}

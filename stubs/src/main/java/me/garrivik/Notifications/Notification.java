// Stand-in for the Notifications plug-in's Notification: a title over two coloured lines.
package me.garrivik.Notifications;

import java.awt.Color;

public class Notification {
	public static int defaultWidth = 200;

	private final String title;
	private final String firstLine;
	private final String secondLine;
	private Color firstLineColor = Color.WHITE;
	private Color secondLineColor = Color.WHITE;
	private int width = defaultWidth;

	public Notification(String title, String firstLine, String secondLine) {
		this.title = title;
		this.firstLine = firstLine;
		this.secondLine = secondLine;
	}

	public void setFirstLineColor(Color color) {
		firstLineColor = color;
	}

	public void setSecondLineColor(Color color) {
		secondLineColor = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	String[] getLines() {
		return new String[] {title + " (" + width + " wide)", firstLine + " (" + hex(firstLineColor) + ")",
				secondLine + " (" + hex(secondLineColor) + ")"};
	}

	private static String hex(Color color) {
		return String.format("#%06x", color.getRGB() & 0xffffff);
	}
}

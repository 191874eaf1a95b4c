/*
 * Contract for objects written out as text through export and given text through fetch.
 */
package me.garrivik.MoreProtect;

public interface Exportable {
	public String export();
	public void fetch(String input);
}

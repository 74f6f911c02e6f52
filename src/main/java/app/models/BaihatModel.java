/*
 * Minimal song record holding only a package-private name.
 */
package app.models;

public class BaihatModel {
	String name;
}

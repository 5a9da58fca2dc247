/*
 * The caller passes it to the decoder and reads the resulting text from it afterwards.
 */
package com.example.appmanager;

/**
 * Holds the text form of a decoded binary AndroidManifest.xml. BinaryManifestDecoder fills xml;
 * it stays null until a decode succeeds.
 */
public final class ManifestInfo {
	public String xml;

	public ManifestInfo() {

	}
}

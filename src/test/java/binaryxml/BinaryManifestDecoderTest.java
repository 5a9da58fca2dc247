/*
 * Builds real APKs through testsupport.Device, extracts their compiled AndroidManifest.xml and
 * checks the decoder's text. The checks cover the package, the version fields, install location as
 * a number, nesting with indentation and escaping. They also check that bad input throws
 * IOException and leaves info.xml unset.
 */
package binaryxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.example.appmanager.ManifestInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Device;

public class BinaryManifestDecoderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsPackageVersionsAndInstallLocationOfAaptBuiltManifests() throws Exception {
		// Listed in order, so index i is also the installLocation number expected below.
		String[] locations = { "auto", "internalOnly", "preferExternal" };
		for (int i = 0; i < locations.length; i++) {
			ManifestInfo info = new ManifestInfo();
			String xml = new BinaryManifestDecoder(info).decode(manifest("a.b" + i, 10 + i, "1." + i, locations[i]));
			assertEquals(xml, info.xml);
			assertTrue(xml, xml.startsWith("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""));
			assertTrue(xml, xml.contains(" package=\"a.b" + i + "\""));
			assertTrue(xml, xml.contains(" android:versionCode=\"" + (10 + i) + "\""));
			assertTrue(xml, xml.contains(" android:versionName=\"1." + i + "\""));
			assertTrue(xml, xml.contains(" android:installLocation=\"" + i + "\""));
			// Pins the exact layout: a two-space indent for the child element and each closing tag
			// on its own line.
			assertTrue(xml, xml.contains("\n  <application android:label=\"a.b" + i + "\">\n  </application>\n</manifest>\n"));
		}
	}

	@Test
	public void aManifestWithoutInstallLocationHasNoSuchAttributeAndQuotesAreEscaped() throws Exception {
		String xml = new BinaryManifestDecoder(new ManifestInfo())
				.decode(manifest("c.d", 3, "2.0 &quot;\u03b2&quot; &lt;rc&gt;", null));
		assertTrue(xml, xml.contains(" android:versionCode=\"3\""));
		// Since escape() turns every & into &amp;, this text can appear only if the decoded value
		// holds the plain quotes, beta and angle brackets.
		assertTrue(xml, xml.contains(" android:versionName=\"2.0 &quot;\u03b2&quot; &lt;rc&gt;\""));
		// Without an install location, the attribute is not written at all.
		assertFalse(xml, xml.contains("installLocation"));
	}

	@Test
	public void textOrCutOffBytesAreRejectedAndLeaveNoText() throws Exception {
		byte[] binary = manifest("e.f", 1, "1", "auto");
		// Plain text fails the header check, and half of a real manifest fails once a chunk runs
		// past the end.
		for (byte[] bytes : new byte[][] { "<manifest package=\"e.f\"/>".getBytes(), Arrays.copyOf(binary, binary.length / 2) }) {
			ManifestInfo info = new ManifestInfo();
			try {
				new BinaryManifestDecoder(info).decode(bytes);
				fail();
			} catch (IOException expected) {
				// info.xml is assigned only after a successful decode, so it must still be null.
				assertNull(info.xml);
			}
		}
	}

	private byte[] manifest(String pkg, int versionCode, String versionName, String installLocation) throws Exception {
		File apk = Device.buildApk(new File(tmp.getRoot(), pkg + ".apk"), pkg, versionCode, versionName, installLocation);
		try (ZipFile zip = new ZipFile(apk)) {
			// Returns the raw bytes of the compiled manifest entry; try-with-resources closes the
			// zip.
			return zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes();
		}
	}
}

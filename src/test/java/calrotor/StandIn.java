package calrotor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Plugs and unplugs stand-in devices (stubs/) by rewriting the file they are listed in.
 */
public class StandIn {

	private static Path file;

	/**
	 * Each argument is one device line, e.g. "3 532132"; none unplugs everything.
	 */
	public static void plug(String... devices) {
		try {
			if (file == null) {
				file = Files.createTempFile("standin", ".txt");
				System.setProperty("hidapi.standin.devices", file.toString());
			}
			Files.write(file, String.join("\n", devices).getBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

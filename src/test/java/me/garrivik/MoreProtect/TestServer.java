package me.garrivik.MoreProtect;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The stand-in server with the plug-in loaded from the build's classes and plugin.yml, run in
 * surefire's working directory under target/.
 */
final class TestServer {
	static final Path FOLDER = Paths.get("plugins/MoreProtect");

	private final List<String> out = new ArrayList<String>();
	private final StandInServer server = new StandInServer(out::add);
	private int read = 0;

	/**
	 * Starts on the files that plugins/ holds now; with names the stand-in plug-ins to enable.
	 */
	TestServer(String... with) throws Exception {
		server.start(Arrays.asList(with), new File(System.getProperty("plugin.classes")));
	}

	/**
	 * Empties plugins/, writes the given configuration lines into plugins/MoreProtect if any, and
	 * starts.
	 */
	static TestServer fresh(List<String> configuration, String... with) throws Exception {
		if (Files.exists(Paths.get("plugins"))) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		if (!configuration.isEmpty()) {
			Files.createDirectories(FOLDER);
			Files.write(FOLDER.resolve("configuration.txt"), configuration);
		}
		return new TestServer(with);
	}

	static TestServer fresh(String... with) throws Exception {
		return fresh(new ArrayList<String>(), with);
	}

	/**
	 * Runs console lines and returns what the server printed since the last call, or since it
	 * started.
	 */
	List<String> run(String... lines) {
		for (String line : lines) {
			server.line(line);
		}
		List<String> printed = new ArrayList<String>(out.subList(read, out.size()));
		read = out.size();
		return printed;
	}

	static List<String> file(String name) throws IOException {
		return Files.readAllLines(FOLDER.resolve(name));
	}

	/**
	 * Asserts that the expected lines stand in the output in this order, with any lines between.
	 */
	static void assertInOrder(List<String> output, String... expected) {
		int at = 0;
		for (String line : output) {
			if (at < expected.length && line.equals(expected[at])) {
				at++;
			}
		}
		if (at < expected.length) {
			fail("'" + expected[at] + "' is missing, or out of order, in:\n" + String.join("\n", output));
		}
	}
}

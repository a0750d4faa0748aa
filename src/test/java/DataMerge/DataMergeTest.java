/*
 * Integration tests that publish one branch of four files into a shared server folder once, then
 * launch each DataMerge tool as a separate process and check its output, its exit status and which
 * files land in the per-test FSourceClone folder. The helper run points the BITBUCKET variable at
 * that server folder for every process and fails the test on an unexpected exit code, while
 * fetched lists what a tool cloned, ignoring .git.
 */
package DataMerge;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs each tool as stubs/windows.sh starts it, against a stand-in server holding one published branch.
class DataMergeTest
{
	static final String FOLDER = "GB/DHS_RoadRunners/FrameworkTemplate-Mobile";
	/**
	 * Made absolute because run starts each process in another working directory, where a relative
	 * stubs path would not resolve.
	 */
	static final String STUBS = Path.of("stubs").toAbsolutePath() + "/";
	static final String[] ARGS = {"AgileTestProjects", "feature/MulOR", "Properties_Mobile.xlsx", FOLDER};
	/**
	 * Static, so the branch that publish creates once is shared by every test, while work is a
	 * fresh folder for each test.
	 */
	@TempDir static Path server;
	@TempDir Path work;

	@BeforeAll
	static void publish() throws Exception
	{
		Path branch = Files.createDirectory(server.resolve("branch"));
		for (String file : List.of("src/test/resources/Data/Properties_Mobile.xlsx", "src/test/resources/OR/Home.xlsx", "src/test/java/Data/Data.java", "pom.xml"))
		{
			Path path = branch.resolve(FOLDER + "/" + file);
			Files.createDirectories(path.getParent());
			Files.writeString(path, file);
		}
		// Publishes under ARGS[0] and ARGS[1], the same first two values the later tests hand to
		// the tools.
		run(server, STUBS + "bitbucket.sh", ARGS[0], ARGS[1], branch.toString());
	}

	static String run(Path dir, String... command) throws Exception
	{
		return run(0, dir, command);
	}

	static String run(int status, Path dir, String... command) throws Exception
	{
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		builder.environment().put("BITBUCKET", server.resolve("bitbucket").toString());
		Process process = builder.start();
		// Reads all output before waitFor so a full pipe cannot stall the child; stderr is merged
		// in and becomes the failure message on a wrong status.
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(status, process.waitFor(), out);
		return out;
	}

	Set<String> fetched() throws Exception
	{
		Path clone = work.resolve("FSourceClone");
		try (Stream<Path> files = Files.walk(clone))
		{
			// Paths are relative to the clone, so expected entries start with FOLDER; if no clone
			// exists, Files.walk throws.
			return files.filter(Files::isRegularFile).map(f -> clone.relativize(f).toString())
				.filter(f -> !f.startsWith(".git/")).collect(Collectors.toSet());
		}
	}

	@Test
	void dataMergeCucumberFetchesResourcesData() throws Exception
	{
		assertEquals("Done\n", run(work, STUBS + "windows.sh", "DataMerge.DataMergeCucumber"));
		assertEquals(Set.of(FOLDER + "/src/test/resources/Data/Properties_Mobile.xlsx"), fetched());
	}

	@Test
	void dataMerge2PrintsItsArgumentsAndFetchesJavaData() throws Exception
	{
		assertEquals(String.join("\n", ARGS) + "\nDone\n", run(work, STUBS + "windows.sh", "DataMerge.DataMerge_2", ARGS[0], ARGS[1], ARGS[2], ARGS[3]));
		assertEquals(Set.of(FOLDER + "/src/test/java/Data/Data.java"), fetched());
	}

	@Test
	void orMergeCucumberFetchesResourcesOR() throws Exception
	{
		run(work, STUBS + "windows.sh", "DataMerge.ORMergeCucumber", ARGS[0], ARGS[1], ARGS[2], ARGS[3]);
		assertEquals(Set.of(FOLDER + "/src/test/resources/OR/Home.xlsx"), fetched());
	}

	@Test
	void withNoGitShellAToolReportsTheProblemAndFetchesNothing() throws Exception
	{
		// Starts the class directly instead of through windows.sh, with a Windows-style user.home,
		// and expects exit status 1.
		String out = run(1, work, "java", "-Duser.home=C:\\Users\\tester", "-cp", Path.of("target/classes").toAbsolutePath().toString(), "DataMerge.DataMergeCucumber");
		assertTrue(out.endsWith("Some problem occured while performing operation.\n"), out);
		assertFalse(Files.exists(work.resolve("FSourceClone")));
	}
}

/*
 * Tests ACRepository end to end on a TestProject in a temporary folder. They cover reading and
 * re-reading the repository file, the advice and join point markers it sets, listener calls, the
 * crosscutting model trees and the lookup queries. Two helpers turn markers and model trees into
 * sorted strings. That lets each test check a whole result with one assertEquals, whatever order
 * the repository returns things in.
 */
package org.solsarix.acdt.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.solsarix.acdt.core.elements.ACJoinpoint;
import org.solsarix.acdt.core.elements.ACRefAdvice;
import org.solsarix.acdt.core.elements.ACRefTUnit;
import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.core.elements.IACReference;
import org.solsarix.acdt.core.internal.ACRepository;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ACRepositoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String markers(IProject project, String file, String type) throws Exception {
		IMarker[] markers = project.getFile(file).findMarkers(type, false, IResource.DEPTH_ZERO);
		List<String> lines = new ArrayList<>();
		for (IMarker m : markers)
			lines.add(m.getAttribute(IMarker.LINE_NUMBER, -1) + ":"
				+ m.getAttribute(IMarker.MESSAGE, String.valueOf(m.getAttribute("attribute_ADVICE_ID", -1))));
		// The sort compares strings, so "10:4" comes before "3:0".
		lines.sort(null);
		return lines.toString();
	}

	/**
	 * A leaf, or a parent with no children, prints as its name alone. A parent prints as its name
	 * followed by the sorted list of its children's trees, e.g. "Root[main.cc[...]]".
	 */
	static String tree(IACReference node) {
		if (!(node instanceof ACReferenceParent) || ((ACReferenceParent) node).getChildren().length == 0)
			return node.getName();
		List<String> children = new ArrayList<>();
		for (IACReference child : ((ACReferenceParent) node).getChildren())
			children.add(tree(child));
		children.sort(null);
		return node.getName() + children;
	}

	@Test
	public void openingSetsMarkersAtAdviceAndJoinpoints() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		assertTrue(repo.isUseSolsaRix());
		// Advice markers carry the advice id. Join point markers carry a message that names the
		// aspects whose advice matches there.
		assertEquals("[10:4, 3:0, 7:1]", markers(p.project, "aspects/trace.ah", "org.eclipse.cdt.core.advice"));
		assertEquals("[2:Aspect: Trace, AbstractLog, 6:Aspect: Trace, 8:Aspect: Trace, ConcreteLog]",
			markers(p.project, "src/main.cc", "org.eclipse.cdt.core.joinpoint"));
	}

	@Test
	public void missingOrMalformedRepositoryGivesNoSupport() throws Exception {
		// One project points its repository path at a file that does not exist. The other has a
		// repository that is cut off before its closing tags.
		TestProject missing = new TestProject(tmp.getRoot());
		missing.project.setPersistentProperty(ACStatics.REPO_PATH_PROP, missing.dir + "/nothing.acp");
		TestProject malformed = new TestProject(tmp.getRoot());
		malformed.write("repo.acp", "<repository><file id=\"0\" name=\"src/main.cc\">");
		for (TestProject p : Arrays.asList(missing, malformed)) {
			assertFalse(p.repository().isUseSolsaRix());
			assertEquals("[]", markers(p.project, "src/main.cc", "org.eclipse.cdt.core.joinpoint"));
			assertEquals("[]", markers(p.project, "aspects/trace.ah", "org.eclipse.cdt.core.advice"));
		}
	}

	@Test
	public void updateRepositoryRereadsAndTellsListeners() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		List<IProject> told = new ArrayList<>();
		repo.registerRepoListener(told::add);
		p.write("repo.acp", TestProject.repository(TestProject.HELLO_EXEC));
		assertTrue(repo.updateRepository());
		// Each successful update tells every listener once and passes the project.
		assertEquals(Arrays.asList(p.project), told);
		assertEquals("[2:Aspect: Trace, AbstractLog]", markers(p.project, "src/main.cc", "org.eclipse.cdt.core.joinpoint"));

		p.write("repo.acp", TestProject.repository(""));
		assertTrue(repo.updateRepository());
		// A repository with no join points clears the join point markers but keeps the advice
		// markers.
		assertEquals("lost its last join point", "[]", markers(p.project, "src/main.cc", "org.eclipse.cdt.core.joinpoint"));
		assertEquals("[10:4, 3:0, 7:1]", markers(p.project, "aspects/trace.ah", "org.eclipse.cdt.core.advice"));

		// A malformed repository makes the update fail. No listener is told, so the count stays at
		// 2, and the advice markers are removed as well.
		p.write("repo.acp", "<repository>");
		assertFalse(repo.updateRepository());
		assertEquals(2, told.size());
		assertEquals("[]", markers(p.project, "aspects/trace.ah", "org.eclipse.cdt.core.advice"));
	}

	@Test
	public void removeACppSupportRemovesMarkersOnce() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		List<IProject> told = new ArrayList<>();
		repo.registerRepoListener(told::add);
		// Removing support tells the listeners once. A second call returns false. It returns true
		// again only after an update has set the markers anew.
		assertTrue("markers were set by opening", repo.removeACppSupport());
		assertFalse(repo.isUseSolsaRix());
		assertEquals("[]", markers(p.project, "src/main.cc", "org.eclipse.cdt.core.joinpoint"));
		assertEquals("[]", markers(p.project, "aspects/trace.ah", "org.eclipse.cdt.core.advice"));
		assertEquals(1, told.size());
		assertFalse(repo.removeACppSupport());
		assertTrue(repo.updateRepository());
		assertTrue(repo.removeACppSupport());
	}

	@Test
	public void buildACModelOfAspectFileAndTranslationUnit() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		IResource log = p.project.getFile("aspects/log.ah");
		ACReferenceParent model = repo.buildACModel(log);
		// In an aspect file the tree runs aspect, advice, "advises", and then each join point
		// prefixed with the name of the aspect that matched it.
		assertEquals("Root[AbstractLog[before advice (line 3)[advises[AbstractLog: void hello(int), ConcreteLog: void hello(int)]]]]",
			tree(model));
		// The model is cached per resource and is rebuilt only after the cache is cleared.
		assertSame(model, repo.buildACModel(log));
		repo.clearModelBuilderCache();
		assertNotSame(model, repo.buildACModel(log));

		ACReferenceParent unit = repo.buildACModel(p.project.getFile("src/main.cc"));
		// In a translation unit the tree runs unit, join point, "matched by", and then each advice
		// prefixed with its aspect. The two hello entries are different join points with the same
		// signature.
		assertEquals("Root[main.cc[int main()[matched by[Trace: before advice (line 3)]], "
			+ "void hello(int)[matched by[AbstractLog: before advice (line 3), Trace: before advice (line 3)]], "
			+ "void hello(int)[matched by[ConcreteLog: before advice (line 3), Trace: after advice (line 7)]]]]", tree(unit));
		ACRefTUnit tunit = (ACRefTUnit) unit.getChildren()[0];
		// The unit keeps the file's location in the file system, while its join points carry
		// markers on the project's resource.
		assertEquals(p.location("src/main.cc"), tunit.getLocation());
		ACJoinpoint jp = (ACJoinpoint) tunit.getChildren()[0];
		assertEquals("src/main.cc", jp.getMarker().getResource().getProjectRelativePath().toString());
	}

	@Test
	public void adviceOfFileWithoutAspectsStandsUnderAbstractAspect() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		p.write("aspects/extra.ah", "// more\nadvice \"% main()\" : after() {}\n");
		// The insert goes in front of the existing advice 4 element. It adds file 3, an after
		// advice of aspect 0 in that file and an exec join point matched only by that advice.
		p.write("repo.acp", TestProject.repository(TestProject.MAIN_EXEC).replace("<advice id=\"4\"",
			"<file id=\"3\" name=\"aspects/extra.ah\"/><advice id=\"5\" type=\"after\" aspect=\"0\" file=\"3\" line=\"2\" lines=\"1\"/>"
			+ "<joinpoint id=\"4\" type=\"exec\" signature=\"int main()\" file=\"0\" line=\"6\" advice=\"5\"/><advice id=\"4\""));
		ACRepository repo = p.repository();
		// extra.ah declares no aspect of its own, so its advice is grouped under "abstract aspect"
		// and the join point is shown without an aspect prefix.
		assertEquals("Root[abstract aspect[after advice (line 2)[advises[int main()]]]]",
			tree(repo.buildACModel(p.project.getFile("aspects/extra.ah"))));
	}

	@Test
	public void queriesOfFilesAndAdvices() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		// The file name is longer than the project directory path but does not start with it, so
		// FileInfo keeps it unchanged and the lookup by that name finds id 3.
		String longName = "/src/" + "n".repeat(p.dir.getPath().length()) + ".cc";
		p.write("repo.acp", TestProject.REPO.replace("<aspect id=\"0\"", "<file id=\"3\" name=\"" + longName + "\"/><aspect id=\"0\""));
		ACRepository repo = p.repository();
		assertEquals("name without the project location", Integer.valueOf(3),
			repo.getACParser().getCorrelationProvider().getFileId(longName));
		String main = p.location("src/main.cc"), log = p.location("aspects/log.ah"), trace = p.location("aspects/trace.ah");
		assertEquals(3, repo.getJoinpointsInFile(main).length);
		// A file the repository does not know gives an empty array, not null.
		assertEquals(0, repo.getJoinpointsInFile(p.location("src/unknown.cc")).length);

		List<String> jps = new ArrayList<>();
		for (IJoinpointData jp : repo.getJoinpointsOfAdvice(0, log))
			jps.add(jp.getSignature() + "@" + jp.getLine());
		assertEquals(Arrays.asList("AbstractLog: void hello(int)@2", "ConcreteLog: void hello(int)@8"), jps);
		assertEquals("void hello(int)", repo.getJoinpointsOfAdvice(1, trace)[0].getSignature());
		// Index 3 is past the three advices of trace.ah, so the query gives null.
		assertNull(repo.getJoinpointsOfAdvice(3, trace));

		assertTrue(repo.isAspectFile(trace));
		assertFalse(repo.isAspectFile(main));

		Vector advices = repo.getAdvicesOfFile(trace);
		assertEquals(3, advices.size());
		// The code is the advice's source lines, each ending with a newline.
		assertEquals("  advice call(\"% hello(...)\") : after() {\n    printf(\"leave\\n\");\n  }\n",
			repo.getCodeOfAdvice((AdviceInfo) advices.get(1)));
		assertEquals("", repo.getCodeOfAdvice(null));
	}
}

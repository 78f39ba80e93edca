/*
 * Tests the breakpoint queries and the comparison with a prior repository on a TestProject. Query
 * lets each repository call be passed as a lambda. The locations helper joins the index-aligned
 * resource and location lists into sorted "file:location" strings. In the result, "main.cc:8" is
 * the line of a call join point and "main.cc:main()" is the function of an exec join point.
 */
package org.solsarix.acdt.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.solsarix.acdt.core.elements.ACRefAdvice;
import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.core.elements.IACReference;
import org.solsarix.acdt.core.internal.ACRepository;
import org.solsarix.acdt.core.internal.ComparisonProvider;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.JoinpointInfo;
import org.eclipse.core.resources.IResource;

public class BreakpointAndComparisonTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An exec join point matched by advice 0. It is put only into the prior repository, so the
	 * comparison reports its relation as removed.
	 */
	static final String BYE = "<joinpoint id=\"7\" type=\"exec\" signature=\"void bye()\" file=\"0\" line=\"5\" advice=\"0\"/>";

	interface Query {
		void run(List resources, List locations);
	}

	static String locations(Query query) {
		List resources = new ArrayList(), locations = new ArrayList();
		query.run(resources, locations);
		List<String> result = new ArrayList<>();
		for (int i = 0; i < resources.size(); i++)
			result.add(((IResource) resources.get(i)).getName() + ":" + locations.get(i));
		result.sort(null);
		return result.toString();
	}

	@Test
	public void breakpointLocationsSkipStaticAdviceAndFakeJoinpoints() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		assertEquals("[main.cc:8, main.cc:hello(int), main.cc:main()]",
			locations((r, l) -> repo.getBreakpointInfoForAffectedJPs("Trace", r, l)));
		assertEquals("[trace.ah:3, trace.ah:7]", locations((r, l) -> repo.getBreakpointInfoForAdvDeclarations("Trace", r, l)));
		assertEquals("[]", locations((r, l) -> repo.getBreakpointInfoForAdvDeclarations("Nothing", r, l)));
		assertEquals("[main.cc:8, main.cc:hello(int), main.cc:main()]",
			locations((r, l) -> repo.getBreakpointInfoForTUnit(p.location("src/main.cc"), r, l)));
		AdviceInfo before = repo.getACParser().getAdvice(0), intro = repo.getACParser().getAdvice(4);
		assertEquals("[main.cc:hello(int), main.cc:main()]", locations((r, l) -> repo.getBreakpointInfoForAdvice(before, r, l)));
		// Advice 4 yields no location, and neither does join point 3.
		assertEquals("[]", locations((r, l) -> repo.getBreakpointInfoForAdvice(intro, r, l)));
		JoinpointInfo call = repo.getACParser().getJoinpoint(1), fake = repo.getACParser().getJoinpoint(3);
		assertEquals("[main.cc:8]", locations((r, l) -> repo.getBreakpointInfoForJoinpoint(call, r, l)));
		assertEquals("[]", locations((r, l) -> repo.getBreakpointInfoForJoinpoint(fake, r, l)));
	}

	@Test
	public void joinpointWithoutFileLosesOnlyItsOwnBreakpoint() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		// Join point 0 points at file 9, which the repository does not list.
		p.write("repo.acp", TestProject.repository(
			"<joinpoint id=\"0\" type=\"exec\" signature=\"void gone()\" file=\"9\" line=\"1\" advice=\"0\"/>" + TestProject.MAIN_EXEC));
		ACRepository repo = p.repository();
		AdviceInfo before = repo.getACParser().getAdvice(0);
		// Only that join point is dropped, and advice 0 still gets a location for main().
		assertEquals("[main.cc:main()]", locations((r, l) -> repo.getBreakpointInfoForAdvice(before, r, l)));
	}

	@Test
	public void comparisonWithLastRepositoryShowsAddedAndRemovedRelations() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		// The last build's repository lacks the main() join point and has bye(). Enabling
		// therefore succeeds, and the comparison shows one added and one removed relation.
		p.write(".last-repo.acp", TestProject.repository(TestProject.HELLO_EXEC + TestProject.HELLO_CALL + BYE));
		ACRepository repo = p.repository();
		assertTrue(repo.setComparisonProviderEnabled(true));
		// The global view adds the comparison node above the unit.
		repo.setModelBuilderGlobalViewProperty(true);

		ACReferenceParent unit = repo.buildACModel(p.project.getFile("src/main.cc"));
		assertEquals("Root[Global Crosscutting Comparison[Added Relations[Trace: before advice -> int main()], "
			+ "Removed Relations[Trace: before advice -> void bye()]], main.cc[Removed Joinpoints[Trace: before advice -> void bye()], "
			+ "int main()[matched by[Trace: before advice (line 3)]], "
			+ "void hello(int)[matched by[AbstractLog: before advice (line 3), Trace: before advice (line 3)]], "
			+ "void hello(int)[matched by[ConcreteLog: before advice (line 3), Trace: after advice (line 7)]]]]",
			ACRepositoryTest.tree(unit));
		// Only main() is marked added. Its sibling join points keep the unchanged state.
		for (IACReference jp : ((ACReferenceParent) unit.getChildren()[0]).getChildren())
			assertEquals(jp.getName(), jp.getName().equals("int main()"), jp.getACElementState().isAdded());

		ACReferenceParent aspect = repo.buildACModel(p.project.getFile("aspects/trace.ah"));
		assertTrue(ACRepositoryTest.tree(aspect).contains("Removed Advices[Trace: before advice -> void bye()]"));
		for (IACReference advice : ((ACReferenceParent) aspect.getChildren()[0]).getChildren())
			assertEquals(advice.getName(), ((ACRefAdvice) advice).getAdviceInfo().getLine() == 3,
				advice.getACElementState().isChanged());

		ComparisonProvider comparison = repo.getComparisonProvider();
		comparison.setPriorProjectRepository(null);
		// With no prior repository set, the prior relation query gives an empty array.
		assertEquals("no prior repository read", 0, comparison.getPriorJoinpointRelations(p.location("src/main.cc")).length);
	}

	@Test
	public void comparisonNeedsAReadablePriorRepository() throws Exception {
		TestProject p = new TestProject(tmp.getRoot());
		ACRepository repo = p.repository();
		// This project has no last-build repository, so enabling fails and comparison stays off.
		assertFalse(repo.setComparisonProviderEnabled(true));
		assertFalse(repo.isComparisonProviderEnabled());

		p.write("old.acp", TestProject.REPO);
		// Setting the last-build flag to "false" makes the provider read the prior repository from
		// the given path instead. That file is a copy of the current repository, so the comparison
		// finds no differences.
		p.project.setPersistentProperty(ACStatics.REPO_LAST_BUILD_PROP, "false");
		p.project.setPersistentProperty(ACStatics.REPO_PRIOR_PATH_PROP, p.dir + "/old.acp");
		assertTrue(repo.setComparisonProviderEnabled(true));
		repo.setModelBuilderGlobalViewProperty(true);
		assertTrue(ACRepositoryTest.tree(repo.buildACModel(p.project.getFile("src/main.cc")))
			.contains("Global Crosscutting Comparison[No Differences]"));
	}
}

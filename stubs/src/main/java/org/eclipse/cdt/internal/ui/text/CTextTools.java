/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

/** Sets up C documents: partitions for comments, strings and characters. */
public class CTextTools {
	public static final String C_MULTI_LINE_COMMENT = "__c_multiline_comment";
	public static final String C_SINGLE_LINE_COMMENT = "__c_singleline_comment";
	public static final String C_STRING = "__c_string";
	public static final String C_CHARACTER = "__c_character";
	public static final String[] PARTITION_TYPES = { C_MULTI_LINE_COMMENT, C_SINGLE_LINE_COMMENT, C_STRING, C_CHARACTER };

	public void setupCDocument(IDocument document) {
		RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		scanner.setPredicateRules(new IPredicateRule[] {
				new EndOfLineRule("//", new Token(C_SINGLE_LINE_COMMENT)),
				new MultiLineRule("/*", "*/", new Token(C_MULTI_LINE_COMMENT), (char) 0, true),
				new SingleLineRule("\"", "\"", new Token(C_STRING), '\\'),
				new SingleLineRule("'", "'", new Token(C_CHARACTER), '\\') });
		IDocumentPartitioner partitioner = new FastPartitioner(scanner, PARTITION_TYPES);
		partitioner.connect(document);
		// The partitioner goes in as the default partitioning; CDT installs it under its own C
		// partitioning and also splits out preprocessor partitions, which this stub leaves as
		// default content.
		document.setDocumentPartitioner(partitioner);
	}
}

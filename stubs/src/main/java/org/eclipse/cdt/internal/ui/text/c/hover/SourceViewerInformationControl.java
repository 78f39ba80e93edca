/* Stand-in for the CDT UI (org.eclipse.cdt.ui): called members only. */
package org.eclipse.cdt.internal.ui.text.c.hover;

import org.eclipse.cdt.internal.ui.text.CSourceViewerConfiguration;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;

/** A popup shell showing C source in a read-only source viewer. */
public class SourceViewerInformationControl implements IInformationControl {
	private final Shell shell;
	private final SourceViewer viewer;
	private int maxWidth = SWT.DEFAULT;
	private int maxHeight = SWT.DEFAULT;

	public SourceViewerInformationControl(Shell parent, int shellStyle, int style) {
		shell = new Shell(parent, SWT.ON_TOP | shellStyle);
		shell.setLayout(new FillLayout());
		viewer = new SourceViewer(shell, null, null, false, style | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.configure(new CSourceViewerConfiguration(CUIPlugin.getDefault().getTextTools(), null));
		viewer.setEditable(false);
	}

	public void setInformation(String content) {
		IDocument document = new Document(content);
		CUIPlugin.getDefault().getTextTools().setupCDocument(document);
		viewer.setInput(document);
	}

	public void setSizeConstraints(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public Point computeSizeHint() {
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (maxWidth != SWT.DEFAULT)
			size.x = Math.min(size.x, maxWidth);
		if (maxHeight != SWT.DEFAULT)
			size.y = Math.min(size.y, maxHeight);
		return size;
	}

	public void setVisible(boolean visible) {
		shell.setVisible(visible);
	}

	public void setSize(int width, int height) {
		shell.setSize(width, height);
	}

	public void setLocation(Point location) {
		shell.setLocation(location);
	}

	public void dispose() {
		shell.dispose();
	}

	public void addDisposeListener(DisposeListener listener) {
		shell.addDisposeListener(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		shell.removeDisposeListener(listener);
	}

	public void setForegroundColor(Color foreground) {
		viewer.getTextWidget().setForeground(foreground);
	}

	public void setBackgroundColor(Color background) {
		viewer.getTextWidget().setBackground(background);
	}

	public boolean isFocusControl() {
		return viewer.getTextWidget().isFocusControl();
	}

	public void setFocus() {
		viewer.getTextWidget().setFocus();
	}

	public void addFocusListener(FocusListener listener) {
		viewer.getTextWidget().addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		viewer.getTextWidget().removeFocusListener(listener);
	}
}

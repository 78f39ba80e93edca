/*
 * A workbench view that mirrors whichever C editor is active, showing the crosscutting model of
 * that editor's translation unit as a tree. When a C editor becomes active with a new input
 * element, setCrossViewInput fetches the project's repository, registers the view as its listener,
 * builds the model and sets it as the tree input. Later repository updates come back through
 * repositoryUpdated, which rebuilds from the same stored input. The selection decides which
 * actions are enabled and which advice code is shown. The breakpoint actions ask the repository
 * for paired lists of resources and locations, then create or remove CDT breakpoints, skipping
 * those that already exist. State shared between methods is currentCEditorInput, acRepo, the two
 * mode flags and removeableBP; the existence checks write removeableBP, and the removal step reads
 * it right afterwards.
 */
package org.solsarix.acdt.ui.views;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.solsarix.acdt.core.ACDTCorePlugin;
import org.solsarix.acdt.core.IACRepository;
import org.solsarix.acdt.core.IRepositoryListener;
import org.solsarix.acdt.core.elements.ACJoinpoint;
import org.solsarix.acdt.core.elements.ACRefAdvice;
import org.solsarix.acdt.core.elements.ACRefAspect;
import org.solsarix.acdt.core.elements.ACRefTUnit;
import org.solsarix.acdt.core.elements.ACReferenceObject;
import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.ui.AcdtUIPlugin;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.debug.core.CDIDebugModel;
import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.cdt.debug.internal.core.breakpoints.CBreakpoint;
import org.eclipse.cdt.internal.ui.CPluginImages;
import org.eclipse.cdt.internal.ui.editor.CEditor;
import org.eclipse.cdt.internal.ui.editor.LexicalSortingAction;
import org.eclipse.cdt.internal.ui.text.CSourceViewerConfiguration;
import org.eclipse.cdt.internal.ui.text.c.hover.SourceViewerInformationControl;
import org.eclipse.cdt.internal.ui.viewsupport.DecoratingCLabelProvider;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view that shows the crosscutting references (aspects, advice,
 * join points, translation units) of the translation unit opened in the
 * active C editor. The model is fetched from the project's AC repository.
 * <p>
 * The view offers actions for setting and removing breakpoints at join
 * points, a comparison mode and an optional advice source viewer.
 * </p>
 */

public class CrossReferencesView extends ViewPart implements IPartListener,
		ISelectionChangedListener, HelpListener, IRepositoryListener {
	
	/**
	 * All non-fatal failures in the view are logged through this logger and then swallowed, so a
	 * failing action leaves the view as it was instead of throwing into the workbench.
	 */
	static private Logger _logger = Logger.getLogger(CrossReferencesView.class.getName());
	
	private DrillDownAdapter drillDownAdapter;
	private Action collapseAllAction;
	private Action expandAllAction;
	private Action doubleClickAction;
	private Action setBreakpointAction;
	private Action removeBreakpointAction;
	private Action comparisonAction;
	private Action sourceViewerAction;	/** toolbar action that, when fired, enables and disables the advice
                                           source-code viewer */
	private Action lexSortingAction;	/** toolbar action that, when activated enables the lexical sorting
                                           of nodes in the tree viewer */
	private Action comparisonGlobalViewAction;
	
	/**
	 * Composite created in createPartControl that holds the tree and, when enabled, the advice
	 * source viewer side by side; handleAdviceCodeAction adds and removes children of it.
	 */
	private Composite parent;
	
	/** window that opens up for viewing of advice-code */
	private SourceViewer sourceViewer = null;
	
	/**
	 * Null until createPartControl runs; setFocus, dispose and every handler assume it has been
	 * created.
	 */
	private TreeViewer viewer = null;

	/** reference to the current ACRepository */
	private IACRepository acRepo = null;

	/** indicates the current view mode of the CrossReferences view */
	private boolean isComparisonMode = false;
	
	/** indicates whether the source-viewer is active or not */
	private boolean isSourceViewerActive = false;


	/**
	 * The constructor.
	 */
	public CrossReferencesView() {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite grandParent) {
		// The view uses its own composite with a horizontal FillLayout so the tree and an optional
		// source viewer split the width equally, 3 pixels apart.
		parent = new Composite(grandParent, SWT.NONE);
		FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.spacing = 3;
		parent.setLayout(layout);
		
		// SWT.SINGLE allows only one selected element, which is why every handler reads just
		// getFirstElement of the selection.
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		
		drillDownAdapter = new DrillDownAdapter(viewer);
		viewer.setContentProvider(new CrossRefContentProvider(viewer, getViewSite()));
		// The label provider is given this view itself, which exposes isComparisonMode through its
		// public accessor.
		viewer.setLabelProvider(new DecoratingCLabelProvider(new CrossRefLabelProvider(this, parent.getDisplay()), true));
		// Makes partActivated and partClosed drive the tree input; dispose removes this listener
		// again.
		getViewSite().getWorkbenchWindow().getPartService().addPartListener(this);
		viewer.addSelectionChangedListener(this);
		viewer.addHelpListener(this);

		// The view site is the same placeholder input that resetCrossViewInput uses, so the tree
		// shows no model until a C editor becomes active.
		viewer.setInput(getViewSite());
		// Applies to later setInput calls, so each newly built model appears with its top-level
		// items expanded one level.
		viewer.setAutoExpandLevel(2);
		
		if (isSourceViewerActive)
			createSourceViewer(parent);

		// The actions must exist before the menus and toolbars below add them, and menu and
		// toolbar code refer to the same Action instances, so their checked state is shared.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
	}

	/**
	 * This method creates a new SourceViewer in the given flow-layout
	 * @param parent
	 */
	private void createSourceViewer(Composite parent) {
		// create code viewer
		sourceViewer = new SourceViewer(parent, null, null, false,
										SWT.H_SCROLL | SWT.V_SCROLL);
		// Configured with the C text tools so advice code gets C highlighting; no editor is
		// associated with this viewer.
		sourceViewer.configure(new CSourceViewerConfiguration(CUIPlugin.getDefault().getTextTools(), null));
		
		// The viewer only displays advice code; edits would have nowhere to go.
		sourceViewer.setEditable(false);
		
		// odd resize workaround to make this work...
		Rectangle rec = parent.getBounds();
		// Setting the bounds one pixel smaller and then back produces resize events, which make
		// the FillLayout recompute and give the newly added child its share of the width.
		parent.setBounds(new Rectangle(rec.x, rec.y, rec.width-1, rec.height-1));
		parent.setBounds(rec);
	}

	/**
	 * This method tries to remove the source viewer by searching for it in the children of the given control
	 * @param parent
	 */
	private void disposeSourceViewer(Composite parent) {
		// The tree is not a StyledText, so only text widgets such as the source viewer's control
		// match here. The sourceViewer field keeps its reference, and updateSourceViewer relies on
		// isSourceViewerActive being false afterwards to skip it.
		Control[] c = parent.getChildren();
		for (int i=0; i<c.length; i++) {
			// Every StyledText child is disposed, not only the first, so all viewers created by
			// earlier toggles are removed together.
			if (c[i] instanceof StyledText) {
				c[i].dispose();
				// same resize-workaround as above to make this work...
				Rectangle rec = parent.getBounds();
				parent.setBounds(new Rectangle(rec.x, rec.y, rec.width-1, rec.height-1));
				parent.setBounds(rec);
			}
		}
	}
	
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time before it is shown, so fillContextMenu rebuilds it from
		// scratch on every opening.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				CrossReferencesView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins add entries at the "additions" separator
		// placed by fillContextMenu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		// The pull-down menu holds the mode toggles, and the toolbar holds navigation;
		// lexSortingAction and comparisonAction appear in both and share one checked state.
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(comparisonAction);
		manager.add(comparisonGlobalViewAction);
		manager.add(new Separator());
		manager.add(lexSortingAction);
		manager.add(sourceViewerAction);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(setBreakpointAction);
		manager.add(removeBreakpointAction);
		manager.add(new Separator());
		// DrillDownAdapter adds its go-home, go-back and go-into actions for navigating within the
		// tree.
		drillDownAdapter.addNavigationActions(manager);
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("additions"));
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(collapseAllAction);
		manager.add(expandAllAction);
		manager.add(new Separator());
		manager.add(lexSortingAction);
		manager.add(comparisonAction);
		drillDownAdapter.addNavigationActions(manager);
	}

	/**
	 * Both comparison toggles call handleComparisonAction, which reads the checked state of each,
	 * so toggling either one rebuilds the view with the combined settings.
	 */
	private void makeActions() {
		collapseAllAction = new Action("Collapse All") {
			public void run() {
				viewer.collapseAll();
			}
		};
		collapseAllAction.setToolTipText("Collapse All");
		CPluginImages.setImageDescriptors(collapseAllAction, "lcl16/", "org.eclipse.cdt.ui.collapseall.gif");
		
		expandAllAction = new Action("Expand All") {
			public void run() {
				viewer.expandAll();
			}
		};
		expandAllAction.setToolTipText("Expand All");
		expandAllAction.setImageDescriptor(AcdtUIPlugin.createImageDescriptor("expandall.gif"));
		
		// For a check-box action, JFace flips the checked state before run is called, so
		// handleComparisonAction already sees the new state.
		comparisonAction = new Action("Comparison Mode", Action.AS_CHECK_BOX) {
			public void run() {
				handleComparisonAction();
			}
		};
		comparisonAction.setToolTipText("Comparison Mode");
		comparisonAction.setImageDescriptor(CPluginImages.DESC_OBJS_USING);
		
		sourceViewerAction = new Action("Advice Source Viewer", Action.AS_CHECK_BOX) {
			public void run() {
				handleAdviceCodeAction();
			}
		};
		sourceViewerAction.setToolTipText("Advice Source Viewer");
		CPluginImages.setImageDescriptors(sourceViewerAction, "lcl16/", "org.eclipse.cdt.ui.segment_edit.gif");
		
		// construct and add debug-breakpoint action
		setBreakpointAction = new Action("Set breakpoints at join points") {
			public void run() {
				handleJpBreakpointAction(true);
			}
		};
		setBreakpointAction.setToolTipText("Set breakpoints at join points");
		setBreakpointAction.setImageDescriptor(CPluginImages.DESC_OBJS_BREAKPOINT_ACTIVE);
		
		// construct and add remove-breakpoint action
		removeBreakpointAction = new Action("Remove breakpoints at join points") {
			public void run() {
				handleJpBreakpointAction(false);
			}
		};
		removeBreakpointAction.setToolTipText("Remove breakpoints at join points");
		removeBreakpointAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		
		// This action has no text and appears in no menu; it is only triggered through the
		// listener in hookDoubleClickAction.
		doubleClickAction = new Action() {
			public void run() {
				handleDoubleClickAction();
			}
		};
		
		// Toggling the global view also goes through handleComparisonAction. That call passes
		// comparisonAction's state to the repository too, so this toggle on its own never turns
		// comparison mode on.
		comparisonGlobalViewAction = new Action("Show Global Crosscutting Comparison", Action.AS_CHECK_BOX) {
			public void run() {
				handleComparisonAction();
			}
		};
		comparisonGlobalViewAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));

		// lexical sorting action
		lexSortingAction = new LexicalSortingAction(viewer);
		lexSortingAction.setText("Lexical Sorting");
		lexSortingAction.setToolTipText("Lexical Sorting");
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	protected void showMessage(String message) {
		// The dialog is parented to the tree's shell, so it appears over the workbench window that
		// shows this view.
		MessageDialog.openInformation(viewer.getControl().getShell(),
				"AC++ Cross References View", message);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}
	
	/** 
	 * View-part .dispose
	 */
	public void dispose() {
		// Every listener added in createPartControl and setCrossViewInput is removed here.
		// setCrossViewInput leaves an earlier repository, so only the one in acRepo holds the view.
		getViewSite().getWorkbenchWindow().getPartService().removePartListener(this);
		viewer.removeSelectionChangedListener(this);
		viewer.removeHelpListener(this);
		
		if (acRepo != null) {
			acRepo.removeRepoListener(this);
		}
		
		super.dispose();
	}
	
	/** reference to current CEditorInput (fetched from CEditor) */
	private Object currentCEditorInput = null;

	/**
	 * This clears the viewer contents, so that the cross view can be rebuild for another tunit
	 */
	private void resetCrossViewInput() {
		// Clearing the stored input makes the next partActivated for any C editor rebuild, because
		// that method compares inputs by identity.
		currentCEditorInput = null;
		viewer.setInput(getViewSite());
	}
	
	/**
	 * CrossRef-Viewer will be rebuild with new input; input should be an instance of ICElement
	 * and part should be a valid instance of CEditor.
	 */
	private void setCrossViewInput(Object input, CEditor editor) {
		// The input is stored before anything is checked or built, so partActivated will not retry
		// the same element even if building fails or the input is not an ICElement.
		currentCEditorInput = input;
		
		ACReferenceParent crossViewInput = null;
		
		if (input instanceof ICElement) {
			ICElement ice = (ICElement)input;
			try {
					// get repository and register us as listener, with it alone
				if (acRepo != null) {
					acRepo.removeRepoListener(this);
				}
				acRepo = ACDTCorePlugin.getACRepository(ice.getCProject().getProject());
				acRepo.registerRepoListener(this);

					// get model of the current tunit from ACRepository
				crossViewInput = acRepo.buildACModel(ice.getResource());
				
				// Brings the view's flag and checkbox in line with the repository's provider
				// state. For example, if the repository has comparison enabled but the view flag
				// is false, both become true; if neither branch applies, nothing changes.
				if (!acRepo.isComparisonProviderEnabled() && isComparisonMode) {
					isComparisonMode = false;
					comparisonAction.setChecked(false);
				} else if (acRepo.isComparisonProviderEnabled() && !isComparisonMode) {
					isComparisonMode = true;
					comparisonAction.setChecked(true);
				}
			} catch (Exception e) {
				_logger.warning("CrossRefView: Exception while building ACModel: " + e);
				// Any failure, such as an element without a project or an error while building,
				// shows EMPTY_ROOT instead of leaving the previous model in place.
				crossViewInput = ACReferenceParent.EMPTY_ROOT;
			}
			
				// set input to map model
			viewer.setInput(crossViewInput);
			
				// reconnect the editor's annotation model so its markers get refreshed
			if (editor != null) {
				// Disconnecting and reconnecting the annotation model refreshes the editor's
				// markers. Only partActivated passes an editor; rebuilds from comparison changes
				// or repository updates pass null and skip this step.
				IDocument document= editor.getDocumentProvider().getDocument(editor.getEditorInput());
				editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput()).disconnect(document);
				editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput()).connect(document);
			}
			
		} else {
			// For input that is not an ICElement, the tree keeps its previous input, although
			// currentCEditorInput has already been replaced.
			_logger.warning("CEditorInput is not an ICElement, don't set CrossRefView-Input");
		}
	}
	
	/**
	 * This method is connected to double-clicks on elements in the
	 * crossref-view's jptree. It will try to jump to the selected
	 * elements' marker (if one has been declared by the acrepo).
	 *
	 */
	private void handleDoubleClickAction() {
		// Any failure, including a cast or editor-opening error, is logged and the double-click is
		// ignored.
		try {
		
			ISelection selection = viewer.getSelection();
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if (obj instanceof ACReferenceObject) {
				ACReferenceObject acObj = (ACReferenceObject) obj;
				
				if ( acObj.getMarker() != null ) {
					// Opening an editor on a marker also moves it to the marker's position;
					// elements without a marker do nothing.
					IDE.openEditor(CUIPlugin.getActiveWorkbenchWindow().getActivePage(), 
								   acObj.getMarker());
				}
			}
		
		} catch (Exception e) {
			_logger.warning("Exception while jumping to resoure marker: " + e);
		}
	}
	
	/**
	 * This method gets called when a user enters/leaves the comparison mode
	 *
	 */
	private void handleComparisonAction() {
		// acRepo stays null until a C editor input has been processed; unchecking reverts the
		// user's click.
		if (acRepo == null) {
			// no repository has been fetched yet
			comparisonAction.setChecked(false);
			return;
		}
		
		try {

			// return value is false, if there is no prior repository
			isComparisonMode = acRepo.setComparisonProviderEnabled(comparisonAction.isChecked());

			if ((comparisonAction.isChecked())&&(!isComparisonMode)) {
				comparisonAction.setChecked(false);
				showMessage("No prior project repository set or unable to access it.");
				return;
			}
			
			// The global-view property is set and the cache cleared before the rebuild, so the
			// rebuild reflects both toggles. The rebuild passes no editor, so the annotation model
			// is not reconnected. If no editor input is stored, setCrossViewInput only logs a
			// warning.
			acRepo.setModelBuilderGlobalViewProperty(comparisonGlobalViewAction.isChecked());
			acRepo.clearModelBuilderCache();
			setCrossViewInput(currentCEditorInput, null);
			
		} catch (Exception e) {
			_logger.warning("Error while handling comparison mode: " + e);
		}
	}
	
	/**
	 * Holds the state last synced with the repository in setCrossViewInput or
	 * handleComparisonAction.
	 */
	public boolean isComparisonMode() {
		return isComparisonMode;
	}
	
	/**
	 * This method gets called when the user triggers a "set breakpoints on ..."-menu
	 * 
	 * @param setBreakpoints set true, if you want to set breakpoints, false if they shall be removed
	 */
	private void handleJpBreakpointAction(boolean setBreakpoints) {
		
		// The repository fills both lists in parallel: index i of resources pairs with index i of
		// locations. Each location is either an Integer line number or a String function name.
		List resources = new ArrayList();
		List locations = new ArrayList();
		
		// The kind of the selected element decides which repository query fills the lists.
		Object obj = ((IStructuredSelection)viewer.getSelection()).getFirstElement();
		
			// these are the different cases for advices, jps, aspects, or tunits where breakpoints
			// can be set
		if (obj instanceof ACRefAspect) {
			ACRefAspect selectedAspect = (ACRefAspect)obj;
			acRepo.getBreakpointInfoForAffectedJPs(selectedAspect.getName(),resources,locations);
		} else if (obj instanceof ACRefTUnit) {
			ACRefTUnit selectedTUnit = (ACRefTUnit)obj;
			acRepo.getBreakpointInfoForTUnit(selectedTUnit.getLocation(),resources,locations);
		} else if (obj instanceof ACRefAdvice) {
			ACRefAdvice selectedAdvice = (ACRefAdvice)obj;
			acRepo.getBreakpointInfoForAdvice(selectedAdvice.getAdviceInfo(),resources,locations);
		} else if (obj instanceof ACJoinpoint) {
			ACJoinpoint selectedJP = (ACJoinpoint)obj;
			acRepo.getBreakpointInfoForJoinpoint(selectedJP.getJoinpointInfo(),resources,locations);
		} else {
			// For any other selection the lists stay empty and the loop below does nothing.
			_logger.warning("selection should be valid object, but it isn't: " + (obj == null ? null : obj.getClass()));
		}

			// sanity check
		if (resources.size() != locations.size()) {
			_logger.warning("number of resources differs from breakpoint locations");
			return;
		}
		
			// fetch current set of breakpoints; won't make much sense to set one
			// on a place, where one already exists			
		IBreakpointManager bm = DebugPlugin.getDefault().getBreakpointManager();
			
			// add for all resources and each location one breakpoint
		for (int i=0; i<resources.size(); i++) {
			// Only breakpoints of the CDT debug model are fetched, anew for each location, so one
			// set or removed at an earlier location of the lists (e.g. two calls on a line) counts.
			IBreakpoint[] breakpoints = bm.getBreakpoints(CDebugCorePlugin.getUniqueIdentifier());
			try {
				IResource res = (IResource)resources.get(i);
					
				// The Java type of the location selects the breakpoint kind; locations of any
				// other type are skipped.
				if (locations.get(i) instanceof Integer) {
						// case: need to set line-breakpoint
					
					int line = ((Integer)locations.get(i)).intValue();
					
					// Example: setting with resource foo.c and location 42 creates a line
					// breakpoint only if no CBreakpoint marker on foo.c has LINE_NUMBER 42.
					if (setBreakpoints)	// set new breakpoint?
						if (!isBreakpointExisting(res,line,breakpoints))
							createLineBreakpoint(res,line);
					
					// Removal depends on isBreakpointExisting having just stored its match in
					// removeableBP. Passing true to removeBreakpoint also deletes the breakpoint's
					// marker.
					if (!setBreakpoints)	// remove given breakpoint?
						if (isBreakpointExisting(res,line,breakpoints)) {
							bm.removeBreakpoint(removeableBP, true);
						}
				} else if (locations.get(i) instanceof String) {
						// case: need to set function-breakpoint
						
					String funcName = (String)locations.get(i);
					
					if (setBreakpoints)	// set new breakpoint?
						if (!isBreakpointExisting(res,funcName,breakpoints))
							createFunctionBreakpoint(res,funcName);
					
					if (!setBreakpoints)	// remove given breakpoint?
						if (isBreakpointExisting(res,funcName,breakpoints)) {
							bm.removeBreakpoint(removeableBP, true);
						}
				}
			} catch (Exception e) {
				// A failure at one location is logged, and the loop continues with the next pair.
				_logger.warning("error while setting/removing breakpoints");
			}
		}
	}
	
	/** in case we need to remove a breakpoint it will be stored here temporarily */
	private IBreakpoint removeableBP = null;

	/**
	 * Checks whether a breakpoint already exists on the given line.
	 * 
	 * @param res resource pointing to the tunit where the breakpoint should be placed
	 * @param line line where breakpoint should be placed
	 * @param breakpoints set of all already existing breakpoints
	 * @return true - if a breakpoint already exists that matches the criteria
	 */
	private boolean isBreakpointExisting(IResource res, int line, IBreakpoint[] breakpoints) {
			// for all breakpoints already set...
		for (int i=0; i<breakpoints.length; i++)
					
				// only take CBreakpoints into account
			if (breakpoints[i] instanceof CBreakpoint) {
				// A breakpoint whose marker cannot be read is logged and skipped, so the search
				// continues with the rest.
				try {
					
						// compare resources and line of breakpoint positions
					IResource res2 = breakpoints[i].getMarker().getResource();
					IMarker m = breakpoints[i].getMarker();
					// The -1 default means markers without a line attribute never match, since the
					// repository supplies real line numbers.
					int line2 = m.getAttribute(IMarker.LINE_NUMBER, -1);
					
					// The first breakpoint matching both resource and line wins and is stored for
					// a possible removal by the caller.
					if ((line==line2)&&(res.equals(res2))) {
						removeableBP = breakpoints[i];
						return true;
					}

				} catch (Exception e) {
					_logger.warning("while comparing breakpoints: " + e);
				}
			}
		
		return false;
	}

	/**
	 * Checks whether a breakpoint already exists in the given function.
	 * 
	 * @param res resource pointing to the tunit where the breakpoint should be placed
	 * @param funcName name of function to check
	 * @param breakpoints set of all already existing breakpoints
	 * @return true - if a breakpoint already exists that matches the criteria
	 */
	private boolean isBreakpointExisting(IResource res, String funcName, IBreakpoint[] breakpoints) {
			// for all breakpoints already set...
		for (int i=0; i<breakpoints.length; i++)
					
				// only take CBreakpoints into account
			if (breakpoints[i] instanceof CBreakpoint) {
				// As in the line variant, unreadable markers are logged and skipped.
				try {
					
						// compare resources and function names of breakpoint positions
					IResource res2 = breakpoints[i].getMarker().getResource();
					IMarker m = breakpoints[i].getMarker();
					// A missing function name reads as the empty string, which a non-empty
					// funcName never matches.
					String name2 = m.getAttribute(ICFunctionBreakpoint.FUNCTION_NAME, "");
					
					// Names are compared with their case, as C tells "Foo" and "foo" apart.
					if ((funcName.equals(name2))&&(res.equals(res2))) {
						removeableBP = breakpoints[i];
						return true;
					}

				} catch (Exception e) {
					_logger.warning("while comparing breakpoints: " + e);
				}
			}
		
		return false;
	}

	/**
	 * This creates a new line-breakpoint on the given resource and line.
	 * 
	 * @param res resource pointing to the tunit where the breakpoint should be placed
	 * @param line line where breakpoint should be placed
	 * @return the created line-breakpoint
	 * @throws CoreException
	 */
	public ICLineBreakpoint createLineBreakpoint(IResource res, int line) throws CoreException {
		// Uses the file's OS path as the source handle. The breakpoint is enabled, with ignore
		// count 0 and an empty condition, and is registered with the breakpoint manager right
		// away.
		ICLineBreakpoint bp = CDIDebugModel.createLineBreakpoint(res.getLocation().toOSString(),res,line,true,0,"",true);
		((CBreakpoint)bp).resetInstallCount();
		return bp;
	}

	/**
	 * This creates a new function-breakpoint on the given resource and function.
	 * 
	 * @param res resource pointing to the tunit where the breakpoint should be placed
	 * @param functionName name of function to set the breakpoint on
	 * @return the created function-breakpoint
	 * @throws CoreException
	 */
	public ICFunctionBreakpoint createFunctionBreakpoint(IResource res, String functionName) throws CoreException {
			// -1 is passed as char start, char end and line number
		ICFunctionBreakpoint bp = CDIDebugModel.createFunctionBreakpoint(res.getLocation().toOSString(),res,functionName,-1,-1,-1,true,0,"",true);

		((CBreakpoint)bp).resetInstallCount();
		// Returned after its install count has been reset, as in createLineBreakpoint.
		return bp;
	}
	
	/**
	 * This enables/disables the setBreakpoint/removeBreakpoint-menu-items. So currently
	 * breakpoints can just be added to join points, tunits, aspects and advice.
	 *
	 */
	private void updateActionButtons(Object selection) {
		// Aspects and translation units always allow breakpoint actions; join points and advice
		// allow them only if their element state is not marked removed; anything else disables
		// both actions.
		boolean canHandleBreakpoint = false;
		if ( (selection instanceof ACRefAspect)||
			 (selection instanceof ACRefTUnit)) {
			canHandleBreakpoint = true;
		} else if (selection instanceof ACJoinpoint) {
			canHandleBreakpoint = !((ACJoinpoint)selection).getACElementState().isRemoved();
		} else if (selection instanceof ACRefAdvice) {
			canHandleBreakpoint = !((ACRefAdvice)selection).getACElementState().isRemoved();
		} else {
			canHandleBreakpoint = false;
		}
		
		// The null checks cover selection events that arrive before makeActions has created the
		// actions.
		if (setBreakpointAction!=null) {
			setBreakpointAction.setEnabled(canHandleBreakpoint);
		}
		if (removeBreakpointAction!=null) {
			removeBreakpointAction.setEnabled(canHandleBreakpoint);
		}
	}
	
	/**
	 * This will display the source-code of an advice in the
	 * SourceViewer.
	 * @param adv
	 */
	private void updateSourceViewer(ACRefAdvice adv) {
		// Since disposeSourceViewer leaves the field set, the isSourceViewerActive flag is what
		// stops updates to a disposed viewer.
		if ((sourceViewer==null)||(!isSourceViewerActive)) return;
		
		String code = acRepo.getCodeOfAdvice(adv.getAdviceInfo());
		IDocument doc = new Document(code);
		// The document gets C partitioning so the C configuration applied in createSourceViewer
		// can highlight it.
		CUIPlugin.getDefault().getTextTools().setupCDocument(doc);
		sourceViewer.setInput(doc);
	}
	
	/**
	 * This gets called when somebody hits the AdviceCode-action. It sets
	 * up the type of sourceviewer in the CrossRefView.
	 *
	 */
	private void handleAdviceCodeAction() {
		
		// Reads the state JFace has already flipped, so the flag and the created or disposed
		// viewer follow the checkbox.
		isSourceViewerActive = sourceViewerAction.isChecked();
		
		if (isSourceViewerActive)
			createSourceViewer(parent);
		else
			disposeSourceViewer(parent);

	}

	/**
	 * This fetches the selected element from the jp-tree and will
	 * display its code in a sourceviewer if the object
	 * would be an advice.
	 */
	private void handleAdviceCodeWidget() {
		
        // Called from helpRequested, so pressing the help key on a selected advice opens its code
        // in a floating popup parented to the view's shell.
        Shell shell = viewer.getControl().getShell();
        int shellStyle = SWT.RESIZE | SWT.CLOSE;
        int style = SWT.NONE;

		ISelection sel = viewer.getSelection();
		if ((sel!=null)&&(sel instanceof IStructuredSelection)) {
			Object obj = ((IStructuredSelection)sel).getFirstElement();
			if ((obj!=null)&&(obj instanceof ACRefAdvice)) {
				ACRefAdvice adv = (ACRefAdvice) obj;
				String code = acRepo.getCodeOfAdvice(adv.getAdviceInfo());
				// The popup control is created only when an advice is selected and shown.
				IInformationControl infoControl = new SourceViewerInformationControl(shell, shellStyle, style);
				infoControl.setInformation(code);
				Point p = infoControl.computeSizeHint();
				// Adds 20 pixels of width to the computed size hint and keeps its height.
				infoControl.setSize(p.x + 20, p.y);
				Point loc = viewer.getControl().getLocation();
				// The popup is placed at the tree control's location, mapped to display
				// coordinates through the control.
				loc = viewer.getControl().toDisplay(loc);
				infoControl.setLocation(loc);
				infoControl.setVisible(true);
				infoControl.setFocus();
			}
		}
	}
	
	/**
	 * Handle changes of active part:
	 * get inputfile from CEditor, if it is the selected part
	 */
	public void partActivated(IWorkbenchPart part) {

		// Only editor activations matter; activating a view, including this one, leaves the tree
		// unchanged, while any non-C editor clears it.
		if (part instanceof IEditorPart) {
			
			if (part instanceof CEditor) {
				try {
					CEditor editor = (CEditor)part;
					// Comparison is by identity, so re-activating the editor already shown does
					// not rebuild the model.
					if (currentCEditorInput!=editor.getInputCElement()) {
						setCrossViewInput(editor.getInputCElement(),editor);
					}
				} catch (Exception e) {
					_logger.severe("while fetching CEditorInput got: "+e);
				}
			} else {
				resetCrossViewInput();
			}
		}
	}

	/**
	 * If an editor gets closed and it was the one, whose tunit was connected
	 * to the current cross-view, then the cross-view must be reset. Otherwise
	 * the contained tree gets messed up.
	 */
	public void partClosed(IWorkbenchPart part) {
		if (part instanceof CEditor) {
			try {
				CEditor editor = (CEditor)part;
				// Only closing the C editor whose element is currently shown resets the view;
				// closing other editors leaves it alone.
				if (currentCEditorInput==editor.getInputCElement()) {
					resetCrossViewInput();
				}
			} catch (Exception e) {
				_logger.severe("while fetching CEditorInput got: "+e);
			}
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}
	
	public void partOpened(IWorkbenchPart part) {
	}

	/**
	 * If selection changes, we let it try to update the advice viewer.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event==null) {
			_logger.warning("got SelectionChangedEvent that is null");
			return;
		}
		// Reads the viewer's own selection rather than the event's; both come from the same
		// single-selection tree.
		ISelection sel = viewer.getSelection();
		if ((sel!=null)&&(sel instanceof IStructuredSelection)) {
			Object obj = ((IStructuredSelection)sel).getFirstElement();
			if (obj!=null) {
				updateActionButtons(obj);
				// Every non-null selection updates the breakpoint actions, but only advice
				// elements update the source viewer.
				if (obj instanceof ACRefAdvice) {
					updateSourceViewer((ACRefAdvice)obj);
				}
			}
		}
	}

	public void helpRequested(HelpEvent e) {
		// The help key on the tree is used to pop up advice code rather than help content.
		handleAdviceCodeWidget();
	}

	/**
	 * The acrepo calls this method everytime it has been updated. 
	 * 
	 * @param project
	 */
	public void repositoryUpdated(IProject project) {
		// The notification may arrive outside the UI thread, so the rebuild is queued to the
		// display thread. The project argument is ignored, and the view rebuilds from its stored
		// input with no editor.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					setCrossViewInput(currentCEditorInput,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}	
}

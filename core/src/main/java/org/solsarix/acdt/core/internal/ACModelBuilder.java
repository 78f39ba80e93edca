/*
 * Builds a tree of nodes for one file from the repository and caches it by the file's location.
 * The tree holds the file's aspects, their advices and the joinpoints each advice affects, with
 * change states taken from the repository's comparison provider. buildACModel builds and fills the
 * cache, while getACModel only reads it and returns the shared empty root on a miss. A model is
 * therefore visible through getACModel only after buildACModel has run for that resource, and only
 * until clearCacheForACModel. A built root holds the aspect nodes first, then a translation-unit
 * node of joinpoints with their matching advices, then optional removed-relationship and global
 * comparison nodes.
 */
package org.solsarix.acdt.core.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.solsarix.acdt.core.ACElementState;
import org.solsarix.acdt.core.IJoinpointData;
import org.solsarix.acdt.core.MissingInfoException;
import org.solsarix.acdt.core.elements.ACJoinpoint;
import org.solsarix.acdt.core.elements.ACRefAdvice;
import org.solsarix.acdt.core.elements.ACRefAspect;
import org.solsarix.acdt.core.elements.ACRefTUnit;
import org.solsarix.acdt.core.elements.ACReferenceParent;
import org.solsarix.acdt.core.elements.ACRelationship;
import org.solsarix.acdt.core.elements.IACReference;
import org.solsarix.acdt.core.repository.parser.ACXmlParser;
import org.solsarix.acdt.core.repository.parser.AdviceInfo;
import org.solsarix.acdt.core.repository.parser.AspectInfo;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;

/**
 * The ACModel-Builder creates the structure of the ACModel
 * (aspects, advices and joinpoints of a file) from the repository.
 */

public class ACModelBuilder {

  private ACRepository acRepo;
  
  /**
   * Maps a resource location to its built root node. Entries are never replaced or evicted one by
   * one, only all at once by clearCacheForACModel.
   */
  private Map tACModelCache = new HashMap();
  
  /**
   * Read only while a model is being built, so cached models keep whatever comparison node they
   * were built with.
   */
  private boolean showGlobalComparisonView = false;
  
  private static Logger _logger = Logger.getLogger("org.solsarix.acdt.core.internal.ACModelBuilder");

  public ACModelBuilder (ACRepository repo) {
    acRepo = repo;
  }
  
  public void clearCacheForACModel () {
    tACModelCache.clear();
    _logger.fine("Cleared ACModel Cache");
  }
  
  /**
   * Affects only models built afterwards; already cached roots are returned as they are until the
   * cache is cleared.
   */
  public void setGlobalViewProperty (boolean enableGlobalView) {
    showGlobalComparisonView = enableGlobalView;
  }
  
  
  /**
   * Pure cache lookup that never builds anything, so a resource not yet passed to buildACModel
   * yields the empty root just like a disabled repository.
   */
  public ACReferenceParent getACModel (IResource resource) {
    
    if (!acRepo.isUseSolsaRix()) {
      return ACReferenceParent.EMPTY_ROOT;
    }
    
    // The location is the cache key; a resource without a location cannot be cached and gets the
    // empty root.
    Object key = resource.getLocation();
    
    if (key == null) {
      _logger.warning ("Error: key for CacheMap is null: " + resource.getName());
      return ACReferenceParent.EMPTY_ROOT;
    }
    
    if (tACModelCache.containsKey (key)) {
      if (_logger.isLoggable (Level.CONFIG)) {
        _logger.config ("Cache-Hit: " + resource.getLocation());
      }
      return (ACReferenceParent) tACModelCache.get (key);
    }
    
    if (_logger.isLoggable (Level.CONFIG)) {
      _logger.config ("Cache-Miss: " + resource.getLocation());
    }
    return ACReferenceParent.EMPTY_ROOT;
    
  }
  
  /**
   * The method will build the AC-Model incl. all children
   * The model-structure is cached until the cache is cleared
   * 
   * @param resource resource to build the model for
   */
  public synchronized ACReferenceParent buildACModel (IResource resource) {
    
    if (!acRepo.isUseSolsaRix()) {
      return ACReferenceParent.EMPTY_ROOT;
    }
    
    Object key = resource.getLocation();
    
    if (key == null) {
      _logger.warning ("Error: key for CacheMap is null: " + resource.getName());
      return ACReferenceParent.EMPTY_ROOT;
    }
    else if (tACModelCache.containsKey (key)) {
      if (_logger.isLoggable (Level.CONFIG)) {
        _logger.config ("Cache-Hit: " + resource.getLocation());
      }
      return (ACReferenceParent) tACModelCache.get (key);
    }
    else if (_logger.isLoggable (Level.CONFIG)) {
      _logger.config ("Cache-Miss: " + resource.getLocation());
    }
    
    // Aspects are built before joinpoints, so aspect nodes come before the translation-unit node
    // among the root's children. The root is cached even when both steps add nothing.
    ACReferenceParent acModelRoot = new ACReferenceParent ("Root");
    buildAspects (acModelRoot, resource.getLocation().toString());
    buildJoinpoints (acModelRoot, resource.getLocation().toString());
    if (_logger.isLoggable (Level.FINE)) {
      _logger.fine ("put to Cache: " + resource.getLocation());
    }
    tACModelCache.put (key, acModelRoot);

    return acModelRoot;
    
  }
  
  /**
   * Groups the file's advices under one node per aspect and hangs an "advises" list of joinpoints
   * below each advice, then appends removed advice relations.
   */
  private void buildAspects (ACReferenceParent model, String file) {
    
    ACXmlParser repoParser = acRepo.getACParser();
    
    final Vector advVec = acRepo.getAdvicesOfFile (file);
    Vector aspects = repoParser.getCorrelationProvider().getAspectsOfFile (file);
    
    // A file whose advices belong to no aspect known for it gets a single "abstract aspect" node
    // holding every advice. A file with neither aspects nor advices falls through to the loop
    // below, which then adds nothing.
    if (aspects.isEmpty() && advVec.size() > 0) {
      
      // handle files with advices but without aspect
      _logger.info ("no aspects in file " + file + ", but advices: " + advVec.size());
      ACReferenceParent acAbstAspect = new ACRefAspect ("abstract aspect");
      handleFileWithAbstractAspect (advVec, acAbstAspect, file);
      model.addChild (acAbstAspect);
      addRemovedAdviceRelationships (model, file);
      return;
    }
    
    // Aspect ID to aspect node, filled lazily as advices are met. Being a HashMap, the order in
    // which aspects are added to the model below is unspecified.
    Map aspectParents = new HashMap();
    
    for (int i=0; i<advVec.size(); ++i) {
      try {
        AdviceInfo advInfo = (AdviceInfo) advVec.get (i);
        IMarker marker = (IMarker) acRepo.getAdviceMarkerMap().get (advInfo.getAdviceID());
        ACReferenceParent acAdv = new ACRefAdvice ("", advInfo, marker);
        
        // find aspect of advice (and create it, if there is none yet)
        ACReferenceParent acAspectParent = (ACReferenceParent)
          aspectParents.get (advInfo.getAspectID());
        if (acAspectParent == null) {
          // create new aspect node
          AspectInfo aspInfo = repoParser.getAspect (advInfo.getAspectID());
          ACReferenceParent acAsp = new ACRefAspect (aspInfo.getAspectName());
          aspectParents.put (advInfo.getAspectID(), acAsp);
          acAspectParent = acAsp;
        }
        
        // add advice-node to aspect
        acAspectParent.addChild (acAdv);
        
        // Joinpoints are looked up by the advice's index in advVec, not by its ID, so this relies
        // on the repository's advice list for the file having the same order.
        IJoinpointData[] jps = acRepo.getJoinpointsOfAdvice (i, file);
        if (jps!=null && jps.length>0) {
          ACReferenceParent acSubAdv = new ACReferenceParent ("advises");
          for (int j=0; j<jps.length; j++) {
            ACJoinpoint acJP = new ACJoinpoint (jps[j]);
            ACElementState jpState = acRepo.getComparisonProvider()
              .getCurrentRelationState (jps[j].getJoinpointInfo(), advInfo);
            // Any joinpoint relation that differs from the prior state marks the joinpoint with
            // that state and the advice with state 1.
            if (! jpState.isNotChanged()) {
              acJP.setACElementState (jpState);
              acAdv.setACElementState (new ACElementState (1));
            }
            acSubAdv.addChild (acJP);
          }
          // Only a changed advice is checked. If all its joinpoints differ, checkForAddedState
          // puts it in the added state.
          if (acAdv.getACElementState().isChanged()) {
            checkForAddedState (acAdv, acSubAdv);
          }
          acAdv.addChild (acSubAdv);
        }
      }
      catch (MissingInfoException e) {
        // A MissingInfoException ends only the current advice's iteration; the remaining advices
        // are still processed.
        ;
      }
    }
    
    // add aspect nodes to model
    for (Iterator iter = aspectParents.values().iterator(); iter.hasNext();) {
      model.addChild ((ACReferenceParent) iter.next());
    }
    
    addRemovedAdviceRelationships (model, file);
    
  }
  
  /**
   * Adds removed Advice-Relationships to the model
   * 
   * @param model model to put the data
   * @param file file to get the removed relationships for 
   */
  private void addRemovedAdviceRelationships (ACReferenceParent model, String file) {
    // With comparison disabled, no removed-relations node is added at all.
    if (! acRepo.getComparisonProvider().isProviderEnabled()) {
      return;
    }
    ACReferenceParent acRemAdv = new ACReferenceParent ("Removed Advices");
    ACRelationship[] priorAdvRel = acRepo.getComparisonProvider().getPriorAdviceRelations(file);
    _logger.info ("adding removed Advice-Relations: "+priorAdvRel.length);
    for (int i=0; i<priorAdvRel.length; ++i) {
      acRemAdv.addChild (priorAdvRel[i]);
    }
    // The "Removed Advices" node is only attached when the provider reports at least one prior
    // relation.
    if (priorAdvRel.length > 0)
      model.addChild (acRemAdv);
  }
  
  
  
  /**
   * Same per-advice construction as buildAspects, but every advice goes under the single given
   * abstract aspect node and no aspect lookup is done.
   */
  private void handleFileWithAbstractAspect (Vector advVec, ACReferenceParent acAbstAspect, String file) {
    for (int i=0; i<advVec.size(); ++i) {
      try {
        AdviceInfo advInfo = (AdviceInfo) advVec.get (i);
        IMarker marker = (IMarker) acRepo.getAdviceMarkerMap().get (advInfo.getAdviceID());
        ACReferenceParent acAdv = new ACRefAdvice ("", advInfo, marker);
        
        // add advice-node to aspect
        acAbstAspect.addChild (acAdv);
        
        IJoinpointData[] jps = acRepo.getJoinpointsOfAdvice (i, file);
        if (jps!=null && jps.length>0) {
          ACReferenceParent acSubAdv = new ACReferenceParent ("advises");
          for (int j=0; j<jps.length; j++) {
            ACJoinpoint acJP = new ACJoinpoint (jps [j]);
            ACElementState jpState = acRepo.getComparisonProvider()
              .getCurrentRelationState (jps[j].getJoinpointInfo(), advInfo);
            if (! jpState.isNotChanged()) {
              acJP.setACElementState (jpState);
              acAdv.setACElementState (new ACElementState (1));
            }
            acSubAdv.addChild (acJP);
          }
          if (acAdv.getACElementState().isChanged()) {
            checkForAddedState (acAdv, acSubAdv);
          }
          
          acAdv.addChild (acSubAdv);
        }
      }
      catch (MissingInfoException e) {
        ; // ignore
      }
    }
  }
  
  
  /**
   * checks, if all container-children are in changed state (=> the parent node is in added state)
   * 
   * @param acParent element to set the state, if necessary (this should be the parent node of the acContainer)
   * @param acContainer container which should be checked for the state of its children
   */
  private void checkForAddedState (ACReferenceParent acParent, ACReferenceParent acContainer) {
    // Returns at the first unchanged child, so the parent keeps its current state. An empty
    // container has no unchanged child, so the parent would be set to the added state.
    IACReference[] children = acContainer.getChildren();
    for (int i=0; i<children.length; i++) {
      if (children[i].getACElementState().isNotChanged()) {
        return;
      }
    }
    acParent.setACElementState (new ACElementState (2));
  }

  
  private void buildJoinpoints (ACReferenceParent acModel, String file) {
    
    IJoinpointData[] jps = null;
    ACRelationship[] removedJps = new ACRelationship[0];
    ACXmlParser repoParser = acRepo.getACParser();
    // The node label is the text after the last slash, e.g. "/proj/src/a.cc" gives "a.cc". With no
    // slash, lastIndexOf gives -1 and the whole path is used.
    int last = file.lastIndexOf ("/");
    ACRefTUnit acTUnit = new ACRefTUnit (file, file.substring(last+1));
    
    try {
      jps = acRepo.getJoinpointsInFile (file);
      for (int i=0; i<jps.length; i++) {
        // Each joinpoint gets a "matched by" child listing every advice whose ID it carries,
        // labelled with the advice's aspect name.
        ACReferenceParent acJp = new ACJoinpoint (jps[i]);
        ACReferenceParent acSubJP = new ACReferenceParent ("matched by");
        Integer[] advIDs = jps[i].getAdviceIDs();
        
        for (int j=0; j<advIDs.length; j++) {
          AdviceInfo advInfo;
          String aspectName;
          try {
            advInfo = repoParser.getAdvice (advIDs[j]);
            aspectName = (repoParser.getAspect (advInfo.getAspectID())).getAspectName();
          }
          catch (MissingInfoException e) {
            // an advice or aspect missing from the repository is left out, not the whole file
            continue;
          }
          IMarker marker = (IMarker) acRepo.getAdviceMarkerMap().get (advIDs[j]);
          ACRefAdvice acAdv = new ACRefAdvice (aspectName+": ", advInfo, marker);
          
          // Same marking rule as for advices: a differing relation marks the advice with its state
          // and the joinpoint with state 1.
          ACElementState advState = acRepo.getComparisonProvider().getCurrentRelationState (jps[i].getJoinpointInfo(), advInfo);
          if (! advState.isNotChanged()) {
            acAdv.setACElementState (advState);
            acJp.setACElementState (new ACElementState (1));
          }
          acSubJP.addChild (acAdv);
        }
        
        if (acJp.getACElementState().isChanged()) {
          checkForAddedState (acJp, acSubJP);
        }
        
        
        acJp.addChild (acSubJP);
        acTUnit.addChild (acJp);
      }
      
      ACReferenceParent acCompNode = null;
      
      // Removed joinpoint relations and the global comparison node are only produced when the
      // comparison provider is enabled.
      if (acRepo.getComparisonProvider().isProviderEnabled()) {
        ACReferenceParent acRemJps = new ACReferenceParent (
            "Removed Joinpoints");
        removedJps = acRepo.getComparisonProvider().getPriorJoinpointRelations (file);
        _logger.info ("adding removed JP-Relations: "+removedJps.length);
        for (int i=0; i<removedJps.length; ++i) {
          acRemJps.addChild (removedJps[i]);
        }
        if (removedJps.length > 0) {
          acTUnit.addChild (acRemJps);
        }
        
        acCompNode = addGlobalComparisonNode();
        
      }
      
      // The translation-unit node is attached only when it has current or removed joinpoints. It
      // is attached before the comparison node, so the comparison node comes last in the root.
      if (jps.length > 0 || removedJps.length > 0) {
        acModel.addChild (acTUnit);
      }
      
      if (acCompNode != null) {
        acModel.addChild (acCompNode);
      }
    }
    catch (Exception e) {
      // Any exception ends the method before anything is added to the model, so the whole
      // joinpoint part of the tree is dropped while the aspect nodes already added stay.
      _logger.warning ("while building Joinpoints: "+e);
      return;
    }
    
  }
  
  /**
   * Add a node for global ac-comparison view
   * 
   * @return ACElement subtree containing comparison results
   */
  private ACReferenceParent addGlobalComparisonNode() {
    
    // Returning null tells buildJoinpoints not to add a comparison node.
    if (! showGlobalComparisonView) {
      return null;
    }
    
    ACReferenceParent acComparisonNode = new ACReferenceParent (
        "Global Crosscutting Comparison");
    ACReferenceParent acAddedNode = new ACReferenceParent (
        "Added Relations");
    ACReferenceParent acRemovedNode = new ACReferenceParent (
        "Removed Relations");
        
    // These relationships come from the provider as a whole and are not filtered by file, so every
    // file's model shows the same comparison subtree.
    IACReference[] relAdd = acRepo.getComparisonProvider().getAddedRelationships();
    for (int i=0; i<relAdd.length; ++i) {
      acAddedNode.addChild (relAdd[i]);
    }
    IACReference[] relRem = acRepo.getComparisonProvider().getRemovedRelationships();
    for (int i=0; i<relRem.length; ++i) {
      acRemovedNode.addChild (relRem[i]);
    }
    
    // With no differences at all, a single "No Differences" leaf is shown. Otherwise only the
    // non-empty added and removed groups are attached.
    if (relAdd.length==0 && relRem.length==0) {
      acComparisonNode.addChild (new ACReferenceParent ("No Differences"));
    }
    else {
      if (relAdd.length > 0)
        acComparisonNode.addChild (acAddedNode);
      if (relRem.length > 0)
        acComparisonNode.addChild (acRemovedNode);
    }
    
    return acComparisonNode;
    
  }

}

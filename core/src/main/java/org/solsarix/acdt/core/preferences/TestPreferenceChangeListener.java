package org.solsarix.acdt.core.preferences;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Implementation of the IPropertyChangeListener Interface for testing purposes.
 * It simply prints changes in the PreferenceStore on std::out.
 */
public class TestPreferenceChangeListener implements IPropertyChangeListener
{

  /**
   * Writes one line to standard output for every preference change reported.
   */
  public void propertyChange( PropertyChangeEvent event )
  {
    // A null event is ignored; old and new values are printed as given, including null.
    if (event != null) {
      System.out.println( "PreferenceChanged: " + event.getProperty() + " old: " + event.getOldValue() + " new: " + event.getNewValue() );
    }
  }
}

package org.solsarix.acdt.core.preferences;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Implementation of the IPropertyChangeListener Interface for testing purposes.
 * It simply prints changes in the Properties on std::out.
 */
public class TestPropertyChangeListener implements IPropertyChangeListener
{

  /**
   * Writes one line to standard output for every property change reported.
   */
  public void propertyChange( PropertyChangeEvent event )
  {
    // A null event is ignored; old and new values are printed as given, including null.
    if (event != null) {
      System.out.println( "PropertyChanged: " + event.getProperty() + " old: " + event.getOldValue() + " new: " + event.getNewValue() );
    }

  }
}

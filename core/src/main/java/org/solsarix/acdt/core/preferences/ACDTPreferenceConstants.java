package org.solsarix.acdt.core.preferences;

/**
 * Constants for ACDT Preferences / Properties
 */
public interface ACDTPreferenceConstants
{
  /**
   * Key under which the repository file path is stored.
   */
  public static final String PROP_REPO_PATH = "repository.filepath";
  public static final String BOOL_TEST = "bool_Test";
}

package za.co.obranor.gui.model;

import za.co.obranor.config.Config;

/**
 * An object that has a named configuration.
*/
public interface HasConfig {

  /**
    * Set the configs logical name.
    *
    * @param   name    The new config name
    * @throws  Exception if the logical name is invalid
    */
  public void setName( String name ) throws Exception;

  /**
    * Retrieve the logical name of this config
    */
  public String getName();

  /**
    * Set the physical config attached
    *
    * @param   config  The new config
    * @throws  Exception if the config is not valid
    */
  public void setConfig( Config config ) throws Exception;

  /**
    * Retrieve the configuration object
    */
  public Config getConfig();
}

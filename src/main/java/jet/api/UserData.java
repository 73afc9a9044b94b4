package jet.api;

import jet.controls.JetObject;

/**
 * Pairs a name with a JetObject. Both fields are package-visible and have no accessors.
 */
class UserData
{
  String name;
  JetObject object;
  
  /**
  * Constructor
  *
  * @param name name of the object.
  * @param object JetObject.
  */
  public UserData(String name, JetObject object)
  {
    this.name=name;
	this.object = object ;
  }
}

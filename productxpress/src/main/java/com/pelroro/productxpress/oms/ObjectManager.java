package com.pelroro.productxpress.oms;

// The Object Manager (om) provides access to persistent objects.
//
public class ObjectManager
{
  // Get a handle to the object with the given name
  //
  public native static Handle getNamedObject( String name );
  
  // Create an object from the given refId and return the corresponding Handle
  //
  public native static Handle createObjectForRefId( String refId );
  
  // Refresh the state of the Object Manager
  //
  public native static void refresh();
  
  // Clear all objects from the object manager.
  //
  public native static void clearSession();
  
  // Clear all cached objects from the object manager.
  //
  public native static void clearCache();
}

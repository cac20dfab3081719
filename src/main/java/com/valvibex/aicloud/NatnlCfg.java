/*
 * Serializable subclass of the SDK's NatConfig; it adds no fields, and PrintCfg does nothing.
 */
package com.valvibex.aicloud;

import com.teltario.natapi.NatConfig;

import java.io.Serializable;

public class NatnlCfg extends NatConfig implements Serializable
{

	private static final long serialVersionUID = 637504833417826276L;


	public NatnlCfg()
    {
  
    }
 
    public void PrintCfg()
    {
    }
    
}

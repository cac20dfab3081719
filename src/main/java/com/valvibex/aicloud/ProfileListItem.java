/*
 * List entry that pairs a profile display name with an attached object of any type, both set by
 * the constructor.
 */
package com.valvibex.aicloud;

class ProfileListItem
{
	private void reset()
	{
		profile_name_src = "";
		object = null;
	}
	
	public ProfileListItem(String profile_name_src,Object object)
	{
		reset();
		this.profile_name_src = profile_name_src;
		this.object = object;		
	}
	
	public String profile_name_src;	
	public Object object;
}

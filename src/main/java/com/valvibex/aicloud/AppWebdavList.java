/*
 * Holds one shared list of NetworkHeader entries and the index of one selected entry, reached
 * through getInstance. Index-based get, set and remove ignore out-of-range indexes, and remove
 * moves the selection so it stays on the same entry. getDistAddress turns the selected entry into
 * a host string.
 */
package com.valvibex.aicloud;

import java.util.ArrayList;

class AppWebdavList 
{
	private static AppWebdavList sInstance = new AppWebdavList();
	private ArrayList<NetworkHeader> m_setupWdvList = null;
	
	/**
	 * -1 means no selection; get(-1) returns null, so get_select and getDistAddress then return
	 * null.
	 */
	private int m_select_index = -1;
	
	private AppWebdavList() 
	{
		if(m_setupWdvList == null)
		{
			m_setupWdvList = new ArrayList<NetworkHeader>();
		}
	}

	public static AppWebdavList getInstance() 
	{
		return sInstance;
	}
	
	public void clear()
	{
		if(m_setupWdvList == null)
		{
			return ;
		}
		m_setupWdvList.clear();
	}	
	
	public int size()
	{
		if(m_setupWdvList == null)
		{
			return 0;
		}
		return m_setupWdvList.size();
	}
	
	public void add(final NetworkHeader wh)
	{
		if(m_setupWdvList == null)
		{
			return ;
		}		
		m_setupWdvList.add(wh);
	}

	public NetworkHeader get(final int index)
	{
		if(m_setupWdvList == null)
		{
			return null;
		}
		if(index < 0 || index > size() -1)
		{
			return null;
		}
		return m_setupWdvList.get(index);
	}

	public void set(final int index, final NetworkHeader wh)
	{
		if(m_setupWdvList == null || index < 0 || index > size() - 1)
		{
			return ;
		}
		m_setupWdvList.set(index, wh);
	}

	/**
	 * The selection stays on the same entry; removing the selected entry clears it.
	 */
	public void remove(final int index)
	{
		if(m_setupWdvList == null || index < 0 || index > size() - 1)
		{
			return ;
		}
		m_setupWdvList.remove(index);
		if(index == m_select_index)
		{
			m_select_index = -1;
		}
		else if(index < m_select_index)
		{
			// With entries 0 to 4 and index 3 selected, removing index 1 moves the selection to 2,
			// which is the same entry.
			m_select_index--;
		}
	}
	
	/**
	 * An empty list clears the selection. On a non-empty list an out-of-range index falls back to
	 * the first entry, so select(7) on three entries selects index 0.
	 */
	public void select(final int index)
	{
		if(m_setupWdvList == null || size() <= 0)
		{
			m_select_index = -1;
			return ;
		}
		if(index < 0 || index > size() - 1)
		{
			m_select_index = 0;
			return ;
		}
		m_select_index = index;
	}
	
	public NetworkHeader get_select()
	{
		if(m_setupWdvList == null)
		{
			return null;
		}		
		return get(m_select_index);
	}	

	/**
	 * The address to reach the selected entry at, null without a selection. A local entry has
	 * it in its own fields (its get_dist_address asks this list).
	 */
	public String getDistAddress()
	{
		NetworkHeader nh = get_select();
		if(nh == null)
		{
			return null;
		}
		if(nh.type != NetworkHeader.NETWORK_TYPE_LOCAL)
		{
			return nh.get_dist_address();
		}
		// A nonzero IPAddress wins and is formatted by MyFunctions.inetNtoA; if it is zero,
		// DDNSname is returned.
		return (nh.IPAddress != 0) ? MyFunctions.inetNtoA(nh.IPAddress) : nh.DDNSname;
	}
}

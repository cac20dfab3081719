package com.valvibex.aicloud;

import java.util.ArrayList;

/**
 * Singleton list of NetworkHeader entries plus one selected index.
 */
class AppWebdavList 
{
	private static AppWebdavList sInstance = new AppWebdavList();
	private ArrayList<NetworkHeader> m_setupWdvList = null;
	
	/**
	 * -1 means no selection, and get_select then returns null.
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
	
	public void select(final int index)
	{
		if(m_setupWdvList == null || size() <= 0)
		{
			m_select_index = -1;
			return ;
		}
		if(index < 0 || index > size() - 1)
		{
			// An out-of-range index on a non-empty list selects the first entry.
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
		// clear() leaves the index as it is. After new entries are added, it may point at a
		// different entry.
		return get(m_select_index);
	}	
}

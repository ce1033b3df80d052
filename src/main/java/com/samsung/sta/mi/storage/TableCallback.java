package com.samsung.sta.mi.storage;

/**
 * Called by RMXmlParser once for each table of the schema resource.
 */
public interface TableCallback
{
	/**
	 * Receives the table with all of its columns read, in declaration order.
	 */
	void onTableFound(Table table);
}

/*
 * Stand-in for the Baidu map SDK's SearchResult: the base of search answers, with their error code
 * (null when there is none).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public ERRORNO error;

	public enum ERRORNO {
		RESULT_NOT_FOUND
	}
}

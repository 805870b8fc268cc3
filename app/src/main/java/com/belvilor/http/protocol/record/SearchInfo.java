package com.belvilor.http.protocol.record;

/**
 * The filter of a record query.
 */
public class SearchInfo {
}

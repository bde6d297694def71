// Stand-in for the Baidu Map SDK's MKSuggestionResult (a search result type).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}

package com.uzmap.pkg.uzkit.data;

/**
 * The result a window hands back to its opener.
 */
public class ResultData {
}

package com.uzmap.pkg.uzcore.uzmodule.param;

/**
 * What a window knows of the page it shows.
 */
public class PageInfo {
}

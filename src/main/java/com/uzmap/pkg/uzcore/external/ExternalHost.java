package com.uzmap.pkg.uzcore.external;

/**
 * A host outside the engine that a page window may be embedded in.
 */
public interface ExternalHost {
}

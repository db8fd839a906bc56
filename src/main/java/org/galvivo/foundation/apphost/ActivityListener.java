package org.galvivo.foundation.apphost;

/**
 * A listener that ProxyActivity keeps per request code.
 */
public interface ActivityListener {
}

package com.mirevo.css.sac;

import org.w3c.css.sac.Parser;

/**
 * The <code>Parser</code> interface is the main SAC interface.
 */
public interface MirevoSACParser extends Parser{

}

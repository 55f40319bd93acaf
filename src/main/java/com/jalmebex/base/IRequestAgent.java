/*
 * IRequestManager with no extra methods, taken by requests' execute as their agent.
 */
package com.jalmebex.base;

public interface IRequestAgent extends IRequestManager {

}

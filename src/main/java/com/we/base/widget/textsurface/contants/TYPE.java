/*
 * Enum with two ordering modes, sequential and parallel, and no behavior.
 */
package com.we.base.widget.textsurface.contants;

public enum TYPE {

   SEQUENTIAL, PARALLEL

}

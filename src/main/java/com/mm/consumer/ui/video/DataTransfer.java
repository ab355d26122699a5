/*
 * Callback contract for handing a single boolean value to an implementer.
 */
package com.mm.consumer.ui.video;

public interface DataTransfer {
    void setvalues(boolean val);
}

/*
 * Declares four callbacks, one taking a boolean flag; none returns a value.
 */
package com.dravilio.mimi.home;

public interface OnHomeBottomInterFace
{
    void OnHome(boolean z);

    void OnAccost();

    void OnLongAccost();

    void OnDiscover();
}

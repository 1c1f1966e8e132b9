/*
 * Every FDThread constructor calls this with the new, not yet started thread, unless the listener
 * passed is null.
 */
package com.dravilio.fastdevelop.listener;

import com.dravilio.fastdevelop.custom.FDThread;

public interface FDThreadListener {
    public void fdThreadCreate(FDThread fdThread);
}

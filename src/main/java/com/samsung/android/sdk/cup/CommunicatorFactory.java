package com.samsung.android.sdk.cup;

import android.content.Context;

/**
 * Makes the communicator through which dialogs and devices talk to the host service of this
 * process: a ServiceCommandBuffer, bound by its owner.
 */
class CommunicatorFactory
{
   static CommandBuffer create(Context context)
   {
      return new ServiceCommandBuffer(context);
   }
}

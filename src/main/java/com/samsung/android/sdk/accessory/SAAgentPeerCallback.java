/*
 * Relays peer callbacks from the accessory adapter to the owning SAAgent, one call per peer in the
 * list. Search results in a go through the agent's handler, while availability updates in b reach
 * the agent directly on the calling thread.
 */
package com.samsung.android.sdk.accessory;

import android.util.Log;

import com.samsung.accessory.api.SAAdapter;

import java.util.Iterator;
import java.util.List;

final class SAAgentPeerCallback implements SAAdapter.c
{
  /**
   * Set once at construction; every callback is forwarded to this agent.
   */
  final SAAgent agent;
  
  SAAgentPeerCallback(SAAgent owner)
  {
    this.agent = owner;
  }
  
  // Peer search results are delivered to the agent on its handler thread.
  @Override
  public final void a(final int result, final List<SAPeerAgent> peerAgents)
  {
    if (this.agent.handler != null) {
      this.agent.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          SAAgent.access$2200(SAAgentPeerCallback.this.agent);
          // Result 0 means peers were found, so each listed peer gets its own response with code
          // 0; three peers yield three calls.
          if (result == 0)
          {
            Iterator iterator = peerAgents.iterator();
            while (iterator.hasNext())
            {
              SAPeerAgent peerAgent = (SAPeerAgent)iterator.next();
              Log.i(SAAgent.TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND for service " + getClass().getSimpleName());
              SAAgentPeerCallback.this.agent.onFindPeerAgentResponse(peerAgent, 0);
            }
            return;
          }
          Log.d(SAAgent.TAG, "no matching peers found  send  null  to indicate UI");
          // Any nonzero result is passed on as the code with a null peer, and the list is not
          // read.
          SAAgentPeerCallback.this.agent.onFindPeerAgentResponse(null, result);
        }
      });
    }
  }
  
  @Override
  public final void b(int status, List<SAPeerAgent> peerAgents)
  {
    // Statuses 1 and 2 are forwarded per peer with the same code; any other status is ignored
    // without reading the list.
    if (status == 1)
    {
      Iterator iterator = peerAgents.iterator();
      while (iterator.hasNext())
      {
        SAPeerAgent peerAgent = (SAPeerAgent)iterator.next();
        Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_AVAILABLE for service " + getClass().getSimpleName());
        this.agent.onPeerAgentUpdated(peerAgent, 1);
      }
    }
    else if (status == 2)
    {
      Iterator iterator = peerAgents.iterator();
      while (iterator.hasNext())
      {
        SAPeerAgent peerAgent = (SAPeerAgent)iterator.next();
        Log.i(SAAgent.TAG, "onPeerAgentUpdated : PEER_AGENT_UNAVAILABLE for service " + getClass().getSimpleName());
        this.agent.onPeerAgentUpdated(peerAgent, 2);
      }
    }
  }
}
